/*
 * Bundles an Atlas with the item managers that back Swing combo box models for groups, labels and
 * ventilation names, all built for the display language taken from DisplayParameters. The
 * constructor creates the groupe item manager first, because the libelle and ventilation-name
 * managers receive it. It then creates an inner listener that registers itself on the atlas
 * structure, descriptors, labels and attributes. That listener turns each atlas event into calls
 * on the groupe and libelle managers, so their items stay in step with the atlas.
 */
package net.cybenix.atlas.wrapper;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.event.AttributeEvent;
import net.cybenix.atlas.event.AttributeListener;
import net.cybenix.atlas.event.DescripteurEvent;
import net.cybenix.atlas.event.DescripteursListener;
import net.cybenix.atlas.event.LabelEvent;
import net.cybenix.atlas.event.LabelListener;
import net.cybenix.atlas.event.StructureEvent;
import net.cybenix.atlas.event.StructureListener;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.tools.ventilation.DefaultVentilationFactory;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;

public class AtlasWrapper {

    private final Atlas atlas;
    private final AtlasListener atlasListener;
    private final VentilationFactory ventilationFactory;
    private final GroupeItemManagerImpl groupeItemManager;
    private final LibelleItemManagerImpl libelleItemManager;
    private final VentilationNameItemManagerImpl ventilationNameManager;

    public AtlasWrapper(Atlas atlas, DisplayParameters displayParameters) {
        this.atlas = atlas;
        Lang lang = displayParameters.getLang();
        // The ventilation factory is created here, shared with the ventilation-name manager and
        // exposed through getVentilationFactory.
        this.ventilationFactory = new DefaultVentilationFactory(null);
        this.groupeItemManager = new GroupeItemManagerImpl(atlas, lang);
        this.libelleItemManager = new LibelleItemManagerImpl(atlas, lang, groupeItemManager);
        this.ventilationNameManager = new VentilationNameItemManagerImpl(atlas, lang, groupeItemManager, ventilationFactory);
        // The listener is built last, after every manager field it uses has been assigned, because
        // it registers for events in its own constructor and any later event reaches those
        // managers.
        this.atlasListener = new AtlasListener();
    }

    public Atlas getAtlas() {
        return atlas;
    }

    public GroupeItemManager getGroupeItemManager() {
        return groupeItemManager;
    }

    public LibelleItemManager getLibelleItemManager() {
        return libelleItemManager;
    }

    public VentilationNameItemManager getVentilationNameItemManager() {
        return ventilationNameManager;
    }

    public VentilationFactory getVentilationFactory() {
        return ventilationFactory;
    }

    /**
     * Inner class so it can reach the enclosing atlas and managers directly; each wrapper creates
     * one instance.
     */
    private class AtlasListener implements DescripteursListener, StructureListener, LabelListener, AttributeListener {

        private AtlasListener() {
            atlas.getStructure().addStructureListener(this);
            atlas.getDescripteurs().addDescripteursListener(this);
            atlas.addLibelleListener(this);
            atlas.addAttributeListener(this);
        }

        /**
         * Only the color attribute matters here. Removing or changing it makes the groupe manager
         * refresh the color for the holder, and other attribute keys are ignored.
         */
        public void attributeRemoved(AttributeEvent attributeEvent) {
            AttributeKey attributeKey = attributeEvent.getAttributeKey();
            if (attributeKey.equals(AtlasAttributes.COLOR_KEY)) {
                groupeItemManager.colorChanged(attributeEvent.getAttributesHolder());
            }
        }

        public void attributeChanged(AttributeEvent attributeEvent) {
            AttributeKey attributeKey = attributeEvent.getAttributeKey();
            if (attributeKey.equals(AtlasAttributes.COLOR_KEY)) {
                groupeItemManager.colorChanged(attributeEvent.getAttributesHolder());
            }
        }

        /**
         * A new contexte gets both a libelle item and a groupe item, created in that order.
         */
        public void contexteCreated(StructureEvent structureEvent) {
            Contexte contexte = structureEvent.getContexte();
            libelleItemManager.createLibelleItem(contexte);
            groupeItemManager.contexteCreated(contexte);
        }

