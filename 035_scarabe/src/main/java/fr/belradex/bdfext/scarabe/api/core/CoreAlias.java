/*
 * Declares string alias constants for the core types and their fields: mouvement, depense, apport,
 * banque, modepaiement, rapprochement and avance. Each field alias is the type alias followed by
 * an underscore and the field name, as in mouvement_date.
 */
package fr.belradex.bdfext.scarabe.api.core;

public interface CoreAlias {

    /**
     * The mouvement fields cover date, debit and credit montants, piece number, beneficiary,
     * libelle and cheque number.
     */
    public final static String MOUVEMENT = "mouvement";
    public final static String MOUVEMENT_DATE = "mouvement_date";
    public final static String MOUVEMENT_MONTANTDEBIT = "mouvement_montantdebit";
    public final static String MOUVEMENT_MONTANTCREDIT = "mouvement_montantcredit";
    public final static String MOUVEMENT_NUMEROPIECE = "mouvement_numeropiece";
    public final static String MOUVEMENT_BENEFICIAIRE = "mouvement_beneficiaire";
    public final static String MOUVEMENT_LIBELLE = "mouvement_libelle";
    public final static String MOUVEMENT_NUMEROCHEQUE = "mouvement_numerocheque";
    /**
     * The depense fields include a date prevue, which the apport and avance groups lack.
     */
    public final static String DEPENSE = "depense";
    public final static String DEPENSE_DATE = "depense_date";
    public final static String DEPENSE_MONTANT = "depense_montant";
    public final static String DEPENSE_BENEFICIAIRE = "depense_beneficiaire";
    public final static String DEPENSE_LIBELLE = "depense_libelle";
    public final static String DEPENSE_PERIODE = "depense_periode";
    public final static String DEPENSE_DATEPREVUE = "depense_dateprevue";
    public final static String APPORT = "apport";
    public final static String APPORT_DATE = "apport_date";
    public final static String APPORT_MONTANT = "apport_montant";
    public final static String APPORT_BENEFICIAIRE = "apport_beneficiaire";
    public final static String APPORT_LIBELLE = "apport_libelle";
    public final static String APPORT_PERIODE = "apport_periode";
    /**
     * Only one field constant is given for banque: its report amount.
     */
    public final static String BANQUE = "banque";
    public final static String BANQUE_MONTANTREPORT = "banque_montantreport";
    public final static String MODEPAIEMENT = "modepaiement";
    public final static String RAPPROCHEMENT = "rapprochement";
    /**
     * LigneKey.get compares its alias against AVANCE to decide whether the forced solde flag adds
     * a suffix to the key string.
     */
    public final static String AVANCE = "avance";
    public final static String AVANCE_DATE = "avance_date";
    public final static String AVANCE_MONTANT = "avance_montant";
    public final static String AVANCE_BENEFICIAIRE = "avance_beneficiaire";
    public final static String AVANCE_LIBELLE = "avance_libelle";
    public final static String AVANCE_PERIODE = "avance_periode";

}
