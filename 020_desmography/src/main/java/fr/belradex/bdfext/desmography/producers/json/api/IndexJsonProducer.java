/*
 * Writes the atlas index as JSON: an "index" array of groups, each an object with a "members"
 * array of term reference numbers, followed by the term data those numbers point to. Groups come
 * from the relation references named by the term thesaurus attribute under the index-relations
 * key, or from a single "rootsectors" reference when that list is empty. Every term passes through
 * one shared Extract, which assigns the numbers and is later serialized by TermJson.properties, so
 * that call must come after all groups are written.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

import fr.belradex.bdfext.desmography.DesmodojsSpace;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.RelationReference;
import fr.belradex.bdfext.desmography.json.Extract;
import fr.belradex.bdfext.desmography.json.TermJson;
import fr.belradex.bdfext.desmography.producers.json.AbstractJsonProducer;

import java.io.IOException;
import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;

public class IndexJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Lang lang;

    public IndexJsonProducer(Atlas atlas, Lang lang) {
        this.atlas = atlas;
        this.lang = lang;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        Extract extract = new Extract();
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("index");
        jw.array();
        List<RelationReference> relationReferenceList = AtlasUtils.getRelationReferenceList(atlas, atlas.getTermThesaurus().getMetadata().getAttributes().getAttribute(DesmodojsSpace.INDEXRELATIONS_KEY));
        if (relationReferenceList.isEmpty()) {
            write(jw, RelationReference.build("rootsectors", atlas), extract);
        } else {
            for (RelationReference relationReference : relationReferenceList) {
                write(jw, relationReference, extract);
            }
        }
        jw.endArray();
        TermJson.properties(jw, atlas, extract, lang, false);
        jw.endObject();
    }

    private void write(JSONWriter jw, RelationReference relationReference, Extract extract) throws IOException {
        List<FicheMeta> relationList = relationReference.getRelationList();
        // A reference with no relations still produces exactly one group; it is filled with the
        // thesaurus first-level terms only when the reference is named "all", otherwise its
        // members array stays empty.
        if (relationList.isEmpty()) {
            jw.object();
            jw.key("members");
            jw.array();
            if (relationReference.getName().equals("all")) {
                for (Motcle motcle : atlas.getTermThesaurus().getFirstLevelList()) {
                    jw.value(extract.addTerm(motcle));
                }
            }
            jw.endArray();
            jw.endObject();
        } else {
            // Otherwise each relation becomes its own group, whose members are the terms
            // AtlasUtils.inferiors returns for it.
            for (FicheMeta relation : relationList) {
                jw.object();
                jw.key("members");
                jw.array();
                List<Motcle> inferiors = AtlasUtils.inferiors(atlas, relation);
                for (Motcle motcle : inferiors) {
                    jw.value(extract.addTerm(motcle));
                }
                jw.endArray();
                jw.endObject();
            }
        }
    }

}
