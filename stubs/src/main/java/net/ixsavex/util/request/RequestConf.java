/* Stand-in for the host utility library's RequestConf: parameters added to a request, and attributes. */
package net.ixsavex.util.request;

import java.util.List;
import net.ixsavex.util.attr.Attributes;

public final class RequestConf {

    private final List<String[]> supplementaryParameterList;
    private final Attributes attributes;

    RequestConf(List<String[]> supplementaryParameterList, Attributes attributes) {
        this.supplementaryParameterList = List.copyOf(supplementaryParameterList);
        this.attributes = attributes;
    }

    /**
     * Each parameter as {name, value}.
     */
    public List<String[]> getSupplementaryParameterList() {
        return supplementaryParameterList;
    }

    public Attributes getAttributes() {
        return attributes;
    }

}
