/*
 * Declares three string alias constants: plancomptable, comptetiers and mouvement_facture.
 */
package fr.belradex.bdfext.scarabe.api.comptagen;

public interface ComptagenAlias {

    public final static String PLANCOMPTABLE = "plancomptable";
    public final static String COMPTETIERS = "comptetiers";
    public final static String MOUVEMENT_FACTURE = "mouvement_facture";

}
