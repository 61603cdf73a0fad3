/*
 * Turns an analytique definition element into an AnalytiqueDef by reading its child elements in
 * two passes. The first pass, through GroupRootConsumer, extracts only the first group element,
 * because AnalytiqueDefBuilder needs the resulting GroupbyDef when it is constructed. The second
 * pass, through RootConsumer, feeds every other recognised child into that builder in document
 * order. Each kind of child has its own nested Consumer that fills a dedicated builder, and
 * FieldConsumer is shared by agregat, parentage and croisement elements. Malformed or unresolvable
 * input is reported through the shared MessageHandler, and then the element, or just the offending
 * part, is skipped.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.GroupbyDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.instruction.Argument;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionParser;
import net.ixsavex.util.instruction.InstructionUtils;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;

/**
 * Keeps no state beyond the two constructor arguments, and each read call creates fresh consumers
 * and builders, so one instance can read several elements.
 */
public class AnalytiqueDefDOMReader {

    /**
     * Receives the warnings of every nested consumer, all routed through addWarning.
     */
    private final MessageHandler messageHandler;
    /**
     * Supplies the Fichotheque used to resolve every subset key, and is the default subset for
     * agregat elements that name neither sub nor junction.
     */
    private final Subset mainSubset;

    public AnalytiqueDefDOMReader(Subset subset, MessageHandler messageHandler) {
        this.mainSubset = subset;
        this.messageHandler = messageHandler;
    }

    /**
     * The group pass must come first. If a group element appears after an agregat in the document,
     * the agregat is still built with the GroupbyDef, because all children are scanned before the
     * builder exists. RootConsumer ignores group, and GroupRootConsumer ignores every other tag.
     */
    public AnalytiqueDef read(Element element) {
        GroupRootConsumer groupRootConsumer = new GroupRootConsumer();
        DOMUtils.readChildren(element, groupRootConsumer);
        GroupbyDef groupbyDef = groupRootConsumer.getGroupbyDef();
        AnalytiqueDefBuilder analytiqueDefBuilder = new AnalytiqueDefBuilder(groupbyDef);
        DOMUtils.readChildren(element, new RootConsumer(analytiqueDefBuilder));
        return analytiqueDefBuilder.toAnalytiqueDef();
    }

    /**
     * Funnel for all diagnostics: callers pass a message key and its values. Nothing here stops
     * reading, so each caller decides itself whether to return or continue.
     */
    private void addWarning(String messageKey, Object... messageValues) {
        AnalytiqueUtils.addWarning(messageHandler, messageKey, messageValues);
    }

    /**
     * Static factory equivalent to calling the constructor.
     */
    public static AnalytiqueDefDOMReader init(Subset subset, MessageHandler messageHandler) {
        return new AnalytiqueDefDOMReader(subset, messageHandler);
    }


    /**
     * Handles the direct children of the definition element in the second pass; unknown tag names,
     * group included, fall through the switch and are ignored. agregat, ligne and solde share one
     * name space checked with containsOperationDef, so a name taken by one of them is refused for
     * the others.
     */
    private class RootConsumer implements Consumer<Element> {

        private final AnalytiqueDefBuilder analytiqueDefBuilder;

        private RootConsumer(AnalytiqueDefBuilder analytiqueDefBuilder) {
            this.analytiqueDefBuilder = analytiqueDefBuilder;
        }

