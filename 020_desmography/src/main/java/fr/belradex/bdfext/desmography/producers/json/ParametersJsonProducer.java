/*
 * Writes one JSON object with the settings a client needs to configure an atlas: term thesaurus
 * metadata, table exports, two corpus trees and the index relations. writeJson opens the object
 * and each step adds its own keys before it is closed. Corpora whose name ends with "relation" are
 * left out of both trees; the new-resource tree further drops every corpus that has a master
 * subset. Relation titles are localised strings chosen by relation type and, for special
 * relations, by name.
 */
package fr.belradex.bdfext.desmography.producers.json;

import fr.belradex.bdfext.desmography.DesmodojsSpace;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.RelationReference;
import fr.belradex.bdfext.desmography.json.TermJson;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.subsettree.SubsetTree;
import fr.belradex.bdfserver.json.SubsetTreeJson;
import fr.belradex.bdfserver.jsonproducers.exportation.TableExportArrayJsonProperty;
import fr.belradex.bdfserver.jsonproducers.thesaurus.ThesaurusMetadataJsonProperty;
import fr.belradex.bdfserver.tools.subsettree.TreeFilterEngine;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;

public class ParametersJsonProducer implements JsonProducer {

    private final BdfServer bdfServer;
    private final Atlas atlas;
    private final Lang lang;
    private final MessageLocalisation messageLocalisation;

    public ParametersJsonProducer(BdfServer bdfServer, Atlas atlas, Lang lang, MessageLocalisation messageLocalisation) {
        this.bdfServer = bdfServer;
        this.atlas = atlas;
        this.lang = lang;
        this.messageLocalisation = messageLocalisation;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        ThesaurusMetadata thesaurusMetadata = atlas.getTermThesaurus().getThesaurusMetadata();
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        // These property writers add their own keys into the object already opened above.
        new ThesaurusMetadataJsonProperty(thesaurusMetadata).write(jw);
        new TableExportArrayJsonProperty(bdfServer, lang, messageLocalisation).write(jw);
        writeCorpusListCandidateTree(jw);
        writeNewresourceCandidateTree(jw);
        writeIndexRelation(jw);
        jw.endObject();
    }

    private void writeCorpusListCandidateTree(JSONWriter jw) throws IOException {
        // Both trees start from the server's subset tree fetched with argument 1 and are filtered
        // to the candidate keys, keeping the tree's grouping.
        SubsetTreeJson.Parameters js = new SubsetTreeJson.Parameters(bdfServer, lang, messageLocalisation);
        Set<SubsetKey> candidateSet = new HashSet<SubsetKey>();
        for (Corpus corpus : bdfServer.getFichotheque().getCorpusList()) {
            if (!isRelationCorpus(corpus)) {
                candidateSet.add(corpus.getSubsetKey());
            }
        }
        SubsetTree subsetTree = TreeFilterEngine.selection(candidateSet, bdfServer.getTreeManager().getSubsetTree((short) 1));
        jw.key("corpuslistCandidateTree");
        SubsetTreeJson.nodeArray(jw, js, subsetTree);
    }

    private void writeNewresourceCandidateTree(JSONWriter jw) throws IOException {
        SubsetTreeJson.Parameters js = new SubsetTreeJson.Parameters(bdfServer, lang, messageLocalisation);
        Set<SubsetKey> candidateSet = new HashSet<SubsetKey>();
        for (Corpus corpus : bdfServer.getFichotheque().getCorpusList()) {
            // Both conditions must hold: a corpus named "fichesrelation" is dropped by the suffix
            // test, and a corpus with a master subset is dropped even if its name passes.
            if ((corpus.getMasterSubset() == null) && (!isRelationCorpus(corpus))) {
                candidateSet.add(corpus.getSubsetKey());
            }
        }
        SubsetTree subsetTree = TreeFilterEngine.selection(candidateSet, bdfServer.getTreeManager().getSubsetTree((short) 1));
        jw.key("newresourceCandidateTree");
        SubsetTreeJson.nodeArray(jw, js, subsetTree);
    }

    private void writeIndexRelation(JSONWriter jw) throws IOException {
        // The references come from the INDEXRELATIONS_KEY attribute of the term thesaurus
        // metadata, parsed against the atlas by AtlasUtils.
        List<RelationReference> relationReferenceList = AtlasUtils.getRelationReferenceList(atlas, atlas.getTermThesaurus().getMetadata().getAttributes().getAttribute(DesmodojsSpace.INDEXRELATIONS_KEY));
        jw.key("indexRelationArray");
        jw.array();
        // Each reference becomes an object with type, name and a localised title; the "term"
        // object is added only when the reference has a term.
        for (RelationReference relationReference : relationReferenceList) {
            jw.object();
            jw.key("type").value(relationReference.getType());
            jw.key("name").value(relationReference.getName());
            jw.key("title").value(getTitle(relationReference));
            Motcle term = relationReference.getTerm();
            if (term != null) {
                jw.key("term");
                jw.object();
                TermJson.dataProperties(jw, atlas, term, lang);
                jw.endObject();
            }
            jw.endObject();
        }
        jw.endArray();
    }

    /**
     * The suffix test is case-sensitive: "relation" and "xrelation" match, "relations" does not.
     */
    private boolean isRelationCorpus(Corpus corpus) {
        String corpusName = corpus.getSubsetKey().getSubsetName();
        return corpusName.endsWith("relation");
    }

    private String getTitle(RelationReference relationReference) {
        // Special references are labelled by name, subsectors by term id (so they need a term),
        // relation references by name; any other type gets the unknown label.
        switch (relationReference.getType()) {
            case "special": {
                return messageLocalisation.toString(getMessageKey(relationReference.getName()));
            }
            case "subsectors": {
                return messageLocalisation.toString("_ label.desmography.reference_subsectors", relationReference.getTerm().getId());
            }
            case "relation": {
                return messageLocalisation.toString("_ label.desmography.reference_relation", relationReference.getName());
            }
            default: {
                return messageLocalisation.toString("_ label.desmography.reference_unknown");
            }
        }
    }

    private String getMessageKey(String name) {
        // Five names have their own label key; any other name falls back to the same unknown label
        // used for unknown types.
        switch (name) {
            case "all":
                return "_ label.desmography.reference_all";
            case "grids":
                return "_ label.desmography.reference_grids";
            case "none":
                return "_ label.desmography.reference_none";
            case "rootfamilies":
                return "_ label.desmography.reference_rootfamilies";
            case "rootsectors":
                return "_ label.desmography.reference_rootsectors";
            default:
                return "_ label.desmography.reference_unknown";
        }
    }

}
