/*
 * Maps any Throwable from the network layer to an ApiError with a numeric code and a Chinese
 * message for display. handleException tests the exception's type in a fixed order and takes the
 * first match, so a subclass must be tested before its parent. Codes carried by ApiException and
 * ServerException are passed through, HTTP failures get "1003:" plus the status code, and anything
 * unmatched is logged and reported as 1000.
 */
package app.network.error;

import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * describe: 将内部异常转换为错误通知
 * <p>
 */

public class ExceptionHandler {

    public static String TAG = "Exception";

    public static ApiError handleException(Throwable e) {

        ApiError apiError;
        if (e instanceof ApiException) {
            // The code string must hold a decimal integer because it is parsed and turned back
            // into text, so "0042" comes out as "42".
            apiError = new ApiError(e, Integer.parseInt(((ApiException) e).getCode()), ((ApiException) e).getMessage());
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;

            String msg = "网络连接异常";
            // The HTTP status goes into a string code, so a 404 yields "1003:404" rather than a
            // plain number.
            apiError = new ApiError(e, "1003:" + httpException.code(), msg);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //均视为解析错误
            apiError = new ApiError(e, 1001, "解析错误");
        } else if (e instanceof ConnectException) {

            // ConnectException extends SocketException, so this branch has to come before the
            // SocketException one; otherwise a refused connection would report 1007 instead of
            // 1002.
            apiError = new ApiError(e, 1002, "连接失败");

        } else if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {

            apiError = new ApiError(e, 1006, "网络连接超时");

        } else if (e instanceof SSLHandshakeException) {

            apiError = new ApiError(e, 1005, "证书验证失败");

        } else if (e instanceof ServerException) {
            apiError = new ApiError(e, Integer.parseInt(((ServerException) e).getCode()), ((ServerException) e).getMessage());


        } else if (e instanceof UnknownHostException) {
            apiError = new ApiError(e, 1007, "服务器链接失败");
        } else if (e instanceof SocketException) {
            apiError = new ApiError(e, 1007, "网络异常");
        } else if (e instanceof IllegalArgumentException) {
            apiError = new ApiError(e, 1007, "网络异常，请检查网络连接");
        } else {
            // Only unrecognised exceptions are logged; every other branch returns its error
            // without logging.
            Log.i(TAG, "handle: " + e.getMessage() + "    " + e.toString());
            apiError = new ApiError(e, 1000, "未知错误");

        }

        return apiError;

    }


}
