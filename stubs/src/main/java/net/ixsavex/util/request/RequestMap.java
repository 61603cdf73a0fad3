/* Stand-in for the host utility library's RequestMap: the parameters of a request. */
package net.ixsavex.util.request;

import java.util.Locale;
import java.util.Set;

public interface RequestMap {

    public String getParameter(String name);

    public String[] getParameterValues(String name);

    public Set<String> getParameterNameSet();

    /**
     * The uploaded file of that parameter, or null.
     */
    public default FileValue getFileValue(String name) {
        FileValue[] fileValues = getFileValues(name);
        return ((fileValues == null) || (fileValues.length == 0)) ? null : fileValues[0];
    }

    public default FileValue[] getFileValues(String name) {
        return null;
    }

    public default Locale[] getAcceptableLocaleArray() {
        return null;
    }

    /**
     * The request this map was read from (the servlet request), or null.
     */
    public default Object getSourceObject() {
        return null;
    }

    /**
     * True when the parameter is "true", "1", "on" or "yes".
     */
    public default boolean isTrue(String name) {
        String value = getParameter(name);
        return (value != null) && (value.equals("true") || value.equals("1") || value.equals("on") || value.equals("yes"));
    }

}
