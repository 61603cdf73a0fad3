/*
 * Reads prerequisite definitions from the child elements of a DOM element and either returns them
 * as a list or passes them to a `PrerequestDefManager`. Three nested handlers split the work:
 * `RootHandler` picks out the `prereq` elements, `PrerequestDefHandler` fills one
 * `PrerequestDefBuilder` from a prereq's children, and `IdHandler` turns include or exclude
 * entries into ids. Problems are reported through the shared `MessageHandler` or silently dropped,
 * and parsing continues either way.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDefManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.fichotheque.SubsetKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.DomMessages;
import net.ixsavex.util.xml.ElementHandler;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;

public class PrerequestDefManagerDOMReader {

    private final MessageHandler messageHandler;

    public PrerequestDefManagerDOMReader(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * The manager receives the whole list in a single `update` call after every child has been
     * read.
     */
    public void updateManager(PrerequestDefManager prerequestDefManager, Element element) {
        RootHandler rootHandler = new RootHandler();
        DOMUtils.readChildren(element, rootHandler);
        prerequestDefManager.update(rootHandler.list);
    }

    public List<PrerequestDef> readPrerequestDefList(Element element) {
        RootHandler rootHandler = new RootHandler();
        DOMUtils.readChildren(element, rootHandler);
        return rootHandler.list;
    }

    private class RootHandler implements ElementHandler {

        private final List<PrerequestDef> list = new ArrayList<PrerequestDef>();

        private RootHandler() {
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            // Any child tag other than `prereq` is skipped without a warning.
            if (tagName.equals("prereq")) {
                // Names come from the 1-based position among the prereqs built so far, so the
                // third `prereq` element becomes "prereq_3".
                int num = list.size() + 1;
                PrerequestDefBuilder prerequestDefBuilder = new PrerequestDefBuilder("prereq_" + num);
                PrerequestDefHandler handler = new PrerequestDefHandler(prerequestDefBuilder);
                DOMUtils.readChildren(element, handler);
                list.add(prerequestDefBuilder.toPrerequestDef());
            }
        }

    }


    private class PrerequestDefHandler implements ElementHandler {

        private final PrerequestDefBuilder prerequestDefBuilder;

        private PrerequestDefHandler(PrerequestDefBuilder prerequestDefBuilder) {
            this.prerequestDefBuilder = prerequestDefBuilder;
        }

        @Override
        public void readElement(Element element) {
            // A fresh `IdHandler` is made for each child, so an include or exclude flag never
            // carries over to the next element.
            IdHandler idHandler = new IdHandler(prerequestDefBuilder);
            String tagName = element.getTagName();
            if (tagName.equals("subset")) {
                String subsetString = XMLUtils.getData(element);
                // A subset key that fails to parse is dropped without any warning.
                try {
                    SubsetKey subsetKey = SubsetKey.parse(subsetString);
                    prerequestDefBuilder.addSubsetKey(subsetKey);
                } catch (ParseException pe) {
                }
            } else if (tagName.equals("label") || tagName.equals("lib")) {
                try {
                    LabelUtils.readLabel(element, prerequestDefBuilder);
                } catch (ParseException ile) {
                    // A label whose language attribute cannot be parsed is reported with the
                    // offending `xml:lang` value and is not added.
                    DomMessages.wrongLangAttribute(messageHandler, tagName, element.getAttribute("xml:lang"));
                }
            } else if (tagName.equals("include")) {
                // The flag is set before the children are read, so every id inside this element is
                // recorded as an include.
                idHandler.setInclude(true);
                DOMUtils.readChildren(element, idHandler);
            } else if (tagName.equals("exclude")) {
                idHandler.setInclude(false);
                DOMUtils.readChildren(element, idHandler);
            } else if (tagName.equals("attr")) {
                AttributeUtils.readAttrElement(prerequestDefBuilder.getAttributesBuilder(), element);
            } else {
                // Unknown tags inside a prereq are reported but do not stop the other children
                // from being read.
                DomMessages.unknownTagWarning(messageHandler, tagName);
            }
        }

    }


    private class IdHandler implements ElementHandler {

        private final PrerequestDefBuilder prerequestDefBuilder;
        private boolean isInclude;

        private IdHandler(PrerequestDefBuilder prerequestDefBuilder) {
            this.prerequestDefBuilder = prerequestDefBuilder;
        }

        private void setInclude(boolean isInclude) {
            this.isInclude = isInclude;
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            String text = XMLUtils.getData(element);
            Object obj = null;
            // `id` and `idsubset` give `Integer` values, while `idalpha` gives a `String`, so the
            // builder can receive either type.
            if (tagName.equals("id") || tagName.equals("idsubset")) {
                try {
                    // Non-numeric text leaves `obj` null, and the entry is dropped without a
                    // warning.
                    obj = Integer.parseInt(text);
                } catch (NumberFormatException nfe) {
                }
            } else if (tagName.equals("idalpha")) {
                // An empty `idalpha` is dropped, as is any child with another tag.
                if (text.length() > 0) {
                    obj = text;
                }
            }
            if (obj != null) {
                if (isInclude) {
                    prerequestDefBuilder.addInclude(obj);
                } else {
                    prerequestDefBuilder.addExclude(obj);
                }
            }
        }

    }

}
