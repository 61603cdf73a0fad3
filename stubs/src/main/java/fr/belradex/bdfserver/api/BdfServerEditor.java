/* Stand-in for the host's BdfServerEditor: edits of the server's own data. */
package fr.belradex.bdfserver.api;

import fr.belradex.bdfserver.api.roles.Role;
import net.ixsavex.util.attr.Attribute;

public class BdfServerEditor {

    private final BdfServer bdfServer;

    BdfServerEditor(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public void putAttribute(Role role, Attribute attribute) {
        role.getAttributes().putAttribute(attribute);
    }

}
