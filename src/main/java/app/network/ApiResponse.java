/*
 * Gson model for the server's response envelope. Each field accepts either of two JSON names, and
 * ResponseMapper reads the code and message before it returns getData.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName(value = "code", alternate = "ErrorCode")
    private String errorCode;

    @SerializedName(value = "msg", alternate = "Message")
    private String message;

    @SerializedName(value = "data", alternate = "ReturnObject")
    private T data;

    /**
     * 获取错误码
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 获取信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取返回值，为空时返回 "success"
     */
    public T getData() {
        // A missing data field is replaced with the string "success" and stored back into the
        // field, so later calls return that same value.
        if (data == null) {
            data = (T) "success";
        }
        return data;
    }
}
