/*
 * Assembles a tableau croisé definition tied to one IncludeKey, with free-form string options and
 * the labels and attributes gathered by the inherited `DefBuilder`. Options are stored by name
 * through `addOption`, and `toTableaucroiseDef` packs everything into a read-only view whose
 * `getOption` looks names up in that same map.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.TableaucroiseDef;

import java.util.HashMap;
import java.util.Map;

import net.fichotheque.include.IncludeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.misc.DefBuilder;
import net.ixsavex.util.text.Labels;

/**
 * Pas thread safe
 */
public class TableaucroiseDefBuilder extends DefBuilder {
    
    private final IncludeKey includeKey;
    /**
     * Adding the same option name twice keeps only the last value, since this is a HashMap.
     */
    private final Map<String, String> optionMap = new HashMap<String, String>();

    public TableaucroiseDefBuilder(IncludeKey includeKey) {
        this.includeKey = includeKey;
    }

    public void addOption(String name, String value) {
        optionMap.put(name, value);
    }

    public TableaucroiseDef toTableaucroiseDef() {
        Labels labelHolder = toLabels();
        Attributes attributes = toAttributes();
        // The option map is handed over, not copied. Options added after this call are visible
        // through the returned definition, and every definition built by this builder shares one
        // map.
        return new InternalTableaucroiseDef(includeKey, optionMap, labelHolder, attributes);
    }


    private static class InternalTableaucroiseDef implements TableaucroiseDef {
        
        private final IncludeKey includeKey;
        private final Map<String, String> optionMap;
        private final Labels titleLabels;
        private final Attributes attributes;

        private InternalTableaucroiseDef(IncludeKey includeKey, Map<String, String> optionMap, Labels titleLabels, Attributes attributes) {
            this.includeKey = includeKey;
            this.optionMap = optionMap;
            this.titleLabels = titleLabels;
            this.attributes = attributes;
        }

        @Override
        public IncludeKey getIncludeKey() {
            return includeKey;
        }

        @Override
        public Labels getTitleLabels() {
            return titleLabels;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

        /**
         * Returns null for a name that was never added, or one added with a null value.
         */
        @Override
        public String getOption(String name) {
            return optionMap.get(name);
        }


    }

}
