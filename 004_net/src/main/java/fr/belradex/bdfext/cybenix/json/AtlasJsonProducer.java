/*
 * Serialises a whole atlas to JSON for a chosen set of label languages. The constructor wraps the
 * language array in a LangFieldFilter, and writeJson passes that filter to the atlas library's
 * structure and descripteur writers. The languages therefore decide only which labels appear,
 * while every field and attribute is kept.
 */
package fr.belradex.bdfext.cybenix.json;

import java.io.IOException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.json.api.FieldFilter;
import net.cybenix.atlas.json.producers.AtlasJsonUtils;
import net.cybenix.atlas.json.tools.FieldFilterBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;

/**
 * The whole atlas in one object: its structure, its descripteurs (by famille, then those without
 * one) and the warnings; every field, labels only in the languages asked (all when the array is
 * null).
 */
public class AtlasJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final FieldFilter fieldFilter;

    public AtlasJsonProducer(Atlas atlas, Lang[] langArray) {
        this.atlas = atlas;
        // The array is kept as given: a null array later accepts every language, and an empty one
        // accepts none.
        this.fieldFilter = new LangFieldFilter(langArray);
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(appendable);
        // The three parts are written as members of one object in this order, so endObject must
        // come after the warnings.
        jsonWriter.object();
        AtlasJsonUtils.writeStructure(jsonWriter, atlas.getStructure(), fieldFilter);
        AtlasJsonUtils.writeDescripteurs(jsonWriter, atlas.getDescripteurs(), fieldFilter);
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }


    private static class LangFieldFilter implements FieldFilter {

        private final Lang[] langArray;

        private LangFieldFilter(Lang[] langArray) {
            this.langArray = langArray;
        }

        @Override
        public boolean with(int what) {
            return FieldFilterBuilder.DEFAULT_FIELDFILTER.with(what);
        }

        @Override
        public boolean acceptLibelle(Lang lang) {
            if (langArray == null) {
                return true;
            }
            // A linear scan with Lang.equals; a language equal to no entry is refused.
            for (Lang accepted : langArray) {
                if (accepted.equals(lang)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean acceptAttribute(AttributeKey attributeKey) {
            return true;
        }

    }

}
