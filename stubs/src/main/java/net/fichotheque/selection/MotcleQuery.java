/* Stand-in for the host data model's MotcleQuery: the thesauri and the content condition motcles must meet. */
package net.fichotheque.selection;

import java.util.List;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.conditions.TextCondition;

public class MotcleQuery {

    private final List<SubsetKey> thesaurusKeyList;
    private final TextCondition contentCondition;
    private final String contentScope;

    public MotcleQuery(List<SubsetKey> thesaurusKeyList, TextCondition contentCondition, String contentScope) {
        this.thesaurusKeyList = List.copyOf(thesaurusKeyList);
        this.contentCondition = contentCondition;
        this.contentScope = contentScope;
    }

    /**
     * Host side: empty for every thesaurus.
     */
    public List<SubsetKey> getThesaurusKeyList() {
        return thesaurusKeyList;
    }

    /**
     * Host side: null when any motcle will do.
     */
    public TextCondition getContentCondition() {
        return contentCondition;
    }

    /**
     * Host side: "idalpha_with", the label in the working language or the idalpha;
     * "idalpha_only", the idalpha.
     */
    public String getContentScope() {
        return contentScope;
    }

}
