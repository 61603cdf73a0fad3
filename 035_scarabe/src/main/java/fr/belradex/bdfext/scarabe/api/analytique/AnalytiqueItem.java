package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.fichotheque.SubsetItem;


/**
 * A fiche or a motcle with what it gathers (its own lignes and agregats), its sub corpus fiches,
 * its groupby motcles and its children.
 */
public interface AnalytiqueItem extends AnalytiqueGathering {

    /**
     * The fiche or motcle this item stands for.
     */
    public SubsetItem getSubsetItem();

    /**
     * The child items in the subset's tree. Their gatherings are separate from this item's own.
     */
    public List<AnalytiqueItem> getChildList();

    public List<AnalytiqueGathering.SubCorpus> getSubCorpusList();

    public List<AnalytiqueGathering.Groupby> getGroupbyList();

}
