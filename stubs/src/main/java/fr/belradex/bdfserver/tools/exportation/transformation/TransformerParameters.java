/* Stand-in for the host's TransformerParameters: the parameters given to an XSLT template ("lang" and others). */
package fr.belradex.bdfserver.tools.exportation.transformation;

import java.util.LinkedHashMap;
import java.util.Map;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Lang;

public class TransformerParameters {

    private final Map<String, String> map = new LinkedHashMap<String, String>();

    private TransformerParameters(Lang lang) {
        map.put("lang", lang.toString());
    }

    public static TransformerParameters build(Lang lang) {
        return new TransformerParameters(lang);
    }

    /**
     * Takes the template's own settings (none are read here).
     */
    public TransformerParameters check(Attributes attributes) {
        return this;
    }

    public TransformerParameters put(String name, String value) {
        map.put(name, value);
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }

}
