/*
 * Every level (the total, each year and each month) carries its own amounts by currency, and each
 * year lists its months.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;


/**
 * A total and its parts by year and by month.
 */
public interface MoneyChronology {

    public MoneyByCurrency getMoneyByCurrency();

    public List<MoneyChronology.Year> getYearList();


    public interface Year {

        public int getYear();

        public MoneyByCurrency getMoneyByCurrency();

        public List<MoneyChronology.Month> getMonthList();

    }


    public interface Month {

        /**
         * 1 to 12.
         */
        public int getMonth();

        public MoneyByCurrency getMoneyByCurrency();

    }

}
