/*
 * Gathers atlas content as it is loaded, then turns it into a SimpleAtlasImpl. Child descriptors
 * are added by id and checked against the parent descriptors and context lists of the
 * SimpleStructure. They are kept both in insertion order and by id, and their labels arrive later,
 * addressed by the returned index. Ids that parse as numbers push the auto-increment counter past
 * themselves, so ids made later by the atlas start above every numeric id loaded. toSimpleAtlas
 * comes last: it requires a prefix, builds the child descriptors, and falls back to a pattern on
 * the structure's first language when none was set.
 */
package net.cybenix.simplegrille.smgrimpl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cybenix.simplegrille.api.SimpleAtlas;
import net.cybenix.simplegrille.api.SimpleAtlasBuilder;
import net.cybenix.simplegrille.api.SimpleContexte;
import net.cybenix.simplegrille.api.SimpleDescripteurPere;
import net.cybenix.simplegrille.api.SimpleStructure;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladeArgumentFactory;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.xml.InvalidXMLException;

public class SimpleAtlasBuilderImpl implements SimpleAtlasBuilder {

    /**
     * Builders in insertion order; a builder's index is its position here, which is how
     * putDescripteurFilsLibelle finds it with get(index).
     */
    private final List<TermBuilder> descripteurList = new ArrayList<TermBuilder>();
    private final SimpleStructure simpleStructure;
    /**
     * The same builders keyed by iddesc, so that an id added twice returns its existing index.
     */
    private final Map<String, TermBuilder> descripteurMap = new HashMap<String, TermBuilder>();
    private final UiPatternArgumentFactory uiPatternArgumentFactory = new UiPatternArgumentFactory();
    /**
     * Atlas-level labels, at most one per language; a later label in the same language replaces
     * the earlier one.
     */
    private final Map<Lang, Label> libelleMap = new HashMap<Lang, Label>();
    private String prefixe;
    /**
     * Next id the atlas will hand out. It starts at 1 and only rises, through numeric ids added
     * here and through setAutoIncrement.
     */
    private int autoIncrement = 1;
    /**
     * Stays null until setUiPattern receives non-blank text; toSimpleAtlas then substitutes a
     * default.
     */
    private AccoladePattern uiPattern = null;
    private String uiPatternString = null;

    public SimpleAtlasBuilderImpl(SimpleStructure simpleStructure) {
        this.simpleStructure = simpleStructure;
    }

