package fr.belradex.bdfext.scarabe.api.comptagen;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

/**
 * One exported accounting line. Its amount comes three ways: as an export long, as the original
 * Amount, and as a conversion rate.
 */
public interface ComptagenLigne {

    public int getNumeropiece();

    public FuzzyDate getDate();

    public String getCompte();

    public String getCompteTiers();

    public String getContrepartie();

    public String getJournal();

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

}
