/*
 * Unchecked exception carrying a server-supplied string code with its message.
 */
package app.network.error;

public class ServerException extends RuntimeException {
    public String code;


    public ServerException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
