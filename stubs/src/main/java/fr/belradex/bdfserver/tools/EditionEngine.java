/*
 * Stand-in for the host's EditionEngine: changes a fiche from the parameters of an edit form.
 * update changes only the fields given: a parameter named like a field (titre, soustitre,
 * propriete_x, information_x, section_x) or "prop_x" (the field propriete_x) sets its value (an
 * information's values separated by ";"; a propriete read as the item type the corpus gives it),
 * blank empties it; "lang" sets the language; "thesaurus_NAME" joins the motcle of thesaurus NAME
 * with that idalpha (or label) to the fiche in place of its motcles of that thesaurus. Other
 * parameters are not fields and are left alone. replace empties every field first.
 */
package fr.belradex.bdfserver.tools;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.request.RequestMap;

public final class EditionEngine {

    private EditionEngine() {
    }

    public static void replace(EditSession editSession, BdfParameters bdfParameters, RequestMap requestMap, FicheMeta ficheMeta) {
        ficheMeta.getFieldMap().clear();
        update(editSession, bdfParameters, requestMap, ficheMeta);
    }

    public static void update(EditSession editSession, BdfParameters bdfParameters, RequestMap requestMap, FicheMeta ficheMeta) {
        for (String name : requestMap.getParameterNameSet()) {
            String value = requestMap.getParameter(name);
            value = (value == null) ? "" : value;
            if (name.equals("lang")) {
                ficheMeta.setLang(Lang.build(value.trim()));
                continue;
            }
            if (name.startsWith("thesaurus_")) {
                Thesaurus thesaurus = ficheMeta.getCorpus().getFichotheque().getThesaurus(name.substring(10));
                if (thesaurus != null) {
                    setMotcle(ficheMeta, thesaurus, value.trim());
                }
                continue;
            }
            FieldKey fieldKey;
            try {
                fieldKey = FieldKey.parse(name.startsWith("prop_") ? "propriete_" + name.substring(5) : name);
            } catch (ParseException pe) {
                continue;
            }
            String key = fieldKey.getKeyString();
            String type = key.startsWith("section_") ? "section" : ficheMeta.getCorpus().getFieldTypeMap().getOrDefault(key, "item");
            List<FicheItem> items = new ArrayList<FicheItem>();
            for (String text : (key.startsWith("information_") ? value.split(";") : new String[]{value})) {
                if (!text.isBlank()) {
                    items.add(FicheItem.parse(type, text.trim()));
                }
            }
            if (items.isEmpty()) {
                ficheMeta.getFieldMap().remove(key);
            } else {
                ficheMeta.getFieldMap().put(key, items);
            }
        }
    }

    private static void setMotcle(FicheMeta ficheMeta, Thesaurus thesaurus, String value) {
        Fichotheque fichotheque = ficheMeta.getCorpus().getFichotheque();
        fichotheque.getCroisementList().removeIf(croisement -> ((croisement.getItem1() == ficheMeta) && (croisement.getItem2().getSubset() == thesaurus)) || ((croisement.getItem2() == ficheMeta) && (croisement.getItem1().getSubset() == thesaurus)));
        if (value.isEmpty()) {
            return;
        }
        Motcle motcle = thesaurus.getMotcleByIdalpha(value);
        if (motcle == null) {
            for (Motcle other : thesaurus.getMotcleList()) {
                if (other.getLabelMap().containsValue(value)) {
                    motcle = other;
                    break;
                }
            }
        }
        if (motcle != null) {
            fichotheque.getCroisementList().add(new Croisement(ficheMeta, motcle, "", 1));
        }
    }

}
