/*
 * Checked exception with no message, declared by GrilleEditor.removeContexte.
 */
package net.cybenix.atlas.structure;

public class UnremovableContexteException extends Exception {

    public UnremovableContexteException() {
    }

}
