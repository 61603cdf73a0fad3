/* Stand-in for the host data model's CorpusField: a field of a corpus, with the kind of its values. */
package net.fichotheque.corpus.metadata;

public class CorpusField {

    private final FieldKey fieldKey;
    private final String ficheItemType;

    /**
     * Host side: the type is the one of the field's values in the data ("item", "montant",
     * "datation", "nombre", "personne"...).
     */
    public CorpusField(FieldKey fieldKey, String ficheItemType) {
        this.fieldKey = fieldKey;
        this.ficheItemType = ficheItemType;
    }

    public FieldKey getFieldKey() {
        return fieldKey;
    }

    /**
     * Host side.
     */
    public String getFicheItemType() {
        return ficheItemType;
    }

}
