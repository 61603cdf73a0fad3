/* Stand-in for the host's BdfUserUtils. */
package fr.belradex.bdfserver.tools.users;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.managers.PermissionManager;
import fr.belradex.bdfserver.api.roles.Role;
import fr.belradex.bdfserver.api.users.BdfUser;

public final class BdfUserUtils {

    private BdfUserUtils() {
    }

    public static boolean isAdmin(BdfServer bdfServer, BdfUser bdfUser) {
        return bdfUser.isAdmin();
    }

    public static boolean hasRole(PermissionManager permissionManager, BdfUser bdfUser, Role role) {
        return (permissionManager.getRole(role.getName()) == role) && bdfUser.getRoleNames().contains(role.getName());
    }

}