    /**
     * Renvoie -1 si l'une des informations est incohérente
     */
    public int addSimpleDescripteurFils(String iddesc, String pereIddesc, String idctxt) {
        // A known id returns its first index unchanged, whatever parent or context is passed this
        // time. For example, adding "12" twice returns 0 both times if it was added first.
        TermBuilder termBuilder = descripteurMap.get(iddesc);
        if (termBuilder == null) {
            // An unknown parent id, or a context id missing from that parent's context list,
            // yields -1, and nothing is stored or counted.
            SimpleDescripteurPere simpleDescripteurPere = simpleStructure.getSimpleDescripteurPere(pereIddesc);
            if (simpleDescripteurPere == null) {
                return -1;
            }
            SimpleContexte simpleContexte = simpleDescripteurPere.getSimpleContexteList().getSimpleContexte(idctxt);
            if (simpleContexte == null) {
                return -1;
            }
            // The index is the list size before adding, so indexes run 0, 1, 2 in insertion order.
            termBuilder = new TermBuilder(descripteurList.size(), iddesc, simpleContexte, simpleDescripteurPere);
            descripteurList.add(termBuilder);
            descripteurMap.put(iddesc, termBuilder);
            try {
                // Only ids that parse as an int move the counter. Adding "41" with the counter at
                // 5 sets it to 42. "abc" throws NumberFormatException, which is ignored, and the
                // counter stays as it was.
                int val = Integer.parseInt(iddesc);
                if (val >= autoIncrement) {
                    autoIncrement = val + 1;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return termBuilder.getIndex();
    }

    public void putDescripteurFilsLibelle(int index, Label libelle) {
        // The index must come from addSimpleDescripteurFils; passing -1 or an index never returned
        // throws IndexOutOfBoundsException from the list.
        TermBuilder termBuilder = descripteurList.get(index);
        termBuilder.putLibelle(libelle);
    }

    public void setPrefixe(String prefixe) {
        // Text that is empty or only whitespace is stored as null, which toSimpleAtlas rejects.
        if (prefixe != null) {
            prefixe = prefixe.trim();
            if (prefixe.length() == 0) {
                prefixe = null;
            }
        }
        this.prefixe = prefixe;
    }

    public void setUiPattern(String uiPatternString) {
        // The previous pattern is cleared first. A null or blank argument therefore leaves no
        // pattern, and toSimpleAtlas builds the default.
        this.uiPattern = null;
        this.uiPatternString = null;
        if (uiPatternString != null) {
            uiPatternString = uiPatternString.trim();
            if (uiPatternString.length() > 0) {
                this.uiPatternString = uiPatternString;
                try {
                    // Each {name} argument is handed to UiPatternArgumentFactory, which returns
                    // null for names that do not parse as a Lang.
                    uiPattern = new AccoladePattern(uiPatternString, uiPatternArgumentFactory);
                } catch (ParseException pe) {
                    // Text that fails to parse becomes a no-argument pattern made from "#ERROR: "
                    // and the raw text, while uiPatternString keeps the raw text.
                    uiPattern = AccoladePattern.getNoArgumentPattern("#ERROR: ", uiPatternString);
                }
            }
        }
    }

    public void setAutoIncrement(int val) {
        // Only raises the counter: with it at 42, setAutoIncrement(10) does nothing and
        // setAutoIncrement(50) sets it to 50.
        if (val > autoIncrement) {
            this.autoIncrement = val;
        }
    }

    public void putAtlasLibelle(Label libelle) {
        libelleMap.put(libelle.getLang(), libelle);
    }

    /**
     * Holds one child descriptor while loading; toSimpleAtlas hands its id, parent, context and
     * label map to a SimpleDescripteurFilsImpl.
     */
    private class TermBuilder {

        private final Map<Lang, Label> libelleMap = new HashMap<Lang, Label>();
        private final int index;
        private final String id;
        private final SimpleContexte simpleContexte;
        private final SimpleDescripteurPere simpleDescripteurPere;

        private TermBuilder(int index, String id, SimpleContexte simpleContexte, SimpleDescripteurPere simpleDescripteurPere) {
            this.index = index;
            this.id = id;
            this.simpleContexte = simpleContexte;
            this.simpleDescripteurPere = simpleDescripteurPere;
        }

        public int getIndex() {
            return index;
        }

        private void putLibelle(Label libelle) {
            // Keeps one label per language; a second label in the same language replaces the
            // first.
            libelleMap.put(libelle.getLang(), libelle);
        }
    }

    public SimpleAtlas toSimpleAtlas() {
        // The prefix is mandatory; a missing or blank one aborts with InvalidXMLException.
        if (prefixe == null) {
            throw new InvalidXMLException("missing prefix element in simple-grille");
        }
        List<SimpleDescripteurFilsImpl> result = new ArrayList<SimpleDescripteurFilsImpl>();
        for (TermBuilder termeBuilder : descripteurList) {
            // Builders are walked in list order, so each descriptor keeps the index it was given
            // while loading; the builder's label map is passed on directly.
            SimpleDescripteurFilsImpl sdf = new SimpleDescripteurFilsImpl(termeBuilder.id, termeBuilder.simpleDescripteurPere, termeBuilder.simpleContexte, termeBuilder.libelleMap);
            result.add(sdf);
        }
        if (uiPattern == null) {
            // The default pattern shows the label in the structure's first language, for example
            // {fr} if that language prints as fr. uiPatternString stays null in this case.
            Lang defaultLang = (Lang) simpleStructure.getLangs().get(0);
            try {
                uiPattern = new AccoladePattern("{" + defaultLang.toString() + "}", uiPatternArgumentFactory);
            } catch (ParseException pe) {
                // The pattern text is built from a Lang's own string form, so a parse failure here
                // is treated as impossible.
                throw new ShouldNotOccurException(pe);
            }
        }
        // uiPattern is non-null from this point, which SimpleAtlasImpl.getUiLib depends on since
        // it formats with it directly.
        return new SimpleAtlasImpl(simpleStructure, prefixe, autoIncrement, result, uiPattern, uiPatternString, libelleMap);
    }

    private static class UiPatternArgumentFactory implements AccoladeArgumentFactory {

        public UiPatternArgumentFactory() {
        }

        /**
         * The mode is ignored; a name that does not parse as a Lang gives null instead of an
         * argument.
         */
        public AccoladeArgument getAccoladeArgument(String name, String mode) {
            try {
                Lang lang = Lang.parse(name);
                return new LangAccoladeArgument(lang);
            } catch (ParseException pe) {
                return null;
            }
        }
    }
}
