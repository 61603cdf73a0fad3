/* Stand-in for the host data model's FichothequeEditor: edits of the in-memory fichotheque. */
package net.fichotheque;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.CroisementEditor;
import net.fichotheque.junction.JunctionEditor;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.thesaurus.ThesaurusEditor;

public class FichothequeEditor {

    private final Fichotheque fichotheque;

    private final EditOrigin editOrigin;

    public FichothequeEditor(Fichotheque fichotheque) {
        this(fichotheque, new EditOrigin(""));
    }

    /**
     * Host side: the editor of an edit session, with its origin.
     */
    public FichothequeEditor(Fichotheque fichotheque, EditOrigin editOrigin) {
        this.fichotheque = fichotheque;
        this.editOrigin = editOrigin;
    }

    public EditOrigin getEditOrigin() {
        return editOrigin;
    }

    /**
     * Puts an attribute on a fiche, a motcle or a thesaurus metadata (as changeAttributes).
     */
    public boolean putAttribute(Object attributesHolder, net.ixsavex.util.attr.Attribute attribute) {
        return changeAttributes(attributesHolder, new net.ixsavex.util.attr.AttributeChange(java.util.List.of(attribute), java.util.List.of()));
    }

    /**
     * The host's thesaurus types: 2 is an idalpha thesaurus.
     */
    public net.fichotheque.thesaurus.ThesaurusEditor createThesaurus(SubsetKey thesaurusKey, short thesaurusType) throws ExistingSubsetException {
        return getThesaurusEditor(createThesaurus(thesaurusKey, thesaurusType == 2));
    }

    /**
     * A new corpus whose master is that thesaurus (null: none), with its editor.
     */
    public CorpusEditor createCorpus(SubsetKey corpusKey, Thesaurus masterThesaurus) throws ExistingSubsetException {
        return getCorpusEditor(createCorpus(corpusKey, (Subset) masterThesaurus));
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public CorpusEditor getCorpusEditor(Corpus corpus) {
        return new CorpusEditor(corpus);
    }

    public CroisementEditor getCroisementEditor() {
        return new CroisementEditor(fichotheque);
    }

    /**
     * Null when there is no such corpus.
     */
    public CorpusEditor getCorpusEditor(SubsetKey corpusKey) {
        Subset subset = fichotheque.getSubset(corpusKey);
        return (subset instanceof Corpus) ? new CorpusEditor((Corpus) subset) : null;
    }

    /**
     * Host side: links two items.
     */
    public void addCroisement(Croisement croisement) {
        fichotheque.getCroisementList().add(croisement);
    }

    /**
     * Host side: removes every link of an item.
     */
    public void removeCroisements(SubsetItem subsetItem) {
        fichotheque.getCroisementList().removeIf(c -> (c.getItem1() == subsetItem) || (c.getItem2() == subsetItem));
    }

    public ThesaurusEditor getThesaurusEditor(Thesaurus thesaurus) {
        return new ThesaurusEditor(thesaurus);
    }

    /**
     * Changes the attributes of a fiche, a motcle or a thesaurus metadata.
     */
    public boolean changeAttributes(Object attributesHolder, net.ixsavex.util.attr.AttributeChange attributeChange) {
        net.ixsavex.util.attr.Attributes attributes;
        if (attributesHolder instanceof net.fichotheque.corpus.FicheMeta) {
            attributes = ((net.fichotheque.corpus.FicheMeta) attributesHolder).getAttributes();
        } else if (attributesHolder instanceof net.fichotheque.thesaurus.Motcle) {
            attributes = ((net.fichotheque.thesaurus.Motcle) attributesHolder).getAttributes();
        } else if (attributesHolder instanceof net.fichotheque.thesaurus.metadata.ThesaurusMetadata) {
            attributes = ((net.fichotheque.thesaurus.metadata.ThesaurusMetadata) attributesHolder).getAttributes();
        } else {
            throw new IllegalArgumentException("No attributes: " + attributesHolder);
        }
        return net.ixsavex.util.attr.AttributeUtils.apply(attributes, attributeChange);
    }

    /**
     * Host side: a new corpus (its master subset may be null).
     */
    public Corpus createCorpus(SubsetKey corpusKey, Subset masterSubset) throws ExistingSubsetException {
        if (fichotheque.getSubset(corpusKey) != null) {
            throw new ExistingSubsetException(corpusKey.toString());
        }
        Corpus corpus = new Corpus(fichotheque, corpusKey.getSubsetName());
        corpus.setMasterSubset(masterSubset);
        fichotheque.addSubset(corpus);
        return corpus;
    }

    /**
     * Host side: a new thesaurus.
     */
    public Thesaurus createThesaurus(SubsetKey thesaurusKey, boolean idalphaType) throws ExistingSubsetException {
        if (fichotheque.getSubset(thesaurusKey) != null) {
            throw new ExistingSubsetException(thesaurusKey.toString());
        }
        Thesaurus thesaurus = new Thesaurus(fichotheque, thesaurusKey.getSubsetName(), idalphaType);
        fichotheque.addSubset(thesaurus);
        return thesaurus;
    }

    public JunctionEditor getJunctionEditor() {
        return new JunctionEditor(fichotheque);
    }

}
