/*
 * Serialises analytic detail results, plus an optional recap, as one JSON document. The
 * constructor only stores its inputs. writeJson builds the localisation from the request
 * parameters, opens a writer over the given Appendable and emits an outer object. Its single key
 * holds an object with an array of details and, when a recap was supplied, a recap object. Each
 * detail goes to AnalytiqueDetailJson and the recap to AnalytiqueRecapJson.operationArrayProperty,
 * both using the same localisation and cell converter.
 */
package fr.belradex.bdfext.scarabe.json;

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
import net.ixsavex.util.money.Currencies;

public class AnalytiqueDetailsJsonProducer extends AbstractJsonProducer {

    private final BdfParameters bdfParameters;
    private final ScarabeContext scarabeContext;
    private final AnalytiqueDetails analytiqueDetails;
    private final AnalytiqueRecap analytiqueRecap;
    private final boolean recursive;
    private final CellConverter cellConverter;

    public AnalytiqueDetailsJsonProducer(BdfParameters bdfParameters, ScarabeContext scarabeContext, AnalytiqueDetails analytiqueDetails, AnalytiqueRecap analytiqueRecap, CellConverter cellConverter, boolean recursive) {
        this.bdfParameters = bdfParameters;
        this.scarabeContext = scarabeContext;
        this.analytiqueDetails = analytiqueDetails;
        this.analytiqueRecap = analytiqueRecap;
        this.cellConverter = cellConverter;
        this.recursive = recursive;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        ScarabeLocalisation scarabeLocalisation = ScarabeLocalisation.build(bdfParameters);
        // Currencies come from the details' custom set, so every amount in the detail tree, lines
        // and avenir entries alike, is keyed against this list; with no details there is nothing
        // to key, so it is null.
        Currencies currencies = (analytiqueDetails != null) ? analytiqueDetails.getCustomCurrencies() : null;
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("analytiqueDetails");
        {
            jw.object();
            {
                jw.key("array");
                jw.array();
                // A null details object still yields an empty array, so consumers can rely on the
                // array key existing.
                if (analytiqueDetails != null) {
                    for (AnalytiqueDetail analytiqueDetail : analytiqueDetails.getAnalytiqueDetailList()) {
                        jw.object();
                        AnalytiqueDetailJson.properties(jw, analytiqueDetail, scarabeLocalisation, currencies, cellConverter, recursive);
                        jw.endObject();
                    }
                }
                jw.endArray();
            }
            // Unlike the array, the recap key is left out entirely when no recap was found; only
            // its operation array is written here, not its chronologies or sub-recaps.
            if (analytiqueRecap != null) {
                jw.key("recap");
                {
                    jw.object();
                    AnalytiqueRecapJson.operationArrayProperty(jw, analytiqueRecap, scarabeLocalisation, cellConverter);
                    jw.endObject();
                }
            }
            jw.endObject();
        }
        jw.endObject();
    }

}
