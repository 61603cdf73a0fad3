/* Stand-in for the host data model's FieldTest: a test of the pointed fiche's fields. */
package net.fichotheque.selection;

import net.fichotheque.pointeurs.FichePointeur;

public interface FieldTest {

    public boolean success(FichePointeur fichePointeur);

}
