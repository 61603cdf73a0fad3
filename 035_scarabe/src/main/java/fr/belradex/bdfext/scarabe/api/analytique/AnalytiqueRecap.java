package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.ixsavex.util.money.Currencies;

public interface AnalytiqueRecap {

    public Object getRecapObject();

    public AnalytiqueParameters getAnalytiqueParameters();

    public boolean isEmpty();

    public List<AnalytiqueRecap> getSubRecapList();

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
