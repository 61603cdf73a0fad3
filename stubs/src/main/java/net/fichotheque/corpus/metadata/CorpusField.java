/* Stand-in for the host data model's CorpusField: a field of a corpus, with the kind of its values. */
package net.fichotheque.corpus.metadata;

public class CorpusField {

    private final FieldKey fieldKey;
    private final String ficheItemType;
    private net.ixsavex.util.money.Currencies currencies = new net.ixsavex.util.money.Currencies(java.util.List.of());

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

    /**
     * The currencies of a montant field (in the data: those its values use).
     */
    public net.ixsavex.util.money.Currencies getCurrencies() {
        return currencies;
    }

    /**
     * Host side.
     */
    public void setCurrencies(net.ixsavex.util.money.Currencies currencies) {
        this.currencies = currencies;
    }

}
