/*
 * Reads a simple-structure element into a SimpleStructureBuilder. RootConsumer dispatches on each
 * child's tag to a consumer for languages, context lists, parent descriptors or families. Each of
 * those registers an item and then hands the index the builder returned to a content consumer,
 * which attaches lib labels or expected child counts to that item. Builder calls follow document
 * order. A missing identifier raises InvalidXMLException, while bad colors, labels, languages and
 * numbers are skipped without notice.
 */
package net.cybenix.simplegrille.xml;

import java.awt.Color;
import java.text.ParseException;
import java.util.function.Consumer;

import net.cybenix.simplegrille.api.SimpleStructureBuilder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.InvalidXMLException;

import org.w3c.dom.Element;

public class SimpleStructureDOMReader {

    private final SimpleStructureBuilder simpleStructureBuilder;

    public SimpleStructureDOMReader(SimpleStructureBuilder simpleStructureBuilder) {
        this.simpleStructureBuilder = simpleStructureBuilder;
    }


    public void readSimpleStructure(Element element) {
        // Unknown top-level tags are ignored, so readers tolerate extra sections.
        DOMUtils.readChildren(element, new RootConsumer());
    }

    /**
     * Returns null both when the attribute is absent and when Color.decode rejects it: "#336699"
     * decodes to a color, while "blue" throws NumberFormatException and yields null.
     */
    private Color getColor(Element element) {
        Color color = null;
        String colorString = element.getAttribute("color");
        if (colorString.length() > 0) {
            try {
                color = Color.decode(colorString);
            } catch (NumberFormatException nfe) {
            }
        }
        return color;
    }


