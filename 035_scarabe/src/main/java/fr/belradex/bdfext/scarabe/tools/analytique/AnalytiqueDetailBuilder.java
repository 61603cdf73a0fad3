/*
 * Assembles one node of a detail tree: the object it describes, its child details, its ligne and
 * avenir details, and the amounts before the start of the period. toAnalytiqueDetail also computes
 * emptiness flags that take in the flags of the child details, so each child must be built before
 * it is added to its parent, making the tree grow bottom-up. The two setters return the builder so
 * calls can be chained.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import java.util.ArrayList;
import java.util.List;


public class AnalytiqueDetailBuilder {

    private final Object detailObject;
    private final List<AnalytiqueDetail> subDetailList = new ArrayList<AnalytiqueDetail>();
    private final List<LigneDetail> ligneDetailList = new ArrayList<LigneDetail>();
    private final List<AvenirDetail> avenirDetailList = new ArrayList<AvenirDetail>();
    /**
     * Null unless setLignesBeforeStart is called before toAnalytiqueDetail; it is passed on as is,
     * with no check.
     */
    private MoneyByCurrency lignesBeforeStart;
    /**
     * Null unless setAvenirBeforeStart is called before toAnalytiqueDetail; it is passed on as is.
     */
    private MoneyByCurrency avenirBeforeStart;

    /**
     * detailObject: an AnalytiqueItem, a sub corpus or a groupby.
     */
    public AnalytiqueDetailBuilder(Object detailObject) {
        this.detailObject = detailObject;
    }

    public void addSubDetail(AnalytiqueDetail analytiqueDetail) {
        subDetailList.add(analytiqueDetail);
    }

    public void addLigneDetail(LigneDetail ligneDetail) {
        ligneDetailList.add(ligneDetail);
    }

    public void addAvenirDetail(AvenirDetail avenirDetail) {
        avenirDetailList.add(avenirDetail);
    }

    public AnalytiqueDetailBuilder setLignesBeforeStart(MoneyByCurrency lignesBeforeStart) {
        this.lignesBeforeStart = lignesBeforeStart;
        return this;
    }

    public AnalytiqueDetailBuilder setAvenirBeforeStart(MoneyByCurrency avenirBeforeStart) {
        this.avenirBeforeStart = avenirBeforeStart;
        return this;
    }

    public AnalytiqueDetail toAnalytiqueDetail() {
        List<AnalytiqueDetail> finalSubDetailList = AnalytiqueUtils.wrap(subDetailList.toArray(new AnalytiqueDetail[subDetailList.size()]));
        List<LigneDetail> finalLigneDetailList = AnalytiqueUtils.wrap(ligneDetailList.toArray(new LigneDetail[ligneDetailList.size()]));
        List<AvenirDetail> finalAvenirDetailList = AnalytiqueUtils.wrap(avenirDetailList.toArray(new AvenirDetail[avenirDetailList.size()]));
        // A node is ligne-empty only when its own ligne list is empty and every sub detail reports
        // isLigneEmpty. Example: no own lignes and two sub details, one holding a ligne, gives
        // false; with no sub details the flag is just the node's own emptiness.
        boolean ligneEmpty = finalLigneDetailList.isEmpty();
        boolean avenirEmpty = finalAvenirDetailList.isEmpty();
        // Sub details made by this builder already folded in their own children, so checking one
        // level covers the whole subtree below.
        for (AnalytiqueDetail subDetail : finalSubDetailList) {
            ligneEmpty = ligneEmpty && subDetail.isLigneEmpty();
            avenirEmpty = avenirEmpty && subDetail.isAvenirEmpty();
        }
        return new InternalAnalytiqueDetail(detailObject, finalSubDetailList, finalLigneDetailList, finalAvenirDetailList, lignesBeforeStart, avenirBeforeStart, ligneEmpty, avenirEmpty);
    }


    /**
     * Holds the flags computed once at build time; the interface getters only return the record
     * components.
     */
    private record InternalAnalytiqueDetail(Object detailObject, List<AnalytiqueDetail> subDetailList, List<LigneDetail> ligneDetailList, List<AvenirDetail> avenirDetailList, MoneyByCurrency lignesBeforeStart, MoneyByCurrency avenirBeforeStart, boolean ligneEmpty, boolean avenirEmpty) implements AnalytiqueDetail {

        @Override
        public Object getDetailObject() {
            return detailObject;
        }

        @Override
        public List<AnalytiqueDetail> getSubDetailList() {
            return subDetailList;
        }

        @Override
        public List<LigneDetail> getLigneDetailList() {
            return ligneDetailList;
        }

        @Override
        public List<AvenirDetail> getAvenirDetailList() {
            return avenirDetailList;
        }

        @Override
        public MoneyByCurrency getLignesBeforeStart() {
            return lignesBeforeStart;
        }

        @Override
        public MoneyByCurrency getAvenirBeforeStart() {
            return avenirBeforeStart;
        }

        @Override
        public boolean isLigneEmpty() {
            return ligneEmpty;
        }

        @Override
        public boolean isAvenirEmpty() {
            return avenirEmpty;
        }

    }

}
