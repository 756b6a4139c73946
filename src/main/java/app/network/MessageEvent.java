/*
 * Event carrying one message string, posted on EventBus by TokenRetryFunction.
 */
package app.network;

public class MessageEvent {

    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
