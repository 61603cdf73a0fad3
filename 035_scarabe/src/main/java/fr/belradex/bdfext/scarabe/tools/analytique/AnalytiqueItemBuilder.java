/*
 * Assembles the AnalytiqueItem of one subset item from its gathering builder and from the child
 * items, sub corpus and groupby gatherings added by the caller. toAnalytiqueItem finalizes the
 * gathering builder at that moment and returns a record that forwards every ligne, avenir, warning
 * and agregat query to that gathering. Children are added as finished items, so the tree is built
 * from the leaves up.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetItem;
import net.ixsavex.util.logging.SourceMessage;


public class AnalytiqueItemBuilder {

    private final SubsetItem subsetItem;
    /**
     * Finalized only inside toAnalytiqueItem, so everything gathered for this item must be added
     * to it before that call.
     */
    private final AnalytiqueGatheringBuilder analytiqueGatheringBuilder;
    private final List<AnalytiqueItem> childList = new ArrayList<AnalytiqueItem>();
    private final List<AnalytiqueGathering.SubCorpus> subCorpusList = new ArrayList<AnalytiqueGathering.SubCorpus>();
    private final List<AnalytiqueGathering.Groupby> groupbyList = new ArrayList<AnalytiqueGathering.Groupby>();

    public AnalytiqueItemBuilder(SubsetItem subsetItem, AnalytiqueGatheringBuilder analytiqueGatheringBuilder) {
        this.subsetItem = subsetItem;
        this.analytiqueGatheringBuilder = analytiqueGatheringBuilder;
    }

    public void addChild(AnalytiqueItem child) {
        childList.add(child);
    }

    public void addSubCorpus(AnalytiqueGathering.SubCorpus subCorpus) {
        subCorpusList.add(subCorpus);
    }

    public void addGroupby(AnalytiqueGathering.Groupby groupby) {
        groupbyList.add(groupby);
    }

    public AnalytiqueItem toAnalytiqueItem() {
        // Each call runs toAnalytiqueGathering again and builds a new item; the list fields use
        // toArray, so sub corpora or groupbys added later do not reach an item already built.
        return new InternalAnalytiqueItem(subsetItem, analytiqueGatheringBuilder.toAnalytiqueGathering(),
                AnalytiqueUtils.toAnalytiqueItemList(childList),
                AnalytiqueUtils.wrap(subCorpusList.toArray(new AnalytiqueGathering.SubCorpus[subCorpusList.size()])),
                AnalytiqueUtils.wrap(groupbyList.toArray(new AnalytiqueGathering.Groupby[groupbyList.size()])));
    }


    /**
     * The ligne, avenir, warning and agregat getters forward to the gathering, while the tree
     * getters return the lists fixed at build time.
     */
    private record InternalAnalytiqueItem(SubsetItem subsetItem, AnalytiqueGathering gathering, List<AnalytiqueItem> childList, List<AnalytiqueGathering.SubCorpus> subCorpusList, List<AnalytiqueGathering.Groupby> groupbyList) implements AnalytiqueItem {

        @Override
        public SubsetItem getSubsetItem() {
            return subsetItem;
        }

        @Override
        public List<AnalytiqueItem> getChildList() {
            return childList;
        }

        @Override
        public List<AnalytiqueGathering.SubCorpus> getSubCorpusList() {
            return subCorpusList;
        }

        @Override
        public List<AnalytiqueGathering.Groupby> getGroupbyList() {
            return groupbyList;
        }

        @Override
        public List<Ligne> getDepenseList() {
            return gathering.getDepenseList();
        }

        @Override
        public List<Ligne> getApportList() {
            return gathering.getApportList();
        }

        @Override
        public List<Ligne> getAvanceList() {
            return gathering.getAvanceList();
        }

        @Override
        public List<Ligne> getSoldeAvanceList() {
            return gathering.getSoldeAvanceList();
        }

        @Override
        public List<Avenir> getDepenseAvenirList() {
            return gathering.getDepenseAvenirList();
        }

        @Override
        public boolean hasWarning() {
            // Only reflects the warnings of this item's own gathering, not those of its children,
            // sub corpora or groupbys.
            return gathering.hasWarning();
        }

        @Override
        public List<SourceMessage> getWarningList() {
            return gathering.getWarningList();
        }

        @Override
        public AgregatGathering getAgregatGathering(int operationIndex) {
            // The index follows the operation order used when the gathering builder was created.
            return gathering.getAgregatGathering(operationIndex);
        }

    }

}
