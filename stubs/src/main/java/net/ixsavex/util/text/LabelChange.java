/* Stand-in for the host utility library's LabelChange: labels to put and langs to remove. */
package net.ixsavex.util.text;

import java.util.List;

import net.ixsavex.util.localisation.Lang;

public final class LabelChange {

    private final List<Label> changedLabels;
    private final List<Lang> removedLangList;

    public LabelChange(List<Label> changedLabels, List<Lang> removedLangList) {
        this.changedLabels = List.copyOf(changedLabels);
        this.removedLangList = List.copyOf(removedLangList);
    }

    public Labels getChangedLabels() {
        return new Labels(changedLabels);
    }

    public List<Lang> getRemovedLangList() {
        return removedLangList;
    }

}
