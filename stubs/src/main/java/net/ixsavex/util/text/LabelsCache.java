/* Stand-in for the host utility library's LabelsCache: labels kept by language, changed one by one. */
package net.ixsavex.util.text;

import java.util.LinkedHashMap;
import java.util.Map;
import net.ixsavex.util.localisation.Lang;

public class LabelsCache {

    private final Map<Lang, Label> labelMap = new LinkedHashMap<Lang, Label>();
    private Labels labels = new Labels(labelMap.values());

    public LabelsCache() {
    }

    /**
     * Replaces the label of the same language.
     */
    public void putLabel(Label label) {
        labelMap.put(label.getLang(), label);
        labels = new Labels(labelMap.values());
    }

    public void removeLabel(Lang lang) {
        if (labelMap.remove(lang) != null) {
            labels = new Labels(labelMap.values());
        }
    }

    public Labels getLabels() {
        return labels;
    }

}
