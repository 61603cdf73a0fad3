/* Stand-in for the host's UiComponent: one component of a corpus's fiche form. */
package fr.belradex.bdfserver.api.ui;

import net.ixsavex.util.attr.Attributes;

public abstract class UiComponent {

    private final String name;
    private final String label;
    private final Attributes attributes;

    UiComponent(String name, String label, Attributes attributes) {
        this.name = name;
        this.label = label;
        this.attributes = attributes;
    }

    /**
     * Host side: the key, also the form parameter name.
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
    public Attributes getAttributes() {
        return attributes;
    }

}
