/*
 * Describes a banque backed by a thesaurus motcle, with its code, currency, report amount and
 * error messages.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.List;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.ExtendedCurrency;

public interface Banque {

    public Motcle getMotcle();

    public String getCodeBanque();

    public boolean hasError();

    public List<Message> getErrorMessageList();

    public ExtendedCurrency getCurrency();

    public long getReportMoneyLong();

    /**
     * Joins the code and the motcle label in the given language with " - ", so code "B1" and label
     * "Caisse" give "B1 - Caisse".
     */
    public default String getTitle(Lang lang) {
        return getCodeBanque() + " - " + getMotcle().getLabelString(lang);
    }

}
