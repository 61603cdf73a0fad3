/*
 * Reads the root atlas element by passing each child element, in document order, to the reader for
 * its tag: metadata, structure, descripteurs or liens. Each reader gets the path with "/tag"
 * appended. Unknown tags are reported as warnings and skipped, and a repeated section is simply
 * read again. After all children are read, if no metadata section supplied languages, the working
 * languages are derived from the languages used in the atlas content.
 */
package net.cybenix.atlas.xml.api;

import java.util.Set;
import java.util.function.Consumer;

import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.AtlasUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;

public class AtlasDOMReader {

    private final AtlasDOMErrorHandler errorHandler;
    private final AtlasEditor atlasEditor;
    /**
     * Set on each readAtlasElement call before the children are read, so the inner consumer can
     * build the child paths from it.
     */
    private String xpath;


    public AtlasDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.errorHandler = errorHandler;
    }

    public void readAtlasElement(Element atlasElement, String xpath) {
        this.xpath = xpath;
        AtlasConsumer atlasConsumer = new AtlasConsumer();
        DOMUtils.readChildren(atlasElement, atlasConsumer);
        // This fallback runs only when no metadata element set languages. If the content uses no
        // language either, the working languages are left as they were.
        if (!atlasConsumer.isWithLang()) {
            Set<Lang> usedLangSet = AtlasUtils.getUsedLangSet(atlasEditor.getAtlas());
            if (!usedLangSet.isEmpty()) {
                atlasEditor.getAtlasMetaDataEditor().setWorkingLangs(LangsUtils.fromCollection(usedLangSet));
            }
        }
    }


    private class AtlasConsumer implements Consumer<Element> {

        private boolean withLang = false;

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("metadata")) {
                MetadataDOMReader metadataDOMReader = new MetadataDOMReader(atlasEditor, errorHandler);
                metadataDOMReader.readMetadataElement(element, xpath + "/metadata");
                // Once one metadata element reports languages, later ones cannot clear the flag.
                // If the first has languages and the second does not, the result is still true.
                if (!withLang) {
                    withLang = metadataDOMReader.isWithLang();
                }
            } else if (tagName.equals("structure")) {
                StructureDOMReader structureDOMReader = new StructureDOMReader(atlasEditor, errorHandler);
                structureDOMReader.readStructureElement(element, xpath + "/structure");
            } else if (tagName.equals("descripteurs")) {
                DescripteursDOMReader descripteursDOMReader = new DescripteursDOMReader(atlasEditor, errorHandler);
                descripteursDOMReader.readDescripteursElement(element, xpath + "/descripteurs");
            } else if (tagName.equals("liens")) {
                LiensDOMReader liensDOMReader = new LiensDOMReader(atlasEditor.getLiensEditor(), errorHandler);
                liensDOMReader.readLiensElement(element, xpath + "/liens");
            } else {
                // The warning carries the parent atlas path, not the path of the unknown tag.
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }

        private boolean isWithLang() {
            return withLang;
        }

    }


}
