package fr.belradex.bdfext.scarabe.api.analytique;

public interface MoneyChronology {

    public interface Year {
    }

    public interface Month {
    }
}
