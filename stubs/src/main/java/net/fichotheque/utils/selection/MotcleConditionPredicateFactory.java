/* Stand-in for the host data model's MotcleConditionPredicateFactory: tests a fiche's links to motcles. */
package net.fichotheque.utils.selection;

import java.util.List;
import java.util.function.Predicate;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.selection.FicheQuery;
import net.fichotheque.selection.MotcleQuery;
import net.fichotheque.selection.SelectionContext;
import net.fichotheque.thesaurus.Motcle;

public final class MotcleConditionPredicateFactory {

    private MotcleConditionPredicateFactory() {
    }

    public static Predicate<FicheMeta> newInstance(SelectionContext selectionContext, MotcleCondition motcleCondition) {
        boolean and = motcleCondition.getLogicalOperator().equals("and");
        return (ficheMeta) -> {
            for (FicheQuery.MotcleConditionEntry entry : motcleCondition.getEntryList()) {
                boolean met = hasLinkedMotcle(selectionContext, ficheMeta, entry.getMotcleQuery());
                if (met != and) {
                    return met;
                }
            }
            return and;
        };
    }

    /**
     * Host side: true when a croisement links the fiche to a motcle of a reachable listed
     * thesaurus that meets the query's content condition, within its scope ("idalpha_only": the
     * idalpha; otherwise the label in the working language or the idalpha).
     */
    public static boolean hasLinkedMotcle(SelectionContext selectionContext, FicheMeta ficheMeta, MotcleQuery motcleQuery) {
        for (Croisement croisement : selectionContext.getFichotheque().getCroisementList()) {
            SubsetItem other;
            if (croisement.getItem1() == ficheMeta) {
                other = croisement.getItem2();
            } else if (croisement.getItem2() == ficheMeta) {
                other = croisement.getItem1();
            } else {
                continue;
            }
            if ((other instanceof Motcle motcle) && selects(selectionContext, motcleQuery, motcle)) {
                return true;
            }
        }
        return false;
    }

    static boolean selects(SelectionContext selectionContext, MotcleQuery motcleQuery, Motcle motcle) {
        List<?> thesaurusKeyList = motcleQuery.getThesaurusKeyList();
        if (!thesaurusKeyList.isEmpty() && !thesaurusKeyList.contains(motcle.getSubset().getSubsetKey())) {
            return false;
        }
        if (!selectionContext.getSubsetAccessPredicate().test(motcle.getSubset())) {
            return false;
        }
        if (motcleQuery.getContentCondition() == null) {
            return true;
        }
        if ("idalpha_only".equals(motcleQuery.getContentScope())) {
            return (motcle.getIdalpha() != null) && motcleQuery.getContentCondition().accept(motcle.getIdalpha());
        }
        return motcleQuery.getContentCondition().accept(motcle.getLabelMap().get(selectionContext.getWorkingLang()))
                || motcleQuery.getContentCondition().accept(motcle.getIdalpha());
    }

}
