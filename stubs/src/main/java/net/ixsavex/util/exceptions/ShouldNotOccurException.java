/* Stand-in for the host utility library's ShouldNotOccurException: an unchecked exception around a message or a cause. */
package net.ixsavex.util.exceptions;

public class ShouldNotOccurException extends RuntimeException {

    public ShouldNotOccurException() {
        super();
    }

    public ShouldNotOccurException(String message) {
        super(message);
    }

    public ShouldNotOccurException(Throwable cause) {
        super(cause);
    }

    public ShouldNotOccurException(String message, Throwable cause) {
        super(message, cause);
    }

}
