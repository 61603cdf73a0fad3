/*
 * Describes an avance: whether it is soldée, its date and solde date, an error flag, and the list
 * of dépenses attached to it.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;

public interface AvanceInfo {

    public boolean isAvanceSoldee();

    public boolean hasError();

    public List<DepenseInfo> getDepenseInfoList();

    public FuzzyDate getAvanceDate();

    public FuzzyDate getSoldeAvanceDate();


    /**
     * Each dépense gives its fiche, its error messages, and its amount as a money long paired with
     * its currency.
     */
    public interface DepenseInfo {

        public FicheMeta getFicheMeta();

        public boolean hasError();

        public List<Message> getErrorMessageList();

        public long getMoneyLong();

        public ExtendedCurrency getCurrency();

    }

}
