/* Stand-in for the host data model's BdfSpace: the host's own attribute keys. */
package net.fichotheque.namespaces;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;

public final class BdfSpace {

    /**
     * How a motcle's idalpha shows beside its label ("ignore": not shown).
     */
    public final static AttributeKey IDALPHASTYLE_KEY = AttributeKey.build(CheckedNameSpace.build("bdf"), "idalphastyle");

    private BdfSpace() {
    }

}
