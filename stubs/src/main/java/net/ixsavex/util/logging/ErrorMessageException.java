/* Stand-in for the host utility library's ErrorMessageException: an error told by a message key. */
package net.ixsavex.util.logging;

import net.ixsavex.util.localisation.Message;

public class ErrorMessageException extends Exception implements Message {

    private final String messageKey;
    private final Object[] messageValues;

    public ErrorMessageException(String messageKey, Object... messageValues) {
        super(messageKey);
        this.messageKey = messageKey;
        this.messageValues = messageValues;
    }

    public Message getErrorMessage() {
        return this;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public Object[] getMessageValues() {
        return messageValues;
    }

}
