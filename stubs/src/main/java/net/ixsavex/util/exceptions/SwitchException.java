/* Stand-in for the host utility library's SwitchException: a switch reached an unknown case. */
package net.ixsavex.util.exceptions;

public class SwitchException extends IllegalStateException {

    public SwitchException(String message) {
        super(message);
    }

}
