/*
 * Writes a conf as XML in the form ConfDOMReader reads back, one param per key in the order
 * getKeySet gives.
 */
package net.cybenix.atlas.conf;

import java.io.IOException;

import net.ixsavex.util.conf.AbstractConf;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes a conf element with one param element for each parameter, transient ones left out.
 */
public class ConfXMLPart extends XMLPart {

    public ConfXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    public void addConf(net.ixsavex.util.conf.Conf conf) throws IOException {
        openTag("conf");
        for (String key : conf.getKeySet()) {
            // Only an AbstractConf knows which keys are transient; any other conf has all of its
            // keys written.
            if ((conf instanceof AbstractConf) && ((AbstractConf) conf).isTransient(key)) {
                continue;
            }
            startOpenTag("param");
            addAttribute("name", key);
            addAttribute("value", conf.getString(key));
            closeEmptyTag();
        }
        closeTag("conf");
    }

}
