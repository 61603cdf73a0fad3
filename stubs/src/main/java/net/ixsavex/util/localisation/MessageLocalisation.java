/* Stand-in for the host utility library's MessageLocalisation: the text of a message key. */
package net.ixsavex.util.localisation;

public interface MessageLocalisation {

    /**
     * Null when the key is unknown.
     */
    public String toString(String messageKey);

}
