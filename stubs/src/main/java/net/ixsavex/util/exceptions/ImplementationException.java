/* Stand-in for the host utility library's ImplementationException: a fault of the implementation. */
package net.ixsavex.util.exceptions;

public class ImplementationException extends RuntimeException {

    public ImplementationException(Throwable cause) {
        super(cause);
    }

}
