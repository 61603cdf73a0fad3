/*
 * Loads session parameters from XML into an AbstractConf. Each child it cannot use is reported
 * through a ConfDOMErrorHandler, and reading goes on with the next child.
 */
package net.cybenix.atlas.conf;

import net.ixsavex.util.conf.AbstractConf;
import net.ixsavex.util.xml.DOMUtils;
import org.w3c.dom.Element;

/**
 * Reads the children &lt;param name="..." value="..."/&gt; of a conf element into a conf. An old
 * name is replaced by its alias; obsolete names are skipped silently.
 */
public class ConfDOMReader {

    private final AbstractConf conf;
    private final ConfDOMErrorHandler errorHandler;

    public ConfDOMReader(AbstractConf conf, ConfDOMErrorHandler errorHandler) {
        this.conf = conf;
        this.errorHandler = errorHandler;
    }

    public void readConf(Element element) {
        DOMUtils.readChildren(element, (child) -> {
            if (!child.getTagName().equals("param")) {
                errorHandler.unknownTagWarning(child.getTagName());
                return;
            }
            String key = child.getAttribute("name");
            if (key.length() == 0) {
                errorHandler.missingParamNameAttributeError();
                return;
            }
            // Obsolete is tested on the name as written, before aliasing, so an obsolete old name
            // never reaches the alias lookup.
            if (conf.isObsolete(key)) {
                return;
            }
            String alias = conf.getAlias(key);
            if (alias != null) {
                key = alias;
            }
            // The key tested here is the alias when there is one, so the warning names the current
            // key rather than the one in the file.
            if (!conf.containsKey(key)) {
                errorHandler.unknownKeyWarning(key);
                return;
            }
            // A param without a value attribute reads as the empty string, which conf.set accepts
            // or refuses like any other value.
            String value = child.getAttribute("value");
            if (!conf.set(key, value)) {
                errorHandler.badValueError(key, value);
            }
        });
    }

}
