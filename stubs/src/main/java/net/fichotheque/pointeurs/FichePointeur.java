/* Stand-in for the host data model's FichePointeur: points at one fiche of a corpus at a time and reads it. */
package net.fichotheque.pointeurs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.croisement.Lien;

public class FichePointeur {

    private final Corpus corpus;
    private FicheMeta current;

    /**
     * Host side: made by PointeurFactory.
     */
    FichePointeur(Corpus corpus) {
        this.corpus = corpus;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public void setCurrentSubsetItem(SubsetItem subsetItem) {
        this.current = (FicheMeta) subsetItem;
    }

    public FicheMeta getCurrentFicheMeta() {
        return current;
    }

    /**
     * The value of the field in the current fiche: a FicheItem (propriete), FicheItems
     * (information), or null when the fiche has none.
     */
    public Object getValue(CorpusField corpusField) {
        return getValue(corpusField.getFieldKey().getKeyString());
    }

    /**
     * Host side.
     */
    public Object getValue(String fieldKey) {
        if (current == null) {
            return null;
        }
        List<FicheItem> values = current.getFieldMap().get(fieldKey);
        if ((values == null) || values.isEmpty()) {
            return null;
        }
        if (fieldKey.startsWith("information_")) {
            return new FicheItems(values);
        }
        return values.get(0);
    }

    /**
     * The items of the corpus linked to the current fiche by a croisement of the standard mode
     * (empty mode).
     */
    public Collection<Liaison> getStandardLiaisons(Corpus otherCorpus) {
        List<Liaison> list = new ArrayList<Liaison>();
        if ((current == null) || (otherCorpus == null)) {
            return list;
        }
        for (Croisement croisement : corpus.getFichotheque().getCroisementList()) {
            if (!croisement.getMode().isEmpty()) {
                continue;
            }
            SubsetItem other = null;
            if (croisement.getItem1() == current) {
                other = croisement.getItem2();
            } else if (croisement.getItem2() == current) {
                other = croisement.getItem1();
            }
            if ((other != null) && (other.getSubset() == otherCorpus)) {
                list.add(new Liaison(other, new Lien(croisement.getMode(), croisement.getWeight())));
            }
        }
        return list;
    }

}
