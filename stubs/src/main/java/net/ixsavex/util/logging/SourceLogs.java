/* Stand-in for the host utility library's SourceLogs: message logs by source. */
package net.ixsavex.util.logging;

import java.util.Map;


public class SourceLogs {

    private final Map<String, MessageLog> map;

    public SourceLogs(Map<String, MessageLog> map) {
        this.map = Map.copyOf(map);
    }

    public boolean isEmpty() {
        for (MessageLog messageLog : map.values()) {
            if (!messageLog.getLogMessageList().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Host side: the log of each source, in no particular order.
     */
    public Map<String, MessageLog> getMap() {
        return map;
    }

}
