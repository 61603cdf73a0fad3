/*
 * Stand-in for the host's EditionEngine: changes a fiche from request parameters. update changes
 * only the fields given: a parameter named like a field (titre, soustitre, propriete_x,
 * information_x, section_x) sets its value (an information's values separated by ";"), blank
 * empties it; "lang" sets the language. Other parameters are not fields and are left alone.
 */
package fr.belradex.bdfserver.tools;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.request.RequestMap;

public final class EditionEngine {

    private EditionEngine() {
    }

    public static void update(EditSession editSession, BdfParameters bdfParameters, RequestMap requestMap, FicheMeta ficheMeta) {
        for (String name : requestMap.getParameterNameSet()) {
            String value = requestMap.getParameter(name);
            if (name.equals("lang")) {
                ficheMeta.setLang(Lang.build(value.trim()));
                continue;
            }
            FieldKey fieldKey;
            try {
                fieldKey = FieldKey.parse(name);
            } catch (ParseException pe) {
                continue;
            }
            String key = fieldKey.getKeyString();
            List<FicheItem> items = new ArrayList<FicheItem>();
            for (String text : (key.startsWith("information_") ? value.split(";") : new String[]{value})) {
                if (!text.isBlank()) {
                    items.add(FicheItem.parse(key.startsWith("section_") ? "section" : "item", text.trim()));
                }
            }
            if (items.isEmpty()) {
                ficheMeta.getFieldMap().remove(key);
            } else {
                ficheMeta.getFieldMap().put(key, items);
            }
        }
    }

}
