/* Stand-in for the host data model's MotcleQueryBuilder. */
package net.fichotheque.tools.selection;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetKey;
import net.fichotheque.selection.MotcleQuery;
import net.ixsavex.util.conditions.TextCondition;

public class MotcleQueryBuilder {

    private final List<SubsetKey> thesaurusKeyList = new ArrayList<SubsetKey>();
    private TextCondition contentCondition;
    private String contentScope;

    private MotcleQueryBuilder() {
    }

    public static MotcleQueryBuilder init() {
        return new MotcleQueryBuilder();
    }

    public MotcleQueryBuilder addThesaurus(SubsetKey thesaurusKey) {
        return addThesaurus(new SubsetKey[]{thesaurusKey});
    }

    public MotcleQueryBuilder addThesaurus(net.fichotheque.thesaurus.Thesaurus thesaurus) {
        return addThesaurus(thesaurus.getSubsetKey());
    }

    /**
     * The host's short scopes: 1 is "idalpha_with", 2 "idalpha_only".
     */
    public MotcleQueryBuilder setContentCondition(net.ixsavex.util.conditions.Condition condition, short scope) {
        return setContentCondition((TextCondition) condition, (scope == 2) ? "idalpha_only" : "idalpha_with");
    }

    public MotcleQueryBuilder addThesaurus(SubsetKey[] thesaurusKeyArray) {
        for (SubsetKey thesaurusKey : thesaurusKeyArray) {
            if (!thesaurusKeyList.contains(thesaurusKey)) {
                thesaurusKeyList.add(thesaurusKey);
            }
        }
        return this;
    }

    /**
     * Scope "idalpha_with": the condition is tested on the label and on the idalpha;
     * "idalpha_only": on the idalpha.
     */
    public MotcleQueryBuilder setContentCondition(TextCondition condition, String scope) {
        if (!scope.equals("idalpha_with") && !scope.equals("idalpha_only")) {
            throw new IllegalArgumentException("Unknown content scope: " + scope);
        }
        this.contentCondition = condition;
        this.contentScope = scope;
        return this;
    }

    public MotcleQuery toMotcleQuery() {
        return new MotcleQuery(thesaurusKeyList, contentCondition, contentScope);
    }

}
