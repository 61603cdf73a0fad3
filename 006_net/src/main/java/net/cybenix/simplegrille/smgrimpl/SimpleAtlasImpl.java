/*
 * Holds a loaded atlas and lets callers add child descriptors and edit their labels afterwards.
 * Every child descriptor lives in one store that keeps insertion order and also indexes by id.
 * Lists per parent and context are filtered copies built on each request. New descriptors get
 * decimal ids from a counter that starts where the builder left it. Display strings come from
 * formatting the UI pattern with a resolver that turns each language argument into the label of
 * that language from the given Labels.
 */
package net.cybenix.simplegrille.smgrimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cybenix.simplegrille.api.SimpleAtlas;
import net.cybenix.simplegrille.api.SimpleContexte;
import net.cybenix.simplegrille.api.SimpleDescripteurFils;
import net.cybenix.simplegrille.api.SimpleDescripteurFilsList;
import net.cybenix.simplegrille.api.SimpleDescripteurPere;
import net.cybenix.simplegrille.api.SimpleStructure;
import net.cybenix.simplegrille.smstimpl.AbstractSimpleLabelHolder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;
import net.ixsavex.util.text.ValueResolver;

public class SimpleAtlasImpl extends AbstractSimpleLabelHolder implements SimpleAtlas {

    private final SimpleStructure simpleStructure;
    /**
     * Single owner of every child descriptor, both those loaded and those created later.
     */
    private final AllSimpleDescripteurFilsList allSimpleDescripteurFilsList = new AllSimpleDescripteurFilsList();
    private final String prefixe;
    private final AccoladePattern uiPattern;
    private final String uiPatternString;
    /**
     * Next id for createSimpleDescripteurFils, taken from the builder and raised by one on each
     * call.
     */
    private int autoIncrement = 1;

    SimpleAtlasImpl(SimpleStructure simpleStructure, String prefixe, int autoIncrement, List<SimpleDescripteurFilsImpl> list, AccoladePattern uiPattern, String uiPatternString, Map<Lang, Label> libelleMap) {
        // Atlas-level labels are kept by the AbstractSimpleLabelHolder base class.
        super(libelleMap);
        this.simpleStructure = simpleStructure;
        this.prefixe = prefixe;
        this.autoIncrement = autoIncrement;
        // Loaded descriptors are added in builder order, so their positions match the indexes the
        // builder returned.
        for (SimpleDescripteurFilsImpl sdf : list) {
            allSimpleDescripteurFilsList.add(sdf);
        }
        this.uiPattern = uiPattern;
        this.uiPatternString = uiPatternString;
    }

    public SimpleStructure getSimpleStructure() {
        return simpleStructure;
    }

    public SimpleDescripteurFils createSimpleDescripteurFils(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        // With the counter at 42, the new descriptor gets id "42" and the counter becomes 43. It
        // is created with a null label map.
        String newId = String.valueOf(autoIncrement);
        autoIncrement++;
        SimpleDescripteurFilsImpl sdf = new SimpleDescripteurFilsImpl(newId, simpleDescripteurPere, simpleContexte, null);
        allSimpleDescripteurFilsList.add(sdf);
        return sdf;
    }

    public void putLibelle(SimpleDescripteurFils simpleDescripteurFils, Label libelle) {
        // The cast accepts only SimpleDescripteurFilsImpl; any other implementation throws
        // ClassCastException.
        SimpleDescripteurFilsImpl impl = (SimpleDescripteurFilsImpl) simpleDescripteurFils;
        impl.putLabel(libelle);
    }

    public void removeLibelle(SimpleDescripteurFils simpleDescripteurFils, Lang lang) {
        SimpleDescripteurFilsImpl impl = (SimpleDescripteurFilsImpl) simpleDescripteurFils;
        // Same cast rule as putLibelle; the removal itself is done by the descriptor's
        // removeLabel.
        impl.removeLabel(lang);
    }

    public String getPrefixe() {
        return prefixe;
    }

