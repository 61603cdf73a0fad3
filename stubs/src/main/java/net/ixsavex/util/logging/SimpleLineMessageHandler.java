/* Stand-in for the host utility library's SimpleLineMessageHandler: keeps the messages as "line: key values" texts. */
package net.ixsavex.util.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleLineMessageHandler implements LineMessageHandler {

    private final List<String> messageList = new ArrayList<String>();

    public SimpleLineMessageHandler() {
    }

    @Override
    public void addMessage(int lineNumber, String messageKey, Object... messageValues) {
        messageList.add(lineNumber + ": " + messageKey + " " + Arrays.toString(messageValues));
    }

    /**
     * Host side.
     */
    public List<String> getMessageList() {
        return messageList;
    }

}