    /**
     * @category InnerClass
     */
    private class RootConsumer implements Consumer<Element> {

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("langs")) {
                DOMUtils.readChildren(element, new LangsConsumer());
            } else if (tagName.equals("simple-contexte-list")) {
                // An unnamed list becomes "_default", the same fallback parent descriptors use for
                // contexte-list-name, so unnamed lists and descriptors still match.
                String name = element.getAttribute("name");
                if (name.length() == 0) {
                    name = "_default";
                }
                Color color = getColor(element);
                // The list color is only set when one was read, so a missing or bad color never
                // overwrites a color set earlier for the same name.
                if (color != null) {
                    simpleStructureBuilder.setContexteListColor(name, color);
                }
                // The list name is passed down so that every context and lib inside is recorded
                // against this list.
                DOMUtils.readChildren(element, new SimpleContexteConsumer(name));
            } else if (tagName.equals("simple-descripteur-pere-list")) {
                DOMUtils.readChildren(element, new SimpleDescripteurPereConsumer());
            } else if (tagName.equals("simple-famille-list")) {
                DOMUtils.readChildren(element, new SimpleFamilleConsumer());
            }
        }

    }


    /**
     * @category InnerClass
     */
    private class SimpleContexteConsumer implements Consumer<Element> {

        private final String name;

        private SimpleContexteConsumer(String name) {
            this.name = name;
        }

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("simple-contexte")) {
                String idctxt = element.getAttribute("idctxt");
                if (idctxt.length() == 0) {
                    throw new InvalidXMLException("missing idctxt attribute in simple-contexte");
                }
                Color color = getColor(element);
                // The color may be null here, unlike the list color, which is only set when
                // present.
                int index = simpleStructureBuilder.addSimpleContexte(idctxt, color, name);
                DOMUtils.readChildren(element, new ContexteContentConsumer(index));
            } else if (tagName.equals("lib")) {
                try {
                    Label libelle = LabelUtils.readLabel(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putContexteListLibelle(name, libelle);
                    }
                } catch (ParseException pe) {

                }
            }
        }

    }

    /**
     * @category InnerClass
     */
    private class SimpleDescripteurPereConsumer implements Consumer<Element> {

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("simple-descripteur-pere")) {
                String iddesc = element.getAttribute("iddesc");
                if (iddesc.length() == 0) {
                    throw new InvalidXMLException("missing iddesc attribute in simple-descripteur-pere");
                }
                String name = element.getAttribute("contexte-list-name");
                if (name.length() == 0) {
                    name = "_default";
                }
                // An empty idfamille is turned into null so the builder sees "no family" instead
                // of an empty identifier.
                String idfamille = element.getAttribute("idfamille");
                if (idfamille.length() == 0) {
                    idfamille = null;
                }
                int index = simpleStructureBuilder.addSimpleDescripteurPere(iddesc, idfamille, name);
                DOMUtils.readChildren(element, new DescripteurPereContentConsumer(index));
            }
        }

    }


    /**
     * @category InnerClass
     */
    private class SimpleFamilleConsumer implements Consumer<Element> {

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("simple-famille")) {
                // Only the family identifier is trimmed, so a value made only of spaces counts as
                // missing here, but not for iddesc or idctxt.
                String idfamille = element.getAttribute("idfamille").trim();
                if (idfamille.length() == 0) {
                    throw new InvalidXMLException("missing idfamille attribute in simple-famille");
                }
                // Same decoding as getColor: absent or undecodable values give a null color.
                Color color = null;
                String colorString = element.getAttribute("color");
                if (colorString.length() > 0) {
                    try {
                        color = Color.decode(colorString);
                    } catch (NumberFormatException nfe) {
                    }
                }
                int index = simpleStructureBuilder.addSimpleFamille(idfamille, color);
                DOMUtils.readChildren(element, new FamilleContentConsumer(index));
            }
        }

    }


    /**
     * @category InnerClass
     */
    private class DescripteurPereContentConsumer implements Consumer<Element> {

        private final int index;

        private DescripteurPereContentConsumer(int index) {
            this.index = index;
        }

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lib")) {
                try {
                    Label libelle = LabelUtils.readLabel(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putDescripteurPereLibelle(index, libelle);
                    }
                } catch (ParseException pe) {

                }
            } else if (tagName.equals("fils-list-length")) {
                // A fils-list-length element without idctxt or value is skipped instead of
                // rejected, unlike the identifier checks elsewhere.
                String idctxt = element.getAttribute("idctxt");
                if (idctxt.length() == 0) {
                    return;
                }
                String valueString = element.getAttribute("value");
                if (valueString.length() == 0) {
                    return;
                }
                try {
                    int value = Integer.parseInt(valueString);
                    // Zero, negative and non-numeric values are all dropped; for example value="0"
                    // and value="x" both leave the count unset.
                    if (value > 0) {
                        simpleStructureBuilder.addListLengthValue(index, idctxt, value);
                    }
                } catch (NumberFormatException nfe) {
                    return;
                }
            }
        }

    }


    /**
     * @category InnerClass
     */
    private class ContexteContentConsumer implements Consumer<Element> {

        private final int index;

        private ContexteContentConsumer(int index) {
            this.index = index;
        }

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lib")) {
                try {
                    Label libelle = LabelUtils.readLabel(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putContexteLibelle(index, libelle);
                    }
                } catch (ParseException pe) {

                }
            }
        }

    }


    /**
     * @category InnerClass
     */
    private class FamilleContentConsumer implements Consumer<Element> {

        private final int index;

        private FamilleContentConsumer(int index) {
            this.index = index;
        }

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lib")) {
                try {
                    Label libelle = LabelUtils.readLabel(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putFamilleLibelle(index, libelle);
                    }
                } catch (ParseException pe) {

                }
            }
        }

    }


    /**
     * @category InnerClass
     */
    private class LangsConsumer implements Consumer<Element> {

        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lang")) {
                try {
                    // The element's text is parsed as a language; text that Lang.parse rejects is
                    // skipped and the remaining languages are still added.
                    Lang lang = Lang.parse(DOMUtils.readSimpleElement(element));
                    simpleStructureBuilder.addLang(lang);
                } catch (ParseException pe) {

                }
            }
        }

    }


}
