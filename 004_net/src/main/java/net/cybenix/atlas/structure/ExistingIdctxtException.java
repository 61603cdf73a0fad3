/*
 * Declared by GrilleEditor.createContexte and restoreContexte for an idctxt already in use; both
 * the message and getIdctxt expose it.
 */
package net.cybenix.atlas.structure;

public class ExistingIdctxtException extends Exception {

    private String idctxt;

    public ExistingIdctxtException(String idctxt) {
        super("contexte with idctxt=" + idctxt + " already exists");
        this.idctxt = idctxt;
    }

    public String getIdctxt() {
        return idctxt;
    }

}
