/* Stand-in for the host utility library's InternalResourceException: an unchecked exception around a message or a cause. */
package net.ixsavex.util.exceptions;

public class InternalResourceException extends RuntimeException {

    public InternalResourceException(String message) {
        super(message);
    }

    public InternalResourceException(Throwable cause) {
        super(cause);
    }

}
