/*
 * Declared by StructureEditor.createGrille for an unacceptable name; keeps that name and sets no
 * message.
 */
package net.cybenix.atlas.structure;

public class InvalidGrilleNameException extends Exception {

    private String grilleName;

    public InvalidGrilleNameException(String grilleName) {
        this.grilleName = grilleName;
    }

    public String getGrilleName() {
        return grilleName;
    }

}
