/* Stand-in for the host data model's AliasDOMReader: reads an alias element (its subset and field keys), for a builder or alone. */
package net.fichotheque.tools.alias;

import java.util.HashMap;
import java.util.Map;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.metadata.FieldKey;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;

public class AliasDOMReader {

    private final AliasHolderBuilder aliasHolderBuilder;
    private final Map<String, SubsetKey> corpusKeyMap = new HashMap<String, SubsetKey>();
    private final Map<String, SubsetKey> thesaurusKeyMap = new HashMap<String, SubsetKey>();
    private final Map<String, FieldKey> fieldKeyMap = new HashMap<String, FieldKey>();

    /**
     * The builder may be null (only the keys are read).
     */
    public AliasDOMReader(AliasHolderBuilder aliasHolderBuilder) {
        this.aliasHolderBuilder = aliasHolderBuilder;
    }

    public void readAlias(Element element) {
        if (aliasHolderBuilder != null) {
            aliasHolderBuilder.setAliasElement(element);
        }
        DOMUtils.readChildren(element, (child) -> {
            String alias = child.getAttribute("alias");
            if (child.getTagName().equals("corpus")) {
                corpusKeyMap.put(alias, SubsetKey.build(SubsetKey.CATEGORY_CORPUS, child.getAttribute("name")));
                DOMUtils.readChildren(child, (field) -> fieldKeyMap.put(field.getAttribute("alias"), FieldKey.build(field.getAttribute("key"))));
            } else if (child.getTagName().equals("thesaurus")) {
                thesaurusKeyMap.put(alias, SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, child.getAttribute("name")));
            }
        });
    }

    public SubsetKey getCorpusKey(String alias) {
        return corpusKeyMap.get(alias);
    }

    public SubsetKey getThesaurusKey(String alias) {
        return thesaurusKeyMap.get(alias);
    }

    public FieldKey getFieldKey(String alias) {
        return fieldKeyMap.get(alias);
    }

}
