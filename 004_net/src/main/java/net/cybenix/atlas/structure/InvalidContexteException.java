/*
 * Checked exception for a rejected contexte, built with or without a message.
 */
package net.cybenix.atlas.structure;

public class InvalidContexteException extends Exception {

    public InvalidContexteException() {
    }

    public InvalidContexteException(String s) {
        super(s);
    }

}