        @Override
        public void accept(Element element) {
            switch (element.getTagName()) {
                case "agregat": {
                    String name = element.getAttribute("name");
                    // DOM returns the empty string for an absent attribute, so this check covers
                    // both a missing and an empty name.
                    if (name.length() == 0) {
                        addWarning("_ error.empty.xml.attribute", "agregat", "name");
                        return;
                    }
                    // A duplicate name is refused rather than replacing the earlier definition, so
                    // the first one in document order wins.
                    if (analytiqueDefBuilder.containsOperationDef(name)) {
                        addWarning("_ error.existing.scarabe.attributevalue", name, "name");
                        return;
                    }
                    // Defaults are the main subset and no include key. They are replaced below
                    // only when sub or junction parses to an existing corpus.
                    Subset currentSubset = mainSubset;
                    IncludeKey includeKey = null;
                    {
                        // 1: main subset, 2: "sub" attribute, 3: "junction" attribute
                        short type = 1;
                        // sub is checked first, so when both attributes are present junction is
                        // ignored and type is 2. With only junction set, type becomes 3; with
                        // neither, it stays 1.
                        String includeKeyString = element.getAttribute("sub");
                        if (includeKeyString.length() > 0) {
                            type = 2;
                        } else {
                            includeKeyString = element.getAttribute("junction");
                            if (includeKeyString.length() > 0) {
                                type = 3;
                            }
                        }
                        if (includeKeyString.length() > 0) {
                            try {
                                includeKey = IncludeKey.parse(includeKeyString);
                                SubsetKey subsetKey = includeKey.getSubsetKey();
                                // Only corpus keys are accepted. A non-corpus key, an unknown
                                // subset and an unparsable string each end with the same warning
                                // and drop the whole agregat.
                                if (!subsetKey.isCorpusSubset()) {
                                    addWarning("_ error.wrong.scarabe.subincludekeyelement", includeKeyString);
                                    return;
                                }
                                currentSubset = mainSubset.getFichotheque().getSubset(subsetKey);
                                if (currentSubset == null) {
                                    addWarning("_ error.wrong.scarabe.subincludekeyelement", includeKeyString);
                                    return;
                                }
                            } catch (ParseException pe) {
                                addWarning("_ error.wrong.scarabe.subincludekeyelement", includeKeyString);
                                return;
                            }
                        }
                        AgregatDefBuilder agregatDefBuilder = new AgregatDefBuilder(type, currentSubset, name, includeKey);
                        // Any non-empty recursive value goes through toRecursiveType; when the
                        // attribute is absent, the builder's setter is never called.
                        String recursiveString = element.getAttribute("recursive");
                        if (recursiveString.length() > 0) {
                            agregatDefBuilder.setRecursiveType(toRecursiveType(recursiveString));
                        }
                        // The children are read twice: AgregatConsumer takes labels, parentage,
                        // croisement and attr elements, then FieldConsumer takes the direct field
                        // and variation children, and each ignores the tags the other handles.
                        DOMUtils.readChildren(element, new AgregatConsumer(currentSubset, agregatDefBuilder, name));
                        // The field pass runs only for a Corpus. The sub and junction paths have
                        // already required a corpus key, so only a main subset of another kind
                        // skips it.
                        if (currentSubset instanceof Corpus) {
                            // The path serves only warning text: with name="ventes", a bad field
                            // key is reported under agregat[@name='ventes']/field.
                            FieldConsumer fieldConsumer = new FieldConsumer((Corpus) currentSubset, "agregat[@name='" + name + "']");
                            DOMUtils.readChildren(element, fieldConsumer);
                            agregatDefBuilder.addMainList(fieldConsumer.getList());
                        }
                        // Reached only when every early-exit check above passed; failures inside
                        // children drop only those children, not the agregat.
                        analytiqueDefBuilder.addOperationDef(agregatDefBuilder.toAgregatDef());
                    }
                    break;
                }
                case "ligne": {
                    String name = element.getAttribute("name");
                    if (name.length() == 0) {
                        addWarning("_ error.empty.xml.attribute", "ligne", "name");
                        return;
                    }
                    // A name that AnalytiqueUtils does not accept as special is warned about, but
                    // reading continues and the ligne is still added.
                    if (!AnalytiqueUtils.isSpecialLigne(name)) {
                        addWarning("_ error.wrong.xml.attributevalue", "ligne", "name", name);
                    }
                    if (analytiqueDefBuilder.containsOperationDef(name)) {
                        addWarning("_ error.existing.scarabe.attributevalue", name, "name");
                        return;
                    }
                    CustomLigneDefBuilder customLigneDefBuilder = new CustomLigneDefBuilder(name);
                    DOMUtils.readChildren(element, new CustomLigneDefConsumer(customLigneDefBuilder));
                    analytiqueDefBuilder.addOperationDef(customLigneDefBuilder.toCustomLigneDef());
                    break;
                }
                case "solde": {
                    String name = element.getAttribute("name");
                    // An unnamed solde gets a generated name instead of a warning. If solde_1 and
                    // solde_2 already exist, the loop tries 1 and 2 and settles on solde_3; an
                    // explicit name that is already taken is still refused below.
                    if (name.length() == 0) {
                        // Generates the first free name of the form solde_N
                        int p = 1;
                        while (true) {
                            name = "solde_" + p;
                            if (analytiqueDefBuilder.containsOperationDef(name)) {
                                p++;
                            } else {
                                break;
                            }
                        }
                    } else if (analytiqueDefBuilder.containsOperationDef(name)) {
                        addWarning("_ error.existing.scarabe.attributevalue", name, "name");
                        return;
                    }
                    SoldeDefBuilder soldeDefBuilder = new SoldeDefBuilder(name);
                    String recursiveString = element.getAttribute("recursive");
                    if (recursiveString.length() > 0) {
                        soldeDefBuilder.setRecursiveType(toRecursiveType(recursiveString));
                    }
                    // SoldeDefConsumer receives the root builder so that calcul operands can be
                    // checked against what has been registered so far.
                    DOMUtils.readChildren(element, new SoldeDefConsumer(soldeDefBuilder, analytiqueDefBuilder));
                    analytiqueDefBuilder.addOperationDef(soldeDefBuilder.toSoldeDef());
                    break;
                }
                case "lignes": {
                    // These two markers read no attributes and no children from their element.
                    analytiqueDefBuilder.addLignesSpecialOperation();
                    break;
                }
                case "avenir": {
                    analytiqueDefBuilder.addAvenirSpecialOperation();
                    break;
                }
                case "sub": {
                    // Here the key is the element's text content, not an attribute as in agregat's
                    // sub.
                    String subString = DOMUtils.readSimpleElement(element);
                    try {
                        IncludeKey includeKey = IncludeKey.parse(subString);
                        // A key that parses but is not a corpus key is reported with the same
                        // message as an unparsable one.
                        if (includeKey.getSubsetKey().isCorpusSubset()) {
                            analytiqueDefBuilder.addSubIncludeKey(includeKey);
                        } else {
                            addWarning("_ error.wrong.scarabe.subincludekeyelement", subString);
                        }
                    } catch (ParseException pe) {
                        addWarning("_ error.wrong.scarabe.subincludekeyelement", subString);
                    }
                    break;
                }
                case "tableaucroise": {
                    // An absent attribute yields the empty string, which goes to IncludeKey.parse
                    // like any other value.
                    String keyString = element.getAttribute("include-key");
                    IncludeKey includeKey = null;
                    try {
                        includeKey = IncludeKey.parse(keyString);
                    } catch (ParseException pe) {
                        // includeKey stays null and a warning follows
                    }
                    Thesaurus thesaurus = null;
                    // thesaurus stays null when the key does not parse, is not a thesaurus key, or
                    // names no existing subset; all three end in the single warning of the else
                    // branch.
                    if (includeKey != null) {
                        SubsetKey subsetKey = includeKey.getSubsetKey();
                        if (subsetKey.isThesaurusSubset()) {
                            thesaurus = (Thesaurus) mainSubset.getFichotheque().getSubset(subsetKey);
                        }
                    }
                    if (thesaurus != null) {
                        TableaucroiseDefBuilder tableaucroiseDefBuilder = new TableaucroiseDefBuilder(includeKey);
                        DOMUtils.readChildren(element, new TableaucroiseDefConsumer(tableaucroiseDefBuilder));
                        // When the instruction parser returns null, no option is added, but the
                        // table is still registered. Otherwise each argument becomes one option
                        // with its key and value.
                        String options = element.getAttribute("options");
                        if (options.length() > 0) {
                            Instruction instruction = InstructionParser.parse(options, InstructionUtils.DEFAULT_ERROR_HANDLER);
                            if (instruction != null) {
                                for (Argument argument : instruction) {
                                    tableaucroiseDefBuilder.addOption(argument.getKey(), argument.getValue());
                                }
                            }
                        }
                        analytiqueDefBuilder.addTableaucroiseDef(tableaucroiseDefBuilder.toTableaucroiseDef());
                    } else {
                        addWarning("_ error.wrong.xml.attributevalue", "tableaucroise", "include-key", keyString);
                    }
                    break;
                }
            }
        }

    }


