/*
 * Writes the JSON summary of one term: its data, labels, families, its relations grouped by
 * relation type and then by link mode, and its indexation, followed by the relation, term and
 * resource tables referenced from it. getByTypeMap builds the grouping first as nested sorted
 * maps, with ByType holding one ByMode per mode and ByMode an insertion-ordered set of relations,
 * so type and mode keys come out alphabetically. A shared Extract numbers every term, relation and
 * resource met along the way, and the three closing property calls serialize its contents, so they
 * must follow the summary object.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.json.Extract;
import fr.belradex.bdfext.desmography.json.RelationJson;
import fr.belradex.bdfext.desmography.json.ResourceJson;
import fr.belradex.bdfext.desmography.json.TermJson;
import fr.belradex.bdfext.desmography.producers.json.AbstractJsonProducer;
import fr.belradex.bdfserver.api.roles.PermissionSummary;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Lien;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.TableExportUtils;
import net.ixsavex.util.annotation.Nullable;
import net.ixsavex.util.json.CommonJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;

public class SummaryJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Motcle term;
    private final Lang lang;
    private final PermissionSummary permissionSummary;

    /**
     * permissionSummary may be null; it is only passed on to ResourceJson.properties.
     */
    public SummaryJsonProducer(Atlas atlas, Motcle term, Lang lang, @Nullable PermissionSummary permissionSummary) {
        this.atlas = atlas;
        this.term = term;
        this.lang = lang;
        this.permissionSummary = permissionSummary;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        Extract extract = new Extract();
        SortedMap<String, ByType> byTypeMap = getByTypeMap();
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("summary");
        jw.object();
        // The term itself is registered in the Extract before its relations, so it is always part
        // of the term table written at the end.
        extract.addTerm(term);
        TermJson.dataProperties(jw, atlas, term, lang);
        jw.key("labels");
        CommonJson.object(jw, term.getLabels());
        TermJson.familiesProperty(jw, atlas, term, extract);
        jw.key("relationship");
        jw.object();
        for (Map.Entry<String, ByType> entry : byTypeMap.entrySet()) {
            SortedMap<String, ByMode> modeMap = entry.getValue().getModeMap();
            jw.key(entry.getKey());
            jw.object();
            for (Map.Entry<String, ByMode> modeEntry : modeMap.entrySet()) {
                String mode = modeEntry.getKey();
                jw.key(mode);
                jw.array();
                for (FicheMeta relation : modeEntry.getValue().getSet()) {
                    jw.value(extract.addRelation(relation));
                }
                jw.endArray();
            }
            jw.endObject();
        }
        jw.endObject();
        TermJson.indexationProperty(jw, atlas, term, extract);
        jw.endObject();
        RelationJson.properties(jw, atlas, extract);
        TermJson.properties(jw, atlas, extract, lang, false);
        ResourceJson.properties(jw, atlas, extract, lang, TableExportUtils.EMPTY_CELLENGINE, permissionSummary);
        jw.endObject();
    }


    /**
     * Every link of each crossing between the term and a relation is filed under that relation's
     * type and the link's mode, so a relation with links in several modes appears in several mode
     * lists.
     */
    private SortedMap<String, ByType> getByTypeMap() {
        SortedMap<String, ByType> byTypeMap = new TreeMap<String, ByType>();
        Croisements croisements = AtlasUtils.getRelationCroisements(atlas, term);
        for (Croisements.Entry entry : croisements.getEntryList()) {
            FicheMeta relation = (FicheMeta) entry.getSubsetItem();
            String relationType = AtlasUtils.getRelationType(relation);
            ByType byType = getByType(relationType, byTypeMap);
            for (Lien lien : entry.getCroisement().getLienList()) {
                byType.addLien(lien, relation);
            }
        }
        return byTypeMap;
    }

    private ByType getByType(String relationType, SortedMap<String, ByType> byTypeMap) {
        ByType byType = byTypeMap.get(relationType);
        if (byType == null) {
            byType = new ByType(relationType);
            byTypeMap.put(relationType, byType);
        }
        return byType;
    }


    private class ByType {

        private final SortedMap<String, ByMode> modeMap = new TreeMap<String, ByMode>();
        private final String relationType;

        private ByType(String relationType) {
            this.relationType = relationType;
        }

        private void addLien(Lien lien, FicheMeta relation) {
            String mode = lien.getMode();
            // Inferior links of family relations are dropped. Because getByType has already
            // created the type entry, a family relation whose only links are inferior still yields
            // a "family" key holding an empty object.
            if ((relationType.equals("family")) && (mode.equals("inferior"))) {
                return;
            }
            ByMode byMode = modeMap.get(mode);
            if (byMode == null) {
                byMode = new ByMode();
                modeMap.put(mode, byMode);
            }
            byMode.add(relation);
        }

        private SortedMap<String, ByMode> getModeMap() {
            return modeMap;
        }

    }


    private class ByMode {

        /**
         * LinkedHashSet keeps relations in first-seen order and ignores a relation added twice
         * under the same mode.
         */
        private final Set<FicheMeta> set = new LinkedHashSet<FicheMeta>();

        private ByMode() {

        }

        private void add(FicheMeta relation) {
            set.add(relation);
        }

        private Set<FicheMeta> getSet() {
            return set;
        }

    }


}
