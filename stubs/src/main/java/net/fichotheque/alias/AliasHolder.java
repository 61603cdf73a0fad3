/* Stand-in for the host data model's AliasHolder: the corpora, thesauri and fields an extension knows by alias. */
package net.fichotheque.alias;

import java.util.HashMap;
import java.util.Map;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.thesaurus.Thesaurus;

public class AliasHolder {

    private final Map<String, Corpus> corpusMap = new HashMap<String, Corpus>();
    private final Map<String, Thesaurus> thesaurusMap = new HashMap<String, Thesaurus>();
    private final Map<String, CorpusField> fieldMap = new HashMap<String, CorpusField>();

    /**
     * Host side: built by AliasUtils.read.
     */
    AliasHolder() {
    }

    public Corpus getCorpus(String alias) {
        return corpusMap.get(alias);
    }

    public Thesaurus getThesaurus(String alias) {
        return thesaurusMap.get(alias);
    }

    public CorpusField getCorpusField(String alias) {
        return fieldMap.get(alias);
    }

    /**
     * Host side.
     */
    public void putCorpus(String alias, Corpus corpus) {
        corpusMap.put(alias, corpus);
    }

    /**
     * Host side.
     */
    public void putThesaurus(String alias, Thesaurus thesaurus) {
        thesaurusMap.put(alias, thesaurus);
    }

    /**
     * Host side.
     */
    public void putCorpusField(String alias, CorpusField corpusField) {
        fieldMap.put(alias, corpusField);
    }

    /**
     * Host side: a new empty holder.
     */
    public static AliasHolder newInstance() {
        return new AliasHolder();
    }

}
