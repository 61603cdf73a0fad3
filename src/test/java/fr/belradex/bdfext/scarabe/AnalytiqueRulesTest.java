/*
 * Exercises the analytique building blocks directly, without a server. It covers the parsing of
 * definitions, recap building with sub-recaps, the detail engine in natural and converted
 * currencies, and prerequest definitions read from XML and written back. Amounts are long values
 * in cents, indexed by currency: EUR is 0 and CHF is 1 in CURRENCIES. Lignes, mouvements and the
 * rate source are java.lang.reflect.Proxy instances that answer a fixed set of method names, so
 * only the methods the engine calls need values. Parse warnings are collected in a list and
 * asserted.
 */
package fr.belradex.bdfext.scarabe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyChronology;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDefManager;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfext.scarabe.api.cours.CoursManager;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueGatheringBuilder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueItemBuilder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueParametersBuilder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.ConversionEngineParameters;
import fr.belradex.bdfext.scarabe.tools.analytique.NaturalEngineParameters;
import fr.belradex.bdfext.scarabe.tools.analytique.PrerequestDefManagerImpl;
import fr.belradex.bdfext.scarabe.tools.analytique.detail.DetailEngine;
import fr.belradex.bdfext.scarabe.tools.analytique.recap.AnalytiqueRecapBuilder;
import fr.belradex.bdfext.scarabe.xml.PrerequestDefManagerXMLWriter;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.xml.XMLUtils;
import org.junit.jupiter.api.Test;

/**
 * The rules the analytique jobs rest on: solde operands, recursive soldes, currency conversion,
 * dates before the period, prerequest definitions.
 */
public class AnalytiqueRulesTest {

    private static final ExtendedCurrency EUR = ExtendedCurrency.build("EUR");
    private static final ExtendedCurrency CHF = ExtendedCurrency.build("CHF");
    /**
     * This order fixes the indices used throughout: EUR 0 and CHF 1, as passed to addApport and
     * addDepense and read by getMoneyLong.
     */
    private static final Currencies CURRENCIES = new Currencies(List.of(EUR, CHF));
    /**
     * JUnit builds a new instance for each test, so this list starts empty in each one.
     */
    private final List<String> warnings = new ArrayList<String>();
    private final Thesaurus analytique = new Thesaurus(new Fichotheque("f"), "analytique", false);

    private AnalytiqueDef parse(String xml) {
        // Each warning is recorded as its key followed by its first value, e.g. "_
        // error.unknown.scarabe.soldeoperand inconnu".
        return AnalytiqueUtils.parseAnalytiqueDef(analytique, xml, (category, message) -> warnings.add(message.getMessageKey() + " " + message.getMessageValues()[0]));
    }

    @Test
    public void soldeOperands() {
        // In a calcul, "!" marks an operand mandatory, "?" marks it optional, and a preceding "-"
        // gives it sign -1.
        AnalytiqueDef def = parse("<lignes/><solde name='s'><calcul>_apport_ - _depense_! + inconnu? - _avenir_?</calcul></solde>");
        List<OperationDef> list = def.getOperationDefList();
        // <lignes/> yields the three built-in operations ahead of the solde, including _avance_,
        // which the calcul never names.
        assertEquals("_apport_ _depense_ _avance_ s", String.join(" ", list.stream().map(OperationDef::getName).toList()));
        StringBuilder buf = new StringBuilder();
        for (SoldeOperand operand : ((SoldeDef) list.get(3)).getSoldeOperandList()) {
            buf.append(operand.getName()).append(operand.getSign()).append(operand.isMandatory()).append(' ');
        }
        // The unknown operand inconnu is dropped and gives the only warning, while _avenir_ stays
        // although no <avenir/> is declared.
        assertEquals("_apport_1false _depense_-1true _avenir_-1false ", buf.toString());
        assertEquals(List.of("_ error.unknown.scarabe.soldeoperand inconnu"), warnings);
    }

