/* Stand-in for the host utility library's LabelChangeBuilder: collects labels to put and languages to remove. */
package net.ixsavex.util.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.ixsavex.util.localisation.Lang;


public class LabelChangeBuilder {

    private final Map<Lang, Label> labelMap = new LinkedHashMap<Lang, Label>();
    private final Set<Lang> removedSet = new LinkedHashSet<Lang>();

    public LabelChangeBuilder() {
    }

    /**
     * A null label removes the language.
     */
    public LabelChangeBuilder putLabel(Lang lang, CleanedString cleanedString) {
        if (cleanedString == null) {
            labelMap.remove(lang);
            removedSet.add(lang);
        } else {
            removedSet.remove(lang);
            labelMap.put(lang, LabelUtils.toLabel(lang, cleanedString));
        }
        return this;
    }

    public LabelChangeBuilder putLabel(Label label) {
        removedSet.remove(label.getLang());
        labelMap.put(label.getLang(), label);
        return this;
    }

    public LabelChange toLabelChange() {
        return new LabelChange(new ArrayList<Label>(labelMap.values()), new ArrayList<Lang>(removedSet));
    }

}
