package fr.belradex.bdfext.scarabe.api.comptagen;

/**
 * The journal of an exported line (one per bank code): its code and its label.
 */
public interface Journal {

    /**
     * The code of the bank journal as written in the export.
     */
    public String getCode();

    public String getLibelle();

}
