/*
 * Accumulates the operations, sub include keys, tableaux croisés and optional groupby of an
 * analytique definition, then freezes them into an AnalytiqueDef. Operations are kept by name in
 * insertion order, which lets isValidOperand check that a solde only refers to operations added
 * before it, so the order of addOperationDef calls matters. Special lignes are added only when no
 * operation of the same name exists yet.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.GroupbyDef;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.TableaucroiseDef;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.include.IncludeKey;


public class AnalytiqueDefBuilder {

    private final GroupbyDef groupbyDef;
    /**
     * Insertion order becomes the order of getOperationDefList. Re-adding a name replaces the
     * value but keeps the position of the first insertion, as LinkedHashMap does.
     */
    private final Map<String, OperationDef> operationDefMap = new LinkedHashMap<String, OperationDef>();
    private final List<IncludeKey> subIncludeKeyList = new ArrayList<IncludeKey>();
    private final List<TableaucroiseDef> tableaucroiseDefList = new ArrayList<TableaucroiseDef>();

    /**
     * groupbyDef may be null (no group element).
     */
    public AnalytiqueDefBuilder(GroupbyDef groupbyDef) {
        this.groupbyDef = groupbyDef;
    }

    public boolean containsOperationDef(String name) {
        return operationDefMap.containsKey(name);
    }

    /**
     * An operand of a solde: a special operand or an operation already added.
     */
    public boolean isValidOperand(String name) {
        return AnalytiqueUtils.isSpecialOperand(name) || operationDefMap.containsKey(name);
    }

    public void addOperationDef(OperationDef operationDef) {
        // A later definition with the same name overwrites the earlier one without any warning.
        operationDefMap.put(operationDef.getName(), operationDef);
    }

    /**
     * The "lignes" element: the apport, depense and avance lignes not defined yet.
     */
    public void addLignesSpecialOperation() {
        // Because addSpecialLigne skips names already present, an operation already defined under
        // one of these names is kept instead of the default ligne definition.
        addSpecialLigne("_apport_");
        addSpecialLigne("_depense_");
        addSpecialLigne("_avance_");
    }

    /**
     * The "avenir" element: the future depenses, if not defined yet.
     */
    public void addAvenirSpecialOperation() {
        addSpecialLigne("_avenir_depense_");
    }

    private void addSpecialLigne(String specialName) {
        if (!operationDefMap.containsKey(specialName)) {
            // Goes through addOperationDef, so the special ligne takes the next position in
            // operation order and becomes a valid operand for soldes added after it.
            addOperationDef(new CustomLigneDefBuilder(specialName).toCustomLigneDef());
        }
    }

    public void addSubIncludeKey(IncludeKey includeKey) {
        // Duplicates are detected with equals; a repeated key is ignored and keeps its first
        // position.
        if (!subIncludeKeyList.contains(includeKey)) {
            subIncludeKeyList.add(includeKey);
        }
    }

    public void addTableaucroiseDef(TableaucroiseDef tableaucroiseDef) {
        tableaucroiseDefList.add(tableaucroiseDef);
    }

    public AnalytiqueDef toAnalytiqueDef() {
        // The operation list follows map order, that is the order in which names were first added.
        List<OperationDef> operationDefList = AnalytiqueUtils.wrap(operationDefMap.values().toArray(new OperationDef[operationDefMap.size()]));
        List<IncludeKey> finalSubIncludeKeyList = List.copyOf(subIncludeKeyList);
        List<TableaucroiseDef> finalTableaucroiseDefList = AnalytiqueUtils.wrap(tableaucroiseDefList.toArray(new TableaucroiseDef[tableaucroiseDefList.size()]));
        GroupbyDef finalGroupbyDef = groupbyDef;
        return new AnalytiqueDef() {

            @Override
            public List<IncludeKey> getSubIncludeKeyList() {
                return finalSubIncludeKeyList;
            }

            @Override
            public List<OperationDef> getOperationDefList() {
                return operationDefList;
            }

            @Override
            public List<TableaucroiseDef> getTableaucroiseDefList() {
                return finalTableaucroiseDefList;
            }

            @Override
            public GroupbyDef getGroupbyDef() {
                return finalGroupbyDef;
            }

        };
    }

}
