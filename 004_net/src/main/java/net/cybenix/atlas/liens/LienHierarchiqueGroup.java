package net.cybenix.atlas.liens;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;

/**
 * The ordered children of one father descripteur in one contexte.
 */
public interface LienHierarchiqueGroup {

    public Descripteur getDescripteurPere();

    public Contexte getContexte();

    public int getLienHierarchiqueCount();

    /**
     * Index runs from 0 to getLienHierarchiqueCount() minus 1, in children order.
     */
    public LienHierarchique getLienHierarchique(int index);

}
