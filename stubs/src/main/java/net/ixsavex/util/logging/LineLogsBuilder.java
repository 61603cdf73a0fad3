/* Stand-in for the host utility library's LineLogsBuilder: collects the messages about lines of a text. */
package net.ixsavex.util.logging;

import java.util.ArrayList;
import java.util.List;

public class LineLogsBuilder implements LineMessageHandler {

    private final List<String> messageList = new ArrayList<String>();

    public LineLogsBuilder() {
    }

    @Override
    public void addMessage(int lineNumber, String messageKey, Object... messageValues) {
        StringBuilder buf = new StringBuilder().append(lineNumber).append(": ").append(messageKey);
        for (Object value : messageValues) {
            buf.append(' ').append(value);
        }
        messageList.add(buf.toString());
    }

    public LineLogs toLineLogs() {
        return new LineLogs(messageList);
    }

}
