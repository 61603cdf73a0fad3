/*
 * Builds a ventilation for a family context from session configuration, adds liaisons according to
 * the kind of root term, and then ends initialisation. With a descriptor root it adds the cross
 * links found in the family. With a context root it walks the family's descriptors and links each
 * one that relates to that context. Both walks descend the family tree the same way: an inactive
 * family adds nothing itself but forces descent into its children, and that forced flag holds for
 * the whole subtree below.
 */
package net.cybenix.atlas.ventilation.builders;

import java.util.List;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienHierarchiqueGroupList;
import net.cybenix.atlas.liens.LienHierarchiqueList;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienStructurelList;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.liens.LienSymetriqueList;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.liens.LiensFilter;
import net.cybenix.atlas.liens.LiensUtils;
import net.cybenix.atlas.lienscroises.LienCroise;
import net.cybenix.atlas.lienscroises.LienCroiseFactory;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationParameters;

public final  class DescripteurListVentilationBuilder {

    private DescripteurListVentilationBuilder() {
    }
    

    /**
     * The recursion flag is read once and given both to the ventilation factory and to the walks.
     * A null root leaves only what the factory created. Any root other than a descriptor or
     * context throws before endInit is reached.
     */
    public static Ventilation toVentilation(VentilationParameters ventilationParameters, Contexte famille) throws UnsupportedVentilationRootException {
        Conf sessionConf = ventilationParameters.getSessionConf();
        boolean recursive = sessionConf.getBoolean("ventparam.famille.recursive");
        DefaultVentilation ventilation = DefaultVentilation.createVentilationByDescripteurInFamille(ventilationParameters, famille, recursive); 
        Term ventilationRoot = ventilationParameters.getVentilationRoot();
        if (ventilationRoot != null) {
            if (ventilationRoot instanceof Descripteur) {
                LiensFilter liensFilter = LiensUtils.getLiensFilter(sessionConf.getStringArray("ventparam.famille.liens.typearray"));
                appendLienCroise(ventilation , (Descripteur)ventilationRoot, famille, recursive, liensFilter);
            }
            else if  (ventilationRoot instanceof Contexte) {
                appendLiaisonByDescripteurInFamille(ventilation, (Contexte)ventilationRoot, famille, recursive);
            }
            else {
                throw new UnsupportedVentilationRootException("ventilation:grille: or ventilation:contexte supports only Contexte or Descripteur as VentilationRoot", DescripteurListVentilationBuilder.class.getName());
            }
        }
        // Called only after every liaison has been added. The exception path leaves before it.
        ventilation.endInit();
        return ventilation;
    }
    


