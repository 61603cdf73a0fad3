/* Stand-in for the host data model's Corpus: a subset of fiches. */
package net.fichotheque.corpus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.fiche.FicheAPI;
import net.fichotheque.corpus.fiche.Fiche;
import net.fichotheque.corpus.fiche.FicheAPI;
import net.ixsavex.util.localisation.Lang;

public class Corpus implements Subset {

    private final Fichotheque fichotheque;
    private final SubsetKey subsetKey;
    private final Map<Integer, FicheMeta> ficheMetaMap = new LinkedHashMap<Integer, FicheMeta>();
    private final Map<Lang, String> titleMap = new LinkedHashMap<Lang, String>();
    private final Map<String, String> fieldTypeMap = new LinkedHashMap<String, String>();
    private final Map<String, Map<Lang, String>> phraseMap = new LinkedHashMap<String, Map<Lang, String>>();
    private final Map<String, String> fieldOptionMap = new LinkedHashMap<String, String>();
    private Subset masterSubset;

    public Corpus(Fichotheque fichotheque, String name) {
        this.fichotheque = fichotheque;
        this.subsetKey = SubsetKey.build(SubsetKey.CATEGORY_CORPUS, name);
    }

    @Override
    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    @Override
    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public List<FicheMeta> getFicheMetaList() {
        return Collections.unmodifiableList(new ArrayList<FicheMeta>(ficheMetaMap.values()));
    }

    @Override
    public List<FicheMeta> getSubsetItemList() {
        return getFicheMetaList();
    }

    /**
     * The content of the fiche, as a copy.
     */
    public Fiche getFiche(FicheMeta ficheMeta) {
        return new Fiche(ficheMeta.getFieldMap());
    }

    public FicheMeta getFicheMetaById(int id) {
        return ficheMetaMap.get(id);
    }

    public FicheAPI getFicheAPI(FicheMeta ficheMeta, boolean withSection) {
        return ficheMeta.getFicheAPI(withSection);
    }

    /**
     * Host side: the item type ("number", "date"...) of each typed field, by field key; a field
     * absent from it holds plain items.
     */
    public Map<String, String> getFieldTypeMap() {
        return fieldTypeMap;
    }

    /**
     * The subset whose items each fiche completes, with the same id (null for none).
     */
    public Subset getMasterSubset() {
        return masterSubset;
    }

    /**
     * Host side.
     */
    public void setMasterSubset(Subset masterSubset) {
        this.masterSubset = masterSubset;
    }

    /**
     * Host side: the corpus title by language.
     */
    public Map<Lang, String> getTitleMap() {
        return titleMap;
    }

    /**
     * Host side.
     */
    void removeFiche(FicheMeta ficheMeta) {
        ficheMetaMap.remove(ficheMeta.getId());
    }

    /**
     * Host side: creates a fiche; an id below 1 takes the next free one.
     */
    public FicheMeta createFiche(int id) {
        if (id < 1) {
            id = 1;
            for (Integer existing : ficheMetaMap.keySet()) {
                id = Math.max(id, existing + 1);
            }
        }
        if (ficheMetaMap.containsKey(id)) {
            throw new IllegalArgumentException("Existing fiche: " + subsetKey + "/" + id);
        }
        FicheMeta ficheMeta = new FicheMeta(this, id);
        ficheMetaMap.put(id, ficheMeta);
        return ficheMeta;
    }

    @Override
    public net.fichotheque.SubsetItem getSubsetItemById(int id) {
        return getFicheMetaById(id);
    }

    private final net.ixsavex.util.attr.Attributes metadataAttributes = new net.ixsavex.util.attr.Attributes();

    public net.fichotheque.corpus.metadata.CorpusMetadata getCorpusMetadata() {
        return new net.fichotheque.corpus.metadata.CorpusMetadata(this, metadataAttributes);
    }


    /**
     * Host side: the labels of the corpus's phrases ("fiche", "newfiche") and of its fields (by
     * field key), by language.
     */
    public Map<String, Map<Lang, String>> getPhraseMap() {
        return phraseMap;
    }

    /**
     * Host side: the field options, by "fieldkey/option".
     */
    public Map<String, String> getFieldOptionMap() {
        return fieldOptionMap;
    }

}
