/* Stand-in for the host utility library's NestedIOException: an IOException rethrown unchecked. */
package net.ixsavex.util.exceptions;

import java.io.IOException;

public class NestedIOException extends RuntimeException {

    public NestedIOException(IOException ioe) {
        super(ioe);
    }

}
