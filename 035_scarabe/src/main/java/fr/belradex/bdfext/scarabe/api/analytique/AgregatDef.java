package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.include.IncludeKey;

/**
 * Sums amount fields: of the analytique item itself (type 1), of a sub corpus (2) or of a corpus
 * reached by junction (3), plus the fields of parentage and croisement corpora.
 */
public interface AgregatDef extends OperationDef {

    /**
     * 1: main subset, 2: sub corpus, 3: junction.
     */
    public short getType();

    /**
     * Null for type 1.
     */
    public IncludeKey getIncludeKey();

    /**
     * The amount fields summed in the corpus the type points to.
     */
    public List<CorpusField> getCorpusFieldList();

    public List<ParentageDef> getParentageDefList();

    public List<CroisementDef> getCroisementDefList();

    public short getRecursiveType();


    /**
     * A parentage corpus whose amount fields are added to the agregat, with its variation
     * operands.
     */
    public interface ParentageDef {

        public Corpus getCorpus();

        public List<CorpusField> getCorpusFieldList();

        public List<SoldeOperand> getVariationOperandList();

    }


    /**
     * A croisement corpus reached through that include key, whose fields are also added.
     */
    public interface CroisementDef {

        public Corpus getCorpus();

        public IncludeKey getIncludeKey();

        public List<CorpusField> getCorpusFieldList();

        public List<SoldeOperand> getVariationOperandList();

    }


    public interface JunctionDef {

    }

}
