package fr.belradex.bdfext.desmoservice.atlas;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.DescripteursUtils;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.event.DescripteursListener;
import net.cybenix.atlas.structure.Contexte;
import net.fichotheque.thesaurus.Motcle;

/**
 * The descripteurs of a BdfAtlas, read from the descripteur thesaurus on each call. Listeners are
 * not kept.
 */
public class BdfDescripteurs implements Descripteurs {

    private final BdfAtlas bdfAtlas;

    BdfDescripteurs(BdfAtlas bdfAtlas) {
        this.bdfAtlas = bdfAtlas;
    }

    @Override
    public Atlas getAtlas() {
        return bdfAtlas;
    }

    /**
     * The descripteurs whose famille is that contexte (the sans famille contexte: those without
     * famille), in the order of the thesaurus.
     */
    @Override
    public DescripteurList getInFamilleDescripteurList(Contexte famille) {
        List<Descripteur> list = new ArrayList<Descripteur>();
        // Every motcle of the thesaurus is scanned, and every descripteur's famille junctions are
        // read, on each call. Motcles outside the atlas give null.
        for (Motcle motcle : bdfAtlas.descripteurThesaurus.getMotcleList()) {
            BdfDescripteur descripteur = bdfAtlas.getBdfDescripteur(motcle);
            // Terms are compared by code, so the sans famille contexte, which has no motcle,
            // matches the descripteurs that fell back to it in getFamille.
            if ((descripteur != null) && (descripteur.getFamille().getCode() == famille.getCode())) {
                list.add(descripteur);
            }
        }
        return DescripteursUtils.toDescripteurList(list.toArray(new Descripteur[list.size()]));
    }

    @Override
    public Descripteur getDescripteurByIddesc(Iddesc iddesc) {
        return bdfAtlas.getDescripteurByIddesc(iddesc);
    }

    /**
     * Nothing is stored, because each call reads the thesaurus again and there is nothing to
     * notify.
     */
    @Override
    public void addDescripteursListener(DescripteursListener listener) {
    }

    @Override
    public void removeDescripteursListener(DescripteursListener listener) {
    }

}
