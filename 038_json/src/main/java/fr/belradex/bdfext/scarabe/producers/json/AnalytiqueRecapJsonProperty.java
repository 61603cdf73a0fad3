/*
 * Writes the "analytiqueRecap" JSON value as a single object, with its content filled by
 * AnalytiqueRecapJson.properties using a localisation built from the request parameters and the
 * supplied cell converter.
 */
package fr.belradex.bdfext.scarabe.producers.json;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.json.analytique.AnalytiqueRecapJson;
import fr.belradex.bdfserver.api.instruction.BdfParameters;

import java.io.IOException;

import net.fichotheque.exportation.table.CellConverter;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProperty;

public class AnalytiqueRecapJsonProperty implements JsonProperty {

    private final BdfParameters bdfParameters;
    private final ScarabeContext scarabeContext;
    private final AnalytiqueRecap analytiqueRecap;
    private final CellConverter cellConverter;

    public AnalytiqueRecapJsonProperty(BdfParameters bdfParameters, ScarabeContext scarabeContext, AnalytiqueRecap analytiqueRecap, CellConverter cellConverter) {
        this.bdfParameters = bdfParameters;
        this.scarabeContext = scarabeContext;
        this.analytiqueRecap = analytiqueRecap;
        this.cellConverter = cellConverter;
    }

    @Override
    public String getName() {
        return "analytiqueRecap";
    }

    @Override
    public void writeValue(JSONWriter jw) throws IOException {
        // Rebuilt on each write from bdfParameters.
        ScarabeLocalisation scarabeLocalisation = ScarabeLocalisation.build(bdfParameters);
        jw.object();
        // The whole recap is written through properties, not only the operation array used inside
        // AnalytiqueDetailsJsonProperty.
        AnalytiqueRecapJson.properties(jw, analytiqueRecap, scarabeLocalisation, cellConverter);
        jw.endObject();
    }

}
