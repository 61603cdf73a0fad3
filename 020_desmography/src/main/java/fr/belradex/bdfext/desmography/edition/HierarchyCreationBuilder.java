/*
 * Gathers what is needed to create a new term together with a hierarchy relation. The role and the
 * other terms are fixed at construction, sectors and family are optional, and the new term's
 * labels and attributes come from the change builders inherited from TermBuilder.
 * toHierarchyCreation reads the labels and attributes from those builders at the moment of the
 * call, while the collections are passed on by reference.
 */
package fr.belradex.bdfext.desmography.edition;

import fr.belradex.bdfext.desmography.api.AtlasEdition;

import java.util.Collection;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.Labels;

public class HierarchyCreationBuilder extends TermBuilder {

    private final String relationRole;
    private final Collection<Motcle> others;
    /**
     * Null unless setSectors is called, and passed on unchanged, so the creation then reports null
     * sectors.
     */
    private Collection<Motcle> sectors;
    /**
     * Null unless setFamily is called, and passed on as is.
     */
    private Motcle family;

    public HierarchyCreationBuilder(String relationRole, Collection<Motcle> others) {
        this.relationRole = relationRole;
        this.others = others;
    }

    public void setSectors(Collection<Motcle> sectors) {
        this.sectors = sectors;
    }

    public void setFamily(Motcle family) {
        this.family = family;
    }

    public AtlasEdition.HierarchyCreation toHierarchyCreation() {
        // Only the changed attributes and labels are kept; when a builder was never requested, the
        // empty change from TermBuilder supplies them.
        return new InternalHierarchyCreation(relationRole, others, sectors, toAttributeChange().getChangedAttributes(), toLabelChange().getChangedLabels(), family);
    }

    private static class InternalHierarchyCreation implements AtlasEdition.HierarchyCreation {

        private final String relationRole;
        private final Collection<Motcle> others;
        private final Collection<Motcle> sectors;
        private final Attributes attributes;
        private final Labels labels;
        private final Motcle family;

        private InternalHierarchyCreation(String relationRole, Collection<Motcle> others, Collection<Motcle> sectors, Attributes attributes, Labels labels, Motcle family) {
            this.relationRole = relationRole;
            this.others = others;
            this.sectors = sectors;
            this.attributes = attributes;
            this.labels = labels;
            this.family = family;
        }

        @Override
        public String getRelationRole() {
            return relationRole;
        }

        @Override
        public Collection<Motcle> getOthers() {
            return others;
        }

        @Override
        public Collection<Motcle> getSectors() {
            return sectors;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

        @Override
        public Labels getLabels() {
            return labels;
        }

        @Override
        public Motcle getFamily() {
            return family;
        }

    }

}
