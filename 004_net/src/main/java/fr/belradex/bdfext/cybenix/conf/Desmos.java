package fr.belradex.bdfext.cybenix.conf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.NestedLibraryException;
import net.ixsavex.util.io.DocStream;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads desmos.xml, the list of the desmographies to load: one
 * {@code <desmo name="NAME" file="PATH"/>} element a desmographie under the root element, PATH
 * the session file (a DSMD file) read by SessionIO.
 */
public final class Desmos {

    private Desmos() {

    }

    /**
     * The files by name, in the order of the document; an element without a name or a file is
     * skipped.
     */
    public static Map<String, File> readDesmos(DocStream docStream) {
        // A LinkedHashMap keeps document order. A repeated name keeps the position of its first
        // element but takes the file of its last one.
        Map<String, File> fileMap = new LinkedHashMap<String, File>();
        try (InputStream is = docStream.getInputStream()) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
            // getElementsByTagName searches all descendants, not only the direct children of the
            // root, so nested desmo elements count too.
            NodeList nodeList = root.getElementsByTagName("desmo");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                String name = element.getAttribute("name");
                String file = element.getAttribute("file");
                // getAttribute gives an empty string for an absent attribute, so this one test
                // skips both missing and empty attributes.
                if ((!name.isEmpty()) && (!file.isEmpty())) {
                    // A relative path is resolved against the working directory of the process,
                    // not against the location of desmos.xml.
                    fileMap.put(name, new File(file));
                }
            }
        } catch (IOException ioe) {
            // Both kinds of failure leave as unchecked exceptions, so callers see no checked
            // exception.
            throw new NestedIOException(ioe);
        } catch (SAXException | ParserConfigurationException e) {
            throw new NestedLibraryException(e);
        }
        return fileMap;
    }

}
