/* Stand-in for the host utility library's Labels: at most one label a language, in the order they were put. */
package net.ixsavex.util.text;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.util.localisation.Lang;

public class Labels implements Iterable<Label> {

    private final Map<Lang, Label> map = new LinkedHashMap<Lang, Label>();

    public Labels() {
    }

    public Label getLabel(Lang lang) {
        return map.get(lang);
    }

    public int size() {
        return map.size();
    }

    @Override
    public Iterator<Label> iterator() {
        return map.values().iterator();
    }

    /**
     * Host side: false when the same label was already there.
     */
    public boolean putLabel(Label label) {
        Label old = map.put(label.getLang(), label);
        return !label.equals(old);
    }

    /**
     * Host side.
     */
    public boolean removeLabel(Lang lang) {
        return (map.remove(lang) != null);
    }

}
