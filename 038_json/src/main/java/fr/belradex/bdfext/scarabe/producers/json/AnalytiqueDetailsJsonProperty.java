/*
 * Writes the "analytiqueDetails" JSON value: an object whose "array" lists one object per analytic
 * detail, followed by an optional "recap" object. The fields of each entry are written by
 * AnalytiqueDetailJson, and the recap's operations are written by AnalytiqueRecapJson. One
 * localisation, one currency set and one cell converter are shared by all entries of a single
 * write. For example, two details and a null recap give {"array":[{…},{…}]}.
 */
package fr.belradex.bdfext.scarabe.producers.json;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.json.analytique.AnalytiqueDetailJson;
import fr.belradex.bdfext.scarabe.json.analytique.AnalytiqueRecapJson;
import fr.belradex.bdfserver.api.instruction.BdfParameters;

import java.io.IOException;

import net.fichotheque.exportation.table.CellConverter;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProperty;
import net.ixsavex.util.money.Currencies;

public class AnalytiqueDetailsJsonProperty implements JsonProperty {

    private final BdfParameters bdfParameters;
    private final ScarabeContext scarabeContext;
    private final AnalytiqueDetails analytiqueDetails;
    private final AnalytiqueRecap analytiqueRecap;
    /**
     * Passed unchanged to AnalytiqueDetailJson for every entry.
     */
    private final boolean recursive;
    /**
     * Shared by the detail entries and the recap, so both format cells the same way.
     */
    private final CellConverter cellConverter;

    public AnalytiqueDetailsJsonProperty(BdfParameters bdfParameters, ScarabeContext scarabeContext, AnalytiqueDetails analytiqueDetails, AnalytiqueRecap analytiqueRecap, CellConverter cellConverter, boolean recursive) {
        this.bdfParameters = bdfParameters;
        this.scarabeContext = scarabeContext;
        this.analytiqueDetails = analytiqueDetails;
        this.analytiqueRecap = analytiqueRecap;
        this.cellConverter = cellConverter;
        this.recursive = recursive;
    }

    @Override
    public String getName() {
        return "analytiqueDetails";
    }

    @Override
    public void writeValue(JSONWriter jw) throws IOException {
        // The localisation is rebuilt from the parameters on each writeValue call and is not
        // cached.
        ScarabeLocalisation scarabeLocalisation = ScarabeLocalisation.build(bdfParameters);
        // The custom currencies of the details are used for every entry; they are null when there
        // are no details.
        Currencies currencies = (analytiqueDetails != null) ? analytiqueDetails.getCustomCurrencies() : null;
        jw.object();
        jw.key("array");
        jw.array();
        // When the details are null, the "array" key is still written, as an empty array.
        if (analytiqueDetails != null) {
            for (AnalytiqueDetail analytiqueDetail : analytiqueDetails.getAnalytiqueDetailList()) {
                jw.object();
                AnalytiqueDetailJson.properties(jw, analytiqueDetail, scarabeLocalisation, currencies, cellConverter, recursive);
                jw.endObject();
            }
        }
        jw.endArray();
        // Unlike "array", the "recap" key is left out entirely when there is no recap.
        if (analytiqueRecap != null) {
            jw.key("recap");
            jw.object();
            // Only the recap's operation array is written here, whereas
            // AnalytiqueRecapJsonProperty writes it through AnalytiqueRecapJson.properties.
            AnalytiqueRecapJson.operationArrayProperty(jw, analytiqueRecap, scarabeLocalisation, cellConverter);
            jw.endObject();
        }
        jw.endObject();
    }

}
