/* Stand-in for the host's Role: a named role with its attributes. */
package fr.belradex.bdfserver.api.roles;

import net.ixsavex.util.attr.Attributes;

public class Role {

    private final String name;
    private final Attributes attributes = new Attributes();

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Attributes getAttributes() {
        return attributes;
    }

}
