/*
 * Stand-in for the host data model's NoMasterIdException: a fiche of a satellite corpus needs a
 * master fiche of that id. The stand-in corpora have no master, so it is never thrown.
 */
package net.fichotheque.corpus;

public class NoMasterIdException extends Exception {

    public NoMasterIdException(String message) {
        super(message);
    }

}
