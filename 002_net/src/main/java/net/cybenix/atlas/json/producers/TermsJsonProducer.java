/*
 * Serializes any collection of terms through AtlasJsonUtils.termObject, one object per term, with
 * the same field filter applied to each.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;
import java.util.Collection;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.json.api.FieldFilter;
import net.ixsavex.util.json.JSONWriter;

/**
 * Writes a collection of terms, in its order, as "termArray" (always present), then the warnings.
 */
public class TermsJsonProducer extends AbstractJsonProducer {

    private final Collection<Term> terms;
    private final FieldFilter fieldFilter;

    public TermsJsonProducer(Collection<Term> terms, FieldFilter fieldFilter) {
        this.terms = terms;
        this.fieldFilter = fieldFilter;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(appendable);
        jsonWriter.object();
        jsonWriter.key("termArray");
        jsonWriter.array();
        // An empty collection gives an empty termArray, and nothing is filtered or deduplicated
        // here, so a term held twice is written twice.
        for (Term term : terms) {
            AtlasJsonUtils.termObject(jsonWriter, term, fieldFilter);
        }
        jsonWriter.endArray();
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }

}
