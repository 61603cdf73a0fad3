/* Stand-in for the host's ThesaurusMetadataJsonProperty: the "metadata" property of a thesaurus. */
package fr.belradex.bdfserver.jsonproducers.thesaurus;

import java.io.IOException;

import net.fichotheque.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.json.CommonJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;


public class ThesaurusMetadataJsonProperty {

    private final ThesaurusMetadata thesaurusMetadata;

    public ThesaurusMetadataJsonProperty(ThesaurusMetadata thesaurusMetadata) {
        this.thesaurusMetadata = thesaurusMetadata;
    }

    /**
     * "metadata": the thesaurus name, its titles, languages and attributes.
     */
    public void write(JSONWriter jw) throws IOException {
        jw.key("metadata");
        jw.object();
        jw.key("name").value(thesaurusMetadata.getThesaurus().getSubsetName());
        jw.key("labels");
        CommonJson.object(jw, thesaurusMetadata.getTitleLabels());
        jw.key("langs");
        jw.array();
        for (Lang lang : thesaurusMetadata.getAuthorizedLangs()) {
            jw.value(lang.toString());
        }
        jw.endArray();
        jw.key("attributes");
        net.ixsavex.util.json.CommonJson.object(jw, thesaurusMetadata.getAttributes());
        jw.endObject();
    }

}
