/* Stand-in for the host's BdfUserUtils. */
package fr.belradex.bdfserver.tools.users;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.managers.PermissionManager;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;
import fr.belradex.bdfserver.api.roles.Role;
import fr.belradex.bdfserver.api.users.BdfUser;

public final class BdfUserUtils {

    private BdfUserUtils() {
    }

    /**
     * The parameters of the first administrator of the data (null when there is none).
     */
    public static BdfParameters getFirstAdminBdfParameters(BdfServer bdfServer) {
        for (BdfUser bdfUser : bdfServer.getBdfUserList()) {
            if (bdfUser.isAdmin()) {
                return new DefaultBdfParameters(bdfServer, bdfServer.createBdfUser(bdfUser.getRedacteur()));
            }
        }
        return null;
    }

    public static boolean isAdmin(BdfServer bdfServer, BdfUser bdfUser) {
        return bdfUser.isAdmin();
    }

    public static boolean hasRole(PermissionManager permissionManager, BdfUser bdfUser, Role role) {
        return (permissionManager.getRole(role.getName()) == role) && bdfUser.getRoleNames().contains(role.getName());
    }

}
