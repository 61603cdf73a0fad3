/* Stand-in for the host utility library's CommandMessage: the message a command or a page answers with, an error or not. */
package net.ixsavex.util.logging;

import net.ixsavex.util.localisation.Message;

public final class CommandMessage implements Message {

    private final boolean error;
    private final String messageKey;
    private final Object[] messageValues;

    /**
     * Host side: LogUtils makes them.
     */
    public CommandMessage(boolean error, String messageKey, Object... messageValues) {
        this.error = error;
        this.messageKey = messageKey;
        this.messageValues = (messageValues == null) ? new Object[0] : messageValues.clone();
    }

    public boolean isErrorMessage() {
        return error;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public Object[] getMessageValues() {
        return messageValues.clone();
    }

}
