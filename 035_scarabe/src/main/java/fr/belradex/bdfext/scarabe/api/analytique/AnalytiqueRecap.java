package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.ixsavex.util.money.Currencies;

/**
 * The recap of a detail or of the whole details, with totals by operation and by period.
 */
public interface AnalytiqueRecap {

    /**
     * The AnalytiqueDetails for the root recap (the recap of the whole details), else the detail
     * object (AnalytiqueItem, sub corpus fiche, groupby motcle).
     */
    public Object getRecapObject();

    /**
     * The recap of the whole details: it has no item of its own.
     */
    public default boolean isRoot() {
        return (getRecapObject() instanceof AnalytiqueDetails);
    }

    public AnalytiqueParameters getAnalytiqueParameters();

    public boolean isEmpty();

    /**
     * One recap for each detail below, nested the same way.
     */
    public List<AnalytiqueRecap> getSubRecapList();

    /**
     * The currencies that the MoneyByCurrency indexes of this recap refer to.
     */
    public Currencies getCurrencies();

    public List<Operation> getOperationList();

    public MoneyChronology getLigneMoneyChronology();

    public MoneyChronology getDepenseMoneyChronology();

    public MoneyChronology getApportMoneyChronology();

    public MoneyChronology getAvanceMoneyChronology();

    public MoneyChronology getAvenirMoneyChronology();

    public List<AnalytiqueRecap.Year> getYearList();


    public interface Year {

        public int getYear();

    }

}
