/*
 * Writes one analytic detail node's properties into an already open JSON object. It writes a
 * title, and an item reference when the detail object resolves to a subset item. It then writes an
 * array of lines through LigneDetailJson and an array of avenir entries through AvenirDetailJson.
 * When recursive, it adds the nested sub-details by calling itself.
 */
package fr.belradex.bdfext.scarabe.json.analytique;

import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;

import java.io.IOException;

import net.fichotheque.SubsetItem;
import net.fichotheque.SubsetKey;
import net.fichotheque.exportation.table.CellConverter;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.money.Currencies;

public final class AnalytiqueDetailJson {

    private AnalytiqueDetailJson() {
    }

    public static void properties(JSONWriter jw, AnalytiqueDetail analytiqueDetail, ScarabeLocalisation scarabeLocalisation, Currencies currencies, CellConverter cellConverter, boolean recursive) throws IOException {
        // The detail object may not map to a subset item; in that case the title is an empty
        // string and the item key is omitted.
        SubsetItem subsetItem = ScarabeUtils.getSubsetItem(analytiqueDetail.getDetailObject());
        jw.key("title");
        if (subsetItem != null) {
            jw.value(ScarabeUtils.getLibelle(subsetItem, scarabeLocalisation.getWorkingLang()));
        } else {
            jw.value("");
        }
        if (subsetItem != null) {
            SubsetKey subsetKey = subsetItem.getSubsetKey();
            jw.key("item");
            jw.object();
            {
                jw.key("subset");
                jw.object();
                {
                    jw.key("category").value(subsetKey.getCategoryString());
                    jw.key("name").value(subsetKey.getSubsetName());
                }
                jw.endObject();
                jw.key("id").value(subsetItem.getId());
            }
            jw.endObject();
        }
        jw.key("ligneArray");
        jw.array();
        // Each line and avenir entry gets its own object; the delegates only write properties, so
        // the object wrapping lives here.
        for (LigneDetail ligneDetail : analytiqueDetail.getLigneDetailList()) {
            jw.object();
            LigneDetailJson.properties(jw, ligneDetail, scarabeLocalisation, currencies, cellConverter);
            jw.endObject();
        }
        jw.endArray();
        jw.key("avenirArray");
        jw.array();
        for (AvenirDetail avenirDetail : analytiqueDetail.getAvenirDetailList()) {
            jw.object();
            AvenirDetailJson.properties(jw, avenirDetail, currencies, cellConverter);
            jw.endObject();
        }
        jw.endArray();
        // With recursive false the subArray key is absent rather than empty; when true, the flag
        // is passed on so the whole subtree is written, one level per nested object.
        if (recursive) {
            jw.key("subArray");
            jw.array();
            for (AnalytiqueDetail subDetail : analytiqueDetail.getSubDetailList()) {
                jw.object();
                properties(jw, subDetail, scarabeLocalisation, currencies, cellConverter, true);
                jw.endObject();
            }
            jw.endArray();
        }
    }


}
