/* Stand-in for the host data model's Propriete: a propriete field of a fiche and its one value. */
package net.fichotheque.corpus.fiche;

import net.fichotheque.corpus.metadata.FieldKey;

public final class Propriete {

    private final FieldKey fieldKey;
    private final FicheItem ficheItem;

    public Propriete(FieldKey fieldKey, FicheItem ficheItem) {
        this.fieldKey = fieldKey;
        this.ficheItem = ficheItem;
    }

    public FieldKey getFieldKey() {
        return fieldKey;
    }

    public FicheItem getFicheItem() {
        return ficheItem;
    }

}
