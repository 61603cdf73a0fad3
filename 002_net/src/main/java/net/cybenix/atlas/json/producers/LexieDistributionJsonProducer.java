/*
 * Builds an index in memory before writing anything. writeJson gathers the selected descripteurs
 * through addFamille into one ordered set, splits each label into lexies held in a collator-sorted
 * map, and then writes the map out. The language given at construction decides which label is
 * read, how it is lower-cased and how lexies are sorted. Each descripteur goes through the
 * descripteur field filter, and the inherited warnings follow the lexie array.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.json.api.FamilleSelection;
import net.cybenix.atlas.json.api.FieldFilter;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

/**
 * Distributes the descripteurs of the selected familles (with their sub-familles when recursive,
 * and the sans famille when selected) by lexie: each word of their label in the language, lower
 * case. "lexieArray" lists the lexies in the language's alphabetical order, each with the
 * descripteurs whose label holds it; descripteurs without a label in that language are left out.
 */
public class LexieDistributionJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Lang lang;
    private final FamilleSelection familleSelection;
    private final FieldFilter descripteurFieldFilter;

    public LexieDistributionJsonProducer(Atlas atlas, Lang lang, FamilleSelection familleSelection, FieldFilter descripteurFieldFilter) {
        this.atlas = atlas;
        this.lang = lang;
        this.familleSelection = familleSelection;
        this.descripteurFieldFilter = descripteurFieldFilter;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        // The LinkedHashSet keeps each descripteur once, in the order it was first reached, even
        // when a famille is selected and also sits under a recursive parent. That order is the
        // order within each lexie's list.
        Set<Descripteur> descripteurSet = new LinkedHashSet<Descripteur>();
        for (int i = 0; i < familleSelection.getFamilleCount(); i++) {
            addFamille(descripteurSet, familleSelection.getFamille(i), familleSelection.isRecursive(i));
        }
        if (familleSelection.isWithSansfamille()) {
            addFamille(descripteurSet, StructureUtils.getSansfamilleContexte(atlas.getStructure()), false);
        }
        // Keys are compared by the language's Collator, so lexies it ranks equal share one entry
        // under the spelling met first.
        Map<String, List<Descripteur>> lexieMap = new TreeMap<String, List<Descripteur>>(Collator.getInstance(lang.toLocale()));
        for (Descripteur descripteur : descripteurSet) {
            Label label = descripteur.getLabels().getLabel(lang);
            if (label != null) {
                // The label is lower-cased in the language's locale, then split on runs of
                // anything that is not a letter or digit, so "Eau potable (usage)" gives eau,
                // potable and usage.
                for (String lexie : label.getLabelString().toLowerCase(lang.toLocale()).split("[^\\p{L}\\p{N}]+")) {
                    // A label that starts with a separator, as "(usage) eau" does, gives an empty
                    // first piece, which is skipped here.
                    if (lexie.length() > 0) {
                        List<Descripteur> list = lexieMap.computeIfAbsent(lexie, k -> new ArrayList<Descripteur>());
                        // A lexie repeated in one label, as in "eau et eau", adds the descripteur
                        // only once.
                        if (!list.contains(descripteur)) {
                            list.add(descripteur);
                        }
                    }
                }
            }
        }
        JSONWriter jsonWriter = new JSONWriter(appendable);
        jsonWriter.object();
        jsonWriter.key("lexieArray");
        jsonWriter.array();
        // Entries come out in collator order, and each lexie's descripteurs keep the set's order.
        for (Map.Entry<String, List<Descripteur>> entry : lexieMap.entrySet()) {
            jsonWriter.object();
            jsonWriter.key("lexie");
            jsonWriter.value(entry.getKey());
            jsonWriter.key("descripteurArray");
            jsonWriter.array();
            for (Descripteur descripteur : entry.getValue()) {
                AtlasJsonUtils.descripteurObject(jsonWriter, descripteur, descripteurFieldFilter);
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }

    private void addFamille(Set<Descripteur> descripteurSet, Contexte famille, boolean recursive) {
        DescripteurList descripteurList = atlas.getDescripteurs().getInFamilleDescripteurList(famille);
        for (int i = 0; i < descripteurList.getDescripteurCount(); i++) {
            descripteurSet.add(descripteurList.getDescripteur(i));
        }
        // Recursion passes true down, so the descripteurs of every descendant famille are added.
        if (recursive) {
            for (int i = 0; i < famille.getChildren().getContexteCount(); i++) {
                addFamille(descripteurSet, famille.getChildren().getContexte(i), true);
            }
        }
    }

}
