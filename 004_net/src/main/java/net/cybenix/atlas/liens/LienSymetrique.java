package net.cybenix.atlas.liens;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;

/**
 * Link between two descripteurs, each one in its contexte; index 0 and 1 are the two sides.
 */
public interface LienSymetrique extends LienNaturel {

    /**
     * A symétrique link has two sides, so the valid indexes are 0 and 1.
     */
    public int getDescripteurCount();

    public Descripteur getDescripteur(int index);

    public Contexte getContexte(int index);

}
