/* Stand-in for the host's Role: a named role with its attributes and the subsets it shuts out. */
package fr.belradex.bdfserver.api.roles;

import java.util.LinkedHashSet;
import java.util.Set;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.attr.Attributes;

public class Role {

    private final String name;
    private final Attributes attributes = new Attributes();
    private final Set<SubsetKey> noAccessSet = new LinkedHashSet<SubsetKey>();

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Host side: the subsets this role gives no access to.
     */
    public Set<SubsetKey> getNoAccessSet() {
        return noAccessSet;
    }

}
