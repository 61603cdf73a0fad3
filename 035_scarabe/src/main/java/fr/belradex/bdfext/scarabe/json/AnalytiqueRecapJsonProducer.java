/*
 * Serialises a single analytic recap as JSON: writeJson builds the localisation from the request
 * parameters and wraps the full recap, as written by AnalytiqueRecapJson.properties, in an object
 * under one key. Unlike the details producer, it includes the chronologies and the nested
 * sub-recaps.
 */
package fr.belradex.bdfext.scarabe.json;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.json.analytique.AnalytiqueRecapJson;
import fr.belradex.bdfserver.api.instruction.BdfParameters;

import java.io.IOException;

import net.fichotheque.exportation.table.CellConverter;
import net.ixsavex.util.json.JSONWriter;

public class AnalytiqueRecapJsonProducer extends AbstractJsonProducer {

    private final BdfParameters bdfParameters;
    private final ScarabeContext scarabeContext;
    private final AnalytiqueRecap analytiqueRecap;
    private final CellConverter cellConverter;


    public AnalytiqueRecapJsonProducer(BdfParameters bdfParameters, ScarabeContext scarabeContext, AnalytiqueRecap analytiqueRecap, CellConverter cellConverter) {
        this.bdfParameters = bdfParameters;
        this.scarabeContext = scarabeContext;
        this.analytiqueRecap = analytiqueRecap;
        this.cellConverter = cellConverter;
      }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        ScarabeLocalisation scarabeLocalisation = ScarabeLocalisation.build(bdfParameters);
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("analytiqueRecap");
        {
            jw.object();
            // properties writes keys straight into the object just opened, so the object/endObject
            // pair around it must stay balanced with what it adds.
            AnalytiqueRecapJson.properties(jw, analytiqueRecap, scarabeLocalisation, cellConverter);
            jw.endObject();
        }
        jw.endObject();
    }



}
