package fr.belradex.bdfext.scarabe.api.comptagen;

/**
 * An account of the export: its number and its label.
 */
public interface Compte {

    /**
     * The account number as written in the export.
     */
    public String getNumero();

    public String getLibelle();

}
