/*
 * Combines a name with the labels and attributes gathered through the inherited DefBuilder into a
 * CustomLigneDef. The resulting definition is a private holder whose three getters return these
 * values unchanged.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.CustomLigneDef;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.misc.DefBuilder;
import net.ixsavex.util.text.Labels;


public class CustomLigneDefBuilder extends DefBuilder {

    private final String name;

    public CustomLigneDefBuilder(String name) {
        this.name = name;
    }

    /**
     * Each call creates a new InternalCustomLigneDef from the builder's current labels and
     * attributes. The name is always the one given to the constructor.
     */
    public CustomLigneDef toCustomLigneDef() {
        return new InternalCustomLigneDef(name, toLabels(), toAttributes());
    }


    /**
     * Read-only implementation: all three fields are final and are set only by the constructor.
     */
    private static class InternalCustomLigneDef implements CustomLigneDef {

        private final String name;
        private final Labels titleLabels;
        private final Attributes attributes;

        private InternalCustomLigneDef(String name, Labels titleLabels, Attributes attributes) {
            this.name = name;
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

    }

}
