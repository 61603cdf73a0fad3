/*
 * Holds one user's working state on an atlas: the editor and atlas, the session configuration, the
 * wrapper's item managers, the home navigation key and the live Navigation. The constructor builds
 * these in dependency order and then registers two inner listeners. One listens on the
 * configuration and marks it unsaved, refreshing text boxes, the liaison filter and the navigation
 * when settings change. The other listens on the atlas and its parts; it clears text box buffers,
 * drops removed roots and pushes change masks to the navigation, holding edits made inside a
 * compound atlas event until that event ends.
 */
package net.cybenix.atlas.session;

import java.io.File;
import java.text.ParseException;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.boxes.DefaultTextBoxManager;
import net.cybenix.atlas.boxes.TextBoxManager;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.event.AtlasMetadataEvent;
import net.cybenix.atlas.event.AtlasMetadataListener;
import net.cybenix.atlas.event.AttributeEvent;
import net.cybenix.atlas.event.AttributeListener;
import net.cybenix.atlas.event.CompoundAtlasEvent;
import net.cybenix.atlas.event.CompoundAtlasEventListener;
import net.cybenix.atlas.event.DescripteurEvent;
import net.cybenix.atlas.event.DescripteursListener;
import net.cybenix.atlas.event.LabelEvent;
import net.cybenix.atlas.event.LabelListener;
import net.cybenix.atlas.event.LienEvent;
import net.cybenix.atlas.event.LiensListener;
import net.cybenix.atlas.event.StructureEvent;
import net.cybenix.atlas.event.StructureListener;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.wrapper.AtlasWrapper;
import net.cybenix.atlas.wrapper.GroupeItemManager;
import net.cybenix.atlas.wrapper.LibelleItemManager;
import net.cybenix.atlas.wrapper.VentilationNameItem;
import net.cybenix.atlas.wrapper.VentilationNameItemManager;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.conf.ConfEvent;
import net.ixsavex.util.conf.ConfListener;
import net.ixsavex.util.net.URLHandler;

public class Session implements SessionConfKeys {
    private Atlas atlas;
    private AtlasEditor atlasEditor;
    private NavigationKey homeNavigationKey;
    private Navigation navigation;
    private SessionConf sessionConf;
    private AtlasWrapper atlasWrapper;
    private ConfLiaisonFilter sessionConfLiaisonFilter;
    private AtlasListener atlasListener;
    private DefaultTextBoxManager textBoxManager;
    private URLHandler urlHandler;


    public Session(SessionInitParameters sessionInitParameters) {
        // Parameters are checked before any field is read from them.
        SessionInitParameters.checkParameters(sessionInitParameters);
        this.atlasEditor = sessionInitParameters.getAtlasEditor();
        this.atlas = atlasEditor.getAtlas();
        this.atlasWrapper = sessionInitParameters.getAtlasWrapper();
        this.sessionConf = sessionInitParameters.getSessionConf();
        // The liaison filter and text box manager need atlas and conf, and initHomeNavigationKey
        // reads sessionConf and atlasWrapper, so these must be set before it; the Navigation in
        // turn needs homeNavigationKey.
        this.sessionConfLiaisonFilter = new ConfLiaisonFilter(atlas, sessionConf);
        this.textBoxManager = new DefaultTextBoxManager(this);
        initHomeNavigationKey();
        this.navigation = new Navigation(this, homeNavigationKey);
        // AtlasListener registers itself on the atlas, its structure, descripteurs, liens and
        // metadata in its own constructor, so atlas changes reach this session from here on.
        this.atlasListener = new AtlasListener();
        this.urlHandler = sessionInitParameters.getURLHandler();
        // The conf listener is not kept in a field; it registers itself with sessionConf in its
        // constructor.
        new InternalSessionConfListener();
    }

    private void initHomeNavigationKey() {
        VentilationName ventilationName;
        try {
            // An unparsable name, or one the wrapper has no item for, falls back to the natural
            // ventilation.
            ventilationName = VentilationName.parse(this.sessionConf.getString(SC_HOME_VENTILATIONNAME), this.atlas);
            VentilationNameItem ventilationNameItem = getVentilationNameItemManager().getVentilationNameItem(ventilationName);
            if (ventilationNameItem == null) {
                ventilationName = VentilationName.VENTILATION_NATURELLE;
            }
        } catch (ParseException pe) {
            ventilationName = VentilationName.VENTILATION_NATURELLE;
        }
        String ventilationRootString = this.sessionConf.getString(SC_HOME_VENTILATIONROOT);
        // A null root is a valid home key, as descripteurRemoved below stores one.
        Term term = SessionUtils.getHomeTerm(ventilationRootString, atlas);
        this.homeNavigationKey = new NavigationKey(term, ventilationName);
    }

    public String getIddescPrefix() {
        return sessionConf.getString(SC_ATLAS_IDDESC_PREFIX);
    }

    public Atlas getAtlas() {
        return atlas;
    }

    public AtlasEditor getAtlasEditor() {
        return atlasEditor;
    }

    public SessionConf getSessionConf() {
        return sessionConf;
    }

