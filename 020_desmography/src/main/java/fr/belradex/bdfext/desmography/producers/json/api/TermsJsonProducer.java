/*
 * Writes a list of terms as JSON: a "term_refs" array holding the reference number the Extract
 * assigned to each given term, in the collection's iteration order, followed by the term data from
 * TermJson.properties. All terms are registered before the writer starts, so the reference array
 * and the term table agree. An empty collection yields an empty array.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.json.Extract;
import fr.belradex.bdfext.desmography.json.TermJson;
import fr.belradex.bdfext.desmography.producers.json.AbstractJsonProducer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;

public class TermsJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Collection<Motcle> terms;
    private final Lang lang;

    public TermsJsonProducer(Atlas atlas, Collection<Motcle> terms, Lang lang) {
        this.atlas = atlas;
        this.terms = terms;
        this.lang = lang;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        Extract extract = new Extract();
        List<Integer> refList = new ArrayList<Integer>();
        for (Motcle term : terms) {
            refList.add(extract.addTerm(term));
        }
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("term_refs");
        jw.array();
        for (Integer termIndex : refList) {
            jw.value(termIndex);
        }
        jw.endArray();
        TermJson.properties(jw, atlas, extract, lang, false);
        jw.endObject();
    }

}
