package fr.belradex.bdfext.desmoservice.atlas;

import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.Structure;
import net.fichotheque.thesaurus.Motcle;

/**
 * A grille: a root motcle of the grille thesaurus (type 2, named by its idalpha without the atlas
 * prefix) or the root of the famille thesaurus, the grille des familles (type 7, empty name).
 */
public class BdfGrille extends BdfTerm implements Grille {

    BdfGrille(BdfAtlas bdfAtlas, Motcle motcle, short type, int code) {
        super(bdfAtlas, motcle, type, code);
    }

    @Override
    public String getGrilleName() {
        // The grille des familles has an empty name. Its idalpha is the atlas motcle's idalpha and
        // carries no prefix.
        if (getTermType() == 7) {
            return "";
        }
        // With the prefix "p_", the idalpha "p_eau" gives the grille name "eau".
        return motcle.getIdalpha().substring(bdfAtlas.atlasPrefix.length());
    }

    @Override
    public ContexteList getFirstLevelContexteList() {
        return BdfContexte.toContexteList(bdfAtlas, motcle.getChildList());
    }

    @Override
    public Contexte getContexteByIdctxt(String idctxt) {
        // The type and the root idalpha are passed so that the idctxt is resolved under this
        // grille only.
        return bdfAtlas.getContexteByIdctxt(getTermType(), idctxt, motcle.getIdalpha());
    }

    @Override
    public Structure getStructure() {
        return bdfAtlas.getStructure();
    }

}
