/* Stand-in for the host utility library's NestedIOException: IOException thrown on unchecked. */
package net.ixsavex.util.exceptions;

public class NestedIOException extends RuntimeException {

    public NestedIOException(java.io.IOException cause) {
        super(cause);
    }

}