        public void grilleCreated(StructureEvent structureEvent) {
            Grille grille = structureEvent.getGrille();
            groupeItemManager.grilleCreated(grille);
        }

        /**
         * Only the codes of the descriptor and its new famille are passed on, so the libelle
         * manager finds its items by code.
         */
        public void familleChanged(DescripteurEvent descripteurEvent) {
            Descripteur descripteur = descripteurEvent.getDescripteur();
            Contexte newFamille = descripteur.getFamille();
            Contexte oldFamille = descripteurEvent.getOldFamille();
            libelleItemManager.familleChanged(descripteur.getCode(), newFamille.getCode());
        }

        /**
         * Dispatches on the runtime type of the label holder. A descripteur refreshes its libelle
         * item and a grille its groupe item. A contexte refreshes its groupe item, and its libelle
         * item too only when its term type is 3. labelChanged below applies the same dispatch.
         */
        public void labelRemoved(LabelEvent labelEvent) {
            Object labelHolder = labelEvent.getLabelHolder();
            if (labelHolder instanceof Descripteur) {
                libelleItemManager.libelleChanged((Descripteur) labelHolder);
            } else if (labelHolder instanceof Contexte) {
                Contexte contexte = (Contexte) labelHolder;
                groupeItemManager.libelleChanged(contexte);
                if (contexte.getTermType() == 3) {
                    libelleItemManager.libelleChanged(contexte);
                }
            } else if (labelHolder instanceof Grille) {
                groupeItemManager.libelleChanged((Grille) labelHolder);
            }
        }

        public void labelChanged(LabelEvent labelEvent) {
            Object labelHolder = labelEvent.getLabelHolder();
            if (labelHolder instanceof Descripteur) {
                libelleItemManager.libelleChanged((Descripteur) labelHolder);
            } else if (labelHolder instanceof Contexte) {
                Contexte contexte = (Contexte) labelHolder;
                groupeItemManager.libelleChanged(contexte);
                if (contexte.getTermType() == 3) {
                    libelleItemManager.libelleChanged(contexte);
                }
            } else if (labelHolder instanceof Grille) {
                groupeItemManager.libelleChanged((Grille) labelHolder);
            }
        }

        public void descripteurCreated(DescripteurEvent descripteurEvent) {
            Descripteur descripteur = descripteurEvent.getDescripteur();
            libelleItemManager.createLibelleItem(descripteur);
        }

        /**
         * Removal is by code, in the same way contexteRemoved drops the libelle item of a removed
         * contexte.
         */
        public void descripteurRemoved(DescripteurEvent descripteurEvent) {
            Descripteur descripteur = descripteurEvent.getDescripteur();
            libelleItemManager.removeLibelleItem(descripteur.getCode());
        }

        /**
         * Active-state and parent changes go to both managers, groupe manager first.
         */
        public void activeChanged(StructureEvent structureEvent) {
            Contexte contexte = structureEvent.getContexte();
            groupeItemManager.activeChanged(contexte);
            libelleItemManager.activeChanged(contexte);
        }

        public void parentChanged(StructureEvent structureEvent) {
            Contexte contexte = structureEvent.getContexte();
            groupeItemManager.parentChanged(contexte);
            libelleItemManager.parentChanged(contexte);
        }

        public void contexteRemoved(StructureEvent structureEvent) {
            Contexte contexte = structureEvent.getContexte();
            groupeItemManager.contexteRemoved(contexte);
            libelleItemManager.removeLibelleItem(contexte.getCode());
        }

        public void grilleRemoved(StructureEvent structureEvent) {
            Grille grille = structureEvent.getGrille();
            groupeItemManager.grilleRemoved(grille);
        }

        /**
         * The new child index is read from the contexte itself after the change and handed to the
         * libelle manager.
         */
        public void childIndexChanged(StructureEvent structureEvent) {
            Contexte contexte = structureEvent.getContexte();
            groupeItemManager.childIndexChanged(contexte);
            libelleItemManager.indexChanged(contexte, contexte.getChildIndex());
        }
    }
}
