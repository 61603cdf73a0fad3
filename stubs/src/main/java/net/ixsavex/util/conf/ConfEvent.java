/* Stand-in for the host utility library's ConfEvent: the names of the parameters that changed. */
package net.ixsavex.util.conf;

import java.util.List;

public class ConfEvent {

    private final List<String> paramNames;

    /**
     * Host side.
     */
    public ConfEvent(List<String> paramNames) {
        this.paramNames = List.copyOf(paramNames);
    }

    public int getParamNameCount() {
        return paramNames.size();
    }

    public String getParamName(int i) {
        return paramNames.get(i);
    }

}
