/* Stand-in for the host utility library's AppendableRequestMap: a request with parameters set over it. */
package net.ixsavex.util.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppendableRequestMap implements RequestMap {

    private final RequestMap requestMap;
    private final Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();

    public AppendableRequestMap(RequestMap requestMap) {
        this.requestMap = requestMap;
    }

    /**
     * Replaces the values of the parameter.
     */
    public void setParameter(String name, String value) {
        map.put(name, new ArrayList<String>(List.of(value)));
    }

    /**
     * Host side: adds a value after those of the parameter.
     */
    public void appendParameter(String name, String value) {
        if (!map.containsKey(name)) {
            String[] values = requestMap.getParameterValues(name);
            map.put(name, (values == null) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values)));
        }
        map.get(name).add(value);
    }

    @Override
    public String getParameter(String name) {
        String[] values = getParameterValues(name);
        return (values == null) ? null : values[0];
    }

    @Override
    public String[] getParameterValues(String name) {
        List<String> values = map.get(name);
        return (values == null) ? requestMap.getParameterValues(name) : values.toArray(new String[0]);
    }

    @Override
    public Set<String> getParameterNameSet() {
        Set<String> set = new LinkedHashSet<String>(requestMap.getParameterNameSet());
        set.addAll(map.keySet());
        return set;
    }

}
