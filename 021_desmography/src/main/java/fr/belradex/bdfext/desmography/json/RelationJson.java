/*
 * Writes the relations array of an atlas JSON answer from the Extract: each relation's id, type
 * and its superior, sector and inferior terms as indexes into the extract's terms. Writing adds
 * those terms to the extract, so the terms array needs to be written after this one to hold them.
 */
package fr.belradex.bdfext.desmography.json;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;

import java.io.IOException;
import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.json.JSONWriter;


/**
 * JSON properties of relations.
 */
public final class RelationJson {

    private RelationJson() {
    }

    /**
     * "relations": for each relation of the extract, its id, type and the references of its
     * superiors, sectors and inferiors (added to the extract's terms).
     */
    public static void properties(JSONWriter jw, Atlas atlas, Extract extract) throws IOException {
        jw.key("relations");
        jw.array();
        // The relation list is a copy taken before the loop.
        for (FicheMeta relation : extract.getRelationList()) {
            jw.object();
            jw.key("id").value(relation.getId());
            jw.key("type").value(AtlasUtils.getRelationType(relation));
            writeTerms(jw, "superiors", AtlasUtils.superiors(atlas, relation), extract);
            writeTerms(jw, "sectors", AtlasUtils.sectors(atlas, relation), extract);
            writeTerms(jw, "inferiors", AtlasUtils.inferiors(atlas, relation), extract);
            jw.endObject();
        }
        jw.endArray();
    }

    /**
     * Each term is added to the extract if new and its index is written; for example, a term first
     * seen here while the extract holds 3 terms is written as 3.
     */
    private static void writeTerms(JSONWriter jw, String key, List<Motcle> terms, Extract extract) throws IOException {
        jw.key(key);
        jw.array();
        for (Motcle term : terms) {
            jw.value(extract.addTerm(term));
        }
        jw.endArray();
    }

}
