/* Stand-in for the host utility library's SourceLogsBuilder: logs messages under the current source. */
package net.ixsavex.util.logging;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public class SourceLogsBuilder implements MultiMessageHandler {

    private final Map<String, List<MessageLog.LogMessage>> map = new LinkedHashMap<String, List<MessageLog.LogMessage>>();
    private String currentSource = "";

    public SourceLogsBuilder() {
    }

    public void setCurrentSource(String currentSource) {
        this.currentSource = currentSource;
    }

    public void addMessage(String messageKey, Object... messageValues) {
        map.computeIfAbsent(currentSource, k -> new ArrayList<MessageLog.LogMessage>()).add(new MessageLog.LogMessage("", messageKey, messageValues));
    }

    public SourceLogs toSourceLogs() {
        Map<String, MessageLog> result = new LinkedHashMap<String, MessageLog>();
        for (Map.Entry<String, List<MessageLog.LogMessage>> entry : map.entrySet()) {
            List<MessageLog.LogMessage> list = List.copyOf(entry.getValue());
            result.put(entry.getKey(), () -> list);
        }
        return new SourceLogs(result);
    }

}
