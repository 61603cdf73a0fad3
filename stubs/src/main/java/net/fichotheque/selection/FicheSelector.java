/*
 * Stand-in for the host data model's FicheSelector: accepts the fiches that meet one of its
 * queries, within the subsets the selection context reaches.
 */
package net.fichotheque.selection;

import java.util.List;
import java.util.function.Predicate;
import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.thesaurus.Motcle;

public class FicheSelector implements Predicate<FicheMeta> {

    private final SelectionContext selectionContext;
    private final List<FicheQuery> ficheQueryList;

    public FicheSelector(SelectionContext selectionContext, List<FicheQuery> ficheQueryList) {
        this.selectionContext = selectionContext;
        this.ficheQueryList = List.copyOf(ficheQueryList);
    }

    @Override
    public boolean test(FicheMeta ficheMeta) {
        if (!selectionContext.getSubsetAccessPredicate().test(ficheMeta.getCorpus())) {
            return false;
        }
        for (FicheQuery ficheQuery : ficheQueryList) {
            if (meets(ficheMeta, ficheQuery)) {
                return true;
            }
        }
        return false;
    }

    private boolean meets(FicheMeta ficheMeta, FicheQuery ficheQuery) {
        List<?> corpusKeyList = ficheQuery.getCorpusKeyList();
        if (!corpusKeyList.isEmpty() && !corpusKeyList.contains(ficheMeta.getSubsetKey())) {
            return false;
        }
        if ((ficheQuery.getFieldCondition() != null) && !meetsFieldCondition(ficheMeta, ficheQuery)) {
            return false;
        }
        for (FicheQuery.MotcleConditionEntry entry : ficheQuery.getMotcleConditionEntryList()) {
            if (!hasLinkedMotcle(ficheMeta, entry.getMotcleQuery())) {
                return false;
            }
        }
        return true;
    }

    private static boolean meetsFieldCondition(FicheMeta ficheMeta, FicheQuery ficheQuery) {
        for (FieldKey fieldKey : ficheQuery.getFieldKeyList()) {
            List<FicheItem> values = ficheMeta.getFieldMap().get(fieldKey.getKeyString());
            if (values == null) {
                continue;
            }
            for (FicheItem value : values) {
                if (ficheQuery.getFieldCondition().accept(value.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasLinkedMotcle(FicheMeta ficheMeta, MotcleQuery motcleQuery) {
        for (Croisement croisement : selectionContext.getFichotheque().getCroisementList()) {
            SubsetItem other;
            if (croisement.getItem1() == ficheMeta) {
                other = croisement.getItem2();
            } else if (croisement.getItem2() == ficheMeta) {
                other = croisement.getItem1();
            } else {
                continue;
            }
            if ((other instanceof Motcle motcle) && selects(motcleQuery, motcle)) {
                return true;
            }
        }
        return false;
    }

    private boolean selects(MotcleQuery motcleQuery, Motcle motcle) {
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
        return motcleQuery.getContentCondition().accept(motcle.getLabelMap().get(selectionContext.getWorkingLang()))
                || motcleQuery.getContentCondition().accept(motcle.getIdalpha());
    }

}
