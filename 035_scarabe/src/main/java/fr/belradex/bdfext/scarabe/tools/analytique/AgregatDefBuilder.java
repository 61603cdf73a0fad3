/*
 * Collects the parts of one agregat definition (type, subset, name, include key, main fields,
 * parentage and croisement sub-definitions, recursive type) and freezes them into an AgregatDef.
 * Callers fill the builder through the add and set methods, then call toAgregatDef, which copies
 * the lists so that later changes to the builder do not reach a definition already built. A single
 * private class serves as both parentage and croisement sub-definition; the two differ only in
 * whether an include key is stored.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.Subset;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.include.IncludeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.misc.DefBuilder;
import net.ixsavex.util.text.Labels;


public class AgregatDefBuilder extends DefBuilder {

    /**
     * Copied as given into each built definition; the constructor comment lists the meaning of the
     * values 1 to 3.
     */
    private final short type;
    /**
     * Only exposed through getSubset for the caller; the built AgregatDef does not carry it.
     */
    private final Subset subset;
    private final String name;
    private final IncludeKey includeKey;
    private final List<CorpusField> mainList = new ArrayList<CorpusField>();
    private final List<AgregatDef.ParentageDef> parentageDefList = new ArrayList<AgregatDef.ParentageDef>();
    private final List<AgregatDef.CroisementDef> croisementDefList = new ArrayList<AgregatDef.CroisementDef>();
    /**
     * Stays 1 in the built definition unless setRecursiveType is called before toAgregatDef.
     */
    private short recursiveType = 1;

    /**
     * type 1: the main subset (includeKey null), 2: a sub corpus, 3: a junction.
     */
    public AgregatDefBuilder(short type, Subset subset, String name, IncludeKey includeKey) {
        this.type = type;
        this.subset = subset;
        this.name = name;
        this.includeKey = includeKey;
    }

    public Subset getSubset() {
        return subset;
    }

    public void setRecursiveType(short recursiveType) {
        this.recursiveType = recursiveType;
    }

    /**
     * Appends, so repeated calls accumulate fields in call order and duplicates are kept; a null
     * list throws NullPointerException from addAll.
     */
    public void addMainList(List<CorpusField> corpusFieldList) {
        mainList.addAll(corpusFieldList);
    }

    public void addParentageDef(Corpus corpus, List<CorpusField> corpusFieldList, List<SoldeOperand> variationOperandList) {
        // Parentage sub-definitions always get a null include key. InternalSubDef copies the field
        // list at once, so the caller may reuse it, but keeps the operand list it is given, so
        // later changes to that list stay visible.
        parentageDefList.add(new InternalSubDef(corpus, null, corpusFieldList, variationOperandList));
    }

    public void addCroisementDef(Corpus corpus, IncludeKey includeKey, List<CorpusField> corpusFieldList, List<SoldeOperand> variationOperandList) {
        // Unlike a parentage sub-definition, this one keeps the include key passed in, which tells
        // the junction used for the croisement.
        croisementDefList.add(new InternalSubDef(corpus, includeKey, corpusFieldList, variationOperandList));
    }

    public AgregatDef toAgregatDef() {
        // Labels and attributes come from the DefBuilder parent. Each call makes new list copies,
        // so two calls give two independent definitions, and later additions to the builder only
        // reach definitions built after them.
        return new InternalAgregatDef(this, toLabels(), toAttributes());
    }


    /**
     * Immutable snapshot of the builder; every getter returns a value fixed at construction.
     */
    private static class InternalAgregatDef implements AgregatDef {

        private final short type;
        private final String name;
        private final IncludeKey includeKey;
        private final List<CorpusField> corpusFieldList;
        private final List<AgregatDef.ParentageDef> parentageDefList;
        private final List<AgregatDef.CroisementDef> croisementDefList;
        private final short recursiveType;
        private final Labels titleLabels;
        private final Attributes attributes;

        private InternalAgregatDef(AgregatDefBuilder builder, Labels titleLabels, Attributes attributes) {
            this.type = builder.type;
            this.name = builder.name;
            this.includeKey = builder.includeKey;
            // List.copyOf returns an unmodifiable list and throws NullPointerException if any
            // element is null, so a null field or sub-definition added to the builder makes
            // toAgregatDef fail here.
            this.corpusFieldList = List.copyOf(builder.mainList);
            this.parentageDefList = List.copyOf(builder.parentageDefList);
            this.croisementDefList = List.copyOf(builder.croisementDefList);
            this.recursiveType = builder.recursiveType;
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
        public short getType() {
            return type;
        }

        @Override
        public IncludeKey getIncludeKey() {
            return includeKey;
        }

        @Override
        public List<CorpusField> getCorpusFieldList() {
            return corpusFieldList;
        }

        @Override
        public List<AgregatDef.ParentageDef> getParentageDefList() {
            return parentageDefList;
        }

        @Override
        public List<AgregatDef.CroisementDef> getCroisementDefList() {
            return croisementDefList;
        }

        @Override
        public short getRecursiveType() {
            return recursiveType;
        }

    }


    /**
     * Implements both sub-definition interfaces so that one class serves addParentageDef and
     * addCroisementDef; for parentage instances getIncludeKey returns null.
     */
    private static class InternalSubDef implements AgregatDef.ParentageDef, AgregatDef.CroisementDef {

        private final Corpus corpus;
        private final IncludeKey includeKey;
        private final List<CorpusField> corpusFieldList;
        private final List<SoldeOperand> variationOperandList;

        private InternalSubDef(Corpus corpus, IncludeKey includeKey, List<CorpusField> corpusFieldList, List<SoldeOperand> variationOperandList) {
            this.corpus = corpus;
            this.includeKey = includeKey;
            // Copied so the caller can change its list after the add call; a null element throws
            // NullPointerException.
            this.corpusFieldList = List.copyOf(corpusFieldList);
            this.variationOperandList = variationOperandList;
        }

        @Override
        public Corpus getCorpus() {
            return corpus;
        }

        @Override
        public IncludeKey getIncludeKey() {
            return includeKey;
        }

        @Override
        public List<CorpusField> getCorpusFieldList() {
            return corpusFieldList;
        }

        @Override
        public List<SoldeOperand> getVariationOperandList() {
            return variationOperandList;
        }

    }

}
