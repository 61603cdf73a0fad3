/* Stand-in for the host data model's FieldTestFactory. */
package net.fichotheque.utils.selection;

import net.fichotheque.selection.FieldTest;

public final class FieldTestFactory {

    /**
     * A test no fiche passes.
     */
    public final static FieldTest FALSE_FIELDTEST = (fichePointeur) -> false;

    private FieldTestFactory() {
    }

}
