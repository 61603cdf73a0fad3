/* Stand-in for the host's FieldUi: a fiche field in the form, with the kind of its values (item, courriel). */
package fr.belradex.bdfserver.api.ui;

import net.ixsavex.util.attr.Attributes;

public class FieldUi extends UiComponent {

    private final String itemType;

    public FieldUi(String name, String label, String itemType) {
        super(name, label, new Attributes());
        this.itemType = itemType;
    }

    /**
     * Host side: the type given to FicheItem.parse.
     */
    public String getItemType() {
        return itemType;
    }

}
