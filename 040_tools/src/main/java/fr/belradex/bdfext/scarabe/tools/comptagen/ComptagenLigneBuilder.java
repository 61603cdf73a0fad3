/*
 * Gathers the values of one ComptagenLigne through setters and then copies them into an
 * InternalComptagenLigne whose fields are all final. The piece number and date are fixed at
 * construction. Every other value keeps the Java default (null, 0 or false) until a setter sets
 * it. checkLigne and checkMouvement fill the label and beneficiary from a source object, and
 * whichever runs last wins. Because toComptagenLigne copies the current values, a caller can build
 * one line, change the builder (for example with inverse or clearOriginalMontant) and build a
 * second line from the same piece.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

public class ComptagenLigneBuilder {

    private final int numeropiece;
    private final FuzzyDate date;
    private int numerocheque;
    private String compte;
    private String compteTiers;
    private String contrepartie;
    private boolean debit;
    private String journal;
    private String modePaiement;
    private long exportMoneyLong;
    private Amount originalAmount;
    private Decimal conversionRate;
    private String libelle;
    private String beneficiaireString;
    private String facture;

    public ComptagenLigneBuilder(int numeropiece, FuzzyDate date) {
        this.numeropiece = numeropiece;
        this.date = date;
    }

    /**
     * The constructor's parameter order is not the field order: journal comes before compte, and
     * numerocheque comes after beneficiaireString. Any new value must be placed in the matching
     * position in both lists.
     */
    public ComptagenLigne toComptagenLigne() {
        return new InternalComptagenLigne(numeropiece, date, journal, compte, compteTiers, contrepartie, modePaiement, libelle, beneficiaireString, numerocheque, debit, exportMoneyLong, originalAmount, conversionRate, facture);
    }

    /**
     * Replaces both beneficiaireString and libelle together. A later call to checkMouvement
     * overwrites both again rather than merging them.
     */
    public void checkLigne(Ligne ligne) {
        this.beneficiaireString = ligne.getBeneficiaireString();
        this.libelle = ligne.getLibelle();
    }

    public void checkMouvement(Mouvement mouvement) {
        this.beneficiaireString = mouvement.getBeneficiaireString();
        this.libelle = mouvement.getLibelle();
    }

    public void setCompte(String compte, String compteTiers) {
        this.compte = compte;
        this.compteTiers = compteTiers;
    }

    public void setContrepartie(String contrepartie) {
        this.contrepartie = contrepartie;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    /**
     * If this is never called, the built line reports 0 as the cheque number.
     */
    public void setNumeroCheque(int numeroCheque) {
        this.numerocheque = numeroCheque;
    }

    public void setModePaiement(String modePaiement) {
        this.modePaiement = modePaiement;
    }

    public void setFacture(String facture) {
        this.facture = facture;
    }

    /**
     * The direction and the amount are stored separately. The long is kept exactly as given and is
     * not changed by the flag, so its sign is the caller's choice.
     */
    public void setMontant(boolean debit, long exportMoneyLong) {
        this.debit = debit;
        this.exportMoneyLong = exportMoneyLong;
    }

    /**
     * The amount and the rate are set as a pair, so a line never gets one without the other
     * through this method.
     */
    public void setOriginalMontant(Amount originalAmount, Decimal conversionRate) {
        this.originalAmount = originalAmount;
        this.conversionRate = conversionRate;
    }

    /**
     * Resets both values to null. Without this, a reused builder would carry the previous line's
     * amount and rate into the next line built.
     */
    public void clearOriginalMontant() {
        this.originalAmount = null;
        this.conversionRate = null;
    }

    /**
     * Flips only the debit flag and leaves the amount alone. For example, setMontant(true, 1500)
     * then inverse builds a line with isDebit false and getExportMoneyLong 1500, and a second
     * inverse restores the debit.
     */
    public void inverse() {
        this.debit = !this.debit;
    }


    /**
     * This is a non-static inner class, so each instance keeps a reference to its builder. It
     * reads only its own final copies, so later setter calls on the builder do not change a line
     * already built.
     */
    private class InternalComptagenLigne implements ComptagenLigne {

        private final int numeropiece;
        private final FuzzyDate date;
        private final int numerocheque;
        private final String compte;
        private final String compteTiers;
        private final String contrepartie;
        private final boolean debit;
        private final String journal;
        private final String modePaiement;
        private final long exportMoneyLong;
        private final Amount originalAmount;
        private final Decimal conversionRate;
        private final String libelle;
        private final String beneficiaireString;
        private final String facture;

        private InternalComptagenLigne(int numeropiece, FuzzyDate date, String journal, String compte, String compteTiers, String contrepartie, String modePaiement, String libelle, String beneficiaireString, int numerocheque, boolean debit, long exportMoneyLong, Amount originalAmount, Decimal conversionRate, String facture) {
            this.numeropiece = numeropiece;
            this.numerocheque = numerocheque;
            this.date = date;
            this.compte = compte;
            this.compteTiers = compteTiers;
            this.contrepartie = contrepartie;
            this.journal = journal;
            this.modePaiement = modePaiement;
            this.libelle = libelle;
            this.beneficiaireString = beneficiaireString;
            this.debit = debit;
            this.exportMoneyLong = exportMoneyLong;
            this.originalAmount = originalAmount;
            this.conversionRate = conversionRate;
            this.facture = facture;
        }

        @Override
        public int getNumeropiece() {
            return numeropiece;
        }

        @Override
        public FuzzyDate getDate() {
            return date;
        }

        @Override
        public String getCompte() {
            return compte;
        }

        @Override
        public String getCompteTiers() {
            return compteTiers;
        }

        @Override
        public String getContrepartie() {
            return contrepartie;
        }

        @Override
        public boolean isDebit() {
            return debit;
        }

        @Override
        public String getJournal() {
            return journal;
        }

        @Override
        public String getModePaiement() {
            return modePaiement;
        }

        @Override
        public int getNumerocheque() {
            return numerocheque;
        }

        @Override
        public long getExportMoneyLong() {
            return exportMoneyLong;
        }

        @Override
        public Amount getOriginalAmount() {
            return originalAmount;
        }

        @Override
        public Decimal getConversionRate() {
            return conversionRate;
        }

        @Override
        public String getLibelle() {
            return libelle;
        }

        @Override
        public String getBeneficiaireString() {
            return beneficiaireString;
        }

        @Override
        public String getFacture() {
            return facture;
        }

    }

}