    /**
     * Handles the children of one agregat element; name is kept only to build the element paths
     * used in warnings.
     */
    private class AgregatConsumer implements Consumer<Element> {

        private final Subset currentSubset;
        private final AgregatDefBuilder agregatDefBuilder;
        private final String name;

        private AgregatConsumer(Subset currentSubset, AgregatDefBuilder agregatDefBuilder, String name) {
            this.currentSubset = currentSubset;
            this.agregatDefBuilder = agregatDefBuilder;
            this.name = name;
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            switch (tagName) {
                case "label":
                // label and lib are treated alike. A label that fails to parse, or reads as null,
                // is dropped silently without any warning.
                case "lib": {
                    try {
                        Label label = LabelUtils.readLabel(element);
                        if (label != null) {
                            agregatDefBuilder.putLabel(label);
                        }
                    } catch (ParseException pe) {
                    }
                    break;
                }
                case "rattachement":
                case "parentage": {
                    // For parentage under name "ventes", the path starts as
                    // agregat[@name='ventes']/parentage. Once the corpus is known, [@corpus='...']
                    // is appended, and FieldConsumer then adds /field.
                    String elementPath = "agregat[@name='" + name + "']/" + tagName;
                    {
                        String corpusName = element.getAttribute("corpus");
                        if (corpusName.length() == 0) {
                            addWarning("_ error.empty.xml.attribute", elementPath, "corpus");
                            return;
                        }
                        SubsetKey corpusKey;
                        try {
                            // The corpus attribute holds a bare subset name, turned into a key
                            // with the same category code that croisement's corpus branch uses.
                            corpusKey = SubsetKey.parse((short) 1, corpusName);
                        } catch (ParseException pe) {
                            addWarning("_ error.wrong.xml.attributevalue", elementPath, "corpus", corpusName);
                            return;
                        }
                        // The lookup goes through the Fichotheque of the agregat's current subset,
                        // and its result is cast straight to Corpus.
                        Corpus corpus = (Corpus) currentSubset.getFichotheque().getSubset(corpusKey);
                        if (corpus == null) {
                            addWarning("_ error.unknown.scarabe.attributevalue_corpus", corpusName, "corpus", elementPath);
                            return;
                        }
                        // Here the corpus must also pass FichothequeUtils.isParentageCorpus
                        // against the current subset, a test the croisement case does not make.
                        if (!FichothequeUtils.isParentageCorpus(corpus, currentSubset)) {
                            addWarning("_ error.wrong.scarabe.attributevalue_satellitecorpus", corpusName, "corpus", elementPath);
                            return;
                        }
                        elementPath += "[@corpus='" + corpusName + "']";
                        FieldConsumer fieldConsumer = new FieldConsumer(corpus, elementPath);
                        DOMUtils.readChildren(element, fieldConsumer);
                        // Both the amount fields and the variation operands are passed. The
                        // operands are the shared empty list when there is no variation child or
                        // its text is empty.
                        agregatDefBuilder.addParentageDef(corpus, fieldConsumer.getList(), fieldConsumer.soldeOperandList);
                    }
                    break;
                }
                case "croisement": {
                    // Unlike parentage, this path never gets a corpus predicate, so field warnings
                    // read agregat[@name='x']/croisement/field.
                    String elementPath = "agregat[@name='" + name + "']/" + tagName;
                    IncludeKey includeKey = null;
                    Corpus corpus;
                    {
                        String keyString = element.getAttribute("include-key");
                        // include-key takes precedence: when it is non-empty, the corpus attribute
                        // is not read at all.
                        if (keyString.length() > 0) {
                            try {
                                includeKey = IncludeKey.parse(keyString);
                            } catch (ParseException pe) {
                                // includeKey stays null and a warning follows
                            }
                            if (includeKey == null) {
                                addWarning("_ error.wrong.xml.attributevalue", elementPath, "include-key", keyString);
                                return;
                            }
                            SubsetKey subsetKey = includeKey.getSubsetKey();
                            if (!subsetKey.isCorpusSubset()) {
                                addWarning("_ error.wrong.xml.attributevalue", elementPath, "include-key", keyString);
                                return;
                            }
                            corpus = (Corpus) currentSubset.getFichotheque().getSubset(subsetKey);
                            if (corpus == null) {
                                addWarning("_ error.unknown.scarabe.attributevalue_corpus", keyString, "include-key", elementPath);
                                return;
                            }
                        } else {
                            String corpusName = element.getAttribute("corpus");
                            if (corpusName.length() == 0) {
                                addWarning("_ error.empty.xml.attribute", elementPath, "corpus");
                                return;
                            }
                            try {
                                // A bare corpus name is wrapped into an IncludeKey, so
                                // addCroisementDef always gets a key, whichever attribute was
                                // used.
                                includeKey = IncludeKey.newInstance(SubsetKey.parse((short) 1, corpusName));
                            } catch (ParseException pe) {
                                addWarning("_ error.wrong.xml.attributevalue", elementPath, "corpus", corpusName);
                                return;
                            }
                            corpus = (Corpus) currentSubset.getFichotheque().getSubset(includeKey.getSubsetKey());

                            if (corpus == null) {
                                addWarning("_ error.unknown.scarabe.attributevalue_corpus", corpusName, "corpus", elementPath);
                                return;
                            }
                        }
                        FieldConsumer fieldConsumer = new FieldConsumer(corpus, elementPath);
                        DOMUtils.readChildren(element, fieldConsumer);
                        agregatDefBuilder.addCroisementDef(corpus, includeKey, fieldConsumer.getList(), fieldConsumer.soldeOperandList);
                    }
                    break;
                }
                case "attr": {
                    AttributeUtils.readAttrElement(agregatDefBuilder.getAttributesBuilder(), element);
                    break;
                }
            }
        }

    }


