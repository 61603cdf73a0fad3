/*
 * Describes an entry tied to a fiche, with a planned date, libelle, beneficiary, montant and
 * currency index, a computed money long and error messages.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Montant;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.primitives.FuzzyDate;

public interface Avenir {

    public FicheMeta getFicheMeta();

    public FuzzyDate getDatePrevue();

    public String getLibelle();

    public String getBeneficiaireString();

    public int getCurrencyIndex();

    public Montant getMontant();

    public long getComputeMoneyLong();

    public boolean hasError();

    public List<Message> getErrorMessageList();

}
