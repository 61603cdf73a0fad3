/*
 * Collects the amounts of one analytic node, together with the recaps already built for its
 * children, into an immutable AnalytiqueRecap. A caller creates the builder with the operation
 * definitions and feeds it dated apports, depenses, avances and future depenses through the add
 * methods. It passes finished child recaps to addSubRecap, then calls toAnalytiqueRecap, which
 * computes the soldes, folds in the children and freezes everything. Each amount goes into a
 * per-operation total and into money chronologies. The ligne chronology holds a signed balance,
 * the avenir one holds negated amounts, and the other three hold positive amounts. The nested
 * classes carry the frozen result and its sorted list of years.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.recap;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueParameters;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.analytique.CustomLigneDef;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyChronology;
import fr.belradex.bdfext.scarabe.api.analytique.Operation;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;

import java.time.LocalDate;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.money.Currencies;

public class AnalytiqueRecapBuilder {

    /**
     * Shared immutable empty list, used as the sub-recap list of a node without children.
     */
    private static final List<AnalytiqueRecap> EMPTY_LIST = Collections.emptyList();
    /**
     * Object the recap describes; the constructor rejects null.
     */
    private final Object recapObject;
    private final AnalytiqueParameters analytiqueParameters;
    private final Currencies currencies;
    /**
     * One builder per definition, at the same index as in the definition array; child recaps are
     * read at that same index, so every node of a tree must be built from the same definition
     * order.
     */
    private final OperationBuilder[] operationBuilderArray;
    /**
     * Name lookup for solde operands; when two definitions share a name, the later one replaces
     * the earlier in this map.
     */
    private final Map<String, OperationBuilder> operationBuilderMap = new HashMap<String, OperationBuilder>();
    /**
     * Signed balance over time: apports add to it, while depenses and unsettled avances subtract
     * from it.
     */
    private final MoneyChronologyBuilder ligneChronologyBuilder;
    private final MoneyChronologyBuilder depenseChronologyBuilder;
    private final MoneyChronologyBuilder apportChronologyBuilder;
    private final MoneyChronologyBuilder avanceChronologyBuilder;
    private final MoneyChronologyBuilder avenirChronologyBuilder;
    private final List<AnalytiqueRecap> childList = new ArrayList<AnalytiqueRecap>();
    /**
     * Positions of the reserved CustomLigneDef operations in operationBuilderArray, found by name
     * in the constructor and used by the add methods.
     */
    private int apportIndex;
    private int depenseIndex;
    private int avanceIndex;
    private int avenirDepenseIndex;

    public AnalytiqueRecapBuilder(Object recapObject, AnalytiqueParameters analytiqueParameters, Currencies currencies, OperationDef[] operationDefArray) {
        if (recapObject == null) {
            throw new IllegalArgumentException("recapObject is null");
        }
        this.recapObject = recapObject;
        this.analytiqueParameters = analytiqueParameters;
        this.currencies = currencies;
        // Every chronology and operation builder is sized by the number of currencies.
        int currencyLength = currencies.size();
        ligneChronologyBuilder = new MoneyChronologyBuilder(currencyLength);
        depenseChronologyBuilder = new MoneyChronologyBuilder(currencyLength);
        apportChronologyBuilder = new MoneyChronologyBuilder(currencyLength);
        avanceChronologyBuilder = new MoneyChronologyBuilder(currencyLength);
        avenirChronologyBuilder = new MoneyChronologyBuilder(currencyLength);
        int operationDefLength = operationDefArray.length;
        operationBuilderArray = new OperationBuilder[operationDefLength];
        for (int i = 0; i < operationDefLength; i++) {
            OperationDef operationDef = operationDefArray[i];
            OperationBuilder operationBuilder;
            // An AgregatDef gets an AgregatBuilder, which is what lets getAgregatBuilder cast the
            // entry later.
            if (operationDef instanceof AgregatDef) {
                operationBuilder = new AgregatBuilder((AgregatDef) operationDef, currencyLength);
            } else {
                operationBuilder = new OperationBuilder(operationDef, currencyLength);
            }
            operationBuilderArray[i] = operationBuilder;
            operationBuilderMap.put(operationDef.getName(), operationBuilder);
            // Only a CustomLigneDef with one of the four reserved names sets an index; any other
            // name is just stored in the array and the map.
            if (operationDef instanceof CustomLigneDef) {
                String name = operationDef.getName();
                if (name.equals("_apport_")) {
                    apportIndex = i;
                } else if (name.equals("_depense_")) {
                    depenseIndex = i;
                } else if (name.equals("_avance_")) {
                    avanceIndex = i;
                } else if (name.equals("_avenir_depense_")) {
                    avenirDepenseIndex = i;
                }
            }
        }
    }

    /**
     * The definition at operationIndex must be an AgregatDef; any other kind makes this cast throw
     * ClassCastException.
     */
    public AgregatBuilder getAgregatBuilder(int operationIndex) {
        return (AgregatBuilder) operationBuilderArray[operationIndex];
    }

    /**
     * An apport raises its operation total, the balance and the apport chronology, each by the
     * same positive amount.
     */
    public void addApport(int currencyIndex, long moneyLong, LocalDate date) {
        operationBuilderArray[apportIndex].add(currencyIndex, moneyLong);
        ligneChronologyBuilder.add(currencyIndex, moneyLong, date);
        apportChronologyBuilder.add(currencyIndex, moneyLong, date);
    }

    /**
     * A depense is positive in its own operation and chronology but negative in the balance. For
     * example, an apport of 100 followed by a depense of 30 in one currency leaves 70 in the ligne
     * chronology.
     */
    public void addDepense(int currencyIndex, long moneyLong, LocalDate date) {
        operationBuilderArray[depenseIndex].add(currencyIndex, moneyLong);
        ligneChronologyBuilder.add(currencyIndex, -moneyLong, date);
        depenseChronologyBuilder.add(currencyIndex, moneyLong, date);
    }

    /**
     * Handled like a depense: positive in its operation and the avance chronology, subtracted from
     * the balance.
     */
    public void addAvanceNonSoldee(int currencyIndex, long moneyLong, LocalDate date) {
        operationBuilderArray[avanceIndex].add(currencyIndex, moneyLong);
        ligneChronologyBuilder.add(currencyIndex, -moneyLong, date);
        avanceChronologyBuilder.add(currencyIndex, moneyLong, date);
    }

    /**
     * A future depense leaves the ligne balance untouched; its chronology takes the negated amount
     * while its operation total stays positive.
     */
    public void addDepenseAvenir(int currencyIndex, long moneyLong, LocalDate date) {
        operationBuilderArray[avenirDepenseIndex].add(currencyIndex, moneyLong);
        avenirChronologyBuilder.add(currencyIndex, -moneyLong, date);
    }

    /**
     * Children are only stored here and are read in toAnalytiqueRecap, both by operation index and
     * for their chronologies.
     */
    public void addSubRecap(AnalytiqueRecap subRecap) {
        childList.add(subRecap);
    }

    /**
     * Soldes are computed before any child is folded in, so at that point the chronologies and
     * other operations hold only this node's own amounts. Each call adds the children into the
     * builders again.
     */
    public AnalytiqueRecap toAnalytiqueRecap() {
        int operationLength = operationBuilderArray.length;
        for (int i = 0; i < operationLength; i++) {
            OperationBuilder operationBuilder = operationBuilderArray[i];
            // Soldes are computed one by one in definition order.
            if (operationBuilder.isSolde()) {
                computeSolde(i, operationBuilder);
            }
        }
        List<AnalytiqueRecap> finalSubRecapList;
        int size = childList.size();
        if (size > 0) {
            for (AnalytiqueRecap child : childList) {
                for (int i = 0; i < operationLength; i++) {
                    OperationBuilder operationBuilder = operationBuilderArray[i];
                    // Only recursive operations take the child's value at the same index; the
                    // others keep this node's own amount, while all five chronologies always take
                    // the child's.
                    if (operationBuilder.isRecursive()) {
                        operationBuilder.addOperation(child.getOperationList().get(i));
                    }
                }
                ligneChronologyBuilder.add(child.getLigneMoneyChronology());
                depenseChronologyBuilder.add(child.getDepenseMoneyChronology());
                apportChronologyBuilder.add(child.getApportMoneyChronology());
                avanceChronologyBuilder.add(child.getAvanceMoneyChronology());
                avenirChronologyBuilder.add(child.getAvenirMoneyChronology());
            }
            // The sub-recap list is wrapped from an array snapshot of childList taken at this
            // point.
            finalSubRecapList = AnalytiqueUtils.wrap(childList.toArray(new AnalytiqueRecap[size]));
        } else {
            finalSubRecapList = EMPTY_LIST;
        }
        Operation[] operationArray = new Operation[operationLength];
        for (int i = 0; i < operationLength; i++) {
            operationArray[i] = operationBuilderArray[i].toOperation();
        }
        List<Operation> finalOperationList = AnalytiqueUtils.wrap(operationArray);

        // The year list of the result is derived in its constructor from the two chronologies
        // passed here.
        return new InternalAnalytiqueRecap(recapObject, analytiqueParameters, currencies, finalOperationList, ligneChronologyBuilder.toMoneyChronology(), depenseChronologyBuilder.toMoneyChronology(), apportChronologyBuilder.toMoneyChronology(), avanceChronologyBuilder.toMoneyChronology(), avenirChronologyBuilder.toMoneyChronology(), finalSubRecapList);
    }

    /**
     * Adds each operand into the solde. The reserved names _lignes_ and _avenir_ read the current
     * money of the matching chronology, any other name reads the operation of that name, and an
     * unknown name is passed over. A MandatoryException ends the loop for this solde, and the
     * operands already added stay in it.
     */
    private void computeSolde(int soldeDefIndex, OperationBuilder soldeBuilder) {
        SoldeDef soldeDef = (SoldeDef) soldeBuilder.getOperationDef();
        // The extra child amounts below are added only for recursive type 2.
        boolean withComplete = soldeDef.getRecursiveType() == 2 && childList != null;
        try {
            for (SoldeOperand soldeOperand : soldeDef.getSoldeOperandList()) {
                String name = soldeOperand.getName();
                if (name.equals("_lignes_")) {
                    soldeBuilder.addToSolde(ligneChronologyBuilder.getMoneyByCurrency(), soldeOperand);
                    if (withComplete) {
                        // For example, with two children where only the first has an empty solde
                        // at this index, only the first child's ligne balance is added to this
                        // solde.
                        for (AnalytiqueRecap child : childList) {
                            if (child.getOperationList().get(soldeDefIndex).getMoneyByCurrency().isEmpty()) {
                                soldeBuilder.addToSolde(child.getLigneMoneyChronology().getMoneyByCurrency(), soldeOperand);
                            }
                        }
                    }
                } else if (name.equals("_avenir_")) {
                    soldeBuilder.addToSolde(avenirChronologyBuilder.getMoneyByCurrency(), soldeOperand);
                    if (withComplete) {
                        for (AnalytiqueRecap child : childList) {
                            if (child.getOperationList().get(soldeDefIndex).getMoneyByCurrency().isEmpty()) {
                                soldeBuilder.addToSolde(child.getAvenirMoneyChronology().getMoneyByCurrency(), soldeOperand);
                            }
                        }
                    }
                } else {
                    OperationBuilder otherBuilder = operationBuilderMap.get(name);
                    if (otherBuilder != null) {
                        soldeBuilder.addToSolde(otherBuilder, soldeOperand);
                    }
                }
            }
        } catch (MandatoryException me) {
        }
    }


    /**
     * Immutable result: every field is set once in the constructor and only returned afterwards.
     */
    private static class InternalAnalytiqueRecap implements AnalytiqueRecap {

        private final Object recapObject;
        private final AnalytiqueParameters analytiqueParameters;
        private final Currencies currencies;
        private final List<Operation> operationList;
        private final MoneyChronology ligneMoneyChronology;
        private final MoneyChronology depenseMoneyChronology;
        private final MoneyChronology apportMoneyChronology;
        private final MoneyChronology avanceMoneyChronology;
        private final MoneyChronology avenirMoneyChronology;
        private final List<AnalytiqueRecap> subRecapList;
        private final List<AnalytiqueRecap.Year> yearList;

        private InternalAnalytiqueRecap(Object recapObject, AnalytiqueParameters analytiqueParameters, Currencies currencies, List<Operation> operationList, MoneyChronology ligneMoneyChronology, MoneyChronology depenseMoneyChronology, MoneyChronology apportMoneyChronology, MoneyChronology avanceMoneyChronology, MoneyChronology avenirMoneyChronology, List<AnalytiqueRecap> subRecapList) {
            this.recapObject = recapObject;
            this.currencies = currencies;
            this.analytiqueParameters = analytiqueParameters;
            this.operationList = operationList;
            this.ligneMoneyChronology = ligneMoneyChronology;
            this.depenseMoneyChronology = depenseMoneyChronology;
            this.apportMoneyChronology = apportMoneyChronology;
            this.avanceMoneyChronology = avanceMoneyChronology;
            this.avenirMoneyChronology = avenirMoneyChronology;
            this.subRecapList = subRecapList;
            // Years come from the ligne and avenir chronologies only, computed once when the recap
            // is built.
            this.yearList = AnalytiqueRecapBuilder.checkChronology(ligneMoneyChronology, avenirMoneyChronology);
        }

        @Override
        public Object getRecapObject() {
            return recapObject;
        }

        @Override
        public AnalytiqueParameters getAnalytiqueParameters() {
            return analytiqueParameters;
        }

        @Override
        public boolean isEmpty() {
            // A recap counts as empty only when its own balance and avenir amounts are empty and
            // every sub-recap is empty too; the depense, apport and avance chronologies are not
            // consulted.
            if (!ligneMoneyChronology.getMoneyByCurrency().isEmpty()) {
                return false;
            }
            if (!avenirMoneyChronology.getMoneyByCurrency().isEmpty()) {
                return false;
            }
            for (AnalytiqueRecap recap : subRecapList) {
                if (!recap.isEmpty()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public List<AnalytiqueRecap> getSubRecapList() {
            return subRecapList;
        }

        @Override
        public Currencies getCurrencies() {
            return currencies;
        }

        @Override
        public List<Operation> getOperationList() {
            return operationList;
        }

        @Override
        public MoneyChronology getLigneMoneyChronology() {
            return ligneMoneyChronology;
        }

        @Override
        public MoneyChronology getDepenseMoneyChronology() {
            return depenseMoneyChronology;
        }

        @Override
        public MoneyChronology getApportMoneyChronology() {
            return apportMoneyChronology;
        }

        @Override
        public MoneyChronology getAvanceMoneyChronology() {
            return avanceMoneyChronology;
        }

        @Override
        public MoneyChronology getAvenirMoneyChronology() {
            return avenirMoneyChronology;
        }

        @Override
        public List<AnalytiqueRecap.Year> getYearList() {
            return yearList;
        }

    }

    private static List<AnalytiqueRecap.Year> checkChronology(MoneyChronology ligneMoneyChronology, MoneyChronology avenirMoneyChronology) {
        YearListChecker checker = new YearListChecker(ligneMoneyChronology, avenirMoneyChronology);
        return checker.check();
    }


    /**
     * Gathers the distinct years of both chronologies in ascending order, since the TreeMap keeps
     * its keys sorted.
     */
    private static class YearListChecker {

        private final MoneyChronology ligneMoneyChronology;
        private final MoneyChronology avenirMoneyChronology;
        private final SortedMap<Integer, InternalYear> yearMap = new TreeMap<Integer, InternalYear>();

        private YearListChecker(MoneyChronology ligneMoneyChronology, MoneyChronology avenirMoneyChronology) {
            this.ligneMoneyChronology = ligneMoneyChronology;
            this.avenirMoneyChronology = avenirMoneyChronology;
        }

        private List<AnalytiqueRecap.Year> check() {
            check(ligneMoneyChronology);
            check(avenirMoneyChronology);
            AnalytiqueRecap.Year[] finalArray = new AnalytiqueRecap.Year[yearMap.size()];
            yearMap.values().toArray(finalArray);
            return new YearList(finalArray);
        }

        private void check(MoneyChronology moneyChronology) {
            for (MoneyChronology.Year year : moneyChronology.getYearList()) {
                int yearValue = year.getYear();
                // A year found in both chronologies, or twice in one, yields a single
                // InternalYear.
                if (!yearMap.containsKey(yearValue)) {
                    yearMap.put(yearValue, new InternalYear(yearValue));
                }
            }
        }

    }


    /**
     * Carries only the year number.
     */
    private static class InternalYear implements AnalytiqueRecap.Year {

        private final int year;

        private InternalYear(int year) {
            this.year = year;
        }

        @Override
        public int getYear() {
            return year;
        }

    }


    /**
     * Read-only list over the array: AbstractList makes add and set throw
     * UnsupportedOperationException, and an index out of range fails in the array access.
     */
    private static class YearList extends AbstractList<AnalytiqueRecap.Year> implements RandomAccess {

        private final AnalytiqueRecap.Year[] array;

        private YearList(AnalytiqueRecap.Year[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AnalytiqueRecap.Year get(int index) {
            return array[index];
        }

    }

}
