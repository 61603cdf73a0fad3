/* Stand-in for the host data model's PermissionUtils. */
package net.fichotheque.tools.permission;

import net.fichotheque.permission.PermissionSummary;

public final class PermissionUtils {

    public final static PermissionSummary FICHOTHEQUEADMIN_PERMISSIONSUMMARY = new PermissionSummary();

    private PermissionUtils() {
    }

}
