/* Stand-in for the host data model's PermissionSummary: what a reader may see (everything here). */
package net.fichotheque.permission;

public class PermissionSummary {

}
