/* Stand-in for the host utility library's Labels: the labels of a term, at most one a language. */
package net.ixsavex.util.text;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import net.ixsavex.util.localisation.Lang;

public final class Labels implements Iterable<Label> {

    private final List<Label> list;

    /**
     * Host side.
     */
    public Labels(Collection<Label> labels) {
        this.list = List.copyOf(labels);
    }

    /**
     * The label in that language, or null.
     */
    public Label getLabel(Lang lang) {
        for (Label label : list) {
            if (label.getLang().equals(lang)) {
                return label;
            }
        }
        return null;
    }

    /**
     * The first label, or null when there is none.
     */
    public boolean isEmpty() {
        return !iterator().hasNext();
    }

    public Label getFirstLabel() {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Iterator<Label> iterator() {
        return list.iterator();
    }

    /**
     * The label in that language, else in its root language ("fr" for "fr-CA"), else the default.
     */
    public String seekLabelString(Lang lang, String defaultString) {
        String root = lang.toString().split("-")[0];
        Label rootLabel = null;
        for (Label label : list) {
            if (label.getLang().equals(lang)) {
                return label.getLabelString();
            }
            if (label.getLang().toString().equals(root)) {
                rootLabel = label;
            }
        }
        return (rootLabel != null) ? rootLabel.getLabelString() : defaultString;
    }

}
