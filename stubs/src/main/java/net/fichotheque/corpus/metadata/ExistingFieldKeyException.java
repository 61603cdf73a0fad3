/* Stand-in for the host data model's ExistingFieldKeyException: a field key already in the corpus. */
package net.fichotheque.corpus.metadata;

public class ExistingFieldKeyException extends Exception {

    public ExistingFieldKeyException(String message) {
        super(message);
    }

}
