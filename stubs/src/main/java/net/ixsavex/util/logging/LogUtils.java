/* Stand-in for the host utility library's LogUtils. */
package net.ixsavex.util.logging;

public final class LogUtils {

    /**
     * Discards the messages.
     */
    public final static MessageHandler NULL_MESSAGEHANDLER = (category, message) -> {
    };
    public final static MultiMessageHandler NULL_MULTIMESSAGEHANDLER = new MultiMessageHandler() {
    };

    private LogUtils() {
    }

    /**
     * One line a message: "category: key [values]".
     */
    public static String toString(MessageLog messageLog) {
        StringBuilder buf = new StringBuilder();
        for (MessageLog.LogMessage message : messageLog.getLogMessageList()) {
            buf.append(message.category()).append(": ").append(message.messageKey());
            if (message.messageValues().length > 0) {
                buf.append(' ').append(java.util.Arrays.toString(message.messageValues()));
            }
            buf.append('\n');
        }
        return buf.toString();
    }

}
