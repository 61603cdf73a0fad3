/*
 * Turns a FamilleSelection into one JSON object. writeJson walks the selection in its order, and
 * writeFamille writes one famille and, when asked, recurses into its children. The sans famille
 * contexte goes through the same writeFamille but never recursively. The two field filters decide
 * what each famille and descripteur object holds, and the inherited warnings close the object.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.json.api.FamilleSelection;
import net.cybenix.atlas.json.api.FieldFilter;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.json.JSONWriter;

/**
 * Writes the selected familles, each with its descripteurs ("descripteurArray") and, when
 * selected recursively, its sub-familles in the same form ("familleArray"); then the sans famille
 * contexte with its descripteurs when selected, and the warnings.
 */
public class FamillesJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final FamilleSelection familleSelection;
    private final FieldFilter familleFieldFilter;
    private final FieldFilter descripteurFieldFilter;

    public FamillesJsonProducer(Atlas atlas, FamilleSelection familleSelection, FieldFilter familleFieldFilter, FieldFilter descripteurFieldFilter) {
        this.atlas = atlas;
        this.familleSelection = familleSelection;
        this.familleFieldFilter = familleFieldFilter;
        this.descripteurFieldFilter = descripteurFieldFilter;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(appendable);
        jsonWriter.object();
        jsonWriter.key("familleArray");
        jsonWriter.array();
        int familleCount = familleSelection.getFamilleCount();
        for (int i = 0; i < familleCount; i++) {
            // Nothing is deduplicated, so a famille selected on its own and also reached under a
            // recursive parent is written twice.
            writeFamille(jsonWriter, familleSelection.getFamille(i), familleSelection.isRecursive(i));
        }
        jsonWriter.endArray();
        // When the sans famille is not selected, the sansfamille key is left out entirely rather
        // than written as null.
        if (familleSelection.isWithSansfamille()) {
            jsonWriter.key("sansfamille");
            writeFamille(jsonWriter, StructureUtils.getSansfamilleContexte(atlas.getStructure()), false);
        }
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }

    private void writeFamille(JSONWriter jsonWriter, Contexte famille, boolean recursive) throws IOException {
        jsonWriter.object();
        AtlasJsonUtils.contexteProperties(jsonWriter, famille, familleFieldFilter, false);
        // Descripteurs are written in the order of the atlas's in-famille list.
        DescripteurList descripteurList = atlas.getDescripteurs().getInFamilleDescripteurList(famille);
        jsonWriter.key("descripteurArray");
        jsonWriter.array();
        for (int i = 0; i < descripteurList.getDescripteurCount(); i++) {
            AtlasJsonUtils.descripteurObject(jsonWriter, descripteurList.getDescripteur(i), descripteurFieldFilter);
        }
        jsonWriter.endArray();
        ContexteList children = famille.getChildren();
        // The nested familleArray key appears only when recursing into a famille that has
        // children, so a leaf's object has descripteurArray but no familleArray.
        if ((recursive) && (children.getContexteCount() > 0)) {
            jsonWriter.key("familleArray");
            jsonWriter.array();
            for (int i = 0; i < children.getContexteCount(); i++) {
                // Passing true down writes every descendant with its own sub-familles, down to the
                // leaves.
                writeFamille(jsonWriter, children.getContexte(i), true);
            }
            jsonWriter.endArray();
        }
        jsonWriter.endObject();
    }

}
