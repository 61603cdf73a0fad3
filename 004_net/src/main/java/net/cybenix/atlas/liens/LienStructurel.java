package net.cybenix.atlas.liens;

import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.structure.Contexte;

/**
 * Link between two contextes (possibly the same one) carrying an ordered list of descripteurs.
 */
public interface LienStructurel extends LienNaturel {

    public Contexte getContexte1();

    public Contexte getContexte2();

    /**
     * This order is the one set through the index arguments of LiensEditor.addDescripteur and
     * setDescripteurIndex.
     */
    public DescripteurList getDescripteurList();

    /**
     * True when both contextes are the same.
     */
    public boolean isLienSurLuiMeme();

}
