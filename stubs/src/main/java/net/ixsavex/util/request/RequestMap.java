/* Stand-in for the host utility library's RequestMap: the parameters of a request. */
package net.ixsavex.util.request;

import java.util.Set;

public interface RequestMap {

    public String getParameter(String name);

    public String[] getParameterValues(String name);

    public Set<String> getParameterNameSet();

}
