/*
 * Node of a grille's contexte tree: parent, children, sibling position, idctxt, owning grille and
 * active flag; getGrille is null for hors-grille.
 */
package net.cybenix.atlas.structure;

import net.cybenix.atlas.Term;

public interface Contexte extends Term {

    public ContexteList getChildren();

    public Contexte getParent();

    public int getChildIndex();

    public String getIdctxt();

    public Grille getGrille();


    public boolean isActive();


}
