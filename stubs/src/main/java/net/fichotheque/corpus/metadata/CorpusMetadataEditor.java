/* Stand-in for the host data model's CorpusMetadataEditor: the fields, labels and options of a corpus. */
package net.fichotheque.corpus.metadata;

import java.util.LinkedHashMap;

import net.fichotheque.corpus.Corpus;
import net.ixsavex.util.text.Label;

public class CorpusMetadataEditor {

    private final Corpus corpus;

    public CorpusMetadataEditor(Corpus corpus) {
        this.corpus = corpus;
    }

    /**
     * A field of that value type (the host's codes: 1 item, 3 langue, else item); it is declared
     * in the corpus's field types.
     */
    public CorpusField createCorpusField(FieldKey fieldKey, short ficheItemType) throws ExistingFieldKeyException {
        String key = fieldKey.getKeyString();
        if (corpus.getFieldTypeMap().containsKey(key)) {
            throw new ExistingFieldKeyException(key);
        }
        String type = (ficheItemType == 3) ? "langue" : "item";
        corpus.getFieldTypeMap().put(key, type);
        return new CorpusField(fieldKey, type);
    }

    /**
     * A null key labels the corpus itself; another key a phrase ("fiche", "newfiche").
     */
    public void putLabel(String key, Label label) {
        if (key == null) {
            corpus.getTitleMap().put(label.getLang(), label.getLabelString());
        } else {
            corpus.getPhraseMap().computeIfAbsent(key, k -> new LinkedHashMap<>()).put(label.getLang(), label.getLabelString());
        }
    }

    public void putFieldLabel(CorpusField corpusField, Label label) {
        putLabel(corpusField.getFieldKey().getKeyString(), label);
    }

    /**
     * The option "informationDisplay" takes 1 (inline) or 2 (block).
     */
    public void setFieldOption(CorpusField corpusField, String optionName, short value) throws FieldOptionException {
        if (!optionName.equals("informationDisplay") || (value < 1) || (value > 2)) {
            throw new FieldOptionException(optionName + "=" + value);
        }
        corpus.getFieldOptionMap().put(corpusField.getFieldKey().getKeyString() + "/" + optionName, String.valueOf(value));
    }

}
