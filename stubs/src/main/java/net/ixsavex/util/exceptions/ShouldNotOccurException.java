/* Stand-in for the host utility library's ShouldNotOccurException: a case that should not occur. */
package net.ixsavex.util.exceptions;

public class ShouldNotOccurException extends RuntimeException {

    public ShouldNotOccurException(Throwable cause) {
        super(cause);
    }

}
