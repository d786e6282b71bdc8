package app.text;

import t6.i_2;

public class MessageException extends i_2 {

    /**
     * Only passes the message on and adds no state of its own.
     */
    public MessageException(String detailMessage) {
        super(detailMessage);
    }
}
