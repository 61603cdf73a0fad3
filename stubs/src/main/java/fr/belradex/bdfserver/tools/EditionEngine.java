/*
 * Stand-in for the host's EditionEngine: applies the parameters of a fiche edit form to a fiche.
 * Parameters: "titre"; "prop_NAME" the field propriete_NAME, read as the item type the corpus
 * gives it; "thesaurus_NAME" the motcle of thesaurus NAME with that idalpha (or label), joined to
 * the fiche in place of the fiche's motcles of that thesaurus. Other parameters are not fields.
 */
package fr.belradex.bdfserver.tools;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.request.RequestMap;

public final class EditionEngine {

    private EditionEngine() {
    }

    /**
     * The fiche's fields become those of the request: fields it does not give are emptied.
     */
    public static void replace(EditSession editSession, BdfParameters bdfParameters, RequestMap requestMap, FicheMeta ficheMeta) {
        ficheMeta.getFieldMap().clear();
        update(editSession, bdfParameters, requestMap, ficheMeta);
    }

    /**
     * Only the fields the request gives change; an empty value empties the field.
     */
    public static void update(EditSession editSession, BdfParameters bdfParameters, RequestMap requestMap, FicheMeta ficheMeta) {
        for (String name : requestMap.getParameterNameSet()) {
            String value = requestMap.getParameter(name);
            value = (value == null) ? "" : value.trim();
            if (name.equals("titre")) {
                setField(ficheMeta, "titre", value);
            } else if (name.startsWith("prop_")) {
                setField(ficheMeta, "propriete_" + name.substring(5), value);
            } else if (name.startsWith("thesaurus_")) {
                Thesaurus thesaurus = ficheMeta.getCorpus().getFichotheque().getThesaurus(name.substring(10));
                if (thesaurus != null) {
                    setMotcle(ficheMeta, thesaurus, value);
                }
            }
        }
    }

    private static void setField(FicheMeta ficheMeta, String fieldKey, String value) {
        ficheMeta.getFieldMap().remove(fieldKey);
        if (!value.isEmpty()) {
            String type = ficheMeta.getCorpus().getFieldTypeMap().getOrDefault(fieldKey, "");
            ficheMeta.addFieldValue(fieldKey, FicheItem.parse(type, value));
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
