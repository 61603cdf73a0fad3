/* Stand-in for the host data model's FicheQueryBuilder. */
package net.fichotheque.tools.selection;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.selection.FicheQuery;
import net.ixsavex.util.conditions.TextCondition;

public class FicheQueryBuilder {

    private final List<SubsetKey> corpusKeyList = new ArrayList<SubsetKey>();
    private final List<FicheQuery.MotcleConditionEntry> motcleConditionEntryList = new ArrayList<FicheQuery.MotcleConditionEntry>();
    private TextCondition fieldCondition;
    private List<FieldKey> fieldKeyList = List.of();

    private FicheQueryBuilder() {
    }

    public static FicheQueryBuilder init() {
        return new FicheQueryBuilder();
    }

    public FicheQueryBuilder addCorpus(SubsetKey[] corpusKeyArray) {
        for (SubsetKey corpusKey : corpusKeyArray) {
            if (!corpusKeyList.contains(corpusKey)) {
                corpusKeyList.add(corpusKey);
            }
        }
        return this;
    }

    /**
     * Scope "selection": a fiche meets the condition when one value of the listed fields does.
     */
    public FicheQueryBuilder setFieldContentCondition(TextCondition condition, String scope, List<FieldKey> fieldKeyList) {
        if (!scope.equals("selection")) {
            throw new IllegalArgumentException("Unknown field scope: " + scope);
        }
        this.fieldCondition = condition;
        this.fieldKeyList = List.copyOf(fieldKeyList);
        return this;
    }

    public FicheQueryBuilder addMotcleConditionEntry(FicheQuery.MotcleConditionEntry entry) {
        motcleConditionEntryList.add(entry);
        return this;
    }

    public FicheQuery toFicheQuery() {
        return new FicheQuery(corpusKeyList, fieldCondition, fieldKeyList, motcleConditionEntryList);
    }

}
