/* Stand-in for the host data model's FicheMeta: a fiche, with its fields kept in memory. */
package net.fichotheque.corpus;

import java.util.ArrayList;
import net.fichotheque.corpus.fiche.FicheAPI;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.metadata.FieldKey;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetItem;
import net.fichotheque.SubsetKey;
import net.fichotheque.sphere.Redacteur;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.localisation.Lang;

public class FicheMeta implements SubsetItem {

    private final Corpus corpus;
    private final int id;
    private final net.ixsavex.util.attr.Attributes attributes = new net.ixsavex.util.attr.Attributes();
    private final Map<String, List<FicheItem>> fieldMap = new LinkedHashMap<String, List<FicheItem>>();
    private final List<Redacteur> redacteurList = new ArrayList<Redacteur>();
    private Lang lang;
    private FuzzyDate creationDate = FuzzyDate.current();
    private FuzzyDate modificationDate;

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

    /**
     * The attributes of the fiche.
     */
    public net.ixsavex.util.attr.Attributes getAttributes() {
        return attributes;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public SubsetKey getSubsetKey() {
        return corpus.getSubsetKey();
    }

    public String getTitle() {
        List<FicheItem> values = fieldMap.get("titre");
        return (values == null) ? "" : values.get(0).toString();
    }

    public String getTitre() {
        return getTitle();
    }

    public String getSubsetName() {
        return corpus.getSubsetName();
    }

    public Fichotheque getFichotheque() {
        return corpus.getFichotheque();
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
    public Map<String, List<FicheItem>> getFieldMap() {
        return fieldMap;
    }

    /**
     * Host side: the redacteurs of the fiche.
     */
    public List<Redacteur> getRedacteurList() {
        return redacteurList;
    }

    /**
     * Host side: adds a value to a field.
     */
    public void addFieldValue(String fieldKey, FicheItem value) {
        fieldMap.computeIfAbsent(fieldKey, k -> new ArrayList<FicheItem>()).add(value);
    }

    public FicheAPI getFicheAPI(boolean withSection) {
        return (fieldKey) -> {
            List<FicheItem> values = fieldMap.get(fieldKey.getKeyString());
            if (values == null) {
                return null;
            }
            String key = fieldKey.getKeyString();
            if (key.equals("titre") || key.equals("soustitre")) {
                return values.get(0).toString();
            } else if (key.startsWith("information_")) {
                return new FicheItems(values);
            }
            return values.get(0);
        };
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

    /**
     * Host side: the date of the last change (null when never changed).
     */
    public FuzzyDate getModificationDate() {
        return modificationDate;
    }

    /**
     * Host side.
     */
    public void setModificationDate(FuzzyDate modificationDate) {
        this.modificationDate = modificationDate;
    }

}
