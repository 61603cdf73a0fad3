/*
 * Collects what an atlas edition created, changed and removed, then writes it as one JSON object.
 * Only classes of this package can fill it, through the package-private add methods. Outside code
 * reads the created terms and removed ids, or calls writeJson once the edition is over.
 */
package fr.belradex.bdfext.desmography.atlas.engines;

import fr.belradex.bdfext.desmography.atlas.Atlas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;


/**
 * What an edition did: the terms it created, changed and removed, the relations it created and
 * removed (by id).
 */
public class AtlasEditionReport {

    /**
     * Created terms are kept as Motcle objects so writeJson can print their labels; the other four
     * lists keep only ids.
     */
    private final List<Motcle> createdTermList = new ArrayList<Motcle>();
    private final List<Integer> changedTermIdList = new ArrayList<Integer>();
    private final List<Integer> removedTermIdList = new ArrayList<Integer>();
    private final List<Integer> createdRelationIdList = new ArrayList<Integer>();
    private final List<Integer> removedRelationIdList = new ArrayList<Integer>();

    AtlasEditionReport() {
    }

    void addCreatedTerm(Motcle term) {
        createdTermList.add(term);
    }

    /**
     * Unlike the other add methods, this one ignores a term already recorded: changing term 7
     * twice leaves a single 7 in the list.
     */
    void addChangedTerm(Motcle term) {
        if (!changedTermIdList.contains(term.getId())) {
            changedTermIdList.add(term.getId());
        }
    }

    void addRemovedTerm(int id) {
        removedTermIdList.add(id);
    }

    void addCreatedRelation(int id) {
        createdRelationIdList.add(id);
    }

    void addRemovedRelation(int id) {
        removedRelationIdList.add(id);
    }

    /**
     * Both getters hand back the internal list itself, so a caller sees whatever is added
     * afterwards.
     */
    public List<Motcle> getCreatedTermList() {
        return createdTermList;
    }

    public List<Integer> getRemovedTermIdList() {
        return removedTermIdList;
    }

    /**
     * Writes
     * {"created":[{"id","title"}...],"changed":[...],"removed":[...],"createdRelations":[...],"removedRelations":[...]},
     * each title being the term label in lang. Every key is present, with an empty array when
     * nothing was recorded.
     */
    public void writeJson(JSONWriter jw, Atlas atlas, Lang lang) throws IOException {
        jw.object();
        jw.key("created");
        jw.array();
        for (Motcle term : createdTermList) {
            jw.object();
            jw.key("id").value(term.getId());
            jw.key("title").value(term.getLabelString(lang));
            jw.endObject();
        }
        jw.endArray();
        writeIds(jw, "changed", changedTermIdList);
        writeIds(jw, "removed", removedTermIdList);
        writeIds(jw, "createdRelations", createdRelationIdList);
        writeIds(jw, "removedRelations", removedRelationIdList);
        jw.endObject();
    }

    private static void writeIds(JSONWriter jw, String key, List<Integer> list) throws IOException {
        jw.key(key);
        jw.array();
        for (Integer id : list) {
            jw.value(id);
        }
        jw.endArray();
    }

}
