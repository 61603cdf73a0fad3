/*
 * Writes a set of resources as JSON: a "resource_refs" array of the reference number assigned to
 * each item, followed by the resource data and, on request, the terms that index them. All
 * numbering goes through one Extract. Resources are registered first, and then, when indexation is
 * requested, the terms linked to each resource are registered and attached to it as an indexation
 * map. The writer starts only after that, because TermJson.properties and ResourceJson.properties
 * serialize whatever the Extract holds at that moment.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.IndexationItem;
import fr.belradex.bdfext.desmography.json.Extract;
import fr.belradex.bdfext.desmography.json.ResourceJson;
import fr.belradex.bdfext.desmography.json.TermJson;
import fr.belradex.bdfext.desmography.producers.json.AbstractJsonProducer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetItem;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.CroisementUtils;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;

public class ResourcesJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Set<SubsetItem> itemSet;
    private final Lang lang;
    private final boolean withIndexation;
    private final CellEngine cellEngine;

    public ResourcesJsonProducer(Atlas atlas, Set<SubsetItem> itemSet, Lang lang, boolean withIndexation, CellEngine cellEngine) {
        this.atlas = atlas;
        this.itemSet = itemSet;
        this.lang = lang;
        this.withIndexation = withIndexation;
        this.cellEngine = cellEngine;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        Thesaurus termThesaurus = atlas.getTermThesaurus();
        Fichotheque fichotheque = termThesaurus.getFichotheque();
        Extract extract = new Extract();
        // The reference order follows the iteration order of itemSet.
        List<Integer> refList = new ArrayList<Integer>();
        for (SubsetItem resource : itemSet) {
            refList.add(extract.addResource(resource));
        }
        if (withIndexation) {
            for (SubsetItem resource : itemSet) {
                // Indexation settings are looked up by the resource's subset key; a subset with no
                // entry still gets an empty map, so every resource has an indexation map recorded.
                IndexationItem indexationItem = atlas.getIndexationItemMap().get(resource.getSubset().getSubsetKey());
                Map<IncludeKey, List<Integer>> indexationMap = new LinkedHashMap<IncludeKey, List<Integer>>();
                if (indexationItem != null) {
                    Croisements croisements = fichotheque.getCroisements(resource, atlas.getTermThesaurus());
                    for (IncludeKey includeKey : indexationItem.getTermInOtherSubsetIncludeKeySet()) {
                        // Each include key selects the resource's links to the term thesaurus by
                        // mode and weight filter; keys that match nothing are left out of the map
                        // rather than stored as empty lists.
                        Collection<Liaison> liaisons = CroisementUtils.filter(croisements, includeKey.getMode(), includeKey.getPoidsFilter());
                        if (!liaisons.isEmpty()) {
                            List<Integer> termIndexList = new ArrayList<Integer>();
                            for (Liaison liaison : liaisons) {
                                termIndexList.add(extract.addTerm((Motcle) liaison.getSubsetItem()));
                            }
                            indexationMap.put(includeKey, termIndexList);
                        }
                    }
                }
                extract.putIndexationMap(resource, indexationMap);
            }
        }
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("resource_refs");
        jw.array();
        for (Integer resourceIndex : refList) {
            jw.value(resourceIndex);
        }
        jw.endArray();
        // Term data is written only with indexation, since in this method terms are added to the
        // Extract only then.
        if (withIndexation) {
            TermJson.properties(jw, atlas, extract, lang, true);
        }
        ResourceJson.properties(jw, atlas, extract, lang, cellEngine, null);
        writeWarnings(jw);
        jw.endObject();
    }

}
