/* Stand-in for the host utility library's InvalidXMLException: XML read that lacks what it must hold. */
package net.ixsavex.util.xml;

public class InvalidXMLException extends RuntimeException {

    public InvalidXMLException(String message) {
        super(message);
    }

}
