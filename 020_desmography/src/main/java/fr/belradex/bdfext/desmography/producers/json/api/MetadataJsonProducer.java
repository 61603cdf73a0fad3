/*
 * Writes the atlas metadata as one JSON object: the requested language, the title labels, the list
 * of available languages, the thesaurus attributes and a "home" object. Everything is read from
 * the atlas and its term thesaurus at call time, and nothing is kept between calls.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

import fr.belradex.bdfext.desmography.DesmographySpace;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.json.TermJson;
import fr.belradex.bdfext.desmography.producers.json.AbstractJsonProducer;

import java.io.IOException;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;

public class MetadataJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Lang lang;

    public MetadataJsonProducer(Atlas atlas, Lang lang) {
        this.atlas = atlas;
        this.lang = lang;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        Attributes attributes = atlas.getTermThesaurus().getThesaurusMetadata().getAttributes();
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("lang").value(lang.toString());
        TermJson.labelProperties(jw, atlas, AtlasUtils.getTitleLabels(atlas), lang);
        jw.key("langs");
        jw.array();
        for (Lang authorizedLang : atlas.getLangs()) {
            jw.value(authorizedLang.toString());
        }
        jw.endArray();
        TermJson.attributesProperties(jw, attributes);
        jw.key("home");
        jw.object();
        writeHomeName(jw, attributes);
        jw.endObject();
        jw.endObject();
    }

    /**
     * The "home" object is always present in the output, but it only gets a "name" key, taken from
     * the first value of the home attribute, when that attribute is set; otherwise it is written
     * empty.
     */
    private void writeHomeName(JSONWriter jw, Attributes attributes) throws IOException {
        Attribute attribute = attributes.getAttribute(DesmographySpace.HOME_KEY);
        if (attribute != null) {
            jw.key("name").value(attribute.getFirstValue());
        }
    }

}
