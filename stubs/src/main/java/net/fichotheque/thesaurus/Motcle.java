/* Stand-in for the host data model's Motcle: a term of a thesaurus, with labels by language. */
package net.fichotheque.thesaurus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetItem;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.Labels;

public class Motcle implements SubsetItem {

    private final Thesaurus thesaurus;
    private final int id;
    private final net.ixsavex.util.attr.Attributes attributes = new net.ixsavex.util.attr.Attributes();
    private String idalpha;
    private Motcle parent;
    private final List<Motcle> childList = new ArrayList<Motcle>();
    private final Map<Lang, String> labelMap = new LinkedHashMap<Lang, String>();

    Motcle(Thesaurus thesaurus, int id, String idalpha) {
        this.thesaurus = thesaurus;
        this.id = id;
        this.idalpha = idalpha;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Thesaurus getSubset() {
        return thesaurus;
    }

    public Thesaurus getThesaurus() {
        return getSubset();
    }

    public String getIdalpha() {
        return idalpha;
    }


    public Fichotheque getFichotheque() {
        return thesaurus.getFichotheque();
    }

    public Labels getLabels() {
        List<Label> list = new ArrayList<Label>();
        for (Map.Entry<Lang, String> entry : labelMap.entrySet()) {
            CleanedString cleanedString = CleanedString.newInstance(entry.getValue());
            if (cleanedString != null) {
                list.add(LabelUtils.toLabel(entry.getKey(), cleanedString));
            }
        }
        return new Labels(list);
    }

    public Motcle getParent() {
        return parent;
    }

    /**
     * 1 for the first level, 2 for its children...
     */
    public int getLevel() {
        return (parent == null) ? 1 : parent.getLevel() + 1;
    }

    public List<Motcle> getChildList() {
        return new ArrayList<Motcle>(childList);
    }

    /**
     * The label in that language, else "".
     */
    public String getLabelString(Lang lang) {
        String label = labelMap.get(lang);
        return (label == null) ? "" : label;
    }

    /**
     * Host side: the label by language.
     */
    public net.ixsavex.util.attr.Attributes getAttributes() {
        return attributes;
    }

    /**
     * Host side.
     */
    public Map<Lang, String> getLabelMap() {
        return labelMap;
    }

    /**
     * Host side: the children, in order (changed by the thesaurus editor).
     */
    List<Motcle> getEditableChildList() {
        return childList;
    }

    void setIdalpha(String idalpha) {
        this.idalpha = idalpha;
    }

    void setParent(Motcle parent) {
        this.parent = parent;
    }

}
