/*
 * Stand-in for the host's EditionEngine: saves or changes a fiche from the parameters of a
 * submitted fiche form. replace replaces every field: a parameter named like a field (titre,
 * propriete_x, information_x, section_x) gives its values, read by the type of the corpus form's
 * component (an information's values are separated by ";" or lines); a thesaurus parameter
 * (thesaurus_x) links the fiche to the motcles given by idalpha (or id). update changes only the
 * fields given (also soustitre; an information's values separated by ";"), blank empties it;
 * other parameters are not fields and are left alone. In both, "lang" sets the language.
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
