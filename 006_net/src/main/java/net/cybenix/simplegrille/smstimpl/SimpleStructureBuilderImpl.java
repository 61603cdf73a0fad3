/*
 * Collects families, contexts grouped in named lists, parent descriptors, labels and languages
 * through incremental add and put calls, then turns them into an immutable structure. Each add
 * call deduplicates by identifier and returns an index that later label and length calls must use,
 * so add precedes put for a term. Descriptors record family and list names only; toSimpleStructure
 * resolves them once everything is known, so it must be called last and throws InvalidXMLException
 * when no list, an empty list or no descriptor was recorded.
 */
package net.cybenix.simplegrille.smstimpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cybenix.simplegrille.api.SimpleStructure;
import net.cybenix.simplegrille.api.SimpleStructureBuilder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.xml.InvalidXMLException;

public class SimpleStructureBuilderImpl implements SimpleStructureBuilder {

    /**
     * Used only when no language was added before building.
     */
    private final static Lang DEFAULT_LANG = Lang.build("fr");
    /**
     * Keeps languages in first-added order and drops duplicates.
     */
    private final Set<Lang> langSet = new LinkedHashSet<Lang>();
    /**
     * Holds every context of every list in global creation order; addSimpleContexte returns
     * positions in this list, which is what putContexteLibelle expects.
     */
    private final List<TermBuilder> contexteList = new ArrayList<TermBuilder>();
    private final List<TermBuilder> descripteurList = new ArrayList<TermBuilder>();
    private final List<TermBuilder> familleList = new ArrayList<TermBuilder>();
    private final Map<String, TermBuilder> descripteurMap = new HashMap<String, TermBuilder>();
    private final Map<String, TermBuilder> familleMap = new HashMap<String, TermBuilder>();
    /**
     * Insertion order matters: it fixes the order of lists in the structure, and the first list is
     * the fallback for descriptors whose list name is unknown.
     */
    private final Map<String, ListBuilder> contexteListMap = new LinkedHashMap<String, ListBuilder>();

    public SimpleStructureBuilderImpl() {
    }

    @Override
    public void addLang(Lang lang) {
        langSet.add(lang);
    }

    @Override
    public int addSimpleContexte(String idctxt, Color color, String name) {
        ListBuilder listBuilder = getListBuilder(name);
        TermBuilder termBuilder = listBuilder.addTermBuilder(idctxt, color);
        return termBuilder.getIndex();
    }

    @Override
    public int addSimpleDescripteurPere(String iddesc, String idfamille, String contexteListName) {
        // A repeated iddesc returns the first index; the family and list names passed in later
        // calls are ignored.
        TermBuilder termBuilder = descripteurMap.get(iddesc);
        if (termBuilder == null) {
            termBuilder = new TermBuilder(descripteurList.size(), iddesc);
            termBuilder.setContexteListName(contexteListName);
            termBuilder.setIdfamille(idfamille);
            descripteurList.add(termBuilder);
            descripteurMap.put(iddesc, termBuilder);
        }
        return termBuilder.getIndex();
    }

    @Override
    public int addSimpleFamille(String idfamille, Color color) {
        TermBuilder termBuilder = familleMap.get(idfamille);
        if (termBuilder == null) {
            // familleMap and familleList always grow together, so the map size is also the next
            // list position.
            termBuilder = new TermBuilder(familleMap.size(), idfamille);
            termBuilder.setIdfamille(idfamille);
            termBuilder.setColor(color);
            familleMap.put(idfamille, termBuilder);
            familleList.add(termBuilder);
        }
        return termBuilder.getIndex();
    }

    @Override
    public void putContexteLibelle(int index, Label libelle) {
        // The index must come from addSimpleContexte, otherwise IndexOutOfBoundsException; labels
        // are kept per language, so a second label in the same language replaces the first.
        TermBuilder termBuilder = contexteList.get(index);
        termBuilder.setLibelle(libelle);
    }

