/*
 * Stand-in for the host's PasswordManager: keeps the users' passwords. The stand-in host logs
 * users in by the --user option, so it holds none.
 */
package fr.belradex.bdfserver.api.managers;

public class PasswordManager {

    public PasswordManager() {
    }

}
