/* Stand-in for the host's IncludeUi: a subset (a thesaurus) whose items are chosen in the form. */
package fr.belradex.bdfserver.api.ui;

import net.ixsavex.util.attr.Attributes;

public class IncludeUi extends UiComponent {

    public IncludeUi(String name, String label, Attributes attributes) {
        super(name, label, attributes);
    }

}
