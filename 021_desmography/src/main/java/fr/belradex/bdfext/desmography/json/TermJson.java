/*
 * Writes the term properties of an atlas JSON answer: a term's own data, its families, its
 * indexation, and the terms array of an Extract. familiesProperty and indexationProperty add the
 * terms and resources they refer to into the shared Extract and write their indexes, so
 * properties, which lists the extract's terms, belongs after every writer that can add terms. Each
 * method writes keys into an object the caller has already opened.
 */
package fr.belradex.bdfext.desmography.json;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.IndexationItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.CroisementUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.json.CommonJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;


/**
 * JSON properties of terms.
 */
public final class TermJson {

    private TermJson() {
    }

    /**
     * "id", "alias" (when the idalpha can be one), "title" in the language and the "attributes".
     */
    public static void dataProperties(JSONWriter jw, Atlas atlas, Motcle term, Lang lang) throws IOException {
        jw.key("id").value(term.getId());
        // When getAlias gives null, no alias key is written.
        String alias = AtlasUtils.getAlias(term);
        if (alias != null) {
            jw.key("alias").value(alias);
        }
        labelProperties(jw, atlas, term.getLabels(), lang);
        attributesProperties(jw, term.getAttributes());
    }

    /**
     * "title": the label in the language, else the first label, else "".
     */
    public static void labelProperties(JSONWriter jw, Atlas atlas, Labels labels, Lang lang) throws IOException {
        // Fallback example: with labels in en and de and the language fr, the first label the
        // iteration yields is used; with no labels at all the title is an empty string.
        Label label = labels.getLabel(lang);
        if (label == null) {
            // The loop only takes the first label and stops.
            for (Label other : labels) {
                label = other;
                break;
            }
        }
        jw.key("title").value((label == null) ? "" : label.getLabelString());
    }

    /**
     * "attributes": an object of "ns:key" to the array of values.
     */
    public static void attributesProperties(JSONWriter jw, Attributes attributes) throws IOException {
        jw.key("attributes");
        jw.object();
        // Each attribute becomes one key; for example atlas:k with values a and b gives "atlas:k":
        // ["a", "b"].
        for (Attribute attribute : attributes) {
            jw.key(attribute.getAttributeKey().toString());
            jw.array();
            for (String value : attribute) {
                jw.value(value);
            }
            jw.endArray();
        }
        jw.endObject();
    }

    /**
     * "families": the references of the families the term is a member of.
     */
    public static void familiesProperty(JSONWriter jw, Atlas atlas, Motcle term, Extract extract) throws IOException {
        jw.key("families");
        jw.array();
        // The families are the superiors of the relations found for the term with "inferior" and
        // "family"; a family reached through two relations is written twice, with the same index.
        for (FicheMeta relation : AtlasUtils.getRelationList(atlas, term, "inferior", "family")) {
            for (Motcle family : AtlasUtils.superiors(atlas, relation)) {
                jw.value(extract.addTerm(family));
            }
        }
        jw.endArray();
    }

    /**
     * "indexation": for each include key of the indexed corpora, the references of the resources
     * indexed by the term.
     */
    public static void indexationProperty(JSONWriter jw, Atlas atlas, Motcle term, Extract extract) throws IOException {
        jw.key("indexation");
        jw.object();
        for (IndexationItem indexationItem : atlas.getIndexationItemMap().values()) {
            // One croisements lookup per indexed subset, shared by every include key of that
            // subset.
            Croisements croisements = atlas.getFichotheque().getCroisements(term, indexationItem.getSubset());
            for (IncludeKey includeKey : indexationItem.getOtherSubsetInTermIncludeKeySet()) {
                List<Integer> list = new ArrayList<Integer>();
                // Each include key filters the same croisements by its mode and weight filter;
                // each resource is added to the extract, so the written values are indexes into
                // the resources array.
                for (Liaison liaison : CroisementUtils.filter(croisements, includeKey.getMode(), includeKey.getPoidsFilter())) {
                    SubsetItem resource = liaison.getSubsetItem();
                    list.add(extract.addResource(resource));
                }
                // An include key with no matching resource is still written, as an empty array.
                jw.key(includeKey.toString());
                jw.array();
                for (Integer index : list) {
                    jw.value(index);
                }
                jw.endArray();
            }
        }
        jw.endObject();
    }

    /**
     * "terms": the data of the extract's terms in index order; withLabels adds each term's
     * "labels" in every language.
     */
    public static void properties(JSONWriter jw, Atlas atlas, Extract extract, Lang lang, boolean withLabels) throws IOException {
        jw.key("terms");
        jw.array();
        // The term list is a copy; dataProperties adds no terms, so the copy is complete once
        // every writer that adds terms has run.
        for (Motcle term : extract.getTermList()) {
            jw.object();
            dataProperties(jw, atlas, term, lang);
            if (withLabels) {
                jw.key("labels");
                CommonJson.object(jw, term.getLabels());
            }
            jw.endObject();
        }
        jw.endArray();
    }

}
