/* Stand-in for the host utility library's Labels: labels by language. */
package net.ixsavex.util.text;

import java.util.LinkedHashMap;
import java.util.Map;
import net.ixsavex.util.localisation.Lang;

public class Labels {

    private final Map<Lang, Label> map = new LinkedHashMap<Lang, Label>();

    public Labels() {
    }

    public Label getLabel(Lang lang) {
        return map.get(lang);
    }

    /**
     * Host side.
     */
    public void putLabel(Label label) {
        map.put(label.getLang(), label);
    }

}
