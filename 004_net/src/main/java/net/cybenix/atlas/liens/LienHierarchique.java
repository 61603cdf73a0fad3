package net.cybenix.atlas.liens;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;

/**
 * Link from a father descripteur to a child descripteur in a contexte; it belongs to the father's
 * group for that contexte, at an index.
 */
public interface LienHierarchique extends LienNaturel {

    public Descripteur getDescripteurPere();

    public Descripteur getDescripteurFils();

    public Contexte getContexte();

    public LienHierarchiqueGroup getLienHierarchiqueGroup();

    /**
     * The position of this link inside getLienHierarchiqueGroup(), in the order of the father's
     * children.
     */
    public int getLienHierarchiqueIndex();

}
