/*
 * Thrown by StructureEditor.createGrille when the name is already taken; carries that name but no
 * message text.
 */
package net.cybenix.atlas.structure;

public class ExistingGrilleNameException extends Exception {

    private String grilleName;

    public ExistingGrilleNameException(String grilleName) {
        this.grilleName = grilleName;
    }

    public String getGrilleName() {
        return grilleName;
    }

}