    /**
     * First-pass consumer. Only the first group element is read, and later ones are skipped,
     * because init becomes true even when that first group yields no by entries.
     */
    private class GroupRootConsumer implements Consumer<Element> {

        private boolean init = false;
        private GroupbyDef groupbyDef;

        @Override
        public void accept(Element element) {
            switch (element.getTagName()) {
                case "group": {
                    if (!init) {
                        GroupbyDefBuilder groupbyDefBuilder = new GroupbyDefBuilder();
                        GroupbyDefConsumer groupbyDefConsumer = new GroupbyDefConsumer(groupbyDefBuilder);
                        DOMUtils.readChildren(element, groupbyDefConsumer);
                        groupbyDef = groupbyDefBuilder.toGroupbyDef();
                        // A group with no valid by entry yields null rather than an empty
                        // GroupbyDef, even if junction entries were read. read therefore passes
                        // null to AnalytiqueDefBuilder both in this case and when there is no
                        // group at all.
                        if (groupbyDef.getByList().isEmpty()) {
                            groupbyDef = null;
                        }
                        init = true;
                    }
                    break;
                }
            }
        }

        private GroupbyDef getGroupbyDef() {
            return groupbyDef;
        }

    }


    /**
     * Reads the by and junction children of a group; the text of each one is parsed as an include
     * key.
     */
    private class GroupbyDefConsumer implements Consumer<Element> {

