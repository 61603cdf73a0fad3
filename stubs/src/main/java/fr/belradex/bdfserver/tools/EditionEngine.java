/*
 * Stand-in for the host's EditionEngine: saves or changes a fiche from the parameters of a form.
 * update changes only the fields given: a parameter named like a field (titre, soustitre,
 * propriete_x, information_x, section_x) or "prop_x" (the field propriete_x) sets its value (an
 * information's values separated by ";"; a propriete read as the item type the corpus gives it),
 * blank empties it; "lang" sets the language; "thesaurus_NAME" joins the motcle of thesaurus NAME
 * with that idalpha (or label) to the fiche in place of its motcles of that thesaurus. Other
 * parameters are not fields and are left alone. replace replaces every field: for a corpus
 * without fiche-form components it empties the fiche then updates it; otherwise each field
 * parameter gives its values, read by the type of the form's component (an information's values
 * separated by ";" or lines), and a thesaurus parameter (thesaurus_x) links the fiche to the
 * motcles given by idalpha (or id).
 */
package fr.belradex.bdfserver.tools;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.UiComponent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.Subset;
import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.request.RequestMap;

public final class EditionEngine {

    private EditionEngine() {
    }

    public static void replace(EditSession editSession, BdfParameters bdfParameters, RequestMap requestMap, FicheMeta ficheMeta) {
        if (bdfParameters.getBdfServer().getUiManager().getMainUiComponents(ficheMeta.getCorpus()).isEmpty()) {
            ficheMeta.getFieldMap().clear();
            update(editSession, bdfParameters, requestMap, ficheMeta);
            return;
        }
        FichothequeEditor fichothequeEditor = editSession.getFichothequeEditor();
        Lang lang = bdfParameters.getBdfUser().getWorkingLang();
        Map<String, List<FicheItem>> fieldMap = new LinkedHashMap<String, List<FicheItem>>();
        fichothequeEditor.removeCroisements(ficheMeta);
        for (String name : requestMap.getParameterNameSet()) {
            String[] values = requestMap.getParameterValues(name);
            Object key = FichothequeUtils.parseKey(name);
            if (name.equals("lang")) {
                try {
                    lang = Lang.parse(values[0].trim());
                } catch (ParseException pe) {
                }
            } else if ((key instanceof FieldKey) && !name.equals("redacteurs")) {
                List<FicheItem> items = parseItems(bdfParameters, ficheMeta, name, values);
                if (!items.isEmpty()) {
                    fieldMap.put(name, items);
                }
            } else if (key instanceof IncludeKey) {
                Subset subset = ficheMeta.getCorpus().getFichotheque().getSubset(((IncludeKey) key).getSubsetKey());
                if (subset instanceof Thesaurus) {
                    for (String value : values) {
                        Motcle motcle = getMotcle((Thesaurus) subset, value.trim());
                        if (motcle != null) {
                            fichothequeEditor.addCroisement(new Croisement(ficheMeta, motcle, "", 1));
                        }
                    }
                }
            }
        }
        fichothequeEditor.getCorpusEditor(ficheMeta.getSubsetKey()).saveFiche(ficheMeta, fieldMap, lang, bdfParameters.getBdfUser().getRedacteur());
    }

    private static List<FicheItem> parseItems(BdfParameters bdfParameters, FicheMeta ficheMeta, String name, String[] values) {
        UiComponent uiComponent = bdfParameters.getBdfServer().getUiManager().getMainUiComponents(ficheMeta.getCorpus()).getUiComponent(name);
        String type = (uiComponent instanceof FieldUi) ? ((FieldUi) uiComponent).getItemType() : "item";
        List<String> texts = new ArrayList<String>();
        if (name.startsWith("information_")) {
            for (String value : values) {
                texts.addAll(List.of(value.split("[;\\n]")));
            }
        } else {
            texts.add(values[0]);
        }
        List<FicheItem> items = new ArrayList<FicheItem>();
        for (String text : texts) {
            if (!text.isBlank()) {
                items.add(FicheItem.parse(name.startsWith("propriete_") || name.startsWith("information_") ? type : "item", name.startsWith("section_") ? text : text.trim()));
            }
        }
        return items;
    }

    private static Motcle getMotcle(Thesaurus thesaurus, String value) {
        if (thesaurus.isIdalphaType()) {
            return thesaurus.getMotcleByIdalpha(value);
        }
        try {
            return thesaurus.getMotcleById(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            return null;
        }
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
