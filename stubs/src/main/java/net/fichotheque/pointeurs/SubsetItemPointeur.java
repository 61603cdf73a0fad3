/* Stand-in for the host data model's SubsetItemPointeur: a cursor on the items of one subset. */
package net.fichotheque.pointeurs;

import net.fichotheque.Subset;
import net.fichotheque.SubsetItem;
import net.fichotheque.junction.Junctions;

public class SubsetItemPointeur {

    private final Subset subset;
    private SubsetItem currentSubsetItem;

    public SubsetItemPointeur(Subset subset) {
        this.subset = subset;
    }

    public Subset getSubset() {
        return subset;
    }

    public net.fichotheque.Fichotheque getFichotheque() {
        return subset.getFichotheque();
    }

    public SubsetItem getCurrentSubsetItem() {
        return currentSubsetItem;
    }

    /**
     * The item of that id in the subset (null when there is none).
     */
    public void setCurrentSubsetItem(int id) {
        setCurrentSubsetItem(getSubset().getSubsetItemById(id));
    }

    public void setCurrentSubsetItem(SubsetItem subsetItem) {
        this.currentSubsetItem = subsetItem;
    }

    /**
     * The junctions of the current item with the subset.
     */
    /**
     * The croisements of the current item with the items of another subset.
     */
    public net.fichotheque.croisement.Croisements getCroisements(Subset otherSubset) {
        return new net.fichotheque.croisement.Croisements(getJunctions(otherSubset).getEntryList());
    }

    public Junctions getJunctions(Subset otherSubset) {
        return subset.getFichotheque().getJunctions(currentSubsetItem, otherSubset);
    }

    /**
     * The items of that corpus linked to the current fiche by a croisement of the standard mode
     * (empty mode), each with its lien.
     */
    public java.util.Collection<net.fichotheque.croisement.Liaison> getStandardLiaisons(Subset otherCorpus) {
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

    public net.fichotheque.SubsetKey getSubsetKey() {
        return subset.getSubsetKey();
    }

    /**
     * The items of that corpus linked to the current item in the include key's mode.
     */
    public java.util.Collection<net.fichotheque.croisement.Liaison> getLiaisons(net.fichotheque.corpus.Corpus corpus, net.fichotheque.include.IncludeKey includeKey) {
        return net.fichotheque.utils.CroisementUtils.filter(getCroisements(corpus), includeKey);
    }

    /**
     * A pointeur on the fiche of the same id in that satellite corpus.
     */
    public SubsetItemPointeur getParentagePointeur(net.fichotheque.SubsetKey parentageKey) {
        net.fichotheque.corpus.Corpus corpus = (net.fichotheque.corpus.Corpus) subset.getFichotheque().getSubset(parentageKey);
        FichePointeur fichePointeur = new FichePointeur(corpus);
        fichePointeur.setCurrentSubsetItem(corpus.getFicheMetaById(currentSubsetItem.getId()));
        return fichePointeur;
    }

}
