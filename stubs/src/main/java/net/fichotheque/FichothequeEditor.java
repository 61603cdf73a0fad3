/* Stand-in for the host data model's FichothequeEditor: edits of the in-memory fichotheque. */
package net.fichotheque;

import net.fichotheque.croisement.CroisementEditor;

public class FichothequeEditor {

    private final Fichotheque fichotheque;

    public FichothequeEditor(Fichotheque fichotheque) {
        this.fichotheque = fichotheque;
    }

    public CroisementEditor getCroisementEditor() {
        return new CroisementEditor(fichotheque);
    }

}
