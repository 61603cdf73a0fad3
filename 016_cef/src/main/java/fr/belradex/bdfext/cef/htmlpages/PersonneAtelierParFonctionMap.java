/*
 * Builds a map from fonction idalpha to PersonneAtelierParFonction. build takes each fiche in the
 * given junctions, reads its links to the fonction thesaurus, and files the fiche under each
 * linked motcle at that link's weight. Entries are created lazily, and build can be called again
 * to add to the same map.
 */
package fr.belradex.bdfext.cef.htmlpages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.junction.Liaison;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.JunctionUtils;

public class PersonneAtelierParFonctionMap {

    private final Map<String, PersonneAtelierParFonction> fonctionMap = new HashMap<String, PersonneAtelierParFonction>();
    private final Corpus personneatelierCorpus;
    private final Thesaurus fonctionThesaurus;

    public PersonneAtelierParFonctionMap(Corpus personneatelierCorpus, Thesaurus fonctionThesaurus) {
        this.personneatelierCorpus = personneatelierCorpus;
        this.fonctionThesaurus = fonctionThesaurus;
    }

    public void build(Junctions junctions) {
        Fichotheque fichotheque = personneatelierCorpus.getFichotheque();
        for (Junctions.Entry entry : junctions.getEntryList()) {
            FicheMeta ficheMeta = (FicheMeta) entry.getSubsetItem();
            Collection<Liaison> fonctionLiaisons = JunctionUtils.filter(fichotheque.getJunctions(ficheMeta,
                    fonctionThesaurus), "");
            for (Liaison liaison : fonctionLiaisons) {
                Motcle motcle = (Motcle) liaison.getSubsetItem();
                // The weight is passed on unchanged, so it must be 3, 5 or 8, or
                // PersonneAtelierParFonction.add throws.
                int weight = liaison.getTie().getWeight();
                add(motcle, weight, ficheMeta);
            }
        }
    }

    private void add(Motcle fonction, int weight, FicheMeta personneAtelier) {
        // Grouping is by idalpha. No duplicate check is made, so a fiche filed twice under the
        // same motcle and weight appears twice in that list.
        String idalpha = fonction.getIdalpha();
        PersonneAtelierParFonction papf = fonctionMap.get(idalpha);
        if (papf == null) {
            papf = new PersonneAtelierParFonction(fonction);
            fonctionMap.put(idalpha, papf);
        }
        papf.add(weight, personneAtelier);
    }

    public Map<String, PersonneAtelierParFonction> getFonctionMap() {
        // Returns the internal map itself, so changes made through it affect this object.
        return fonctionMap;
    }

}
