/*
 * Checked exception that carries only a text message.
 */
package app.text;

public class MessageException extends Exception {

    public MessageException(String detailMessage) {
        super(detailMessage);
    }
}
