/* Stand-in for the host's PermissionSummaryBuilder. */
package fr.belradex.bdfserver.tools.roles;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.roles.PermissionSummary;
import fr.belradex.bdfserver.api.users.BdfUser;

public final class PermissionSummaryBuilder {

    private PermissionSummaryBuilder() {
    }

    public static PermissionSummary build(BdfServer bdfServer, BdfUser bdfUser) {
        return new PermissionSummary(bdfServer, bdfUser);
    }

}
