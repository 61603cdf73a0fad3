/* Stand-in for the host utility library's LineLogs: the messages about lines of a text ("line: key values"). */
package net.ixsavex.util.logging;

import java.util.List;

public class LineLogs {

    private final List<String> messageList;

    /**
     * Host side.
     */
    public LineLogs(List<String> messageList) {
        this.messageList = List.copyOf(messageList);
    }

    public boolean isEmpty() {
        return messageList.isEmpty();
    }

    /**
     * Host side.
     */
    public List<String> getMessageList() {
        return messageList;
    }

}
