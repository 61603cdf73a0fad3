/*
 * Builds a CoursManager from the cours corpus of the scarabe-cours data and checks how it picks
 * conversion rates by date and currency pair. The aliases are parsed once from an inline XML
 * string and checked by COURS_ALIASCHECKER. The manager they produce is shared by every test
 * through a static field.
 */
package fr.belradex.bdfext.scarabe.tools.cours;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.belradex.bdfext.scarabe.api.cours.CoursManager;
import fr.belradex.bdfserver.runner.Runner;

import java.io.StringReader;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.primitives.FuzzyDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

public class CoursManagerBuilderTest {

    /**
     * Maps the cours corpus and its currency, date and pivot-amount fields to the aliases that
     * COURS_ALIASCHECKER expects.
     */
    private final static String ALIAS = "<alias><corpus alias=\"cours\" name=\"cours\">"
            + "<field alias=\"cours_monnaie\" key=\"propriete_monnaie\"/><field alias=\"cours_date\" key=\"propriete_date\"/>"
            + "<field alias=\"cours_montantspivots\" key=\"information_pivots\"/></corpus></alias>";
    private final static ExtendedCurrency EUR = ExtendedCurrency.build("EUR");
    private final static ExtendedCurrency USD = ExtendedCurrency.build("USD");
    private static CoursManager coursManager;

    @BeforeAll
    public static void build() throws Exception {
        Runner runner = new Runner(Path.of("src/test/resources/scarabe-cours"));
        // The error handler lambda discards every reported alias problem, so a wrong ALIAS does
        // not surface here.
        AliasHolder aliasHolder = AliasUtils.read(runner.getBdfServer().getFichotheque(),
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(ALIAS))).getDocumentElement(),
                CoursUtils.COURS_ALIASCHECKER, (category, message) -> {
                });
        coursManager = CoursManagerBuilder.build(aliasHolder);
    }

    /**
     * Returns the rate as text, or null when no conversion exists. A null date is passed through
     * as null.
     */
    private static String rate(String date, ExtendedCurrency pivot, String other) throws Exception {
        MoneyConversion conversion = coursManager.getMoneyConversion((date == null) ? null : FuzzyDate.parse(date), pivot, ExtendedCurrency.build(other));
        return (conversion == null) ? null : conversion.getConversionRate().toString();
    }

    @Test
    public void aDayFallsBackToItsMonthThenItsYearThenTheUndatedRate() throws Exception {
        assertEquals("0.92", rate("2024-03-10", EUR, "USD"));
        assertEquals("0.90", rate("2024-07-02", EUR, "USD"));
        assertEquals("0.95", rate("2023-06-01", EUR, "USD"));
        assertEquals("0.80", rate("2024-03", ExtendedCurrency.build("GBP"), "USD"));
        // The amounts are in minor units. 10000 USD cents are 100 USD, and at 0.92 that makes 92
        // EUR, or 9200 cents.
        assertEquals(9200, coursManager.getMoneyConversion(FuzzyDate.parse("2024-03-01"), EUR, USD).convertToPivot(10000));
    }

    @Test
    public void aPairWithoutARateForTheDateGivesNullAndTheSameCurrencyRateOne() throws Exception {
        // JPY has a rate on 2024-03-15 only, and the next day gives null instead of falling back
        // to it.
        assertNull(rate("2024-03-16", EUR, "JPY"));
        assertEquals("0.0062", rate("2024-03-15", EUR, "JPY"));
        // JPY has no minor unit while EUR has two decimals. 10000 yen at 0.0062 is 62 EUR, or 6200
        // cents.
        assertEquals(6200, coursManager.getMoneyConversion(FuzzyDate.parse("2024-03-15"), EUR, ExtendedCurrency.build("JPY")).convertToPivot(10000));
        // No USD-to-EUR rate is derived by inverting the EUR/USD one, so this pair gives null.
        assertNull(rate("2024-03-10", USD, "EUR"));
        assertEquals("1", rate("2024-03-10", EUR, "EUR"));
        // EUR and GBP are the two pivots, both of them used above.
        assertEquals(2, coursManager.getPivotCurrencies().size());
    }

}
