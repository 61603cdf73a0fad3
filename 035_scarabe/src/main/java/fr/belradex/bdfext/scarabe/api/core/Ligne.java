/*
 * Describes one ligne of a mouvement. It is bound to a fiche and identified by a LigneKey, and it
 * carries a date, montant, libelle, beneficiary, computed money long, error messages and avance
 * information.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Montant;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;

public interface Ligne {

    public Mouvement getMouvement();

    public int getId();

    public FicheMeta getFicheMeta();

    public FuzzyDate getDate();

    public Montant getMontant();

    public String getLibelle();

    public LigneKey getLigneKey();

    public long getComputeMoneyLong();

    public boolean hasError();

    public List<Message> getErrorMessageList();

    public AvanceInfo getAvanceInfo();

    /**
     * Takes the pivot currency and returns a boxed Long rather than a primitive long.
     */
    public Long getPivotMoneyLong(ExtendedCurrency pivotCurrency);

    public String getBeneficiaireString();

}
