/* Stand-in for the host utility library's InternalResourceException: a resource of the code could not be read. */
package net.ixsavex.util.exceptions;

public class InternalResourceException extends RuntimeException {

    public InternalResourceException(Throwable cause) {
        super(cause);
    }

}
