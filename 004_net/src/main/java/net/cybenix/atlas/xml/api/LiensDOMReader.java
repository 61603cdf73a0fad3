/*
 * Reads the links section of an Atlas XML document and creates each link it describes through the
 * LiensEditor. A top-level consumer sorts child elements by tag into structural links (lst),
 * hierarchical groups (lhg) and symmetric links (lsm). These may appear directly or inside their
 * grouping elements. Each link element gets its own consumer, which resolves and collects contexts
 * and descriptors while its children are read; its endInit must then be called to check the counts
 * and create the links. Problems go to the AtlasDOMErrorHandler instead of being thrown, so an
 * invalid child is dropped while its valid siblings are still used.
 */
package net.cybenix.atlas.xml.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.liens.LienExistantException;
import net.cybenix.atlas.liens.LiensEditor;
import net.cybenix.atlas.liens.SaisieLienException;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.InvalidContexteException;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Element;

public class LiensDOMReader {

    /**
     * Type codes for CommonLienConsumer. Only LHG_TYPE accepts bare desc children, which it treats
     * as sons; LSM_TYPE builds links from desc-ctxt pairs alone.
     */
    private final static short LHG_TYPE = 1;
    private final static short LSM_TYPE = 2;

    private LiensEditor liensEditor;
    private AtlasDOMErrorHandler errorHandler;
    /**
     * Base path for error messages. It is reset on every readLiensElement call and read by all the
     * inner consumers, so one reader must not parse two elements at the same time.
     */
    private String xpath;
    private Descripteurs descripteurs;
    private Structure structure;


    /**
     * Descriptors and structure come from the atlas that owns the editor's links, so ids and grid
     * names in the XML resolve against that same atlas.
     */
    public LiensDOMReader(LiensEditor liensEditor, AtlasDOMErrorHandler errorHandler) {
        this.liensEditor = liensEditor;
        this.errorHandler = errorHandler;
        Atlas atlas = liensEditor.getLiens().getAtlas();
        this.descripteurs = atlas.getDescripteurs();
        this.structure = atlas.getStructure();
    }

    /**
     * Hands the children of element_xml to a LiensConsumer; links are created as each link element
     * is finished, not at the end of the whole section.
     */
    public void readLiensElement(Element element_xml, String xpath) {
        this.xpath = xpath;
        DOMUtils.readChildren(element_xml, new LiensConsumer());
    }

    /**
     * Returns an active context of a named grid, or null after reporting the problem. The grid
     * name is read from grille and, if that is empty, from the short grl attribute that
     * LiensXMLPart writes in old mode. The done flag lets both missing attributes be reported
     * before returning. For example, grille="g" with no idctxt gives one missing-attribute error
     * and null. An unknown grid, an unknown id or an inactive context each give one
     * wrong-attribute error.
     */
    private Contexte getContexteFromCtxtElement(Element element, String xp) {
        boolean done = true;
        String grilleName = element.getAttribute("grille");
        if (grilleName.length() == 0) {
            grilleName = element.getAttribute("grl");
        }
        if (grilleName.length() == 0) {
            errorHandler.missingAttributeError("grille", xp + "/ctxt");
            done = false;
        }
        String idctxt = element.getAttribute("idctxt");
        if (idctxt.length() == 0) {
            errorHandler.missingAttributeError("idctxt", xp + "/ctxt");
            done = false;
        }
        if (!done) {
            return null;
        }
        Grille grille = structure.getGrille(grilleName);
        if (grille == null) {
            errorHandler.wrongAttributeError("grille", grilleName, "unknownGrille", xp + "/ctxt");
            return null;
        }
        Contexte contexte = grille.getContexteByIdctxt(idctxt);
        if (contexte == null) {
            errorHandler.wrongAttributeError("idctxt", idctxt, "unknownContexte", xp + "/ctxt[@grille='" + grilleName + "']");
            return null;
        }
        if (!contexte.isActive()) {
            errorHandler.wrongAttributeError("idctxt", idctxt, "inactiveContexte", xp + "/ctxt[@grille='" + grilleName + "']");
            return null;
        }
        return contexte;
    }