    @Override
    public void putDescripteurPereLibelle(int index, Label libelle) {
        TermBuilder termBuilder = descripteurList.get(index);
        termBuilder.setLibelle(libelle);
    }

    @Override
    public void putFamilleLibelle(int index, Label libelle) {
        TermBuilder termBuilder = familleList.get(index);
        termBuilder.setLibelle(libelle);
    }

    @Override
    public void putContexteListLibelle(String name, Label libelle) {
        ListBuilder builder = getListBuilder(name);
        builder.putLibelle(libelle);
    }

    @Override
    public void setContexteListColor(String name, Color color) {
        ListBuilder builder = getListBuilder(name);
        builder.setColor(color);
    }

    @Override
    public void addListLengthValue(int index, String idctxt, int value) {
        TermBuilder termBuilder = descripteurList.get(index);
        termBuilder.addListLength(idctxt, value);
    }

    /**
     * Creates the list on demand, so setting a label or colour on a name that never receives a
     * context produces an empty list and makes toSimpleStructure throw.
     */
    private ListBuilder getListBuilder(String name) {
        ListBuilder listBuilder = contexteListMap.get(name);
        if (listBuilder == null) {
            listBuilder = new ListBuilder(name);
            contexteListMap.put(name, listBuilder);
        }
        return listBuilder;
    }


    /**
     * Inner, not static, so addTermBuilder can append to the outer global context list and number
     * contexts across all lists.
     */
    private class ListBuilder {

        private final String name;
        /**
         * Per-list view keyed by idctxt; its insertion order becomes the context order of the
         * built list.
         */
        private final Map<String, TermBuilder> contexteMap = new LinkedHashMap<String, TermBuilder>();
        private final Map<Lang, Label> libelleMap = new HashMap<Lang, Label>();
        private Color color;

        private ListBuilder(String name) {
            this.name = name;
        }

        public TermBuilder addTermBuilder(String idctxt, Color color) {
            TermBuilder termBuilder = contexteMap.get(idctxt);
            if (termBuilder == null) {
                termBuilder = new TermBuilder(contexteList.size(), idctxt);
                termBuilder.setColor(color);
                contexteList.add(termBuilder);
                contexteMap.put(idctxt, termBuilder);
            }
            return termBuilder;
        }

        /**
         * Rejects an empty list with InvalidXMLException, then builds one context per recorded
         * term in insertion order.
         */
        private SimpleContexteListImpl toImplSimpleContexteList() {
            int size = contexteMap.size();
            if (size == 0) {
                throw new InvalidXMLException("empty simple-contexte-list");
            }
            SimpleContexteImpl[] iscArray = new SimpleContexteImpl[size];
            int p = 0;
            for (TermBuilder termeBuilder : contexteMap.values()) {
                iscArray[p] = new SimpleContexteImpl(termeBuilder.id, termeBuilder.libelleMap, termeBuilder.getColor());
                p++;
            }
            return new SimpleContexteListImpl(this.name, this.libelleMap, iscArray, this.color);
        }

        public void putLibelle(Label libelle) {
            libelleMap.put(libelle.getLang(), libelle);
        }

        public Color getColor() {
            return color;
        }

        public void setColor(Color color) {
            this.color = color;
        }

    }

    /**
     * One mutable record type serves contexts, descriptors and families; each kind sets only the
     * fields it needs and leaves the others null.
     */
    private class TermBuilder {

        private Map<Lang, Label> libelleMap = new HashMap<Lang, Label>();
        private final int index;
        private String id;
        private String idfamille;
        private Color color;
        /**
         * Created lazily on the first length value, so descriptors without one pass null, which
         * the descriptor treats as having no expected counts.
         */
        private Map<String, Integer> listLengthMap = null;
        private String contexteListName;

        private TermBuilder(int index, String id) {
            this.index = index;
            this.id = id;
        }

        public int getIndex() {
            return index;
        }

        void setLibelle(Label libelle) {
            libelleMap.put(libelle.getLang(), libelle);
        }

        void setIdfamille(String idfamille) {
            this.idfamille = idfamille;
        }