    @Test
    public void recursiveSoldes() {
        // Operations by index: 0 to 2 come from <lignes/> and 3 from <avenir/>, then s is at 4, n
        // at 5 and m at 6.
        AnalytiqueDef def = parse("<lignes/><avenir/><solde name='s'><calcul>_apport_ - _depense_</calcul></solde>"
                + "<solde name='n' recursive='no'><calcul>_lignes_</calcul></solde><solde name='m'><calcul>_lignes_ + _avenir_!</calcul></solde>");
        OperationDef[] defs = def.getOperationDefList().toArray(new OperationDef[0]);
        AnalytiqueRecapBuilder child = new AnalytiqueRecapBuilder("child", null, CURRENCIES, defs);
        // The child holds a 100.00 EUR apport in March and a 25.00 EUR depense in April 2024, both
        // at currency index 0.
        child.addApport(0, 10000, LocalDate.of(2024, 3, 2));
        child.addDepense(0, 2500, LocalDate.of(2024, 4, 5));
        AnalytiqueRecapBuilder parent = new AnalytiqueRecapBuilder("parent", null, CURRENCIES, defs);
        // The parent's own ligne is a 30.00 CHF depense in December 2023, at index 1.
        parent.addDepense(1, 3000, LocalDate.of(2023, 12, 1));
        parent.addSubRecap(child.toAnalytiqueRecap());
        AnalytiqueRecap recap = parent.toAnalytiqueRecap();
        // s: own -30.00 CHF, plus the child's 75.00 EUR; n ("no"): own lignes only; m: no avenir
        assertEquals("7500 -3000", money(recap, 4));
        assertEquals("0 -3000", money(recap, 5));
        // m is empty because its mandatory _avenir_ has no amount.
        assertTrue(recap.getOperationList().get(6).getMoneyByCurrency().isEmpty());
        MoneyChronology lignes = recap.getLigneMoneyChronology();
        // 2023 holds only the parent's -3000 CHF in December; 2024 holds the child's 10000 - 2500
        // = 7500 EUR, split between March and April.
        assertEquals("2023:0/-3000 12:0/-3000 | 2024:7500/0 3:10000/0 4:-2500/0 | ", chronology(lignes));
        // The year list covers the child's year as well as the parent's.
        assertEquals(List.of(2023, 2024), recap.getYearList().stream().map(AnalytiqueRecap.Year::getYear).toList());
    }

