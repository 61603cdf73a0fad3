/*
 * Mutating side of a Grille: it creates, restores and removes contextes, sets their parent and
 * sibling index, and toggles their active flag. Refusals come back as checked exceptions:
 * duplicate or invalid idctxt, RecursiveException from setParent, or an unremovable contexte.
 */
package net.cybenix.atlas.structure;

import net.cybenix.atlas.AtlasEditor;

public interface GrilleEditor {


    public Contexte createContexte(String idctxt) throws ExistingIdctxtException, InvalidIdctxtException;


    public Contexte restoreContexte(String idctxt) throws ExistingIdctxtException;

    public void setParent(Contexte contexte, Contexte parent) throws RecursiveException;


    public void setActive(Contexte contexte, boolean active);


    public void removeContexte(Contexte contexte) throws UnremovableContexteException;


    public Grille getGrille();

    public void setChildIndex(Contexte contexte, int index) throws IndexOutOfBoundsException;


    public AtlasEditor getAtlasEditor();


}