        void setColor(Color color) {
            this.color = color;
        }

        void setContexteListName(String contexteListName) {
            this.contexteListName = contexteListName;
        }

        String getContexteListName() {
            return contexteListName;
        }

        Color getColor() {
            return color;
        }

        String getIdfamille() {
            return idfamille;
        }

        void addListLength(String idctxt, int value) {
            if (listLengthMap == null) {
                listLengthMap = new HashMap<String, Integer>();
            }
            listLengthMap.put(idctxt, value);
        }

        Map<String, Integer> getListLengthMap() {
            return listLengthMap;
        }

    }

    /**
     * Builds in dependency order: languages, then families, then context lists, then descriptors,
     * which refer to both earlier kinds.
     */
    public SimpleStructure toSimpleStructure() {
        Langs langs;
        // With no language added the structure still gets exactly one language, the default.
        if (langSet.isEmpty()) {
            langs = LangsUtils.wrap(new Lang[]{DEFAULT_LANG});
        } else {
            langs = LangsUtils.fromCollection(langSet);
        }
        // Families are indexed by identifier so descriptor family names can be resolved below.
        Map<String, SimpleFamilleImpl> simpleFamilleMap = new HashMap<String, SimpleFamilleImpl>();
        int familleSize = familleList.size();
        SimpleFamilleImpl[] familleArray = new SimpleFamilleImpl[familleSize];
        for (int i = 0; i < familleSize; i++) {
            TermBuilder termeBuilder = familleList.get(i);
            String idfamille = termeBuilder.getIdfamille();
            Color color = termeBuilder.getColor();
            SimpleFamilleImpl implSimpleFamille = new SimpleFamilleImpl(idfamille, termeBuilder.libelleMap, color);
            simpleFamilleMap.put(idfamille, implSimpleFamille);
            familleArray[i] = implSimpleFamille;
        }
        Map<String, SimpleContexteListImpl> implClMap = new HashMap<String, SimpleContexteListImpl>();
        int sizeContexteList = contexteListMap.size();
        SimpleContexteListImpl[] contexteListArray = null;
        // At least one context list is required, also because it serves as the fallback list for
        // descriptors.
        if (sizeContexteList == 0) {
            throw new InvalidXMLException("missing simple-contexte-list element in simple-structure");
        }
        contexteListArray = new SimpleContexteListImpl[sizeContexteList];
        int p = 0;
        for (ListBuilder listBuilder : contexteListMap.values()) {
            SimpleContexteListImpl iscl = listBuilder.toImplSimpleContexteList();
            contexteListArray[p] = iscl;
            implClMap.put(iscl.getName(), iscl);
            p++;
        }
        int sizeDescripteur = descripteurList.size();
        // At least one descriptor is required.
        if (sizeDescripteur == 0) {
            throw new InvalidXMLException("missing simple-descripteur-pere element in simple-structure");
        }
        SimpleDescripteurPereImpl[] descripteurArray = new SimpleDescripteurPereImpl[sizeDescripteur];
        for (int i = 0; i < sizeDescripteur; i++) {
            TermBuilder termeBuilder = descripteurList.get(i);
            String idfamille = termeBuilder.getIdfamille();
            SimpleFamilleImpl simpleFamille = null;
            // A missing or unknown family name yields a descriptor without a family rather than an
            // error.
            if (idfamille != null) {
                simpleFamille = simpleFamilleMap.get(idfamille);
            }
            SimpleContexteListImpl iscl = implClMap.get(termeBuilder.getContexteListName());
            // A null or unknown list name falls back to the first list created; with lists L1 and
            // L2, a descriptor naming X gets L1.
            if (iscl == null) {
                iscl = contexteListArray[0];
            }
            descripteurArray[i] = new SimpleDescripteurPereImpl(termeBuilder.id, termeBuilder.libelleMap, simpleFamille, iscl, termeBuilder.getListLengthMap());
        }
        return new SimpleStructureImpl(langs, contexteListArray, descripteurArray, familleArray);
    }

}
