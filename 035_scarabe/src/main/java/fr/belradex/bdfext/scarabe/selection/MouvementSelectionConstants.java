/*
 * Keys under which the movement selector reads its filter values. The bank, reconciliation and
 * payment-mode names feed the keyword condition, and the remaining names feed field tests.
 */
package fr.belradex.bdfext.scarabe.selection;

public interface MouvementSelectionConstants {

    public final static String NUMEROPIECE_PARAMNAME = "numeropiece";
    public final static String DATE_PARAMNAME = "date";
    public final static String BENEFICIAIRE_PARAMNAME = "beneficiaire";
    public final static String MONTANT_PARAMNAME = "montant";
    public final static String LIBELLE_PARAMNAME = "libelle";
    public final static String BANQUE_PARAMNAME = "banque";
    public final static String RAPPROCHEMENT_PARAMNAME = "rapprochement";
    public final static String MODEPAIEMENT_PARAMNAME = "modepaiement";
    public final static String NUMEROCHEQUE_PARAMNAME = "numerocheque";


}
