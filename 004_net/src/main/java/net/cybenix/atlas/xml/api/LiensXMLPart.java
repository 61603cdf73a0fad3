/*
 * Writes an atlas's links as XML through the XMLWriter tag methods, in the layout read back by
 * LiensDOMReader. addLiens wraps structural, hierarchical and symmetric links, in that order,
 * inside one liens element. If the ScriptFamily has an add-liens script, it then runs it, and the
 * script can append more elements through the public addDesc, addCtxt and addDescCtxt before liens
 * is closed. The AtlasFilter decides which descriptors are written in structural and hierarchical
 * links. The oldCrtxml flag switches to the older layout with grouping elements and the grl
 * attribute, so setOldCrtxml must be called before addLiens.
 */
package net.cybenix.atlas.xml.api;

import java.io.IOException;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import net.cybenix.atlas.AtlasFilter;
import net.cybenix.atlas.TermSpaceManager;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienHierarchiqueGroupList;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienStructurelList;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.liens.LienSymetriqueList;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.exceptions.NestedLibraryException;
import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class LiensXMLPart extends XMLPart {

    private final TermSpaceManager termSpaceManager;
    private final AtlasFilter atlasFilter;
    /**
     * False unless setOldCrtxml is called; it is read by every writing method, not only at the
     * start.
     */
    private boolean oldCrtxml;
    private final ScriptFamily scriptFamily;


    public LiensXMLPart(XMLWriter xmlWriter, TermSpaceManager termSpaceManager, AtlasFilter atlasFilter, ScriptFamily scriptFamily) {
        super(xmlWriter);
        this.termSpaceManager = termSpaceManager;
        this.atlasFilter = atlasFilter;
        this.scriptFamily = scriptFamily;
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    public void addLiens(Liens liens) throws IOException {
        openTag("liens");
        addLiensStructurels(liens);
        addLiensHierarchiques(liens);
        addLiensSymetriques(liens);
        // The atlas is exposed to the script as "atlas". The script is evaluated first, then its
        // addLiens function is invoked with this writer, so it must define that function. Script
        // errors and a missing function are both wrapped in NestedLibraryException.
        if ((scriptFamily != null) && (scriptFamily.hasScriptFor("add-liens"))) {
            ScriptEngineManager factory = new ScriptEngineManager();
            ScriptEngine jsEngine = factory.getEngineByName("javascript");
            jsEngine.put("atlas", liens.getAtlas());
            try {
                scriptFamily.evalScriptFor("add-liens", jsEngine);
                Invocable invocableEngine = (Invocable) jsEngine;
                invocableEngine.invokeFunction("addLiens", this);
            } catch (ScriptException se) {
                throw new NestedLibraryException(se);
            } catch (NoSuchMethodException nsme) {
                throw new NestedLibraryException(nsme);
            }

        }
        closeTag("liens");
    }

    /**
     * Returns before opening the grouping element when there are no structural links, so no empty
     * liensstructurels is written. A link to the same context writes a single ctxt, which the
     * reader turns back into a link from that context to itself. Descriptors rejected by the
     * filter are omitted one by one.
     */
    private void addLiensStructurels(Liens liens) throws IOException {
        LienStructurelList list = liens.getLienStructurelList();
        int lienCount = list.getLienStructurelCount();
        if (lienCount == 0) {
            return;
        }
        if (oldCrtxml) {
            openTag("liensstructurels");
        }
        for (int i = 0; i < lienCount; i++) {
            LienStructurel lst = list.getLienStructurel(i);
            openTag("lst");
            addCtxt(lst.getContexte1());
            if (!lst.isLienSurLuiMeme()) {
                addCtxt(lst.getContexte2());
            }
            DescripteurList descripteurList = lst.getDescripteurList();
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int j = 0; j < descripteurCount; j++) {
                Descripteur descripteur = descripteurList.getDescripteur(j);
                if (atlasFilter.acceptDescripteur(descripteur)) {
                    addDesc(descripteur);
                }
            }
            closeTag("lst");
        }
        if (oldCrtxml) {
            closeTag("liensstructurels");
        }
    }

    /**
     * Unlike structural links, the grouping element is written in old mode even when there are no
     * groups. A group whose parent descriptor is rejected is skipped entirely; its sons are
     * filtered one at a time.
     */
    private void addLiensHierarchiques(Liens liens) throws IOException {
        if (oldCrtxml) {
            openTag("lienshierarchiques");
        }
        LienHierarchiqueGroupList groupList = liens.getLienHierarchiqueGroupList();
        int groupCount = groupList.getLienHierarchiqueGroupCount();
        for (int i = 0; i < groupCount; i++) {
            LienHierarchiqueGroup lhg = groupList.getLienHierarchiqueGroup(i);
            Descripteur descripteurPere = lhg.getDescripteurPere();
            if (atlasFilter.acceptDescripteur(descripteurPere)) {
                openTag("lhg");
                addDescCtxt(descripteurPere, lhg.getContexte());
                int lienCount = lhg.getLienHierarchiqueCount();
                for (int j = 0; j < lienCount; j++) {
                    Descripteur descripteurFils = lhg.getLienHierarchique(j).getDescripteurFils();
                    if (atlasFilter.acceptDescripteur(descripteurFils)) {
                        addDesc(descripteurFils);
                    }
                }
                closeTag("lhg");
            }
        }
        if (oldCrtxml) {
            closeTag("lienshierarchiques");
        }
    }

    /**
     * Every member of each symmetric link is written with its context; the atlas filter is not
     * applied here.
     */
    private void addLiensSymetriques(Liens liens) throws IOException {
        if (oldCrtxml) {
            openTag("lienssymetriques");
        }
        LienSymetriqueList lsl = liens.getLienSymetriqueList();
        int lienCount = lsl.getLienSymetriqueCount();
        for (int j = 0; j < lienCount; j++) {
            LienSymetrique lsm = lsl.getLienSymetrique(j);
            openTag("lsm");
            for (int i = 0; i < lsm.getDescripteurCount(); i++) {
                addDescCtxt(lsm.getDescripteur(i), lsm.getContexte(i));
            }
            closeTag("lsm");
        }
        if (oldCrtxml) {
            closeTag("lienssymetriques");
        }
    }

    /**
     * Public so the add-liens script can call it as well.
     */
    public void addDescCtxt(Descripteur descripteur, Contexte contexte) throws IOException {
        openTag("desc-ctxt");
        addDesc(descripteur);
        addCtxt(contexte);
        closeTag("desc-ctxt");
    }

    public void addDesc(Descripteur descripteur) throws IOException {
        startOpenTag("desc");
        // The descriptor id is turned into text by the TermSpaceManager, so the reader's
        // Iddesc.parse must accept that form.
        addAttribute("iddesc", termSpaceManager.toString(descripteur.getIddesc()));
        closeEmptyTag();
    }

    /**
     * Nothing is written for the horsgrille context; LiensDOMReader falls back to that context
     * when a desc-ctxt has no ctxt. Old mode writes the grid name as grl, and new mode writes it
     * as grille.
     */
    public void addCtxt(Contexte contexte) throws IOException {
        if (StructureUtils.isHorsgrilleContexte(contexte)) {
            return;
        }
        startOpenTag("ctxt");
        if (oldCrtxml) {
            addAttribute("grl", contexte.getGrille().getGrilleName());
        } else {
            addAttribute("grille", contexte.getGrille().getGrilleName());
        }
        addAttribute("idctxt", contexte.getIdctxt());
        closeEmptyTag();
    }


}
