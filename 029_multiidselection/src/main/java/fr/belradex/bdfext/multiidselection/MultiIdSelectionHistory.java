/*
 * Records, for each tracked corpus, the highest fiche id in a selection as an attribute on the
 * "multiidselection" role. save needs that role and its CORPUS_KEY attribute, which lists corpus
 * names. For each name that parses and names an existing corpus, it writes that corpus's history
 * attribute: today's entry first, then at most one older entry.
 */
package fr.belradex.bdfext.multiidselection;

import fr.belradex.bdfserver.api.BdfServerEditor;
import fr.belradex.bdfserver.api.roles.Role;

import java.text.ParseException;
import java.util.List;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.Fiches;
import net.fichotheque.utils.CorpusUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.date.FuzzyDate;

public class MultiIdSelectionHistory {

    public static void save(BdfServerEditor bdfServerEditor, Fiches fiches) {
        Role role = bdfServerEditor.getBdfServer().getPermissionManager().getRole(MultiIdSelection.ROLENAME);
        if (role == null) {
            return;
        }
        Attribute corpusAttribute = role.getAttributes().getAttribute(MultiIdSelectionSpace.CORPUS_KEY);
        if (corpusAttribute == null) {
            return;
        }
        for (String corpusName : corpusAttribute) {
            try {
                // A name that does not parse throws ParseException, which the empty catch below
                // swallows, so that corpus is skipped.
                SubsetKey subsetKey = SubsetKey.parse((short) 1, corpusName);
                Corpus corpus = (Corpus) bdfServerEditor.getBdfServer().getFichotheque().getSubset(subsetKey);
                if (corpus != null) {
                    save(bdfServerEditor, role, corpus, fiches);
                }
            } catch (ParseException pe) {
            }
        }
    }

    private static void save(BdfServerEditor bdfServerEditor, Role role, Corpus corpus, Fiches fiches) {
        List<FicheMeta> ficheMetaList = CorpusUtils.getFicheMetaListByCorpus(fiches, corpus);
        // A corpus with no fiche in this selection keeps its stored history unchanged.
        if (ficheMetaList.isEmpty()) {
            return;
        }
        int max = getMax(ficheMetaList);
        String dateIso = FuzzyDate.current().toISOString();
        AttributeKey attributeKey = MultiIdSelectionSpace.toKey(corpus.getSubsetKey());
        AttributeBuilder attributeBuilder = new AttributeBuilder(attributeKey);
        // An entry is the ISO date, a comma and the max id; selected ids 7, 42 and 13 give the
        // date followed by ",42".
        attributeBuilder.addValue(dateIso + "," + max);
        Attribute currentAttribute = role.getAttributes().getAttribute(attributeKey);
        if (currentAttribute != null) {
            // keeps only the first earlier entry not dated today
            loop:
            for (String value : currentAttribute) {
                // A stored value that starts with today's date is dropped, so a second save on the
                // same day replaces the first instead of stacking. The attribute then holds at
                // most two values.
                if (!value.startsWith(dateIso)) {
                    attributeBuilder.addValue(value);
                    break loop;
                }
            }
        }
        bdfServerEditor.putAttribute(role, attributeBuilder.toAttribute());
        role.getAttributes().getAttribute(attributeKey);
    }
    
    private static int getMax(List<FicheMeta> ficheMetaList) {
        int max = 0;
        for (FicheMeta ficheMeta : ficheMetaList) {
            max = Math.max(max, ficheMeta.getId());
        }
        return max;
    }

}
