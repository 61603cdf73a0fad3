/* Stand-in for the host's FormElement: one entry of a fiche form (a text input, a text area or a choice of motcles). */
package fr.belradex.bdfserver.api.ficheform;

import java.util.List;

public class FormElement {

    private final String name;
    private final String label;
    private final String kind;
    private final String value;
    private final List<String[]> optionList;

    /**
     * Host side: kind is "text", "textarea" or "select" (options as {value, text}).
     */
    public FormElement(String name, String label, String kind, String value, List<String[]> optionList) {
        this.name = name;
        this.label = label;
        this.kind = kind;
        this.value = value;
        this.optionList = List.copyOf(optionList);
    }

    /**
     * Host side.
     */
    public String getName() {
        return name;
    }

    /**
     * Host side.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Host side.
     */
    public String getKind() {
        return kind;
    }

    /**
     * Host side.
     */
    public String getValue() {
        return value;
    }

    /**
     * Host side.
     */
    public List<String[]> getOptionList() {
        return optionList;
    }

}
