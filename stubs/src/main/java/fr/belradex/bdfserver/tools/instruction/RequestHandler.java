/* Stand-in for the host's RequestHandler: reads the parameters of a request. */
package fr.belradex.bdfserver.tools.instruction;

import java.util.Set;
import net.ixsavex.util.request.RequestMap;

public class RequestHandler {

    private final RequestMap requestMap;

    public RequestHandler(RequestMap requestMap) {
        this.requestMap = requestMap;
    }

    public RequestMap getRequestMap() {
        return requestMap;
    }

    public Set<String> getParameterNameSet() {
        return requestMap.getParameterNameSet();
    }

    /**
     * Every value of the parameter, trimmed, the empty ones left out.
     */
    public String[] getTokens(String name) {
        String[] values = requestMap.getParameterValues(name);
        if (values == null) {
            return new String[0];
        }
        java.util.List<String> list = new java.util.ArrayList<String>();
        for (String value : values) {
            if (!value.trim().isEmpty()) {
                list.add(value.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * The value trimmed, or an empty string when the parameter is absent.
     */
    public String getTrimedParameter(String name) {
        String value = requestMap.getParameter(name);
        return (value == null) ? "" : value.trim();
    }

}
