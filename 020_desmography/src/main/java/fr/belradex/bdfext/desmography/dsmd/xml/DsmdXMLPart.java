/*
 * Writes one atlas as a DSMD XML document: configuration parameters, metadata, a structure of
 * grids with nested sector contexts and a family tree, then descriptors and hierarchy links.
 * addDsmd is the entry point and fixes the order of the sections. That order matters because the
 * passes share state: addStructure fills contexteMap and usedFamilySet, addDescripteurs reads
 * usedFamilySet and fills usedDescripteurSet, and addLiens reads contexteMap. The language choice
 * is fixed at construction and applied to every lib element through DsmdXmlUtils.
 */
package fr.belradex.bdfext.desmography.dsmd.xml;

import fr.belradex.bdfext.desmography.DsmSpace;
import fr.belradex.bdfext.desmography.DsmdConfSpace;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasIOLoops;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Produit le XML propre à un atlas particulier
 * uniquement au format DSMD
 *
 */
public class DsmdXMLPart extends XMLPart {

    /**
     * Written as the version attribute of the root dsmd element.
     */
    public final static String DSMD_VERSION = "1.0";
    /**
     * Ids of every grid, all collected before any grid is written.
     */
    private final Set<Integer> usedGridSet = new HashSet<Integer>();
    /**
     * Insertion-ordered, so the infamille sections of addDescripteurs follow the order in which
     * families were recorded: root families first, then subfamilies in the order addFamily reaches
     * them.
     */
    private final Set<Integer> usedFamilySet = new LinkedHashSet<Integer>();
    /**
     * Ids of terms already written as descripteur, so each term appears once across all infamille
     * sections and the sansfamille section.
     */
    private final Set<Integer> usedDescripteurSet = new HashSet<Integer>();
    /**
     * Maps a sector id to the grille and idctxt it was written under; it also serves as the set of
     * written sectors, which addLhg uses to drop unknown sectors.
     */
    private final Map<Integer, ContexteInfo> contexteMap = new HashMap<Integer, ContexteInfo>();
    /**
     * Maps a family id to its idctxt, filled by addFamily.
     */
    private final Map<Integer, String> familyMap = new HashMap<Integer, String>();
    private final Atlas atlas;
    /**
     * Languages for lib elements and for the langs list, in this order.
     */
    private final Lang[] langArray;

    public DsmdXMLPart(XMLWriter xmlWriter, Atlas atlas, Lang lang) {
        super(xmlWriter);
        this.atlas = atlas;
        // A given language restricts the output to that one; null takes all languages of the
        // atlas, e.g. an atlas in fr and en with lang null gives up to two lib elements per label.
        if (lang != null) {
            this.langArray = new Lang[1];
            this.langArray[0] = lang;
        } else {
            Langs langs = atlas.getLangs();
            this.langArray = langs.toArray(new Lang[langs.size()]);
        }
    }

    /**
     * The order matters: descripteurs need usedFamilySet and liens need contexteMap, both filled
     * by addStructure.
     */
    public void addDsmd() throws IOException {
        startOpenTag("dsmd");
        addAttribute("version", DSMD_VERSION);
        endOpenTag();
        openTag("conf");
        addConf();
        closeTag("conf");
        openTag("atlas");
        addMetadata();
        addStructure();
        addDescripteurs();
        addLiens();
        closeTag("atlas");
        closeTag("dsmd");
    }

    /**
     * Only attributes in the DSMD configuration namespace become param elements; an attribute with
     * values "a" and "b" gives value="a;b".
     */
    private void addConf() throws IOException {
        Attributes attributes = atlas.getTermThesaurus().getThesaurusMetadata().getAttributes();
        for (Attribute attribute : attributes) {
            AttributeKey attributeKey = attribute.getAttributeKey();
            if (attributeKey.getNameSpace().equals(DsmdConfSpace.NAMESPACE.toString())) {
                StringBuilder buf = new StringBuilder();
                for (String value : attribute) {
                    if (buf.length() > 0) {
                        buf.append(';');
                    }
                    buf.append(value);
                }
                startOpenTag("param");
                addAttribute("name", attributeKey.getLocalKey());
                addAttribute("value", buf.toString());
                closeEmptyTag();
            }
        }
    }

