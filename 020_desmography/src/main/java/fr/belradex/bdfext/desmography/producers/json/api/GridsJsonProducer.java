/*
 * Serializes the atlas grids as a JSON object whose "grids" array holds one nested object per grid
 * term, each containing its subsectors recursively, and then appends warnings. A single set shared
 * across the whole recursion keeps each term from being written more than once, which also stops
 * cycles in subsector links from recursing forever.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasIOLoops;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.json.TermJson;
import fr.belradex.bdfext.desmography.producers.json.AbstractJsonProducer;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;

public class GridsJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Lang lang;

    public GridsJsonProducer(Atlas atlas, Lang lang) {
        this.atlas = atlas;
        this.lang = lang;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        List<Motcle> gridsList = AtlasUtils.getGridsList(atlas);
        // Seeding the set with every grid up front means a grid that is also a subsector of an
        // earlier grid stays at top level and is not nested again.
        Set<Motcle> usedTermSet = new HashSet<Motcle>(gridsList);
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("grids");
        jw.array();
        for (Motcle term : gridsList) {
            writeTerm(jw, term, usedTermSet);
        }
        jw.endArray();
        writeWarnings(jw);
        jw.endObject();
    }

    private void writeTerm(JSONWriter jw, Motcle term, final Set<Motcle> usedTermSet) throws IOException {
        jw.object();
        TermJson.dataProperties(jw, atlas, term, lang);
        jw.key("subsectors");
        jw.array();
        AtlasIOLoops.forEachSubsector(atlas, term, (Motcle subsector) -> {
            if (!usedTermSet.contains(subsector)) {
                usedTermSet.add(subsector);
                writeTerm(jw, subsector, usedTermSet);
            }
        });
        jw.endArray();
        jw.endObject();
    }

}
