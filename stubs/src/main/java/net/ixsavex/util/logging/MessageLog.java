/* Stand-in for the host utility library's MessageLog: messages logged under categories. */
package net.ixsavex.util.logging;

import java.util.List;


public interface MessageLog {

    public List<LogMessage> getLogMessageList();


    /**
     * Host side: one message, its category and key with values.
     */
    public record LogMessage(String category, String messageKey, Object[] messageValues) {

    }

}