    private void addMetadata() throws IOException {
        openTag("metadata");
        openTag("titre");
        // The titre element carries the title labels and also the thesaurus metadata attributes of
        // the atlas namespace.
        DsmdXmlUtils.addLibElements(this, AtlasUtils.getTitleLabels(atlas), langArray);
        DsmdXmlUtils.addAttributes(this, atlas.getTermThesaurus().getThesaurusMetadata().getAttributes());
        closeTag("titre");
        // One lang element per chosen language, in langArray order.
        openTag("langs");
        for (Lang lang : langArray) {
            addSimpleElement("lang", lang.toString());
        }
        closeTag("langs");
        closeTag("metadata");
    }

    private void addStructure() throws IOException {
        openTag("structure");
        // Grid ids are all recorded before the first grid is written, so addSubsector skips a grid
        // even when it is nested under a grid that comes earlier in the list.
        List<Motcle> gridList = AtlasUtils.getGridsList(atlas);
        for (Motcle grid : gridList) {
            usedGridSet.add(grid.getId());
        }
        // Each grid name is its id, and it is passed down so every nested contexte records the
        // grid it sits in.
        for (Motcle grid : gridList) {
            String grilleName = getGrilleName(grid);
            startOpenTag("grille");
            addAttribute("name", grilleName);
            endOpenTag();
            DsmdXmlUtils.addLibElements(this, grid.getLabels(), langArray);
            DsmdXmlUtils.addAttributes(this, grid.getAttributes());
            addSubsectors(grid, grilleName);
            closeTag("grille");
        }
        openTag("familles");
        List<Motcle> rootFamiliesList = AtlasUtils.getRootFamiliesList(atlas);
        // Root families are recorded up front, so a root reached as a subfamily of another family
        // is not nested there and is written only at top level.
        for (Motcle family : rootFamiliesList) {
            usedFamilySet.add(family.getId());
        }
        for (Motcle family : rootFamiliesList) {
            addFamily(family);
        }
        closeTag("familles");
        closeTag("structure");
    }

    private void addSubsectors(Motcle parent, String grilleName) throws IOException {
        // The grid name stays the same through all levels of nesting; a sector's own subsectors
        // are written inside its contexte element by addSubsector.
        AtlasIOLoops.forEachSubsector(atlas, parent, (child) -> addSubsector(child, grilleName));
    }

    private void addSubsector(Motcle subsector, String grilleName) throws IOException {
        // A grid reached as a subsector is skipped together with its whole subtree, and so is a
        // sector already written (reached again, or through a cycle).
        if ((!usedGridSet.contains(subsector.getId())) && (!contexteMap.containsKey(subsector.getId()))) {
            String idctxt = getIdctxt(subsector);
            // Remembers which grille this sector belongs to, for the ctxt element of lhg.
            contexteMap.put(subsector.getId(), new ContexteInfo(grilleName, idctxt));
            Attributes attributes = subsector.getAttributes();
            startOpenTag("contexte");
            addAttribute("idctxt", idctxt);
            // Only an inactive sector gets active="0"; an active one carries no active attribute.
            if (DsmSpace.isInactive(attributes)) {
                addAttribute("active", "0");
            }
            endOpenTag();
            DsmdXmlUtils.addLibElements(this, subsector.getLabels(), langArray);
            DsmdXmlUtils.addAttributes(this, attributes);
            // Recursion comes after the labels and attributes, so child contexte elements follow
            // them inside the parent.
            addSubsectors(subsector, grilleName);
            closeTag("contexte");
        }
    }

    /**
     * Unlike addSubsector, this method does not check its own id, so callers must skip families
     * already recorded, as the lambda below does for subfamilies.
     */
    private void addFamily(Motcle family) throws IOException {
        String idctxt = getIdctxt(family);
        // For a root family this add changes nothing, since addStructure recorded it already; a
        // subfamily is marked here before its own subfamilies are visited, so a cycle back to it
        // stops.
        usedFamilySet.add(family.getId());
        familyMap.put(family.getId(), idctxt);
        Attributes attributes = family.getAttributes();
        startOpenTag("contexte");
        addAttribute("idctxt", idctxt);
        if (DsmSpace.isInactive(attributes)) {
            addAttribute("active", "0");
        }
        endOpenTag();
        DsmdXmlUtils.addLibElements(this, family.getLabels(), langArray);
        DsmdXmlUtils.addAttributes(this, attributes);
        AtlasIOLoops.forEachSubfamily(atlas, family, (subfamily) -> {
            if (!usedFamilySet.contains(subfamily.getId())) {
                addFamily(subfamily);
            }
        });
        closeTag("contexte");
    }

