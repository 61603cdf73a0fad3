/*
 * Collects the fields of one generated accounting line and freezes them into a ComptagenLigne.
 * pieceRef and date are fixed at construction. Every other field is set by chained setters, which
 * can be called in any order and each return the builder. toComptagenLigne copies the current
 * values into a new line, so one builder can be adjusted and called again for further lines, for
 * example after inverse for the opposite side. Fields never set keep the Java defaults: 0, false
 * or null.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.Compte;
import fr.belradex.bdfext.scarabe.api.comptagen.Journal;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

public class ComptagenLigneBuilder {

    private final String pieceRef;
    private final FuzzyDate date;
    private int ecritureNum;
    private int numerocheque;
    private Compte compte;
    private Compte compteTiers;
    private Compte contrepartie;
    private boolean debit;
    private Journal journal;
    private String modePaiement;
    /**
     * Amount written for the line; its debit or credit side is held separately in debit.
     */
    private long exportMoneyLong;
    /**
     * Set and cleared together with conversionRate by setOriginalMontant and clearOriginalMontant.
     */
    private Amount originalAmount;
    private Decimal conversionRate;
    private String libelle;
    private String beneficiaireString;
    private String shortTitle;
    private String facture;

    public ComptagenLigneBuilder(String pieceRef, FuzzyDate date) {
        this.pieceRef = pieceRef;
        this.date = date;
    }

    /**
     * Snapshot of the current field values: later setter calls on the builder do not change a line
     * already returned.
     */
    public ComptagenLigne toComptagenLigne() {
        return new InternalComptagenLigne(ecritureNum, pieceRef, date, journal, compte, compteTiers, contrepartie, modePaiement, libelle, beneficiaireString, numerocheque, debit, exportMoneyLong, originalAmount, conversionRate, facture, shortTitle);
    }

    /**
     * checkLigne and checkMouvement write the same two fields, so whichever is called last wins.
     */
    public ComptagenLigneBuilder checkLigne(Ligne ligne) {
        beneficiaireString = ligne.getBeneficiaireString();
        libelle = ligne.getLibelle();
        return this;
    }

    public ComptagenLigneBuilder checkMouvement(Mouvement mouvement) {
        beneficiaireString = mouvement.getBeneficiaireString();
        libelle = mouvement.getLibelle();
        return this;
    }


    public ComptagenLigneBuilder setEcritureNum(int ecritureNum) {
        this.ecritureNum = ecritureNum;
        return this;
    }

    public ComptagenLigneBuilder setCompte(Compte compte, Compte compteTiers) {
        this.compte = compte;
        this.compteTiers = compteTiers;
        return this;
    }

    public ComptagenLigneBuilder setContrepartie(Compte contrepartie) {
        this.contrepartie = contrepartie;
        return this;
    }

    public ComptagenLigneBuilder setJournal(Journal journal) {
        this.journal = journal;
        return this;
    }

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
     * Side and amount are always set together here; inverse can flip the side afterwards.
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
     * Lets a reused builder produce a later line that carries no conversion data from an earlier
     * one.
     */
    public ComptagenLigneBuilder clearOriginalMontant() {
        this.originalAmount = null;
        this.conversionRate = null;
        return this;
    }

    /**
     * Flips the side and leaves the amount as it is. Starting from debit true, one inverse then
     * toComptagenLigne yields a credit line for the same amount; a second inverse restores debit.
     */
    public ComptagenLigneBuilder inverse() {
        this.debit = !this.debit;
        return this;
    }

    /**
     * Same as calling the constructor; it exists for chaining, e.g. init(ref,
     * date).setCompte(...).toComptagenLigne().
     */
    public static ComptagenLigneBuilder init(String pieceRef, FuzzyDate date) {
        return new ComptagenLigneBuilder(pieceRef, date);
    }

    /**
     * As a non-static inner class, each line keeps a reference to the builder that created it. Its
     * own fields are final.
     */
    private class InternalComptagenLigne implements ComptagenLigne {

        private final int ecritureNum;
        private final String pieceRef;
        private final FuzzyDate date;
        private final int numerocheque;
        private final Compte compte;
        private final Compte compteTiers;
        private final Compte contrepartie;
        private final boolean debit;
        private final Journal journal;
        private final String modePaiement;
        private final long exportMoneyLong;
        private final Amount originalAmount;
        private final Decimal conversionRate;
        private final String libelle;
        private final String beneficiaireString;
        private final String facture;
        private final String shortTitle;

        /**
         * The parameter order differs from the field order and several parameters are adjacent
         * Strings. A mix-up in the call from toComptagenLigne would still compile, so match the
         * arguments by name when editing.
         */
        private InternalComptagenLigne(int ecritureNum, String pieceRef, FuzzyDate date, Journal journal, Compte compte, Compte compteTiers, Compte contrepartie, String modePaiement, String libelle, String beneficiaireString, int numerocheque, boolean debit, long exportMoneyLong, Amount originalAmount, Decimal conversionRate, String facture, String shortTitle) {
            this.ecritureNum = ecritureNum;
            this.pieceRef = pieceRef;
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
        public int getEcritureNum() {
            return ecritureNum;
        }

        @Override
        public String getPieceRef() {
            return pieceRef;
        }

        @Override
        public FuzzyDate getDate() {
            return date;
        }

        @Override
        public Compte getCompte() {
            return compte;
        }

        @Override
        public Compte getCompteTiers() {
            return compteTiers;
        }

        @Override
        public Compte getContrepartie() {
            return contrepartie;
        }

        @Override
        public boolean isDebit() {
            return debit;
        }

        @Override
        public Journal getJournal() {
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
