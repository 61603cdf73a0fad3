/*
 * Totals debits and credits per bank over every movement of a Recapitulatif. It walks years,
 * months, days and then movements, and returns a map keyed by bank code. Balances are computed in
 * a second pass, once every movement has been added.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.api.Recapitulatif;
import fr.belradex.bdfext.scarabe.api.core.Banque;
import fr.belradex.bdfext.scarabe.api.core.BanqueRecap;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import java.util.HashMap;
import java.util.Map;

public class BanqueRecapBuilder {

    private BanqueRecapBuilder() {
    }

    public static Map<String, BanqueRecap> fromRecapitulatif(Recapitulatif recapitulatif) {
        Map<String, BanqueRecap> resultMap = new HashMap<String, BanqueRecap>();
        for (Recapitulatif.Annee annee : recapitulatif.getAnneeList()) {
            for (Recapitulatif.Mois mois : annee.getMoisList()) {
                for (Recapitulatif.Jour jour : mois.getJourList()) {
                    for (Mouvement mouvement : jour.getMouvementList()) {
                        checkMouvement(mouvement, resultMap);
                    }
                }
            }
        }
        // The balance needs the complete totals, so it is set only after the walk. The map holds
        // only InternalBanqueRecap instances created in checkMouvement.
        for (BanqueRecap banqueRecap : resultMap.values()) {
            ((InternalBanqueRecap) banqueRecap).initSolde();
        }
        return resultMap;
    }

    /**
     * A bank's first movement creates its recap, using the report of that movement's Banque. Later
     * movements with the same code reuse that recap.
     */
    private static void checkMouvement(Mouvement mouvement, Map<String, BanqueRecap> resultMap) {
        Banque banque = mouvement.getBanque();
        String codeBanque = banque.getCodeBanque();
        InternalBanqueRecap banqueRecap = (InternalBanqueRecap) resultMap.get(codeBanque);
        if (banqueRecap == null) {
            banqueRecap = new InternalBanqueRecap(banque.getReportMoneyLong());
            resultMap.put(codeBanque, banqueRecap);
        }
        if (mouvement.isDebit()) {
            banqueRecap.addDebit(mouvement.getMontantMoneyLong());
        } else {
            banqueRecap.addCredit(mouvement.getMontantMoneyLong());
        }
    }


    /**
     * Running totals for one bank code; solde stays 0 until initSolde runs.
     */
    private static class InternalBanqueRecap implements BanqueRecap {

        private final long report;
        private long debit;
        private long credit;
        private long solde;

        private InternalBanqueRecap(long report) {
            this.report = report;
        }

        @Override
        public long getReportMoneyLong() {
            return report;
        }

        @Override
        public long getDebitMoneyLong() {
            return debit;
        }

        @Override
        public long getCreditMoneyLong() {
            return credit;
        }

        @Override
        public long getSoldeMoneyLong() {
            return solde;
        }

        private void addDebit(long l) {
            this.debit += l;
        }

        private void addCredit(long l) {
            this.credit += l;
        }

        private void initSolde() {
            // Example: report 1000, debit 300 and credit 50 give solde 750.
            this.solde = report - debit + credit;
        }

    }

}
