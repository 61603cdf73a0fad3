/*
 * Collects one bank's movements for a date range into a BanqueDetail. The bank's opening report is
 * split into a debit or credit side, and movements dated before the range are folded into those
 * report totals. Calls follow a fixed order: addMouvement repeatedly, optionally sortByPiece, then
 * toBanqueDetail.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.api.core.Banque;
import fr.belradex.bdfext.scarabe.api.core.BanqueDetail;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfext.scarabe.tools.Comparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixsavex.util.primitives.RangeDateFilter;

public class BanqueDetailBuilder {

    private final Banque banque;
    private final RangeDateFilter dateFilter;
    private final List<Mouvement> mouvementList = new ArrayList<Mouvement>();
    private long debitReport = 0;
    private long creditReport = 0;

    /**
     * A positive report goes to credit; zero or negative goes to debit as its absolute value.
     * Example: -300 gives debitReport 300 and creditReport 0, and 0 leaves both at 0.
     */
    public BanqueDetailBuilder(Banque banque, RangeDateFilter dateFilter) {
        this.banque = banque;
        this.dateFilter = dateFilter;
        long report = banque.getReportMoneyLong();
        if (report > 0) {
            this.creditReport = report;
        } else {
            this.debitReport = -report;
        }
    }

    /**
     * Returns false only for a movement dated after the range. Without a filter every movement is
     * listed and none is folded into the report.
     */
    public boolean addMouvement(Mouvement mouvement) {
        if (dateFilter == null) {
            mouvementList.add(mouvement);
            return true;
        }
        int test = dateFilter.testInRange(mouvement.getDate());
        // Before the range: the movement is not listed, and its amount is added to the matching
        // report side. Example: debitReport 300 plus a debit of 50 gives 350.
        if (test == -1) {
            long montant = mouvement.getMontantMoneyLong();
            if (mouvement.isDebit()) {
                debitReport += montant;
            } else {
                creditReport += montant;
            }
            return true;
        } else if (test == 0) {
            mouvementList.add(mouvement);
            return true;
        } else {
            // After the range: the movement is ignored, and the false result tells the caller it
            // was not taken.
            return false;
        }
    }

    /**
     * Affects the result only if called before toBanqueDetail; otherwise the movements stay in
     * insertion order.
     */
    public void sortByPiece() {
        Collections.sort(mouvementList, Comparators.MOUVEMENT_NUMEROPIECE);
    }

    public BanqueDetail toBanqueDetail() {
        List<Mouvement> finalMouvementList = CoreUtils.toMouvementList(mouvementList);
        return new InternalBanqueDetail(banque, dateFilter, finalMouvementList, debitReport, creditReport);
    }

    private static class InternalBanqueDetail implements BanqueDetail {

        private final Banque banque;
        private final RangeDateFilter dateFilter;
        private final List<Mouvement> mouvementList;
        private long debitReport = 0;
        private long creditReport = 0;

        private InternalBanqueDetail(Banque banque, RangeDateFilter dateFilter, List<Mouvement> mouvementList, long debitReport, long creditReport) {
            this.banque = banque;
            this.dateFilter = dateFilter;
            this.mouvementList = mouvementList;
            this.debitReport = debitReport;
            this.creditReport = creditReport;
        }

        @Override
        public Banque getBanque() {
            return banque;
        }

        @Override
        public RangeDateFilter getRangeDateIntegerFilter() {
            return dateFilter;
        }

        @Override
        public List getMouvementList() {
            return mouvementList;
        }

        @Override
        public long getDebitReport() {
            return debitReport;
        }

        @Override
        public long getCreditReport() {
            return creditReport;
        }

    }

}
