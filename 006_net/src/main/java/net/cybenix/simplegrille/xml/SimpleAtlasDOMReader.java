/*
 * Fills a SimpleAtlasBuilder from DOM elements: the atlas's own labels and a list of child
 * descriptors with their labels. readDescripteurFilsList first applies the optional auto-increment
 * attribute and then walks the list's children. Each simple-descripteur-fils is checked and
 * registered, and its lib children are attached using the index the builder returned. The inner
 * consumers share the outer builder and the readLib helper. A missing required attribute raises
 * InvalidXMLException, while unreadable numbers and labels are dropped without notice.
 */
package net.cybenix.simplegrille.xml;

import java.text.ParseException;
import java.util.function.Consumer;

import net.cybenix.simplegrille.api.SimpleAtlasBuilder;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.InvalidXMLException;

import org.w3c.dom.Element;

public class SimpleAtlasDOMReader {

    private final SimpleAtlasBuilder simpleAtlasBuilder;

    public SimpleAtlasDOMReader(SimpleAtlasBuilder simpleAtlasBuilder) {
        this.simpleAtlasBuilder = simpleAtlasBuilder;
    }

    public void readDescripteurFilsList(Element element) {
        // getAttribute returns an empty string when the attribute is absent, so the length test
        // means "present and non-empty"; if it is absent the builder's auto-increment is left
        // untouched.
        String autoIncrementString = element.getAttribute("auto-increment");
        if (autoIncrementString.length() > 0) {
            try {
                // A non-numeric value such as "abc" throws here and is ignored, so the builder
                // keeps its previous auto-increment.
                int autoIncrement = Integer.parseInt(autoIncrementString);
                simpleAtlasBuilder.setAutoIncrement(autoIncrement);
            } catch (NumberFormatException nfe) {
            }
        }
        // Auto-increment is set before any child is added, so the builder already has it when
        // addSimpleDescripteurFils runs.
        DOMUtils.readChildren(element, new SimpleDescripteurFilsConsumer());
    }

    public void readAtlasLib(Element element) {
        Label libelle = readLib(element);
        if (libelle != null) {
            simpleAtlasBuilder.putAtlasLibelle(libelle);
        }
    }

    /**
     * Collapses a ParseException into null, so callers only have to test for null before storing a
     * label.
     */
    private Label readLib(Element element) {
        try {
            return LabelUtils.readLabel(element);
        } catch (ParseException lie) {
            return null;
        }
    }

    /**
     * @category InnerClass
     */
    private class SimpleDescripteurFilsConsumer implements Consumer<Element> {

        public void accept(Element element) {
            String tagName = element.getTagName();
            // Children with any other tag name are skipped without error.
            if (tagName.equals("simple-descripteur-fils")) {
                // All three attributes are required and are checked in this order; the first empty
                // one stops the whole read with its own message.
                String iddesc = element.getAttribute("iddesc");
                if (iddesc.length() == 0) {
                    throw new InvalidXMLException("missing iddesc attribute in simple-descripteur-fils");
                }
                String pereIddesc = element.getAttribute("pere-iddesc");
                if (pereIddesc.length() == 0) {
                    throw new InvalidXMLException("missing pere-iddesc attribute in simple-descripteur-fils");
                }
                String idctxt = element.getAttribute("idctxt");
                if (idctxt.length() == 0) {
                    throw new InvalidXMLException("missing idctxt attribute in simple-descripteur-fils");
                }
                // The returned index ties the following lib children to this entry; -1 means the
                // builder gave no slot, and then the entry's labels are not read at all.
                int index = simpleAtlasBuilder.addSimpleDescripteurFils(iddesc, pereIddesc, idctxt);
                if (index != -1) {
                    DOMUtils.readChildren(element, new LibConsumer(index));
                }
            }
        }

    }


    /**
     * @category InnerClass
     */
    private class LibConsumer implements Consumer<Element> {

        private final int index;

        private LibConsumer(int index) {
            this.index = index;
        }

        public void accept(Element element) {
            String tagName = element.getTagName();
            // Only lib children carry data here; each readable one is stored under the index
            // captured at construction.
            if (tagName.equals("lib")) {
                Label libelle = readLib(element);
                if (libelle != null) {
                    simpleAtlasBuilder.putDescripteurFilsLibelle(index, libelle);
                }
            }
        }

    }

}
