/* Stand-in for the host utility library's SourceLogs: message logs by source. */
package net.ixsavex.util.logging;

import java.util.Map;


public class SourceLogs implements Iterable<SourceLog> {

    private final Map<String, MessageLog> map;

    public SourceLogs(Map<String, MessageLog> map) {
        this.map = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<String, MessageLog>(map));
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


    /**
     * The logs of the sources with messages, in the order of the sources.
     */
    @Override
    public java.util.Iterator<SourceLog> iterator() {
        java.util.List<SourceLog> list = new java.util.ArrayList<SourceLog>();
        for (Map.Entry<String, MessageLog> entry : map.entrySet()) {
            if (!entry.getValue().getLogMessageList().isEmpty()) {
                list.add(new SourceLog(entry.getKey(), entry.getValue().getLogMessageList()));
            }
        }
        return list.iterator();
    }

}
