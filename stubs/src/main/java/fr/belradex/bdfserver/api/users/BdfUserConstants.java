/* Stand-in for the host's BdfUserConstants: the user constants (none are read by the built code). */
package fr.belradex.bdfserver.api.users;

public interface BdfUserConstants {

}
