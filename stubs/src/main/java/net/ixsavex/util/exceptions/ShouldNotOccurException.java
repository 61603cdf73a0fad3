/* Stand-in for the host utility library's ShouldNotOccurException: a case the code rules out. */
package net.ixsavex.util.exceptions;

public class ShouldNotOccurException extends RuntimeException {

    public ShouldNotOccurException(Throwable cause) {
        super(cause);
    }

}
