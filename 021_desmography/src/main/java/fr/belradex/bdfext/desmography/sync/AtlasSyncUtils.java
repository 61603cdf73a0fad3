/*
 * Turns a sync document into an AtlasSync, either by fetching it from a URL or from a DOM root
 * element already parsed. download checks the HTTP status, parses the body with DOMUtils' document
 * builder and passes the root element to read. read walks the root's children. A term element
 * becomes a SyncTerm whose child elements give lang-keyed labels, and a relation element becomes a
 * SyncRelation whose children give term and mode pairs. Elements with other names are ignored.
 */
package fr.belradex.bdfext.desmography.sync;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.ixsavex.util.exceptions.ResponseCodeException;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.MultiMessageHandler;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;


public final class AtlasSyncUtils {

    private AtlasSyncUtils() {
    }

    /**
     * Reads the sync document at the URL; an HTTP answer other than 200 is a
     * ResponseCodeException.
     */
    public static AtlasSync download(URL url, MultiMessageHandler messageHandler) throws IOException, SAXException {
        URLConnection connection = url.openConnection();
        // A connection that is not HTTP, such as a file URL, skips the status check and is read
        // directly.
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code != 200) {
                throw new ResponseCodeException(code);
            }
        }
        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream inputStream = connection.getInputStream()) {
            return read(DOMUtils.newDocumentBuilder().parse(inputStream).getDocumentElement());
        }
    }

    public static AtlasSync read(Element root) throws SAXException {
        // Any other root element is refused before any content is read, so a wrong document yields
        // no partial AtlasSync.
        if (!root.getTagName().equals("atlas-sync")) {
            throw new SAXException("Not an atlas-sync document: " + root.getTagName());
        }
        AtlasSync atlasSync = new AtlasSync();
        try {
            DOMUtils.readChildren(root, (element) -> {
                switch (element.getTagName()) {
                    case "term" -> {
                        // A non-numeric id throws NumberFormatException out of the lambda, and the
                        // catch below turns it into a SAXException.
                        AtlasSync.SyncTerm syncTerm = new AtlasSync.SyncTerm(Integer.parseInt(element.getAttribute("id")));
                        // Every child of a term is read as a label, whatever its tag. Two labels
                        // with the same lang keep the later text, because the map put replaces the
                        // value.
                        DOMUtils.readChildren(element, (label) -> syncTerm.getLabelMap().put(Lang.build(label.getAttribute("lang")), label.getTextContent()));
                        atlasSync.getTermList().add(syncTerm);
                    }
                    case "relation" -> {
                        AtlasSync.SyncRelation syncRelation = new AtlasSync.SyncRelation(element.getAttribute("type"));
                        // Both values stay strings and are parsed later by AtlasSyncEngine. A
                        // missing attribute reads as the empty string, following DOM getAttribute.
                        DOMUtils.readChildren(element, (lien) -> syncRelation.getLienList().add(new String[]{lien.getAttribute("term"), lien.getAttribute("mode")}));
                        atlasSync.getRelationList().add(syncRelation);
                    }
                }
            });
        } catch (NumberFormatException nfe) {
            throw new SAXException("Wrong term id: " + nfe.getMessage());
        }
        return atlasSync;
    }

}
