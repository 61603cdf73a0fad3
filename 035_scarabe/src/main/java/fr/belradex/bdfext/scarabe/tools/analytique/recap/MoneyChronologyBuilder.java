/*
 * Keeps three running sums of per-currency amounts: a total, a TreeMap by year, and a TreeMap by
 * month whose integer key is year * 100 + month. Amounts arrive either one currency at a time with
 * an optional date, or as a whole child chronology merged level by level. toMoneyChronology walks
 * the years in ascending order and takes each year's months out of the month map by key range. It
 * then freezes everything into an immutable MoneyChronology.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.recap;

import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyChronology;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import java.time.LocalDate;
import java.util.SortedMap;
import java.util.TreeMap;


/**
 * Sums amounts in total, by year and by month of their date (an amount without date goes to the
 * total only).
 */
public class MoneyChronologyBuilder {

    private final int currencyCount;
    private final MutableMoneyByCurrency total;
    private final SortedMap<Integer, MutableMoneyByCurrency> yearMap = new TreeMap<Integer, MutableMoneyByCurrency>();
    /**
     * Key example: March 2024 is 2024 * 100 + 3 = 202403. Because months run from 1 to 12, all
     * months of a year fall in [year * 100, year * 100 + 100) and sort in calendar order.
     */
    private final SortedMap<Integer, MutableMoneyByCurrency> monthMap = new TreeMap<Integer, MutableMoneyByCurrency>();

    public MoneyChronologyBuilder(int currencyCount) {
        this.currencyCount = currencyCount;
        this.total = new MutableMoneyByCurrency(currencyCount);
    }

    public void add(int currencyIndex, long moneyLong, LocalDate date) {
        total.add(currencyIndex, moneyLong);
        // Undated amounts still count in the total, so the total can differ from the sum of the
        // year buckets.
        if (date != null) {
            get(yearMap, date.getYear()).add(currencyIndex, moneyLong);
            get(monthMap, date.getYear() * 100 + date.getMonthValue()).add(currencyIndex, moneyLong);
        }
    }

    /**
     * Adds a child's chronology, year by year and month by month.
     */
    public void add(MoneyChronology moneyChronology) {
        // The total comes from the child's own total rather than from its years, so amounts the
        // child holds without a date are kept here too.
        total.add(moneyChronology.getMoneyByCurrency());
        for (MoneyChronology.Year year : moneyChronology.getYearList()) {
            get(yearMap, year.getYear()).add(year.getMoneyByCurrency());
            for (MoneyChronology.Month month : year.getMonthList()) {
                get(monthMap, year.getYear() * 100 + month.getMonth()).add(month.getMoneyByCurrency());
            }
        }
    }

    /**
     * Returns the live mutable total, not a frozen one; it keeps changing as more amounts are
     * added.
     */
    public MoneyByCurrency getMoneyByCurrency() {
        return total;
    }

    public MoneyChronology toMoneyChronology() {
        MoneyChronology.Year[] yearArray = new MoneyChronology.Year[yearMap.size()];
        int p = 0;
        for (Integer yearValue : yearMap.keySet()) {
            // subMap is half-open: for 2024 it covers keys 202400 to 202499, which gives exactly
            // that year's months in ascending order.
            SortedMap<Integer, MutableMoneyByCurrency> yearMonths = monthMap.subMap(yearValue * 100, yearValue * 100 + 100);
            MoneyChronology.Month[] monthArray = new MoneyChronology.Month[yearMonths.size()];
            int q = 0;
            for (var entry : yearMonths.entrySet()) {
                // key % 100 recovers the month, e.g. 202403 % 100 = 3.
                monthArray[q] = new InternalMonth(entry.getKey() % 100, entry.getValue().toUnmodifiableMoneyByCurrency());
                q++;
            }
            yearArray[p] = new InternalYear(yearValue, yearMap.get(yearValue).toUnmodifiableMoneyByCurrency(), AnalytiqueUtils.wrap(monthArray));
            p++;
        }
        MoneyByCurrency finalTotal = total.toUnmodifiableMoneyByCurrency();
        java.util.List<MoneyChronology.Year> yearList = AnalytiqueUtils.wrap(yearArray);
        return new MoneyChronology() {

            @Override
            public MoneyByCurrency getMoneyByCurrency() {
                return finalTotal;
            }

            @Override
            public java.util.List<MoneyChronology.Year> getYearList() {
                return yearList;
            }

        };
    }

    /**
     * Creates a zeroed bucket the first time a key is used, so callers can add to it directly.
     * Later calls return that same instance.
     */
    private MutableMoneyByCurrency get(SortedMap<Integer, MutableMoneyByCurrency> map, int key) {
        MutableMoneyByCurrency money = map.get(key);
        if (money == null) {
            money = new MutableMoneyByCurrency(currencyCount);
            map.put(key, money);
        }
        return money;
    }


    private record InternalYear(int year, MoneyByCurrency money, java.util.List<MoneyChronology.Month> monthList) implements MoneyChronology.Year {

        @Override
        public int getYear() {
            return year;
        }

        @Override
        public MoneyByCurrency getMoneyByCurrency() {
            return money;
        }

        @Override
        public java.util.List<MoneyChronology.Month> getMonthList() {
            return monthList;
        }

    }


    private record InternalMonth(int month, MoneyByCurrency money) implements MoneyChronology.Month {

        @Override
        public int getMonth() {
            return month;
        }

        @Override
        public MoneyByCurrency getMoneyByCurrency() {
            return money;
        }

    }

}
