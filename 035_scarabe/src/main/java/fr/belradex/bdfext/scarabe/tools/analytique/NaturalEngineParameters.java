/*
 * Engine parameters that also carry the Currencies set given at construction, and getCurrencies
 * returns it.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import net.ixsavex.util.money.Currencies;

public class NaturalEngineParameters extends EngineParameters {

    private final Currencies currencies;

    public NaturalEngineParameters(Currencies currencies) {
        this.currencies = currencies;
    }

    public Currencies getCurrencies() {
        return currencies;
    }

}
