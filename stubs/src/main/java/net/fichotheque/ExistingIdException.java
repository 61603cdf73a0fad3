/* Stand-in for the host data model's ExistingIdException: the id is already taken. */
package net.fichotheque;

public class ExistingIdException extends Exception {

    public ExistingIdException(String message) {
        super(message);
    }

}