    private static void appendLiaisonByDescripteurInFamille(DefaultVentilation defVentilation, Contexte contexte, Contexte famille, boolean forceRecursive) {
        if (famille.isActive()) {
            Atlas atlas = contexte.getAtlas();
            Liens liens = atlas.getLiens();
            DescripteurList descripteurList = atlas.getDescripteurs().getInFamilleDescripteurList(famille);
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int i=0; i<descripteurCount; i++) {
                Descripteur descripteur = descripteurList.getDescripteur(i);
                addLiaisonInVentilationByDescripteurInFamille(defVentilation, contexte, descripteur, liens);
            }            
        }
        else {
            // Reassigning the parameter makes every recursive call below carry true. For example,
            // with recursion off, inactive family A, active child B and grandchild C, both B and C
            // are processed, because B receives true and keeps it.
            forceRecursive = true;
        }
        if (forceRecursive) {
            ContexteList contexteList = famille.getChildren();
            int contexteCount = contexteList.getContexteCount();
            for (int i=0; i<contexteCount; i++) {
                Contexte sousfamille = contexteList.getContexte(i);
                appendLiaisonByDescripteurInFamille(defVentilation, contexte, sousfamille, forceRecursive);
            }
        }
    }

    /**
     * Checks the descriptor's four link kinds. For each link that touches the context, it creates
     * a liaison pairing the term on the other side with the descriptor.
     */
    private static void addLiaisonInVentilationByDescripteurInFamille(DefaultVentilation defVentilation, Contexte contexte, Descripteur descripteur, Liens liens) {
        Liens.LienLists lienLists = liens.getLienLists(descripteur);
        LienStructurelList lstList = lienLists.getLienStructurelList();
        int lstCount = lstList.getLienStructurelCount();
        if (lstCount > 0) {
            for (int i=0; i<lstCount; i++) {
                LienStructurel lienStructurel = lstList.getLienStructurel(i);
                // A structural link joins two contexts, and the liaison targets the context
                // opposite the given one.
                if (LiensUtils.containsContexte(lienStructurel, contexte)) {
                    defVentilation.createLiaison(lienStructurel, LiensUtils.getOtherContexte(lienStructurel, contexte), descripteur);
                }
            }
        }
        LienHierarchiqueList lhList = lienLists.getLienHierarchiqueList();
        int lhCount = lhList.getLienHierarchiqueCount();
        if (lhCount > 0) {
            for (int i=0; i<lhCount; i++) {
                LienHierarchique lienHierarchique = lhList.getLienHierarchique(i);
                // A hierarchical link counts only when its own context equals the given one, and
                // the partner is the parent descriptor.
                if (lienHierarchique.getContexte().equals(contexte)) {
                    defVentilation.createLiaison(lienHierarchique, lienHierarchique.getDescripteurPere(), descripteur);
                }
            }
        }
        LienSymetriqueList lsmList = lienLists.getLienSymetriqueList();
        int lsmCount = lsmList.getLienSymetriqueCount();
        if (lsmCount > 0) {
            for (int i=0; i<lsmCount; i++) {
                LienSymetrique lienSymetrique = lsmList.getLienSymetrique(i);
                // The descriptor's own side index is found and the opposite side is tested. A
                // symmetric link therefore matches when its other end lies in the context, and the
                // partner is the descriptor at that end.
                int index = LiensUtils.indexOf(lienSymetrique, descripteur);
                int sensinverse = LiensUtils.getSensInverse(index);
                if (lienSymetrique.getContexte(sensinverse).equals(contexte)) {
                    defVentilation.createLiaison(lienSymetrique, lienSymetrique.getDescripteur(sensinverse), descripteur);
                }
            }
        }
        LienHierarchiqueGroupList lhgList = lienLists.getLienHierarchiqueGroupList();
        int groupCount = lhgList.getLienHierarchiqueGroupCount();
        if (groupCount > 0) {
            for (int i=0; i<groupCount; i++) {
                LienHierarchiqueGroup lienHierarchiqueGroup = lhgList.getLienHierarchiqueGroup(i);
                // A matching group is handed to the ventilation in one call rather than link by
                // link.
                if (lienHierarchiqueGroup.getContexte().equals(contexte)) {
                    defVentilation.createLiaisonsFromLienHierarchiqueGroup(lienHierarchiqueGroup, descripteur);
                }
            }
        }
    }
    
    /**
     * Uses the same descent as appendLiaisonByDescripteurInFamille. Each active family contributes
     * the cross links between the root descriptor and that family, restricted by the configured
     * link types. Each liaison pairs the link's term with its border descriptor.
     */
    private static void appendLienCroise(DefaultVentilation defVentilation, Descripteur descripteur, Contexte famille, boolean forceRecursive, LiensFilter liensFilter) {
        if (famille.isActive()) {
            List<LienCroise> lienCroiseList = LienCroiseFactory.getLienCroiseList(descripteur, famille, liensFilter);
            for (LienCroise lienCroise : lienCroiseList) {
                defVentilation.createLiaison(lienCroise, lienCroise.getTerm(), lienCroise.getDescripteurBordure());
            }
        }
        else {
            forceRecursive = true;
        }
        if (forceRecursive) {
            ContexteList contexteList = famille.getChildren();
            int contexteCount = contexteList.getContexteCount();
            for (int i=0; i<contexteCount; i++) {
                Contexte child = contexteList.getContexte(i);
                appendLienCroise(defVentilation, descripteur, child, forceRecursive, liensFilter);
            }
        }
    }
    
}
