/*
 * Unchecked exception carrying a string code with its message; ExceptionHandler parses that code
 * as an integer.
 */
package app.network.error;

/**
 * describe: 内部异常
 * <p>
 */


public class ApiException extends RuntimeException {

    public String code;


    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }


}
