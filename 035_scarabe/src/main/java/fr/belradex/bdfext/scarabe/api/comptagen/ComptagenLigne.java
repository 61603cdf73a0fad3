package fr.belradex.bdfext.scarabe.api.comptagen;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

/**
 * One exported accounting line. Its amount comes three ways: as an export long, as the original
 * Amount, and as a conversion rate.
 */
public interface ComptagenLigne {

    public int getEcritureNum();

    /**
     * The numero de pièce, empty when there is none.
     */
    public String getPieceRef();

    public FuzzyDate getDate();

    public Compte getCompte();

    /**
     * Null when the compte comes from the plan comptable.
     */
    public Compte getCompteTiers();

    /**
     * Null when there is none.
     */
    public Compte getContrepartie();

    public Journal getJournal();

    public String getModePaiement();

    public int getNumerocheque();

    public boolean isDebit();

    /**
     * isDebit gives the side, so read this value together with it.
     */
    public long getExportMoneyLong();

    public Amount getOriginalAmount();

    public Decimal getConversionRate();

    public String getShortTitle();

    public String getLibelle();

    public String getBeneficiaireString();

    public String getFacture();

    /**
     * The numero of the compte, empty when there is none.
     */
    public default String getNumeroCompte() {
        return toNumero(getCompte());
    }

    public default String getNumeroCompteTiers() {
        return toNumero(getCompteTiers());
    }

    public default String getNumeroContrepartie() {
        return toNumero(getContrepartie());
    }

    private static String toNumero(Compte compte) {
        return (compte == null) ? "" : compte.getNumero();
    }

}
