/*
 * OkHttp interceptor that logs each request's method, URL, headers and body before sending it,
 * then logs the response's headers and body when the body is uncompressed readable text. The
 * logEnabled flag gates both logs, but the response body is still buffered in memory whenever it
 * has no content encoding. Response logging reads from a clone of the buffered body, so the caller
 * further up the chain still receives the full, unconsumed stream. logRequest and logResponse
 * write through Logger under one tag, and isJson decides whether the response log is
 * pretty-printed.
 */
package app.network.interceptor;

import android.text.TextUtils;

import com.jalvonor.common_lib.App;
import com.jalvonor.common_lib.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * describe: 网络拦截器，用于打印请求url、参数等信息
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * Charset for request bodies, and the fallback for responses whose content type declares none.
     */
    public final Charset charset = Charset.forName("UTF-8");

    public boolean logEnabled = true;

    public LoggingInterceptor(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        HttpUrl httpUrl = request.url();
        RequestBody requestBody = request.body();
        if (logEnabled) {
            if (requestBody != null) {
                // writeTo copies the body into a separate buffer so it can be read as a string;
                // the RequestBody itself is what gets sent.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                String requestBodyString = buffer.readString(charset);
                logRequest(method,
                        httpUrl != null ? httpUrl.toString() : null,
                        requestBodyString,
                        request.headers());
            } else {
                // Without a body, a placeholder string resource is logged so logRequest's
                // empty-body check does not drop the entry.
                logRequest(method, httpUrl != null ? httpUrl.toString() : null,
                        App.getAppContext().getResources().getString(R.string.no_request_body),
                        request.headers());
            }
        }
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // Read before buffering; -1 means the length is unknown and still allows logging below,
        // only an explicit 0 suppresses it.
        long contentLength = responseBody.contentLength();
        // Bodies with a Content-Encoding such as gzip are passed through unread, since their raw
        // bytes are not text.
        if (!isEncodedBody(response.headers())) {
            BufferedSource source = responseBody.source();
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            // After request(Long.MAX_VALUE) this buffer holds the whole body; reading from it
            // directly would consume bytes the caller still needs.
            Buffer buffer = source.buffer();
            Charset responseCharset = charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // Uses the charset named in the Content-Type, such as "text/html;
                    // charset=ISO-8859-1", or UTF-8 when none is named; a charset the runtime
                    // cannot load skips logging and returns the response unchanged.
                    responseCharset = contentType.charset(charset);
                } catch (UnsupportedCharsetException e) {
                    return response;
                }
            }

            // Binary payloads such as images are returned without being logged.
            if (!isPlainText(buffer)) {
                return response;
            }

            if (contentLength != 0) {
                if (logEnabled) {
                    // clone() copies the buffer, so this read does not drain the body that
                    // chain.proceed returned.
                    String responseBodyString = buffer.clone().readString(responseCharset);
                    logResponse(response.request().url().toString(), responseBodyString, response.headers());
                }
            }
        }
        return response;
    }

    /**
     * A missing header or "identity" counts as unencoded; any other value, compared
     * case-insensitively, counts as encoded.
     */
    public final boolean isEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Samples at most the first 64 bytes and decodes up to 16 code points; any ISO control
     * character that is not whitespace (tab, newline, carriage return and the like) marks the body
     * as binary. An empty buffer counts as text.
     */
    public final boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount =
                    buffer.size() < 64 ? buffer.size() : 64;
            // copyTo leaves the source buffer untouched.
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A multi-byte UTF-8 sequence that runs past the sampled bytes raises EOFException,
            // and the body is then treated as binary.
            return false;
        }
    }

    /**
     * 打印请求信息
     *
     * @param method      请求方法
     * @param url         请求的url
     * @param requestBody 请求体
     */
    public final void logRequest(String method, String url, String requestBody, Headers headers) {
        // Both checks return before anything is printed, so an empty URL or an empty body string
        // logs nothing, headers included.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(requestBody)) {
            return;
        }
        String format = "发起请求： 请求方式 = %s\n请求url = %s\n请求体 = %s";
        StringBuffer stringBuffer = new StringBuffer();
        // Headers are printed one "name:value" line each; with no headers at all, no header entry
        // is logged.
        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                // headers.get(name) returns the last value for that name, so a repeated header
                // prints that last value once per occurrence.
                stringBuffer.append(headers.name(i)).append(":").append(headers.get(headers.name(i))).append("\n");
            }
            if (stringBuffer.toString().trim().isEmpty()) {
                Logger.t("网络日志").d(String.format("请求头信息------------->%s", App.getAppContext().getResources().getString(R.string.no_request_header)));
            } else {
                Logger.t("网络日志").d(String.format("请求头信息------------->%s", stringBuffer.toString()));
            }
        }
        String log = String.format(format, method, url, requestBody);
        Logger.t("网络日志").d(log);
    }

    /**
     * 打印返回信息
     *
     * @param url          返回的url
     * @param responseBody 返回信息
     */
    public final void logResponse(String url, String responseBody, Headers headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(responseBody)) {
            return;
        }
        // The response body is inserted unquoted, so when it is itself JSON the whole log line
        // forms a single JSON object.
        String format = "{\"响应状态\":\"成功\", \"对应请求\":\"%s\",\"响应体\" : %s}";
        final String log = String.format(format, url, responseBody);
        StringBuffer stringBuffer = new StringBuffer();
        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                stringBuffer.append(headers.name(i)).append(":").append(headers.get(headers.name(i))).append("\n");
            }
            if (stringBuffer.toString().trim().isEmpty()) {
                Logger.t("网络日志").d(String.format("响应头信息------------->%s", App.getAppContext().getResources().getString(R.string.no_response_header)));
            } else {
                Logger.t("网络日志").d(String.format("响应头信息------------->%s", stringBuffer.toString()));
            }
        }
        // Gson's parse of the combined line decides the output: a JSON object is pretty-printed by
        // Logger.json, anything else is logged as plain text.
        if (isJson(log)) {
            Logger.t("网络日志").json(log);
        } else {
            Logger.t("网络日志").d(log);
        }
    }

    /**
     * Returns true only when the string parses to a JSON object; arrays, primitives and parse
     * errors all give false.
     */
    public final boolean isJson(String json) {
        JsonElement jsonObject;
        try {
            jsonObject = new JsonParser().parse(json);
        } catch (Exception e) {
            return false;
        }
        if (jsonObject == null) {
            return false;
        }
        return jsonObject.isJsonObject();
    }

}
