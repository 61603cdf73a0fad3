/* Stand-in for the host data model's FieldOptionException: a field option or value not accepted. */
package net.fichotheque.corpus.metadata;

public class FieldOptionException extends Exception {

    public FieldOptionException(String message) {
        super(message);
    }

}
