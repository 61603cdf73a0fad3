package net.cybenix.atlas.json.tools;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import net.cybenix.atlas.json.api.FieldFilter;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;

/**
 * Builds a FieldFilter from request parameters. A field is named by the key it writes ("type",
 * "libelles", "attrs", "idctxt", "grilleName", "grilleCode", "index", "parentCode",
 * "parentIdctxt", "iddesc", "familleCode", "familleIdctxt", "name", "familleColor",
 * "ancestors"); a token holding ":" is an attribute key, and once one is given only the listed
 * attributes are written. Labels are written in every language.
 */
public class FieldFilterBuilder {

    /**
     * A field's bit is its index in this array, and with(int) takes that index, so the order must
     * not change. DEFAULT_FIELDFILTER has 15 names, which gives (1 << 15) - 1 = 32767, every bit
     * set; its null key set accepts every attribute.
     */
    private final static String[] NAMES = {"type", "libelles", "attrs", "idctxt", "grilleName", "grilleCode", "index", "parentCode", "parentIdctxt", "iddesc", "familleCode", "familleIdctxt", "name", "familleColor", "ancestors"};
    /**
     * Every field, every attribute.
     */
    public final static FieldFilter DEFAULT_FIELDFILTER = new InternalFieldFilter((1 << NAMES.length) - 1, null);
    private int mask = 0;
    private Set<AttributeKey> attributeKeySet;

    public FieldFilterBuilder() {
    }

    /**
     * Tokens separated by commas or spaces; unknown names and malformed keys are ignored.
     */
    public void parseFields(String fields) {
        // Empty tokens, from leading separators or an empty string, match no name and are ignored.
        // For example, "type, attrs" sets bits 0 and 2, giving mask 5.
        for (String token : fields.split("[,\\s]+")) {
            if (token.indexOf(':') != -1) {
                try {
                    AttributeKey attributeKey = AttributeKey.parse(token);
                    // The set is created only on the first valid key; until then, null means every
                    // attribute is written.
                    if (attributeKeySet == null) {
                        attributeKeySet = new HashSet<AttributeKey>();
                    }
                    attributeKeySet.add(attributeKey);
                } catch (ParseException pe) {
                }
            } else {
                for (int i = 0; i < NAMES.length; i++) {
                    if (NAMES[i].equals(token)) {
                        mask |= (1 << i);
                    }
                }
            }
        }
    }

    public boolean with(int what) {
        return (mask & (1 << what)) != 0;
    }

    public FieldFilter toFieldFilter() {
        // The set is copied, so later parseFields calls do not change a filter that was already
        // built.
        return new InternalFieldFilter(mask, (attributeKeySet == null) ? null : new HashSet<AttributeKey>(attributeKeySet));
    }


    private static class InternalFieldFilter implements FieldFilter {

        private final int mask;
        private final Set<AttributeKey> attributeKeySet;

        private InternalFieldFilter(int mask, Set<AttributeKey> attributeKeySet) {
            this.mask = mask;
            this.attributeKeySet = attributeKeySet;
        }

        @Override
        public boolean with(int what) {
            return (mask & (1 << what)) != 0;
        }

        @Override
        public boolean acceptLibelle(Lang lang) {
            return true;
        }

        @Override
        public boolean acceptAttribute(AttributeKey attributeKey) {
            return (attributeKeySet == null) || attributeKeySet.contains(attributeKey);
        }

    }

}
