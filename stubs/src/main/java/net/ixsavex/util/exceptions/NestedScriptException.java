/* Stand-in for the host utility library's NestedScriptException: an unchecked exception around a message or a cause. */
package net.ixsavex.util.exceptions;

public class NestedScriptException extends RuntimeException {

    public NestedScriptException(String message) {
        super(message);
    }

    public NestedScriptException(Throwable cause) {
        super(cause);
    }

}
