/* Stand-in for the host utility library's NestedLibraryException: an unchecked exception around a message or a cause. */
package net.ixsavex.util.exceptions;

public class NestedLibraryException extends RuntimeException {

    public NestedLibraryException(String message) {
        super(message);
    }

    public NestedLibraryException(Throwable cause) {
        super(cause);
    }

}
