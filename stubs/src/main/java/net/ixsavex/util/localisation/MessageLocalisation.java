/* Stand-in for the host utility library's MessageLocalisation: messages by key in one language. */
package net.ixsavex.util.localisation;

public interface MessageLocalisation {

    /**
     * The message of the key, or null when it is unknown.
     */
    public String toString(String messageKey);

}
