/*
 * Exception that carries a string error code, a user-facing message and the wrapped cause;
 * ExceptionHandler builds one for each failure it classifies.
 */
package app.network.error;

/**
 * describe: 错误码与提示信息
 * <p>
 */


public class ApiError extends Exception {

    public String mCode;
    public String mMessage;

    public ApiError(Throwable throwable, int code, String message) {
        super(throwable);
        // An int code is stored as its decimal text, so 1001 becomes "1001" and getCode always
        // returns a string.
        this.mCode = "" + code;
        this.mMessage = message;

    }

    public ApiError(Throwable throwable, String code, String message) {
        super(throwable);
        this.mCode = code;
        this.mMessage = message;

    }

    public String getErrorMessage() {
        return mMessage;
    }

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "[" + mCode + ", " + mMessage + "]";
    }
}
