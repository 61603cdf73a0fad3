/* Stand-in for the host utility library's NestedNoSuchMethodException: an unchecked exception around a message or a cause. */
package net.ixsavex.util.exceptions;

public class NestedNoSuchMethodException extends RuntimeException {

    public NestedNoSuchMethodException(String message) {
        super(message);
    }

    public NestedNoSuchMethodException(Throwable cause) {
        super(cause);
    }

}
