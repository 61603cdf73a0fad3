/* Stand-in for the host data model's FicheQuery: the corpora, field condition and motcle conditions fiches must meet. */
package net.fichotheque.selection;

import java.util.List;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.metadata.FieldKey;
import net.ixsavex.util.conditions.TextCondition;

public class FicheQuery {

    private final List<SubsetKey> corpusKeyList;
    private final TextCondition fieldCondition;
    private final List<FieldKey> fieldKeyList;
    private final List<MotcleConditionEntry> motcleConditionEntryList;

    public FicheQuery(List<SubsetKey> corpusKeyList, TextCondition fieldCondition, List<FieldKey> fieldKeyList, List<MotcleConditionEntry> motcleConditionEntryList) {
        this.corpusKeyList = List.copyOf(corpusKeyList);
        this.fieldCondition = fieldCondition;
        this.fieldKeyList = List.copyOf(fieldKeyList);
        this.motcleConditionEntryList = List.copyOf(motcleConditionEntryList);
    }

    /**
     * Host side: empty for every corpus.
     */
    public List<SubsetKey> getCorpusKeyList() {
        return corpusKeyList;
    }

    /**
     * Host side: null when the fields are not tested.
     */
    public TextCondition getFieldCondition() {
        return fieldCondition;
    }

    /**
     * Host side: the fields the condition is tested on.
     */
    public List<FieldKey> getFieldKeyList() {
        return fieldKeyList;
    }

    /**
     * Host side: each entry must be met by a motcle linked to the fiche.
     */
    public List<MotcleConditionEntry> getMotcleConditionEntryList() {
        return motcleConditionEntryList;
    }


    public static class MotcleConditionEntry {

        private final MotcleQuery motcleQuery;

        public MotcleConditionEntry(MotcleQuery motcleQuery) {
            this.motcleQuery = motcleQuery;
        }

        /**
         * Host side.
         */
        public MotcleQuery getMotcleQuery() {
            return motcleQuery;
        }

    }

}
