/* Stand-in for the host data model's ExistingSubsetException: a subset of that key already exists. */
package net.fichotheque;

public class ExistingSubsetException extends Exception {

    public ExistingSubsetException(String message) {
        super(message);
    }

}