        private final GroupbyDefBuilder groupbyDefBuilder;

        private GroupbyDefConsumer(GroupbyDefBuilder groupbyDefBuilder) {
            this.groupbyDefBuilder = groupbyDefBuilder;
        }

        @Override
        public void accept(Element element) {
            switch (element.getTagName()) {
                case "by": {
                    String includeKeyString = DOMUtils.readSimpleElement(element);
                    try {
                        IncludeKey includeKey = IncludeKey.parse(includeKeyString);
                        groupbyDefBuilder.addBy(includeKey);
                    } catch (IllegalArgumentException | ParseException pe) {
                        addWarning("_ error.wrong.xml.attributevalue", "group", "by", includeKeyString);
                    }
                    break;
                }
                case "junction": {
                    String includeKeyString = DOMUtils.readSimpleElement(element);
                    try {
                        IncludeKey includeKey = IncludeKey.parse(includeKeyString);
                        groupbyDefBuilder.addJunction(includeKey);
                    } catch (IllegalArgumentException | ParseException pe) {
                        addWarning("_ error.wrong.xml.attributevalue", "group", "junction", includeKeyString);
                    }
                    break;
                }
            }
        }

    }


    /**
     * Collects, for one corpus, the amount fields named by field children and the operand list of
     * a variation child; owners read list and soldeOperandList after readChildren returns.
     */
    private class FieldConsumer implements Consumer<Element> {

        private final Corpus corpus;
        private final String elementPath;
        private final List<CorpusField> list = new ArrayList<CorpusField>();
        /**
         * Starts as the shared empty list. Each variation child replaces it rather than appending
         * to it, so when there are several, only the last counts.
         */
        private List<SoldeOperand> soldeOperandList = AnalytiqueUtils.EMPTY_SOLDEOPERANDLIST;

