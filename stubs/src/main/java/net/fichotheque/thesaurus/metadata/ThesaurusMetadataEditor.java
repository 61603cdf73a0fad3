/* Stand-in for the host data model's ThesaurusMetadataEditor: the labels and languages of a thesaurus. */
package net.fichotheque.thesaurus.metadata;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.text.Label;

public class ThesaurusMetadataEditor {

    private final ThesaurusMetadata thesaurusMetadata;

    public ThesaurusMetadataEditor(ThesaurusMetadata thesaurusMetadata) {
        this.thesaurusMetadata = thesaurusMetadata;
    }

    public void setAuthorizedLangs(Langs langs) {
        thesaurusMetadata.getAuthorizedLangList().clear();
        for (Lang lang : langs) {
            thesaurusMetadata.getAuthorizedLangList().add(lang);
        }
    }

    /**
     * A null key labels the thesaurus itself (its title); another key a phrase.
     */
    public void putLabel(String key, Label label) {
        if (key == null) {
            thesaurusMetadata.getTitleMap().put(label.getLang(), label.getLabelString());
        } else {
            thesaurusMetadata.getPhraseMap().computeIfAbsent(key, k -> new java.util.LinkedHashMap<>()).put(label.getLang(), label.getLabelString());
        }
    }

}
