/*
 * Stand-in for the host data model's FicheSelector built from queries (FicheSelectorBuilder):
 * accepts the fiches that meet one of its queries, within the subsets the selection context
 * reaches.
 */
package net.fichotheque.utils.selection;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.selection.FicheQuery;
import net.fichotheque.selection.FicheSelector;
import net.fichotheque.selection.MotcleQuery;
import net.fichotheque.selection.SelectionContext;
import java.util.function.Predicate;
import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.thesaurus.Motcle;

public class QueryFicheSelector implements FicheSelector {

    private final SelectionContext selectionContext;
    private final List<FicheQuery> ficheQueryList;

    public QueryFicheSelector(SelectionContext selectionContext, List<FicheQuery> ficheQueryList) {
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
        return MotcleConditionPredicateFactory.hasLinkedMotcle(selectionContext, ficheMeta, motcleQuery);
    }

    @Override
    public List<Corpus> getCorpusList() {
        List<Corpus> list = new ArrayList<Corpus>();
        for (Corpus corpus : selectionContext.getFichotheque().getCorpusList()) {
            for (FicheQuery ficheQuery : ficheQueryList) {
                if (ficheQuery.getCorpusKeyList().isEmpty() || ficheQuery.getCorpusKeyList().contains(corpus.getSubsetKey())) {
                    list.add(corpus);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public Croisement isSelected(FicheMeta ficheMeta, Croisement croisement) {
        return test(ficheMeta) ? croisement : null;
    }

}
