/*
 * Collects the fields of one accounting export line through chained setters, then snapshots them
 * into a ComptagenLigne with toComptagenLigne. Piece number and date are fixed at construction;
 * every other field keeps its Java default (null, 0 or false) until set. The snapshot copies field
 * values, so the same builder can keep changing after a snapshot without altering lines already
 * built. For example, inverse() and setContrepartie can then produce the opposite side of an
 * entry. Order matters only where two methods write the same fields: checkLigne and checkMouvement
 * both overwrite libelle and beneficiaireString, so the later call wins.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

public class ComptagenLigneBuilder {

    /**
     * Final, so every line produced from one builder shares this piece number and date.
     */
    private final int numeropiece;
    private final FuzzyDate date;
    private int numerocheque;
    private String compte;
    private String compteTiers;
    private String contrepartie;
    private boolean debit;
    private String journal;
    private String modePaiement;
    /**
     * Raw amount; the direction is held separately in debit, so inverse() flips sides without
     * touching this value.
     */
    private long exportMoneyLong;
    /**
     * Both stay null until setOriginalMontant and are reset together by clearOriginalMontant.
     */
    private Amount originalAmount;
    private Decimal conversionRate;
    private String libelle;
    private String beneficiaireString;
    private String shortTitle;
    private String facture;

    public ComptagenLigneBuilder(int numeropiece, FuzzyDate date) {
        this.numeropiece = numeropiece;
        this.date = date;
    }

    /**
     * Copies the current field values into a new line, so later setter calls on this builder do
     * not affect it. The argument order differs from the field declaration order and is matched by
     * position, so keep it aligned with the constructor when adding a field.
     */
    public ComptagenLigne toComptagenLigne() {
        return new InternalComptagenLigne(numeropiece, date, journal, compte, compteTiers, contrepartie, modePaiement, libelle, beneficiaireString, numerocheque, debit, exportMoneyLong, originalAmount, conversionRate, facture, shortTitle);
    }

    /**
     * Takes libelle and beneficiaire text from a Ligne, overwriting any values taken earlier by
     * checkMouvement.
     */
    public ComptagenLigneBuilder checkLigne(Ligne ligne) {
        beneficiaireString = ligne.getBeneficiaireString();
        libelle = ligne.getLibelle();
        return this;
    }

    /**
     * Takes libelle and beneficiaire text from a Mouvement, overwriting any values taken earlier
     * by checkLigne.
     */
    public ComptagenLigneBuilder checkMouvement(Mouvement mouvement) {
        beneficiaireString = mouvement.getBeneficiaireString();
        libelle = mouvement.getLibelle();
        return this;
    }

    public ComptagenLigneBuilder setCompte(String compte, String compteTiers) {
        this.compte = compte;
        this.compteTiers = compteTiers;
        return this;
    }

    public ComptagenLigneBuilder setContrepartie(String contrepartie) {
        this.contrepartie = contrepartie;
        return this;
    }

    public ComptagenLigneBuilder setJournal(String journal) {
        this.journal = journal;
        return this;
    }

    /**
     * Stays 0 if never called.
     */
    public ComptagenLigneBuilder setNumeroCheque(int numeroCheque) {
        this.numerocheque = numeroCheque;
        return this;
    }

    public ComptagenLigneBuilder setModePaiement(String modePaiement) {
        this.modePaiement = modePaiement;
        return this;
    }

    public ComptagenLigneBuilder setFacture(String facture) {
        this.facture = facture;
        return this;
    }

    public ComptagenLigneBuilder setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
        return this;
    }

    /**
     * Sets the side and the amount together; a later inverse() changes only the side.
     */
    public ComptagenLigneBuilder setMontant(boolean debit, long exportMoneyLong) {
        this.debit = debit;
        this.exportMoneyLong = exportMoneyLong;
        return this;
    }

    public ComptagenLigneBuilder setOriginalMontant(Amount originalAmount, Decimal conversionRate) {
        this.originalAmount = originalAmount;
        this.conversionRate = conversionRate;
        return this;
    }

    /**
     * Resets both values so a reused builder does not carry one line's original amount into the
     * next line it produces.
     */
    public ComptagenLigneBuilder clearOriginalMontant() {
        this.originalAmount = null;
        this.conversionRate = null;
        return this;
    }

    /**
     * Toggles the side, so two calls restore it; after setMontant(true, 1500), inverse() yields a
     * credit line of 1500.
     */
    public ComptagenLigneBuilder inverse() {
        debit = !debit;
        return this;
    }

    /**
     * Same as the constructor, for starting a chain such as init(12, date).setJournal(...).
     */
    public static ComptagenLigneBuilder init(int numeropiece, FuzzyDate date) {
        return new ComptagenLigneBuilder(numeropiece, date);
    }


    /**
     * Non-static inner class, so each instance also keeps a reference to the builder that created
     * it, but reads only its own final copies.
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
        private final String shortTitle;

        /**
         * Assigns each parameter to its same-named field; because the list is positional, the call
         * in toComptagenLigne must pass values in exactly this order.
         */
        private InternalComptagenLigne(int numeropiece, FuzzyDate date, String journal, String compte, String compteTiers, String contrepartie, String modePaiement, String libelle, String beneficiaireString, int numerocheque, boolean debit, long exportMoneyLong, Amount originalAmount, Decimal conversionRate, String facture, String shortTitle) {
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
            this.shortTitle = shortTitle;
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

        @Override
        public String getShortTitle() {
            return shortTitle;
        }

    }

}
