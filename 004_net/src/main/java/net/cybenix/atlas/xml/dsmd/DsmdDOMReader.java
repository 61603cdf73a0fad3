/*
 * Reads a parsed dsmd or legacy carto root element into a session. Unless the element comes from
 * the old crtxml format, the root is first checked for a version attribute. Each child element is
 * then dispatched by tag name: conf goes to a ConfDOMReader on the session conf, and atlas goes to
 * an AtlasDOMReader on the atlas editor. A references element is accepted only in old crtxml mode;
 * it is held until every child has been visited and is read last by endInit. setOldCrtxml must
 * therefore be called before readDsmd.
 */
package net.cybenix.atlas.xml.dsmd;

import java.util.function.Consumer;

import net.cybenix.atlas.conf.ConfDOMErrorHandler;
import net.cybenix.atlas.conf.ConfDOMReader;
import net.cybenix.atlas.session.SessionSource;
import net.cybenix.atlas.xml.api.AtlasDOMReader;
import net.cybenix.atlas.xml.dsmd.crtxml.ReferencesDOMReader;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;

public class DsmdDOMReader implements DsmdConstants {

    private final DsmdDOMErrorHandler errorHandler;
    /**
     * XPath-style prefix that locates every reported error, for example "/dsmd/atlas".
     */
    private final String rootPath = "/dsmd";
    private final SessionSource sessionSource;
    private boolean oldCrtxml = false;

    public DsmdDOMReader(SessionSource sessionSource, DsmdDOMErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        this.sessionSource = sessionSource;
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    public void readDsmd(Element element) {
        if (!oldCrtxml) {
            String version = element.getAttribute("version");
            // DOM getAttribute returns an empty string when the attribute is absent, so a zero
            // length means the attribute is missing.
            if (version.length() == 0) {
                errorHandler.missingAttributeError("version", rootPath);
            } else {
                // This is a lexicographic string comparison: "1.1" or "2.0" gives a warning, while
                // "0.9" and "1.0" do not.
                if (version.compareTo("1.0") > 0) {
                    errorHandler.upperVersionWarning(version);
                }
            }
        }
        DsmdConsumer dsmdConsumer = new DsmdConsumer();
        DOMUtils.readChildren(element, dsmdConsumer);
        dsmdConsumer.endInit();
    }


    private class DsmdConsumer implements Consumer<Element> {

        private Element refElement;


        public DsmdConsumer() {
        }


        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("conf")) {
                DsmdConfErrorHandler confErrorHandler = new DsmdConfErrorHandler();
                ConfDOMReader confDOMReader = new ConfDOMReader(sessionSource.getSessionConf(), confErrorHandler);
                confDOMReader.readConf(element);
            } else if (tagName.equals("atlas")) {
                AtlasDOMReader atlasDOMReader = new AtlasDOMReader(sessionSource.getAtlasEditor(), errorHandler);
                atlasDOMReader.readAtlasElement(element, rootPath + "/atlas");
            } else if (tagName.equals("references")) {
                if (oldCrtxml) {
                    // Only the last references element is kept. It is read in endInit after the
                    // atlas children have been processed, wherever it appears among the children.
                    refElement = element;
                } else {
                    errorHandler.unknownTagWarning(tagName, rootPath);
                }
            } else {
                errorHandler.unknownTagWarning(tagName, rootPath);
            }
        }

        private void endInit() {
            if (refElement != null) {
                ReferencesDOMReader referencesDomReader = new ReferencesDOMReader(sessionSource.getAtlasEditor());
                referencesDomReader.read(refElement);
            }
        }

    }


    private class DsmdConfErrorHandler implements ConfDOMErrorHandler {

        String xp = rootPath + "/conf";

        DsmdConfErrorHandler() {

        }

        @Override
        public void unknownTagWarning(String unknownTag) {
            errorHandler.unknownTagWarning(unknownTag, xp);
        }

        @Override
        public void missingParamNameAttributeError() {
            errorHandler.missingAttributeError("name", xp + "/param");
        }

        @Override
        public void unknownKeyWarning(String key) {
            errorHandler.wrongAttributeError("name", key, "unknownKey", xp + "/param");
        }

        @Override
        public void badValueError(String key, String value) {
            errorHandler.wrongAttributeError("value", value, "badValue", xp + "/param[@name='" + key + "']");
        }

    }

}
