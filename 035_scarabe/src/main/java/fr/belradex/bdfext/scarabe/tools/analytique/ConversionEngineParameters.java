/*
 * Carries the two settings an engine needs to convert amounts: the CoursManager that supplies the
 * rates and the target currency. Both are set once in the constructor and only read back through
 * the getters.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.cours.CoursManager;
import net.ixsavex.util.money.ExtendedCurrency;


/**
 * Amounts converted to one pivot currency with the rates of the cours manager.
 */
public class ConversionEngineParameters extends EngineParameters {

    private final CoursManager coursManager;
    private final ExtendedCurrency pivotCurrency;

    /**
     * Neither argument is checked for null; the getters return exactly what was passed here.
     */
    public ConversionEngineParameters(CoursManager coursManager, ExtendedCurrency pivotCurrency) {
        this.coursManager = coursManager;
        this.pivotCurrency = pivotCurrency;
    }

    public CoursManager getCoursManager() {
        return coursManager;
    }

    public ExtendedCurrency getPivotCurrency() {
        return pivotCurrency;
    }

}
