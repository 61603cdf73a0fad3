/* Stand-in for the host data model's NoMasterIdException: a satellite fiche without its master (not thrown here: no satellite corpora). */
package net.fichotheque.corpus;

public class NoMasterIdException extends Exception {

}
