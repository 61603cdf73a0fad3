package fr.belradex.bdfext.desmography.json;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfserver.api.roles.PermissionSummary;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.include.IncludeKey;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;


/**
 * JSON properties of resources (the fiches the atlas terms index).
 */
public final class ResourceJson {

    private ResourceJson() {
    }

    /**
     * "resources": subset, id and title of each resource of the extract, its "cells" from the
     * cell engine and its "indexation" when the extract has it. With a permission summary, a
     * resource of a subset the user cannot reach keeps only its subset and id.
     */
    public static void properties(JSONWriter jw, Atlas atlas, Extract extract, Lang lang, CellEngine cellEngine, PermissionSummary permissionSummary) throws IOException {
        jw.key("resources");
        jw.array();
        for (SubsetItem resource : extract.getResourceList()) {
            jw.object();
            // Subset and id are always written, even without access, so every resource index still
            // points to an entry.
            jw.key("subset").value(resource.getSubset().getSubsetKey().toString());
            jw.key("id").value(resource.getId());
            // A null permission summary means no check: every resource gets its full data.
            if ((permissionSummary == null) || (permissionSummary.getSubsetAccessPredicate().test(resource.getSubset()))) {
                if (resource instanceof FicheMeta) {
                    jw.key("title").value(((FicheMeta) resource).getTitle());
                }
                List<Object> cells = cellEngine.toCellValues(resource);
                // Cells are omitted when there are none, as with the engine of no column.
                if (!cells.isEmpty()) {
                    jw.key("cells");
                    jw.array();
                    for (Object cell : cells) {
                        jw.value(cell);
                    }
                    jw.endArray();
                }
                // Indexation is written only when putIndexationMap was called for this resource.
                Map<IncludeKey, List<Integer>> indexationMap = extract.getIndexationMap(resource);
                if (indexationMap != null) {
                    jw.key("indexation");
                    jw.object();
                    for (Map.Entry<IncludeKey, List<Integer>> entry : indexationMap.entrySet()) {
                        jw.key(entry.getKey().toString());
                        jw.array();
                        for (Integer index : entry.getValue()) {
                            jw.value(index);
                        }
                        jw.endArray();
                    }
                    jw.endObject();
                }
            }
            jw.endObject();
        }
        jw.endArray();
    }

}
