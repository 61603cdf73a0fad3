/*
 * Named grid of contextes in a Structure, offering first-level contextes and idctxt lookup; an
 * empty name marks the grille des familles.
 */
package net.cybenix.atlas.structure;

import net.cybenix.atlas.Term;

public interface Grille extends Term {

    public String getGrilleName();

    public ContexteList getFirstLevelContexteList();

    public Contexte getContexteByIdctxt(String idctxt);


    public Structure getStructure();

}
