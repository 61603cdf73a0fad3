/*
 * Reads prerequisite definitions from the children of a DOM root element. RootConsumer makes one
 * PrerequestDefBuilder per prereq element, PrerequestDefConsumer dispatches that element's
 * children into the builder, and IdConsumer routes id entries to either the include list or the
 * exclude list. updateManager passes the resulting list to the manager's update, while
 * readPrerequestDefList just returns it. Bad language attributes and unknown child tags are
 * reported through the MessageHandler, while malformed subset keys and ids are dropped without a
 * message.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDefManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fichotheque.SubsetKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.DomMessages;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;

/**
 * <ul>
 * <li>[root]
 * <ul>
 * <li>prereq*
 * <ul>
 * <li>subset*</li>
 * <li>label* | lib*</li>
 * <li>include*
 * <ul>
 * <li>id* | idsubset* | idalpha*</li>
 * </ul></li>
 * <li>exclude*
 * <ul>
 * <li>id* | idsubset* | idalpha*</li>
 * </ul></li>
 * <li>attr*</li>
 * </ul></li>
 * </ul></li>
 * </ul>
 *
 */
public class PrerequestDefManagerDOMReader {

    private final MessageHandler messageHandler;

    public PrerequestDefManagerDOMReader(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * A fresh RootConsumer is used on each call, so definitions from earlier reads never mix into
     * the list handed to update.
     */
    public void updateManager(PrerequestDefManager prerequestDefManager, Element rootElement) {
        RootConsumer rootConsumer = new RootConsumer();
        DOMUtils.readChildren(rootElement, rootConsumer);
        prerequestDefManager.update(rootConsumer.list);
    }

    public List<PrerequestDef> readPrerequestDefList(Element rootElement) {
        RootConsumer rootConsumer = new RootConsumer();
        DOMUtils.readChildren(rootElement, rootConsumer);
        return rootConsumer.list;
    }


    private class RootConsumer implements Consumer<Element> {

        private final List<PrerequestDef> list = new ArrayList<PrerequestDef>();

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("prereq")) {
                // Names are numbered from 1 by position among the prereq elements, so the third
                // prereq becomes "prereq_3". Other root tags are ignored without warning and do
                // not shift the numbering.
                int num = list.size() + 1;
                PrerequestDefBuilder prerequestDefBuilder = new PrerequestDefBuilder("prereq_" + num);
                DOMUtils.readChildren(element, new PrerequestDefConsumer(prerequestDefBuilder));
                list.add(prerequestDefBuilder.toPrerequestDef());
            }
        }

    }


    private class PrerequestDefConsumer implements Consumer<Element> {

        private final PrerequestDefBuilder prerequestDefBuilder;

        private PrerequestDefConsumer(PrerequestDefBuilder prerequestDefBuilder) {
            this.prerequestDefBuilder = prerequestDefBuilder;
        }

        @Override
        public void accept(Element element) {
            // A new IdConsumer is built for each child element, and its include flag is set before
            // its children are read.
            IdConsumer idConsumer = new IdConsumer(prerequestDefBuilder);
            String tagName = element.getTagName();
            if (tagName.equals("subset")) {
                String subsetString = XMLUtils.getData(element);
                // Subset text that fails to parse is dropped with no message, so the definition
                // simply lacks that key.
                try {
                    SubsetKey subsetKey = SubsetKey.parse(subsetString);
                    prerequestDefBuilder.addSubsetKey(subsetKey);
                } catch (ParseException pe) {
                }
            } else if ((tagName.equals("label")) || (tagName.equals("lib"))) {
                try {
                    LabelUtils.readLabel(element, prerequestDefBuilder);
                } catch (ParseException pe) {
                    DomMessages.wrongLangAttribute(messageHandler, tagName, element.getAttribute("xml:lang"));
                }
            } else if (tagName.equals("include")) {
                idConsumer.setInclude(true);
                DOMUtils.readChildren(element, idConsumer);
            } else if (tagName.equals("exclude")) {
                idConsumer.setInclude(false);
                DOMUtils.readChildren(element, idConsumer);
            } else if (tagName.equals("attr")) {
                // The attr element is read straight into the attributes builder that
                // toPrerequestDef later reads through toAttributes.
                AttributeUtils.readAttrElement(prerequestDefBuilder.getAttributesBuilder(), element);
            } else {
                DomMessages.unknownTagWarning(messageHandler, tagName);
            }
        }

    }


    private class IdConsumer implements Consumer<Element> {

        private final PrerequestDefBuilder prerequestDefBuilder;
        /**
         * This flag defaults to false, so setInclude must run before readChildren or entries will
         * go to the exclude list.
         */
        private boolean isInclude;

        private IdConsumer(PrerequestDefBuilder prerequestDefBuilder) {
            this.prerequestDefBuilder = prerequestDefBuilder;
        }

        private void setInclude(boolean isInclude) {
            this.isInclude = isInclude;
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            String text = XMLUtils.getData(element);
            Object obj = null;
            // Both id and idsubset are parsed as int: "12" becomes Integer 12, while "12a" yields
            // nothing. idalpha is kept as a String only when it is non-empty, and any other tag is
            // ignored without warning.
            if ((tagName.equals("id")) || (tagName.equals("idsubset"))) {
                try {
                    obj = Integer.parseInt(text);
                } catch (NumberFormatException nfe) {
                }
            } else if (tagName.equals("idalpha")) {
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