        private FieldConsumer(Corpus corpus, String elementPath) {
            this.corpus = corpus;
            // Appending /field here makes every warning below name the field element, e.g.
            // agregat[@name='x']/field.
            this.elementPath = elementPath + "/field";
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            switch (tagName) {
                case "field": {
                    String fieldKeyString = element.getAttribute("key");
                    if (fieldKeyString.length() == 0) {
                        addWarning("_ error.empty.xml.attribute", elementPath, "key");
                        return;
                    }
                    FieldKey fieldKey;
                    try {
                        fieldKey = FieldKey.parse(fieldKeyString);
                    } catch (ParseException pe) {
                        addWarning("_ error.wrong.xml.attributevalue", elementPath, "key", fieldKeyString);
                        return;
                    }
                    // The key is resolved in this consumer's corpus metadata, so the same key can
                    // be valid for one corpus and unknown for another.
                    CorpusField corpusField = corpus.getCorpusMetadata().getCorpusField(fieldKey);
                    if (corpusField == null) {
                        addWarning("_ error.unknown.scarabe.attributvalue_field", fieldKeyString, "field-key", elementPath, corpus.getSubsetName());
                    } else if (!corpusField.isType("amount")) {
                        addWarning("_ error.empty.scarabe.montantfield", fieldKeyString, "field-key", elementPath, corpus.getSubsetName());
                    } else {
                        list.add(corpusField);
                    }
                    break;
                }
                case "variation": {
                    String calcul = XMLUtils.getData(element);
                    soldeOperandList = toSoldeOperationList(calcul);
                    break;
                }
            }
        }

        private List<CorpusField> getList() {
            return list;
        }

    }


    /**
     * Handles the children of a ligne element: labels and attr elements only.
     */
    private class CustomLigneDefConsumer implements Consumer<Element> {

        private final CustomLigneDefBuilder customLigneDefBuilder;

        private CustomLigneDefConsumer(CustomLigneDefBuilder customLigneDefBuilder) {
            this.customLigneDefBuilder = customLigneDefBuilder;
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            switch (tagName) {
                case "label":
                case "lib": {
                    try {
                        Label label = LabelUtils.readLabel(element);
                        if (label != null) {
                            customLigneDefBuilder.putLabel(label);
                        }
                    } catch (ParseException pe) {
                    }
                    break;
                }
                case "attr": {
                    AttributeUtils.readAttrElement(customLigneDefBuilder.getAttributesBuilder(), element);
                    break;
                }
            }
        }

    }


    /**
     * Handles the children of a solde element: labels, calcul formulas and attr elements.
     */
    private class SoldeDefConsumer implements Consumer<Element> {

        private final SoldeDefBuilder soldeDefBuilder;
        private final AnalytiqueDefBuilder analytiqueDefBuilder;

        private SoldeDefConsumer(SoldeDefBuilder soldeDefBuilder, AnalytiqueDefBuilder analytiqueDefBuilder) {
            this.soldeDefBuilder = soldeDefBuilder;
            this.analytiqueDefBuilder = analytiqueDefBuilder;
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            switch (tagName) {
                case "label":
                case "lib": {
                    try {
                        Label label = LabelUtils.readLabel(element);
                        if (label != null) {
                            soldeDefBuilder.putLabel(label);
                        }
                    } catch (ParseException pe) {
                    }
                    break;
                }
                case "calcul": {
                    String calcul = XMLUtils.getData(element);
                    // Example: "ventes - achats?" gives ventes with sign 1 and achats with sign
                    // -1, neither mandatory. Each name is then checked with isValidOperand, and
                    // invalid ones are removed with a warning.
                    List<SoldeOperand> result = toSoldeOperationList(calcul);
                    // Removal through the iterator happens only when at least one operand was
                    // parsed, and in that case the list is the new ArrayList built by
                    // toSoldeOperationList.
                    Iterator<SoldeOperand> it = result.iterator();
                    while (it.hasNext()) {
                        SoldeOperand op = it.next();
                        String name = op.getName();
                        // The check uses analytiqueDefBuilder as it stands when this solde is
                        // read, after its earlier siblings were added and before its later ones.
                        if (!analytiqueDefBuilder.isValidOperand(name)) {
                            addWarning("_ error.unknown.scarabe.soldeoperand", name);
                            it.remove();
                        }
                    }
                    // When there are several calcul elements, each one adds its operands to the
                    // same builder.
                    soldeDefBuilder.addSoldeOperands(result);
                    break;
                }
                case "attr": {
                    AttributeUtils.readAttrElement(soldeDefBuilder.getAttributesBuilder(), element);
                    break;
                }
            }
        }

    }

