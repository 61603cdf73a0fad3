/*
 * Editing entry point for a Structure: creates and removes grilles and returns the GrilleEditor
 * for a given grille.
 */
package net.cybenix.atlas.structure;

public interface StructureEditor {




    public boolean removeGrille(Grille grille);


    public GrilleEditor createGrille(String grilleName) throws ExistingGrilleNameException, InvalidGrilleNameException;

    public GrilleEditor getGrilleEditor(Grille grille);

    public Structure getStructure();

}