    public URLHandler getURLHandler() {
        return urlHandler;
    }

    public void setHomeNavigationKey(NavigationKey navigationKey) {
        // navigationKey must not be null. An equal key changes nothing; otherwise the field and
        // both home settings are updated, with the two writes placed between queueEvents and
        // flushEvents. Home keys do not start with "trans.", so when the internal listener sees
        // them it sets the unsaved-conf flag.
        if (!navigationKey.equals(homeNavigationKey)) {
            this.homeNavigationKey = navigationKey;
            sessionConf.queueEvents();
            sessionConf.setString(SC_HOME_VENTILATIONNAME, navigationKey.getVentilationName().toUriString());
            sessionConf.setString(SC_HOME_VENTILATIONROOT, AtlasURI.toURIString(navigationKey.getVentilationRoot()));
            sessionConf.flushEvents();
        }
    }

    public NavigationKey getHomeNavigationKey() {
        return homeNavigationKey;
    }

    public LibelleItemManager getLibelleItemManager() {
        return atlasWrapper.getLibelleItemManager();
    }


    public GroupeItemManager getGroupeItemManager() {
        return atlasWrapper.getGroupeItemManager();
    }

    public VentilationNameItemManager getVentilationNameItemManager() {
        return atlasWrapper.getVentilationNameItemManager();
    }

