/* Stand-in for the host utility library's SourceLog: the messages logged under one source. */
package net.ixsavex.util.logging;

import java.util.List;

public class SourceLog implements MessageLog {

    private final String source;
    private final List<LogMessage> logMessageList;

    public SourceLog(String source, List<LogMessage> logMessageList) {
        this.source = source;
        this.logMessageList = List.copyOf(logMessageList);
    }

    public String getSource() {
        return source;
    }

    @Override
    public List<LogMessage> getLogMessageList() {
        return logMessageList;
    }

}
