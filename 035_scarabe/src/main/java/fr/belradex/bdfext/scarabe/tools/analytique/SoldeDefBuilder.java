/*
 * Assembles a solde definition from a name, a list of operands and a recursive type, then freezes
 * them into a SoldeDef. Callers add operands and may change the recursive type; `toSoldeDef` then
 * combines these with the labels and attributes gathered by the inherited `DefBuilder`. The
 * returned definition is a plain holder built from a snapshot of the operands at call time, so
 * later changes to the builder's operand list do not reach it.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.SoldeDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.misc.DefBuilder;
import net.ixsavex.util.text.Labels;

/**
 * Pas thread safe
 */
public class SoldeDefBuilder extends DefBuilder {

    private final String name;
    private final List<SoldeOperand> operandList = new ArrayList<SoldeOperand>();
    /**
     * Defaults to 1 unless `setRecursiveType` is called; any short value is stored without
     * checking.
     */
    private short recursiveType = 1;

    public SoldeDefBuilder(String name) {
        this.name = name;
    }

    public SoldeDef toSoldeDef() {
        // `toArray` copies the operands into a new array, so operands added after this call stay
        // out of the returned definition. Each call to `toSoldeDef` takes a fresh snapshot.
        List<SoldeOperand> finalOperandList = AnalytiqueUtils.wrap(operandList.toArray(new SoldeOperand[operandList.size()]));
        Labels titleLabels = toLabels();
        Attributes attributes = toAttributes();
        return new InternalSoldeDef(name, finalOperandList, recursiveType, titleLabels, attributes);
    }

    /**
     * Operands are appended in the collection's iteration order, after any added earlier. The
     * ArrayList keeps duplicates.
     */
    public void addSoldeOperands(Collection<SoldeOperand> soldeOperands) {
        operandList.addAll(soldeOperands);
    }

    public void setRecursiveType(short recursiveType) {
        this.recursiveType = recursiveType;
    }


    /**
     * Holder returned by `toSoldeDef`; every getter returns the reference it was given, unchanged.
     */
    private static class InternalSoldeDef implements SoldeDef {

        private final String name;
        private final List<SoldeOperand> operandList;
        private final short recursiveType;
        private final Labels titleLabels;
        private final Attributes attributes;

        private InternalSoldeDef(String name, List<SoldeOperand> operandList, short recursiveType, Labels titleLabels, Attributes attributes) {
            this.name = name;
            this.operandList = operandList;
            this.recursiveType = recursiveType;
            this.titleLabels = titleLabels;
            this.attributes = attributes;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Labels getTitleLabels() {
            return titleLabels;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

        @Override
        public List<SoldeOperand> getSoldeOperandList() {
            return operandList;
        }

        @Override
        public short getRecursiveType() {
            return recursiveType;
        }

    }

}