    @Test
    public void conversionAndDatesBeforeThePeriod() throws Exception {
        // Three lignes for item 0: a 2023 apport of 50.00 EUR, a 2024 depense of 20.00 CHF and a
        // 2025 depense of 10.00 EUR.
        AnalytiqueGatheringBuilder gathering = AnalytiqueGatheringBuilder.buildForAnalytiqueItem(0);
        gathering.addApportLigne(ligne(EUR, 0, 5000, "2023-12-20"));
        gathering.addDepenseLigne(ligne(CHF, 1, 2000, "2024-02-10"));
        gathering.addDepenseLigne(ligne(EUR, 0, 1000, "2025-01-03"));
        AnalytiqueItem item = new AnalytiqueItemBuilder(analytique.createMotcle(1, null, null), gathering).toAnalytiqueItem();
        AnalytiqueParametersBuilder parametersBuilder = AnalytiqueParametersBuilder.init(null).setDetailWithRecap(true);
        RangeDateFilter year2024 = RangeDateFilter.parse("2024");
        AnalytiqueDetail natural = DetailEngine.newDetailEngine(new NaturalEngineParameters(CURRENCIES), parametersBuilder.toAnalytiqueParameters(), year2024, null)
                .buildFromAnalytiqueItem(item).getAnalytiqueDetailList().get(0);
        // Only the CHF depense falls in 2024; the 2025 ligne is left out and the 2023 apport is
        // summed into getLignesBeforeStart.
        assertEquals(1, natural.getLigneDetailList().size());
        // The CHF amount stays in slot 1, unconverted.
        assertEquals(2000, natural.getLigneDetailList().get(0).getMoneyByCurrency().getMoneyLong(1));
        assertEquals(5000, natural.getLignesBeforeStart().getMoneyLong(0));
        // 1 CHF = 1.05 EUR
        CoursManager coursManager = (CoursManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CoursManager.class},
                (proxy, method, args) -> ((ExtendedCurrency) args[2]).equals(CHF) ? new MoneyConversion(EUR, CHF, new BigDecimal("1.05")) : null);
        // The amounts are converted to EUR with no date filter, so all three lignes are detailed.
        AnalytiqueDetail converted = DetailEngine.newDetailEngine(new ConversionEngineParameters(coursManager, EUR), parametersBuilder.toAnalytiqueParameters(), null, null)
                .buildFromAnalytiqueItem(item).getAnalytiqueDetailList().get(0);
        // 2000 CHF × 1.05 = 2100; the two EUR lignes read 0 because ligne() stores no pivot
        // amount.
        assertEquals("0 2100 0", String.join(" ", converted.getLigneDetailList().stream().map(d -> String.valueOf(d.getMoneyByCurrency().getMoneyLong(0))).toList()));
    }

    @Test
    public void prerequestDefsReadAndWritten() throws Exception {
        // One prerequest on thesaurus_analytique that includes id 3 and idalpha P1 and excludes id
        // 4.
        String xml = "<prereq><subset>thesaurus_analytique</subset><label xml:lang='fr'>Projets</label><include><id>3</id><idalpha>P1</idalpha></include><exclude><id>4</id></exclude></prereq>";
        PrerequestDefManager manager = new PrerequestDefManagerImpl();
        manager.update(AnalytiqueUtils.parsePrerequestDefList(xml, (category, message) -> warnings.add(message.getMessageKey())));
        // The lookup uses the test thesaurus's subset key, which must equal thesaurus_analytique
        // for get(0) to find the definition.
        PrerequestDef def = manager.getPrerequestDefListBySubset(analytique.getSubsetKey()).get(0);
        // Ids come back as Integer and idalphas as String, in document order.
        assertEquals(List.of(3, "P1"), def.getIncludeList());
        StringBuilder buf = new StringBuilder();
        new PrerequestDefManagerXMLWriter(XMLUtils.toXMLWriter(buf)).appendPrerequestDefManager(manager);
        // All whitespace is stripped so the writer's indentation does not matter; this also joins
        // "label xml:lang" into "labelxml:lang".
        String written = buf.toString().replaceAll("\\s", "");
        // Written back inside a prerequestdef-manager root, the definition matches what was read.
        assertEquals("<prerequestdef-manager><prereq><subset>thesaurus_analytique</subset><labelxml:lang=\"fr\">Projets</label><include><id>3</id><idalpha>P1</idalpha></include><exclude><id>4</id></exclude></prereq></prerequestdef-manager>", written);
        assertTrue(warnings.isEmpty());
    }

    private static String money(AnalytiqueRecap recap, int index) {
        // Formats an operation's EUR and CHF amounts as "eur chf"; index counts positions in the
        // recap's operation list.
        var money = recap.getOperationList().get(index).getMoneyByCurrency();
        return money.getMoneyLong(0) + " " + money.getMoneyLong(1);
    }

    private static String chronology(MoneyChronology chronology) {
        // Writes each year as "year:eur/chf", then each of its months the same way, and closes the
        // year with "| ".
        StringBuilder buf = new StringBuilder();
        for (MoneyChronology.Year year : chronology.getYearList()) {
            buf.append(year.getYear()).append(':').append(year.getMoneyByCurrency().getMoneyLong(0)).append('/').append(year.getMoneyByCurrency().getMoneyLong(1)).append(' ');
            for (MoneyChronology.Month month : year.getMonthList()) {
                buf.append(month.getMonth()).append(':').append(month.getMoneyByCurrency().getMoneyLong(0)).append('/').append(month.getMoneyByCurrency().getMoneyLong(1)).append(' ');
            }
            buf.append("| ");
        }
        return buf.toString();
    }

    /**
     * A ligne of a mouvement in that currency, its pivot amount not stored.
     */
    private static Ligne ligne(ExtendedCurrency currency, int currencyIndex, long moneyLong, String date) throws Exception {
        // The mouvement answers only its currency and its currency index; any other call returns
        // null.
        Mouvement mouvement = proxy(Mouvement.class, Map.of("getCurrency", currency, "getCurrencyIndex", currencyIndex));
        // The ligne answers its mouvement, its amount and its parsed date.
        return proxy(Ligne.class, Map.of("getMouvement", mouvement, "getComputeMoneyLong", moneyLong, "getDate", FuzzyDate.parse(date)));
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Map<String, Object> values) {
        // Answers each call with the map entry for the method's name, whatever the arguments, or
        // null when there is no entry.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> values.get(method.getName()));
    }

}
