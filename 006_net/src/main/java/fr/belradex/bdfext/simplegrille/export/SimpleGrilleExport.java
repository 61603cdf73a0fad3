/*
 * Builds a simplegrille atlas from the properties of one fiche. The language field is read first.
 * Fields thesaurus1 to thesaurus9 then pick a thesaurus per slot, and the first-level keywords of
 * each distinct thesaurus become contexts. Fields pere1 onward become parent descriptors in a
 * single family named peres, each tied to its slot's thesaurus. All work happens in the private
 * constructor, which export calls before keeping only the atlas. Each missing or invalid input
 * aborts with IllegalStateException.
 */
package fr.belradex.bdfext.simplegrille.export;

import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cybenix.simplegrille.api.SimpleAtlas;
import net.cybenix.simplegrille.api.SimpleStructure;
import net.cybenix.simplegrille.smgrimpl.SimpleAtlasBuilderImpl;
import net.cybenix.simplegrille.smstimpl.SimpleStructureBuilderImpl;
import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheAPI;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.Langue;
import net.fichotheque.corpus.fiche.Propriete;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;

public class SimpleGrilleExport {

    private final Fichotheque fichotheque;
    private FicheMeta ficheMeta;
    private final FicheAPI fiche;
    private Lang lang;
    private final SimpleStructureBuilderImpl structureBuilder = new SimpleStructureBuilderImpl();
    /**
     * Thesaurus of the latest filled slot, reused for later empty slots.
     */
    private Thesaurus lastThesaurus;
    /**
     * Slot number (1 to 9) to thesaurus name. It is filled by buildContext and read by
     * buildDescripteurPere.
     */
    private final Map<Integer, String> thesaurusNameMap = new HashMap<Integer, String>();
    private final SimpleAtlas simpleAtlas;

    private SimpleGrilleExport(FicheMeta ficheMeta) {
        this.fichotheque = ficheMeta.getFichotheque();
        this.fiche = ficheMeta.getFicheAPI(false);
        // Order matters here. The language must be set before labels are built, the slot map must
        // be filled before descriptors read it, and the peres family must exist before descriptors
        // name it.
        initLang();
        buildContext();
        structureBuilder.addSimpleFamille("peres", null);
        buildDescripteurPere();
        SimpleStructure simpleStructure = structureBuilder.toSimpleStructure();
        SimpleAtlasBuilderImpl atlasBuilder = new SimpleAtlasBuilderImpl(simpleStructure);
        atlasBuilder.setPrefixe("AAA");
        this.simpleAtlas = atlasBuilder.toSimpleAtlas();
    }

    public static SimpleAtlas export(FicheMeta ficheMeta) {
        SimpleGrilleExport export = new SimpleGrilleExport(ficheMeta);
        return export.simpleAtlas;
    }

    private void initLang() {
        FieldKey fieldKey = FieldKey.build("propriete_langue");
        Propriete propriete = fiche.getPropriete(fieldKey);
        if (propriete == null) {
            throw new IllegalStateException("Langue non définie");
        }
        FicheItem ficheItem = propriete.getFicheItem();
        if (!(ficheItem instanceof Langue)) {
            throw new IllegalStateException("Langue incorrecte : " + ficheItem.toString());
        }
        this.lang = ((Langue) ficheItem).getLang();
        structureBuilder.addLang(lang);
    }

    private void buildDescripteurPere() {
        // Stops at the first empty slot. With pere1 and pere2 set and pere3 empty, two descriptors
        // are built, and pere4 onward is ignored even if filled.
        for (int i = 1; i < 10; i++) {
            String lib = getDescripteurLib(i);
            CleanedString cleanedString = CleanedString.newInstance(lib);
            // A null CleanedString marks the slot as undefined. Only the first slot is required.
            if (cleanedString == null) {
                if (i == 1) {
                    throw new IllegalStateException("Le premier descripteur père doit être défini ! ");
                }
                return;
            }
            String iddesc = "pere" + i;
            String idfamille = "peres";
            String thesaurusName = thesaurusNameMap.get(i);
            // The returned index addresses this descriptor in the label call that follows.
            int index = structureBuilder.addSimpleDescripteurPere(iddesc, idfamille, thesaurusName);
            structureBuilder.putDescripteurPereLibelle(index, LabelUtils.toLabel(lang, cleanedString));
        }
    }

    private void buildContext() {
        Set<SubsetKey> traiteSet = new HashSet<SubsetKey>();
        // All nine slots get a name. For example, thesaurus1 = A, thesaurus2 empty and thesaurus3
        // = B gives slots 1–2 to A and slots 3–9 to B. Contexts are added once for A and once for
        // B.
        for (int i = 1; i < 10; i++) {
            Thesaurus thesaurus = getThesaurus(i);
            SubsetKey subsetKey = thesaurus.getSubsetKey();
            thesaurusNameMap.put(i, subsetKey.getSubsetName());
            if (!traiteSet.contains(subsetKey)) {
                buildContext(thesaurus);
                traiteSet.add(subsetKey);
            }
        }
    }

    private void buildContext(Thesaurus thesaurus) {
        String name = thesaurus.getSubsetName();
        // Only first-level keywords become contexts, each keyed by its idalpha and carrying all
        // its labels. An empty first level is rejected.
        List<Motcle> list = thesaurus.getFirstLevelList();
        if (list.isEmpty()) {
            throw new IllegalStateException("Thésaurus vide " + thesaurus.getSubsetKeyString());
        }
        for (Motcle motcle : list) {
            int index = structureBuilder.addSimpleContexte(motcle.getIdalpha(), null, name);
            for (Label label : motcle.getLabels()) {
                structureBuilder.putContexteLibelle(index, label);
            }
        }
    }

    private Thesaurus getThesaurus(int i) {
        Propriete propriete = getPropriete("thesaurus", i);
        if (propriete == null) {
            // An empty slot reuses the previous one, so slot 1 must be filled.
            if (lastThesaurus == null) {
                throw new IllegalStateException("Un champ thésaurus doit être rempli");
            }
            return lastThesaurus;
        }
        String thesaurusName = ((Item) propriete.getFicheItem()).getValue();
        Thesaurus thesaurus = null;
        try {
            // category 2: thesaurus
            SubsetKey subsetKey = SubsetKey.parse((short) 2, thesaurusName);
            thesaurus = (Thesaurus) fichotheque.getSubset(subsetKey);
        } catch (ParseException pe) {
        }
        // Both a malformed name, whose ParseException is swallowed above, and an unknown thesaurus
        // end here.
        if (thesaurus == null) {
            throw new IllegalStateException("Nom de thésaurus incorrect = " + thesaurusName + " dans " + propriete.getFieldKey().getKeyString());
        }
        // Contexts are keyed by keyword idalpha values, hence this requirement.
        if (!thesaurus.isIdalphaType()) {
            throw new IllegalStateException("Le thésaurus doit avoir des identifiants alphanumériques / " + thesaurusName + " dans " + propriete.getFieldKey().getKeyString());
        }
        lastThesaurus = thesaurus;
        return thesaurus;
    }

    private Propriete getPropriete(String prefix, int i) {
        // The field name is prefix plus slot, for example pere2 or thesaurus3.
        FieldKey fieldKey = FieldKey.build((short) 1, prefix + i);
        return fiche.getPropriete(fieldKey);
    }

    private String getDescripteurLib(int i) {
        Propriete propriete = getPropriete("pere", i);
        if (propriete == null) {
            return null;
        }
        String lib = ((Item) propriete.getFicheItem()).getValue();
        return lib;
    }

}
