/*
 * Keys under which the line selector reads its filter values from the selection parameters, one
 * constant per filter.
 */
package fr.belradex.bdfext.scarabe.selection;

public interface LigneSelectionConstants {

    public final static String DATE_PARAMNAME = "date";
    public final static String BENEFICIAIRE_PARAMNAME = "beneficiaire";
    public final static String MONTANT_PARAMNAME = "montant";
    public final static String LIBELLE_PARAMNAME = "libelle";
    public final static String PERIODE_PARAMNAME = "periode";
    public final static String DATEPREVUE_PARAMNAME = "dateprevue";


}
