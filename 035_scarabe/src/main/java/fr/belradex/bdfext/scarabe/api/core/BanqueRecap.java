/*
 * Exposes four long totals for a banque: report, debit, credit and solde.
 */
package fr.belradex.bdfext.scarabe.api.core;

 public interface BanqueRecap {

    public long getReportMoneyLong();

    public long getDebitMoneyLong();

    public long getCreditMoneyLong();

    public long getSoldeMoneyLong();

}
