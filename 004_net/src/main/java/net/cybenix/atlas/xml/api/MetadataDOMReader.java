/*
 * Fills an atlas's metadata from a DOM element by dispatching each child on its tag name. Titre
 * labels go through the AtlasEditor, attr elements go to a shared AttributeDOMReader, and lang
 * codes are gathered and then set as working langs in a single call. Each problem is reported to
 * the error handler, and reading moves on to the next child. withLang records whether any working
 * lang was set, for callers to check after reading.
 */
package net.cybenix.atlas.xml.api;

import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Set;

import net.cybenix.atlas.AtlasEditor;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;
import org.w3c.dom.Element;

/**
 * Reads the metadata element written by MetadataXMLPart: the titre labels (titre/lib), the
 * attributes of the atlas (attr) and the working langs (langs/lang).
 */
public class MetadataDOMReader {

    private final AtlasEditor atlasEditor;
    private final AtlasDOMErrorHandler errorHandler;
    private final AttributeDOMReader attributeDOMReader;
    /**
     * Stays false when there is no langs element or no lang code parses. It is never reset, so a
     * reused reader keeps true.
     */
    private boolean withLang = false;

    public MetadataDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.errorHandler = errorHandler;
        this.attributeDOMReader = new AttributeDOMReader(atlasEditor, errorHandler);
    }

    /**
     * True once a langs element gave at least one lang.
     */
    public boolean isWithLang() {
        return withLang;
    }

    public void readMetadataElement(Element element, String xpath) {
        // The metadata is fetched once and passed as the holder to the attribute reader, which
        // gets the metadata path itself rather than a sub-path.
        Object metadata = atlasEditor.getAtlas().getAtlasMetadata();
        DOMUtils.readChildren(element, (child) -> {
            String tagName = child.getTagName();
            if (tagName.equals("titre")) {
                readTitre(child, xpath + "/titre");
            } else if (tagName.equals("attr")) {
                attributeDOMReader.readAttrElement(child, metadata, xpath);
            } else if (tagName.equals("langs")) {
                readLangs(child, xpath + "/langs");
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        });
    }

    private void readTitre(Element element, String xp) {
        Object titre = atlasEditor.getAtlas().getAtlasMetadata().getTitre();
        DOMUtils.readChildren(element, (child) -> {
            if (child.getTagName().equals("lib")) {
                try {
                    Label label = LabelUtils.readLabel(child);
                    // A null label is skipped without any report.
                    if (label != null) {
                        atlasEditor.putLibelle(titre, label);
                    }
                } catch (ParseException pe) {
                    // Only this lib is skipped; it is reported with its raw xml:lang value, and
                    // the other libs are still read.
                    errorHandler.libLangAttributeError(child.getAttribute("xml:lang"), xp + "/lib");
                }
            } else {
                errorHandler.unknownTagWarning(child.getTagName(), xp);
            }
        });
    }

    private void readLangs(Element element, String xp) {
        // The LinkedHashSet drops duplicate langs but keeps first-seen order: fr, en, fr gives fr,
        // en.
        Set<Lang> langSet = new LinkedHashSet<Lang>();
        DOMUtils.readChildren(element, (child) -> {
            if (child.getTagName().equals("lang")) {
                String code = child.getTextContent().trim();
                try {
                    langSet.add(Lang.parse(code));
                } catch (ParseException pe) {
                    errorHandler.wrongElementContentError("lang", code, xp);
                }
            } else {
                errorHandler.unknownTagWarning(child.getTagName(), xp);
            }
        });
        // An empty or fully invalid langs element leaves the existing working langs as they were.
        if (!langSet.isEmpty()) {
            atlasEditor.getAtlasMetaDataEditor().setWorkingLangs(LangsUtils.fromCollection(langSet));
            withLang = true;
        }
    }

}
