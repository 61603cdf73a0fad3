/* Stand-in for the host's PermissionManager: the roles of the server. */
package fr.belradex.bdfserver.api.managers;

import fr.belradex.bdfserver.api.roles.Role;
import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionManager {

    private final Map<String, Role> roleMap = new LinkedHashMap<String, Role>();

    public PermissionManager() {
    }

    public Role getRole(String name) {
        return roleMap.get(name);
    }

    /**
     * Host side.
     */
    public void addRole(Role role) {
        roleMap.put(role.getName(), role);
    }

}
