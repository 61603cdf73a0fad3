package net.cybenix.atlas.descripteurs;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.event.DescripteursListener;
import net.cybenix.atlas.structure.Contexte;

/**
 * Ensemble des descripteurs dans un atlas. Indirectement, cela donne aussi la
 * liste des iddesc présents.
 */
public interface Descripteurs {

    public Atlas getAtlas();

    /**
     * DescripteursUtils.getFamilleSize treats a null result as zero, while its other helpers
     * expect a non-null list.
     */
    public DescripteurList getInFamilleDescripteurList(Contexte famille);

    public Descripteur getDescripteurByIddesc(Iddesc iddesc);

    public void addDescripteursListener(DescripteursListener listener);

    public void removeDescripteursListener(DescripteursListener listener);

}
