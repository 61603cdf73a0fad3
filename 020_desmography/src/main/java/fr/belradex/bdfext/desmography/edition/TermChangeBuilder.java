/*
 * Gathers the label and attribute changes for one existing term through the builders inherited
 * from TermBuilder, and packs them with that term into a TermChange.
 */
package fr.belradex.bdfext.desmography.edition;

import fr.belradex.bdfext.desmography.api.AtlasEdition;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.text.LabelChange;

public class TermChangeBuilder extends TermBuilder {

    private final Motcle term;

    public TermChangeBuilder(Motcle term) {
        this.term = term;
    }

    public Motcle getTerm() {
        return term;
    }

    /**
     * Each call builds a new TermChange from the builders' state at that moment; a builder never
     * requested contributes the empty change.
     */
    public AtlasEdition.TermChange toTermChange() {
        return new InternalTermChange(term, toAttributeChange(), toLabelChange());
    }

    private static class InternalTermChange implements AtlasEdition.TermChange {

        private final Motcle term;
        private final AttributeChange attributeChange;
        private final LabelChange labelChange;

        private InternalTermChange(Motcle term, AttributeChange attributeChange, LabelChange labelChange) {
            this.term = term;
            this.attributeChange = attributeChange;
            this.labelChange = labelChange;
        }

        @Override
        public Motcle getTerm() {
            return term;
        }

        @Override
        public AttributeChange getAttributeChange() {
            return attributeChange;
        }

        @Override
        public LabelChange getLabelChange() {
            return labelChange;
        }

    }

}