    /**
     * Parses iddesc with Iddesc.parse and looks it up in the atlas descriptors; an empty attribute
     * or an unknown descriptor is reported and yields null.
     */
    private Descripteur getDescripteurFromDescElement(Element el, String xp) {
        String iddescString = el.getAttribute("iddesc");
        if (iddescString.length() == 0) {
            errorHandler.missingAttributeError("iddesc", xp + "/desc");
            return null;
        }
        Iddesc iddesc = Iddesc.parse(iddescString);
        Descripteur descripteur = descripteurs.getDescripteurByIddesc(iddesc);
        if (descripteur == null) {
            errorHandler.wrongAttributeError("iddesc", iddescString, "unknownDescripteur", xp + "/desc");
            return null;
        }
        return descripteur;
    }


    /**
     * Accepts both the grouping elements (liensstructurels, lienshierarchiques, lienssymetriques)
     * and bare link elements, so either layout written by LiensXMLPart can be read.
     */
    private class LiensConsumer implements Consumer<Element> {

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("liensstructurels")) {
                DOMUtils.readChildren(element, new LiensStructurelsConsumer());
            } else if (tagName.equals("lienshierarchiques")) {
                DOMUtils.readChildren(element, new LiensHierarchiquesConsumer());
            } else if (tagName.equals("lienssymetriques")) {
                DOMUtils.readChildren(element, new LiensSymetriquesConsumer());
            } else if (tagName.equals("lst")) {
                // endInit runs only after readChildren has filled the consumer's lists; run
                // earlier, it would find them empty and report missing elements.
                LienStructurelConsumer lsh = new LienStructurelConsumer();
                DOMUtils.readChildren(element, lsh);
                lsh.endInit();
            } else if (tagName.equals("lhg")) {
                CommonLienConsumer lienHandler = new CommonLienConsumer(xpath + "/lhg", LHG_TYPE);
                DOMUtils.readChildren(element, lienHandler);
                lienHandler.endInit();
            } else if (tagName.equals("lsm")) {
                CommonLienConsumer lienHandler = new CommonLienConsumer(xpath + "/lsm", LSM_TYPE);
                DOMUtils.readChildren(element, lienHandler);
                lienHandler.endInit();            
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }


    }

    private class LiensStructurelsConsumer implements Consumer<Element> {

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lst")) {
                LienStructurelConsumer lsh = new LienStructurelConsumer();
                DOMUtils.readChildren(element, lsh);
                lsh.endInit();
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }


    }


    /**
     * Gathers the resolved ctxt and desc children of one lst element; children that failed to
     * resolve were already reported and are not added.
     */
    private class LienStructurelConsumer implements Consumer<Element> {

        private final String xp;
        private final List<Contexte> listCtxt = new ArrayList<Contexte>();
        private final List<Descripteur> listDesc = new ArrayList<Descripteur>();

        private LienStructurelConsumer() {
            this.xp = xpath + "/lst";
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("ctxt")) {
                Contexte contexte = getContexteFromCtxtElement(element, xp);
                if (contexte != null) {
                    listCtxt.add(contexte);
                }
            } else if (tagName.equals("desc")) {
                Descripteur descripteur = getDescripteurFromDescElement(element, xp);
                if (descripteur != null) {
                    listDesc.add(descripteur);
                }
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }


        /**
         * Needs at least one context and one descriptor, or it reports the missing one and creates
         * nothing. A single context means a link from that context to itself, carrying every
         * descriptor. Otherwise every unordered pair of contexts gets every descriptor: contexts
         * A, B, C with one desc give the pairs (A,B), (A,C) and (B,C), so three addDescripteur
         * calls. An already existing link is ignored, so repeated entries in the XML do not stop
         * the load.
         */
        private void endInit() {
            int sizeCtxt = listCtxt.size();
            if (sizeCtxt == 0) {
                errorHandler.missingElementError("ctxt", xp);
                return;
            }
            int sizeDesc = listDesc.size();
            if (sizeDesc == 0) {
                errorHandler.missingElementError("desc", xp);
                return;
            }
            if (sizeCtxt == 1) {
                Contexte contexte = listCtxt.get(0);
                for (int k = 0; k < sizeDesc; k++) {
                    Descripteur desc = listDesc.get(k);
                    try {
                        liensEditor.addDescripteur(contexte, contexte, desc, -1);
                    } catch (LienExistantException le) {
                    } catch (InvalidContexteException ice) {
                        // Every context reaching this point passed the isActive check in
                        // getContexteFromCtxtElement, so this exception is turned into an
                        // unchecked ShouldNotOccurException rather than reported.
                        throw new ShouldNotOccurException(ice);
                    }
                }
            } else {
                // j stops one short of the end and l starts at j + 1, so each pair is visited once
                // and no context is paired with itself.
                for (int j = 0; j < sizeCtxt - 1; j++) {
                    Contexte contexte1 = listCtxt.get(j);
                    for (int l = j + 1; l < sizeCtxt; l++) {
                        Contexte contexte2 = listCtxt.get(l);
                        for (int k = 0; k < sizeDesc; k++) {
                            Descripteur desc = listDesc.get(k);
                            try {
                                liensEditor.addDescripteur(contexte1, contexte2, desc, -1);
                            } catch (LienExistantException le) {
                            } catch (InvalidContexteException ice) {
                                throw new ShouldNotOccurException(ice);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Handles lhg elements found inside a lienshierarchiques grouping element; anything else there
     * is only warned about.
     */
    private class LiensHierarchiquesConsumer implements Consumer<Element> {

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lhg")) {
                CommonLienConsumer lienConsumer = new CommonLienConsumer(xpath + "lienshierarchiques/lhg", LHG_TYPE);
                DOMUtils.readChildren(element, lienConsumer);
                lienConsumer.endInit();
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }


    }


    /**
     * Handles lsm elements found inside a lienssymetriques grouping element; other tags only raise
     * a warning.
     */
    private class LiensSymetriquesConsumer implements Consumer<Element> {

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lsm")) {
                CommonLienConsumer lienConsumer = new CommonLienConsumer(xpath + "lienssymetriques/lsm", LSM_TYPE);
                DOMUtils.readChildren(element, lienConsumer);
                lienConsumer.endInit();
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }


    }


    /**
     * Shared by hierarchical and symmetric links. desc-ctxt children collect into descCtxtList,
     * and bare desc children are kept as sons only when type is LHG_TYPE.
     */
    private class CommonLienConsumer implements Consumer<Element> {

        private final List<DescCtxt> descCtxtList = new ArrayList<DescCtxt>();
        private final List<Descripteur> filsList = new ArrayList<Descripteur>();
        private final String xp;
        private final short type;


        private CommonLienConsumer(String xp, short type) {
            this.xp = xp;
            this.type = type;
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("desc-ctxt")) {
                // A fresh consumer per desc-ctxt keeps each child's single desc and ctxt apart; a
                // null result means the missing desc was already reported.
                DescCtxtConsumer descCtxtHandler = new DescCtxtConsumer(xp);
                DOMUtils.readChildren(element, descCtxtHandler);
                DescCtxt descCtxt = descCtxtHandler.toDescCtxt();
                if (descCtxt != null) {
                    descCtxtList.add(descCtxt);
                }
            } else if (tagName.equals("desc")) {
                if (type == LHG_TYPE) {
                    Descripteur descripteur = getDescripteurFromDescElement(element, xp);
                    if (descripteur != null) {
                        filsList.add(descripteur);
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName, xp);
                }
            } else {
                errorHandler.unknownTagWarning(tagName, xp);
            }
        }


        /**
         * Call once, after the children are read; a type other than the two codes does nothing.
         */
        private void endInit() {
            if (type == LHG_TYPE) {
                endLhgInit();
            } else if (type == LSM_TYPE) {
                endLsmInit();
            }
        }

        /**
         * Needs at least one desc-ctxt parent and one son. Every parent is linked to every son in
         * the parent's context: two parents and three sons give six createLienHierarchique calls.
         * Rejected links (SaisieLienException, InvalidContexteException) are skipped without a
         * report, so the remaining combinations are still tried.
         */
        private void endLhgInit() {
            int descsSize = descCtxtList.size();
            int filsSize = filsList.size();
            if (descsSize == 0) {
                errorHandler.missingElementError("desc-ctxt", xp);
                return;
            }
            if (filsSize == 0) {
                errorHandler.missingElementError("desc", xp);
                return;
            }
            for (int i = 0; i < descsSize; i++) {
                DescCtxt descCtxt = descCtxtList.get(i);
                Descripteur desc = descCtxt.getDescripteur();
                Contexte ctxt = descCtxt.getContexte();
                for (int j = 0; j < filsSize; j++) {
                    Descripteur fils = filsList.get(j);
                    try {
                        liensEditor.createLienHierarchique(desc, fils, ctxt, -1);
                    } catch (SaisieLienException sle) {
                    } catch (InvalidContexteException ice) {
                    }
                }
            }
        }

        /**
         * A symmetric link needs at least two desc-ctxt members; zero and one give different
         * errors. Each unordered pair is linked once, so three members give the pairs (0,1), (0,2)
         * and (1,2). A pair whose entry is rejected is skipped.
         */
        private void endLsmInit() {
            int descsSize = descCtxtList.size();
            if (descsSize == 0) {
                errorHandler.missingElementError("desc-ctxt", xp);
                return;
            }
            if (descsSize == 1) {
                errorHandler.notEnoughElementError("desc-ctxt", xp);
                return;
            }
            for (int i = 0; i < descsSize; i++) {
                DescCtxt descCtxt = descCtxtList.get(i);
                Descripteur desc = descCtxt.getDescripteur();
                Contexte ctxt = descCtxt.getContexte();
                for (int j = i + 1; j < descsSize; j++) {
                    DescCtxt descCtxt2 = descCtxtList.get(j);
                    try {
                        liensEditor.createLienSymetrique(desc, ctxt, descCtxt2.getDescripteur(), descCtxt2.getContexte());
                    } catch (SaisieLienException e) {
                    }
                }
            }
        }


    }


    /**
     * Keeps at most one desc and one ctxt; a second occurrence is reported as too many and
     * ignored, and the first is kept.
     */
    private class DescCtxtConsumer implements Consumer<Element> {

        private final String xp;
        private Descripteur descripteur;
        private Contexte contexte;

        private DescCtxtConsumer(String xp) {
            this.xp = xp + "desc-ctxt";
        }

        @Override
        public void accept(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("desc")) {
                if (descripteur != null) {
                    errorHandler.tooManyElementError("desc", xp);
                    return;
                }
                // If resolution fails, descripteur stays null, so a later desc sibling is still
                // accepted.
                descripteur = getDescripteurFromDescElement(element, xp);
            } else if (tagName.equals("ctxt")) {
                if (contexte != null) {
                    errorHandler.tooManyElementError("ctxt", xp);
                    return;
                }
                contexte = getContexteFromCtxtElement(element, xp);
            } else {
                errorHandler.unknownTagWarning(tagName, xp);
            }
        }


        /**
         * A missing desc makes the entry unusable; a missing ctxt defaults to the horsgrille
         * context, which matches LiensXMLPart.addCtxt writing no ctxt for that context.
         */
        private DescCtxt toDescCtxt() {
            if (descripteur == null) {
                errorHandler.missingElementError("desc", xp);
                return null;
            }
            if (contexte == null) {
                contexte = StructureUtils.getHorsgrilleContexte(structure);
            }
            return new DescCtxt(descripteur, contexte);
        }


    }


    /**
     * Immutable pairing of a descriptor with the context it is linked in.
     */
    private static class DescCtxt {

        private final Descripteur descripteur;
        private final Contexte contexte;

        private DescCtxt(Descripteur descripteur, Contexte contexte) {
            this.descripteur = descripteur;
            this.contexte = contexte;
        }

        public Descripteur getDescripteur() {
            return descripteur;
        }

        public Contexte getContexte() {
            return contexte;
        }

    }


}