     /**
      * Handles the children of a tableaucroise element: labels and attr elements only.
      */
     private class TableaucroiseDefConsumer implements Consumer<Element> {

        private final TableaucroiseDefBuilder tableaucroiseDefBuilder;

        private TableaucroiseDefConsumer(TableaucroiseDefBuilder tableaucroiseDefBuilder) {
            this.tableaucroiseDefBuilder = tableaucroiseDefBuilder;
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            switch (tagName) {
                case "label":
                case "lib": {
                    try {
                        Label label = LabelUtils.readLabel(element);
                        if (label != null) {
                            tableaucroiseDefBuilder.putLabel(label);
                        }
                    } catch (ParseException pe) {
                    }
                    break;
                }
                case "attr": {
                    AttributeUtils.readAttrElement(tableaucroiseDefBuilder.getAttributesBuilder(), element);
                    break;
                }
            }
        }

    }

    /**
     * Maps the recursive attribute: "no" gives -1, "complete" gives 2, and every other non-empty
     * value gives 1 with no warning.
     */
    private static short toRecursiveType(String recursiveString) {
        if (recursiveString.equals("no")) {
            return -1;
        } else if (recursiveString.equals("complete")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Splits a formula into signed operands on + and -. Each sign character flushes the text
     * gathered since the previous sign, using the sign in force before it, then sets the sign for
     * the next operand. Trace "a + b! - c?": '+' flushes "a" with sign 1, '-' flushes "b!" with
     * sign 1 as mandatory, and the end flushes "c?" with sign -1 as optional. A leading "-a" first
     * flushes an empty buffer, which adds nothing, so a gets sign -1.
     */
    private static List<SoldeOperand> toSoldeOperationList(String calcul) {
        int length = calcul.length();
        // An empty formula returns the shared empty list rather than a new one.
        if (length == 0) {
            return AnalytiqueUtils.EMPTY_SOLDEOPERANDLIST;
        }
        List<SoldeOperand> soldeOperandList = new ArrayList<SoldeOperand>();
        StringBuilder buf = new StringBuilder();
        int currentSign = 1;
        for (int i = 0; i < length; i++) {
            char carac = calcul.charAt(i);
            switch (carac) {
                case '+':
                    buf = flushBuffer(buf, currentSign, soldeOperandList);
                    currentSign = 1;
                    break;
                case '-':
                    buf = flushBuffer(buf, currentSign, soldeOperandList);
                    currentSign = -1;
                    break;
                default:
                    buf.append(carac);
            }
        }
        // The last operand has no sign after it, so it has to be flushed here; the builder this
        // call returns is not needed.
        flushBuffer(buf, currentSign, soldeOperandList);
        return soldeOperandList;
    }

    // A trailing "!" marks the operand as mandatory, a trailing "?" as optional
    private static StringBuilder flushBuffer(StringBuilder buf, int sign, List<SoldeOperand> soldeOperandList) {
        // Text is trimmed both before and after the marker is removed, so "b !" and "b!" both give
        // b. Empty operands, as between "++", add nothing, so consecutive signs keep only the last
        // one: "a+-b" gives b with sign -1.
        String s = buf.toString().trim();
        if (s.length() > 0) {
            // An operand without a trailing marker is not mandatory.
            boolean mandatory = false;
            if (s.endsWith("?")) {
                mandatory = false;
                s = s.substring(0, s.length() - 1).trim();
            } else if (s.endsWith("!")) {
                mandatory = true;
                s = s.substring(0, s.length() - 1).trim();
            }
            soldeOperandList.add(AnalytiqueUtils.toSoldeOperand(s, sign, mandatory));
        }
        // A new builder is returned for the caller to continue with, so the flushed text is never
        // counted twice.
        return new StringBuilder();
    }


}