    public SimpleDescripteurFils getSimpleDescripteurFils(String iddesc) {
        return allSimpleDescripteurFilsList.getSimpleDescripteurFils(iddesc);
    }

    public SimpleDescripteurFilsList getSimpleDescripteurFilsList() {
        return allSimpleDescripteurFilsList;
    }

    public SimpleDescripteurFilsList getSimpleDescripteurFilsList(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        return allSimpleDescripteurFilsList.getSimpleDescripteurFilsList(simpleDescripteurPere, simpleContexte);
    }

    public int getAutoIncrement() {
        return autoIncrement;
    }

    public String getUiLib(Labels labels) {
        // Each language argument is resolved against the given labels. For example, pattern {fr}
        // with a label "Bleu" in fr yields "Bleu", and "?" is the fallback passed for a label not
        // found.
        LangPatternValueSet lpas = new LangPatternValueSet(labels);
        return uiPattern.format(lpas);
    }

    public String getUiPatternString() {
        return uiPatternString;
    }

    private static class LangPatternValueSet implements ValueResolver {

        private final Labels labels;

        private LangPatternValueSet(Labels labels) {
            this.labels = labels;
        }

        public String getValue(AccoladeArgument patternArgument) {
            // The cast holds for patterns made through UiPatternArgumentFactory, since it only
            // creates LangAccoladeArgument.
            LangAccoladeArgument lpa = (LangAccoladeArgument) patternArgument;
            return labels.seekLabelString(lpa.getLang(), "?");
        }
    }

    /**
     * Main store: the list gives order and index access, the map gives lookup by iddesc.
     */
    private static class AllSimpleDescripteurFilsList implements SimpleDescripteurFilsList {

        private final List<SimpleDescripteurFils> descripteurFilsList = new ArrayList<SimpleDescripteurFils>();
        private final Map<String, SimpleDescripteurFils> descripteurFilsMap = new HashMap<String, SimpleDescripteurFils>();

        /**
         * Returns null for an unknown id.
         */
        private SimpleDescripteurFils getSimpleDescripteurFils(String iddesc) {
            return descripteurFilsMap.get(iddesc);
        }

        private void add(SimpleDescripteurFils sdf) {
            // If the id is already present, the map entry is replaced but both descriptors stay in
            // the list, so count and index access still include the older one.
            descripteurFilsMap.put(sdf.getIddesc(), sdf);
            descripteurFilsList.add(sdf);
        }

        public int getSimpleDescripteurFilsCount() {
            return descripteurFilsList.size();
        }

        public SimpleDescripteurFils getSimpleDescripteurFils(int index) {
            return descripteurFilsList.get(index);
        }

        private SimpleDescripteurFilsList getSimpleDescripteurFilsList(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
            // Builds a new list on each call by a linear scan in insertion order, so descriptors
            // added later do not appear in a list already returned.
            SelectionSimpleDescripteurFilsList selection = new SelectionSimpleDescripteurFilsList();
            for (SimpleDescripteurFils sdf : descripteurFilsList) {
                // Matching compares parent and context with equals, called on the descriptor's own
                // parent and context.
                if ((sdf.getSimpleDescripteurPere().equals(simpleDescripteurPere)) && (sdf.getSimpleContexte().equals(simpleContexte))) {
                    selection.add(sdf);
                }
            }
            return selection;
        }
    }

    /**
     * A filtered list, filled only by AllSimpleDescripteurFilsList and read through the interface
     * methods.
     */
    private static class SelectionSimpleDescripteurFilsList implements SimpleDescripteurFilsList {

        private final List<SimpleDescripteurFils> descripteurFilsList = new ArrayList<SimpleDescripteurFils>();

        private void add(SimpleDescripteurFils sdf) {
            descripteurFilsList.add(sdf);
        }

        public int getSimpleDescripteurFilsCount() {
            return descripteurFilsList.size();
        }

        public SimpleDescripteurFils getSimpleDescripteurFils(int index) {
            return descripteurFilsList.get(index);
        }
    }
}
