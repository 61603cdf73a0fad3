/* Stand-in for the host data model's FicheMeta: a fiche, with its fields kept in memory. */
package net.fichotheque.corpus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.SubsetItem;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.localisation.Lang;

public class FicheMeta implements SubsetItem {

    private final Corpus corpus;
    private final int id;
    private final Map<String, List<String>> fieldMap = new LinkedHashMap<String, List<String>>();
    private Lang lang;
    private FuzzyDate creationDate = FuzzyDate.current();

    FicheMeta(Corpus corpus, int id) {
        this.corpus = corpus;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Corpus getSubset() {
        return corpus;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public SubsetKey getSubsetKey() {
        return corpus.getSubsetKey();
    }

    public String getTitle() {
        List<String> values = fieldMap.get("titre");
        return (values == null) ? "" : values.get(0);
    }

    public Lang getLang() {
        return lang;
    }

    public FuzzyDate getCreationDate() {
        return creationDate;
    }

    /**
     * Host side: the values of each field ("titre", "propriete_nom", "information_x"...).
     */
    public Map<String, List<String>> getFieldMap() {
        return fieldMap;
    }

    /**
     * Host side: adds a value to a field.
     */
    public void addFieldValue(String fieldKey, String value) {
        fieldMap.computeIfAbsent(fieldKey, k -> new ArrayList<String>()).add(value);
    }

    /**
     * Host side.
     */
    public void setLang(Lang lang) {
        this.lang = lang;
    }

    /**
     * Host side.
     */
    public void setCreationDate(FuzzyDate creationDate) {
        this.creationDate = creationDate;
    }

}