    private void addDescripteurs() throws IOException {
        openTag("descripteurs");
        // One infamille per recorded family, in recording order, using the same idctxt as in the
        // structure.
        for (Integer id : usedFamilySet) {
            Motcle family = atlas.getTermThesaurus().getMotcleById(id);
            startOpenTag("infamille");
            addAttribute("idctxt", getIdctxt(family));
            endOpenTag();
            // A term already written under an earlier family is skipped, so a term in two families
            // appears only under the first.
            AtlasIOLoops.forEachFamilyMember(atlas, family, (term) -> addDescripteur(term));
            closeTag("infamille");
        }
        openTag("sansfamille");
        // Every term of the thesaurus list not yet written lands here; e.g. with terms 1, 2 and 3
        // where 2 was in a family, sansfamille gets 1 and 3.
        for (Motcle term : atlas.getTermThesaurus().getMotcleList()) {
            addDescripteur(term);
        }
        closeTag("sansfamille");
        closeTag("descripteurs");
    }

    private void addDescripteur(Motcle term) throws IOException {
        // The id is marked before writing, so each term id yields at most one descripteur element
        // in the whole document.
        if (!usedDescripteurSet.contains(term.getId())) {
            usedDescripteurSet.add(term.getId());
            startOpenTag("descripteur");
            addAttribute("iddesc", getIddesc(term));
            endOpenTag();
            DsmdXmlUtils.addLibElements(this, term.getLabels(), langArray);
            DsmdXmlUtils.addAttributes(this, term.getAttributes());
            closeTag("descripteur");
        }
    }


    private void addLiens() throws IOException {
        openTag("liens");
        // addLhg runs once for each hierarchy relation.
        AtlasIOLoops.forEachHierachyRelation(atlas, (relation) -> addLhg(relation));
        closeTag("liens");
    }

    private void addLhg(FicheMeta relation) throws IOException {
        List<Motcle> sectors = AtlasUtils.sectors(atlas, relation);
        List<Motcle> superiors = AtlasUtils.superiors(atlas, relation);
        List<Motcle> inferiors = AtlasUtils.inferiors(atlas, relation);
        // Sectors never written as contexte are removed, since no grille or idctxt exists for
        // them.
        Iterator<Motcle> it = sectors.iterator();
        while (it.hasNext()) {
            Motcle sector = it.next();
            if (!contexteMap.containsKey(sector.getId())) {
                it.remove();
            }
        }
        // One lhg per superior when no known sector remains, otherwise one per superior and sector
        // pair, each repeating all inferiors. E.g. 2 superiors and sectors {5, 9} with only 5
        // known gives 2 lhg elements, each with ctxt idctxt="5". With no superiors nothing is
        // written.
        for (Motcle superior : superiors) {
            if (sectors.isEmpty()) {
                openTag("lhg");
                openTag("desc-ctxt");
                addDesc(superior);
                closeTag("desc-ctxt");
                for (Motcle inferior : inferiors) {
                    addDesc(inferior);
                }
                closeTag("lhg");
            } else {
                for (Motcle sector : sectors) {
                    ContexteInfo contexteInfo = contexteMap.get(sector.getId());
                    openTag("lhg");
                    openTag("desc-ctxt");
                    addDesc(superior);
                    startOpenTag("ctxt");
                    addAttribute("grille", contexteInfo.grilleName);
                    addAttribute("idctxt", contexteInfo.idctxt);
                    closeEmptyTag();
                    closeTag("desc-ctxt");
                    for (Motcle inferior : inferiors) {
                        addDesc(inferior);
                    }
                    closeTag("lhg");
                }
            }
        }
    }

    /**
     * Refers to a descripteur by the same iddesc that addDescripteur writes.
     */
    private void addDesc(Motcle term) throws IOException {
        startOpenTag("desc");
        addAttribute("iddesc", getIddesc(term));
        closeEmptyTag();
    }


    /**
     * Grid names, idctxt and iddesc values are all the term id in decimal, e.g. id 12 gives "12".
     */
    private String getGrilleName(Motcle grid) {
        return String.valueOf(grid.getId());
    }

    private String getIdctxt(Motcle sector) {
        return String.valueOf(sector.getId());
    }

    private String getIddesc(Motcle term) {
        return String.valueOf(term.getId());
    }


    /**
     * Where a written sector sits: the name of its top grid and its own idctxt, read by addLhg for
     * the ctxt element.
     */
    private static class ContexteInfo {

        private final String grilleName;
        private final String idctxt;

        public ContexteInfo(String grilleName, String idctxt) {
            this.grilleName = grilleName;
            this.idctxt = idctxt;
        }

    }

}
