package fr.belradex.bdfext.desmoservice.atlas;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.structure.Contexte;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;

/**
 * A descripteur: a motcle of the descripteur thesaurus whose idalpha is the atlas prefix and the
 * iddesc. Its famille is the famille motcle tied to it in mode "" (the first one), else the sans
 * famille contexte.
 */
public class BdfDescripteur extends BdfTerm implements Descripteur {

    BdfDescripteur(BdfAtlas bdfAtlas, Motcle motcle, int code) {
        super(bdfAtlas, motcle, (short) 1, code);
    }

    @Override
    public Iddesc getIddesc() {
        // The atlas prefix is cut off. With the prefix "p_", the idalpha "p_eau_3" gives the
        // iddesc "eau_3".
        return Iddesc.parse(motcle.getIdalpha().substring(bdfAtlas.atlasPrefix.length()));
    }

    @Override
    public Descripteurs getDescripteurs() {
        return bdfAtlas.getDescripteurs();
    }

    @Override
    public Contexte getFamille() {
        Junctions junctions = bdfAtlas.fichotheque.getJunctions(motcle, bdfAtlas.familleThesaurus);
        for (Junctions.Entry entry : junctions.getEntryList()) {
            // Only junctions in famille mode count. Other croisements with the famille thesaurus
            // are skipped.
            if (BdfAtlasUtils.isFamilleCroisement(entry.getCroisement())) {
                BdfContexte famille = bdfAtlas.getBdfContexte((Motcle) entry.getSubsetItem());
                // A famille motcle that is not a contexte of this atlas is passed over, so a later
                // famille tie can still count.
                if (famille != null) {
                    return famille;
                }
            }
        }
        // Type 6 is the sans famille special contexte. It is also the fallback when every tie was
        // passed over.
        return bdfAtlas.getStructure().getSpecialContexte((short) 6);
    }

}
