/* Stand-in for the host data model's FichePointeur: a cursor on the fiches of a corpus. */
package net.fichotheque.pointeurs;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;

public class FichePointeur extends SubsetItemPointeur {

    public FichePointeur(Corpus corpus) {
        super(corpus);
    }

    /**
     * The value of a field of the current fiche, as FicheAPI.getValue gives it (null when empty).
     */
    public Object getValue(net.fichotheque.corpus.metadata.CorpusField corpusField) {
        return getValue(corpusField.getFieldKey());
    }

    /**
     * The items of that corpus linked to the current fiche by a croisement of the standard mode
     * (empty mode), each with its lien.
     */
    public java.util.Collection<net.fichotheque.croisement.Liaison> getStandardLiaisons(Corpus otherCorpus) {
        java.util.List<net.fichotheque.croisement.Liaison> list = new java.util.ArrayList<net.fichotheque.croisement.Liaison>();
        net.fichotheque.SubsetItem current = getCurrentSubsetItem();
        if ((current == null) || (otherCorpus == null)) {
            return list;
        }
        for (net.fichotheque.croisement.Croisement croisement : otherCorpus.getFichotheque().getCroisementList()) {
            net.fichotheque.SubsetItem other = null;
            if (croisement.getItem1() == current) {
                other = croisement.getItem2();
            } else if (croisement.getItem2() == current) {
                other = croisement.getItem1();
            }
            if (croisement.getMode().isEmpty() && (other != null) && (other.getSubset() == otherCorpus)) {
                list.add(new net.fichotheque.croisement.Liaison(other, new net.fichotheque.croisement.Lien(croisement.getMode(), croisement.getWeight())));
            }
        }
        return list;
    }

    public Object getValue(FieldKey fieldKey) {
        FicheMeta ficheMeta = (FicheMeta) getCurrentSubsetItem();
        return ficheMeta.getFicheAPI(false).getValue(fieldKey);
    }

}