    public VentilationFactory getVentilationFactory() {
        return atlasWrapper.getVentilationFactory();
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public TextBoxManager getTextBoxManager() {
        return textBoxManager;
    }

    public LiaisonFilter getLiaisonFilter() {
        return this.sessionConfLiaisonFilter;
    }

    public void setSaved(File f) {
        // All three keys start with "trans.", so the internal listener does not raise the
        // unsaved-conf flag for this change, though it still forwards the event to the navigation.
        sessionConf.queueEvents();
        sessionConf.setFile(SC_TRANS_FILE, f);
        sessionConf.setBoolean(SC_TRANS_UNSAVED_CONF, false);
        sessionConf.setBoolean(SC_TRANS_UNSAVED_ATLAS, false);
        sessionConf.flushEvents();
    }

//code privé

    private class InternalSessionConfListener implements ConfListener {

        /**
         * Guards against re-entry: setting SC_TRANS_UNSAVED_CONF inside confChanged is itself a
         * conf change, and a nested call made while this is true is ignored.
         */
        private boolean processEvent = false;

        InternalSessionConfListener() {
            sessionConf.addConfListener(this);
        }

        @Override
        public void confChanged(ConfEvent confEvent) {
            if (!processEvent) {
                processEvent = true;
                boolean isLiaisonFilterConcerned = false;
                boolean isSkinConcerned = false;
                // Each changed name is classified once: any non-transient name marks the conf
                // unsaved, skin or lang names request a buffer flush, and limitation names request
                // a liaison filter reinit; the flush and reinit run at most once per event.
                for (int i = 0; i < confEvent.getParamNameCount(); i++) {
                    String paramName = confEvent.getParamName(i);
                    if (!sessionConf.isTransient(paramName)) {
                        sessionConf.setBoolean(SC_TRANS_UNSAVED_CONF, true);
                    }
                    if (SessionConf.concernLiaisonFilter(paramName)) {
                        isLiaisonFilterConcerned = true;
                    }
                    if (SessionConf.concernSkin(paramName)) {
                        isSkinConcerned = true;

                    }
                }
                if (isSkinConcerned) {
                    textBoxManager.clearBuffer();
                }
                if (isLiaisonFilterConcerned) {
                    sessionConfLiaisonFilter.reinit();
                }
                // The navigation is told of every event, whatever keys it holds, after the buffers
                // and the filter have been refreshed.
                navigation.confChanged(confEvent);
                processEvent = false;
            }
        }
    }


    private class AtlasListener implements AttributeListener, LabelListener, DescripteursListener, StructureListener, CompoundAtlasEventListener, LiensListener, AtlasMetadataListener {
        /**
         * True between startCompoundAtlasEvent and endCompoundAtlasEvent; while it is set,
         * appendEvent only accumulates.
         */
        private boolean compoundAtlasEventProcessed = false;
        /**
         * Whether the current compound event needs a navigation update at its end; it starts true
         * and is set by appendEvent inside a compound or by externalEventInserted.
         */
        private boolean modifDone = true;
        /**
         * Bitwise OR of the masks passed to appendEvent during the current compound event.
         */
        private int navigationChangeMask = 0;

        public AtlasListener() {
            atlas.addAttributeListener(this);
            atlas.addLibelleListener(this);
            atlas.addCompoundAtlasEventListener(this);
            atlas.getStructure().addStructureListener(this);
            atlas.getDescripteurs().addDescripteursListener(this);
            atlas.getLiens().addLiensListener(this);
            atlas.getAtlasMetadata().addAtlasMetadataListener(this);
        }

        public void attributeRemoved(AttributeEvent attributeEvent) {
            AttributeKey attributeKey = attributeEvent.getAttributeKey();
            // A color attribute change also clears every buffered text box and passes 64; any
            // other attribute passes 512.
            if (attributeKey.equals(AtlasAttributes.COLOR_KEY)) {
                textBoxManager.clearBuffer();
                appendEvent(64);
            } else {
                appendEvent(512);
            }
        }


        public void attributeChanged(AttributeEvent attributeEvent) {
            AttributeKey attributeKey = attributeEvent.getAttributeKey();
            // Same handling as attributeRemoved.
            if (attributeKey.equals(AtlasAttributes.COLOR_KEY)) {
                textBoxManager.clearBuffer();
                appendEvent(64);
            } else {
                appendEvent(512);
            }
        }


        public void contexteCreated(StructureEvent structureEvent) {
            appendEvent(4);
        }

        public void grilleCreated(StructureEvent structureEvent) {
            appendEvent(4);
        }

        public void grilleRemoved(StructureEvent structureEvent) {
            appendEvent(4);
        }

        public void familleChanged(DescripteurEvent descripteurEvent) {
            // Only the buffer of the descripteur whose famille changed is cleared.
            textBoxManager.clearBuffer(descripteurEvent.getDescripteur());
            appendEvent(64);
        }

        public void labelRemoved(LabelEvent labelEvent) {

            Object labelHolder = labelEvent.getLabelHolder();
            // Labels on holders that are not Terms are ignored: no buffer is cleared and no change
            // is recorded.
            if (labelHolder instanceof Term) {
                textBoxManager.clearBuffer((Term) labelHolder);
                appendEvent(128);
            }
        }

        public void labelChanged(LabelEvent labelEvent) {
            Object labelHolder = labelEvent.getLabelHolder();
            if (labelHolder instanceof Term) {
                textBoxManager.clearBuffer((Term) labelHolder);
                appendEvent(128);
            }
        }

        public void descripteurCreated(DescripteurEvent descripteurEvent) {
            appendEvent(0);
        }

        public void descripteurRemoved(DescripteurEvent descripteurEvent) {
            Descripteur descripteur = descripteurEvent.getDescripteur();
            // If the removed descripteur is the home root, the home key keeps its ventilation name
            // but loses its root, which also rewrites the home settings in the conf; the
            // navigation then drops it as a root before the change is recorded.
            Term trm = homeNavigationKey.getVentilationRoot();
            if ((trm != null) && trm.equals(descripteur)) {
                setHomeNavigationKey(new NavigationKey(null, homeNavigationKey.getVentilationName()));
            }
            navigation.removeRoot(descripteur);
            appendEvent(0);
        }

        public void activeChanged(StructureEvent structureEvent) {
            appendEvent(4);
        }

        public void parentChanged(StructureEvent structureEvent) {
            appendEvent(4);
        }

        public void contexteRemoved(StructureEvent structureEvent) {
            Contexte contexte = structureEvent.getContexte();
            // The removed contexte is dropped from the navigation's roots before the change is
            // recorded.
            navigation.removeRoot(contexte);
            appendEvent(4);
        }

        public void descripteurAdded(LienEvent lienEvent) {
            appendEvent(4);
        }

        public void descripteurRemoved(LienEvent lienEvent) {
            appendEvent(4);
        }

        public void indexChanged(LienEvent lienEvent) {
            appendEvent(4);
        }

        public void lienAdded(LienEvent lienEvent) {
            appendEvent(4);
        }

        public void lienRemoved(LienEvent lienEvent) {
            appendEvent(4);
        }

        public void endCompoundAtlasEvent(CompoundAtlasEvent compoundAtlasEvent) {
            // The flag is cleared first so appendEvent below applies the accumulated mask
            // directly. For example, contexteCreated (4) and labelChanged (128) inside one
            // compound leave a mask of 132, applied here in one updateVentilation call; the mask
            // and modifDone are then reset for the next compound.
            compoundAtlasEventProcessed = false;
            if (modifDone) {
                appendEvent(navigationChangeMask);
            }
            modifDone = false;
            navigationChangeMask = 0;
        }

        public void startCompoundAtlasEvent(CompoundAtlasEvent compoundAtlasEvent) {
            compoundAtlasEventProcessed = true;
        }

        public void externalEventInserted(CompoundAtlasEvent compoundAtlasEvent) {
            // An external event inside a compound forces an update at its end even if no listener
            // method recorded a change.
            modifDone = true;
        }

        public void childIndexChanged(StructureEvent structureEvent) {
            appendEvent(4);
        }

        public void workingLangIntegerListChanged(AtlasMetadataEvent atlasMetadataEvent) {
            appendEvent(0);
        }

        // inside a compound event, change masks are accumulated and applied at its end
        private void appendEvent(int changeMask) {
            // Outside a compound the atlas is marked unsaved and the navigation is updated at
            // once, with a null second argument; inside one, the unsaved flag is set only when
            // endCompoundAtlasEvent replays the mask.
            if (!compoundAtlasEventProcessed) {
                sessionConf.setBoolean(SC_TRANS_UNSAVED_ATLAS, true);
                navigation.updateVentilation(changeMask, null);
            } else {
                modifDone = true;
                navigationChangeMask |= changeMask;
            }
        }
    }
}
