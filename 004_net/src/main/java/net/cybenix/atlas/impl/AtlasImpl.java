/*
 * AtlasImpl assembles an atlas from metadata, structure, descripteurs and liens parts, and owns
 * the listener arrays for compound, attribute and label events. Changes go through the inner
 * AtlasEditorImpl, which applies each one to a TermImpl or AtlasMetadataImpl holder and then calls
 * a fire method, so listeners hear only about changes that took effect. Compound events bracket a
 * group of edits: startCompoundEvent opens one, insertExternalEvent forwards events only while it
 * is open, and endCompoundEvent closes it. Each listener array is replaced by a new array on add
 * or remove rather than changed in place.
 */
package net.cybenix.atlas.impl;

import java.util.ConcurrentModificationException;
import java.util.EventObject;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.DescripteursEditor;
import net.cybenix.atlas.event.AttributeEvent;
import net.cybenix.atlas.event.AttributeListener;
import net.cybenix.atlas.event.CompoundAtlasEvent;
import net.cybenix.atlas.event.CompoundAtlasEventListener;
import net.cybenix.atlas.event.LabelEvent;
import net.cybenix.atlas.event.LabelListener;
import net.cybenix.atlas.l10n.AtlasL10n;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.liens.LiensEditor;
import net.cybenix.atlas.metadata.AtlasMetadata;
import net.cybenix.atlas.metadata.AtlasMetadataEditor;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.misc.ArrayUtils;
import net.ixsavex.util.text.Label;

class AtlasImpl implements Atlas {

    /**
     * One coder is shared by the metadata, structure and descripteurs parts and by getTerm, so a
     * code handed out by any part resolves through the same coder.
     */
    private final TermCoder termCoder = new TermCoder();
    private final AtlasMetadataImpl metadata;
    private final StructureImpl structure;
    /**
     * The single editor for this atlas; its compound-event state lives inside it, so every caller
     * that gets it through getAtlasEditor shares that state.
     */
    private final AtlasEditorImpl atlasEditor = new AtlasEditorImpl();
    private final DescripteursImpl descripteurs;
    private final LiensImpl liens;
    /**
     * These start empty rather than null, so the fire methods and the length checks in the remove
     * methods need no null test.
     */
    private CompoundAtlasEventListener[] compoundAtlasEventListeners = new CompoundAtlasEventListener[0];
    private AttributeListener[] attributeListeners = new AttributeListener[0];
    private LabelListener[] libelleListeners = new LabelListener[0];

    /**
     * Each part receives this atlas so it can reach the shared editor and fire methods. The
     * structure's special-type labels are loaded from AtlasL10n here, before any caller can read
     * them.
     */
    AtlasImpl() {
        metadata = new AtlasMetadataImpl(this, termCoder);
        structure = new StructureImpl(this, termCoder);
        structure.setSpecialContexteLibs((short) 5, AtlasL10n.getSpecialTypeLabels((short) 5));
        structure.setSpecialContexteLibs((short) 6, AtlasL10n.getSpecialTypeLabels((short) 6));
        structure.setGrilledesfamillesLibs(AtlasL10n.getSpecialTypeLabels((short) 7));
        descripteurs = new DescripteursImpl(this, termCoder);
        liens = new LiensImpl(this);
    }

    @Override
    public AtlasMetadata getAtlasMetadata() {
        return metadata;
    }

    @Override
    public Descripteurs getDescripteurs() {
        return descripteurs;
    }

    @Override
    public Liens getLiens() {
        return liens;
    }

    @Override
    public Structure getStructure() {
        return structure;
    }

    @Override
    public Term getTerm(int code) {
        return termCoder.getTerm(code);
    }

    @Override
    public void addCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener) {
        // The target array is sized one larger than the current one and handed to
        // ArrayUtils.addUnique, whose result replaces the field.
        compoundAtlasEventListeners = (CompoundAtlasEventListener[]) ArrayUtils.addUnique(compoundAtlasEventListeners, compoundAtlasEventListener, new CompoundAtlasEventListener[compoundAtlasEventListeners.length + 1]);
    }

    @Override
    public void removeCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener) {
        // The guard matters: with an empty array, length - 1 would be -1 and allocating the target
        // array would throw NegativeArraySizeException.
        if (compoundAtlasEventListeners.length > 0) {
            compoundAtlasEventListeners = (CompoundAtlasEventListener[]) ArrayUtils.removeUnique(compoundAtlasEventListeners, compoundAtlasEventListener, new CompoundAtlasEventListener[compoundAtlasEventListeners.length - 1]);
        }
    }

    @Override
    public void addAttributeListener(AttributeListener attributeListener) {
        attributeListeners = (AttributeListener[]) ArrayUtils.addUnique(attributeListeners, attributeListener, new AttributeListener[attributeListeners.length + 1]);
    }

    @Override
    public void removeAttributeListener(AttributeListener attributeListener) {
        // Same guard as for compound listeners: it keeps the target array size from going
        // negative.
        if (attributeListeners.length > 0) {
            attributeListeners = (AttributeListener[]) ArrayUtils.removeUnique(attributeListeners, attributeListener, new AttributeListener[attributeListeners.length - 1]);
        }
    }

    @Override
    public void addLibelleListener(LabelListener libelleListener) {
        libelleListeners = (LabelListener[]) ArrayUtils.addUnique(libelleListeners, libelleListener, new LabelListener[libelleListeners.length + 1]);
    }

    @Override
    public void removeLibelleListener(LabelListener libelleListener) {
        // Same guard again, for label listeners.
        if (libelleListeners.length > 0) {
            libelleListeners = (LabelListener[]) ArrayUtils.removeUnique(libelleListeners, libelleListener, new LabelListener[libelleListeners.length - 1]);
        }
    }

    /**
     * Package-private access to the one editor created with this atlas; no new editor is made per
     * call.
     */
    AtlasEditorImpl getAtlasEditor() {
        return atlasEditor;
    }


    void fireAttributeRemoved(Object attributesHolder, Attribute oldAttribute) {
        // The length is read once; with no listeners the method returns before building an event.
        int length = attributeListeners.length;
        if (length == 0) {
            return;
        }
        // The key is taken from the removed attribute itself, so the event names what was removed
        // without the caller passing the key.
        AttributeEvent attributeEvent = new AttributeEvent(this, attributesHolder, oldAttribute.getAttributeKey(), oldAttribute);
        for (int i = 0; i < length; i++) {
            attributeListeners[i].attributeRemoved(attributeEvent);
        }
    }

    void fireAttributeChanged(Object attributesHolder, AttributeKey attributeKey, Attribute oldAttribute) {
        int length = attributeListeners.length;
        if (length == 0) {
            return;
        }
        // The event carries the attribute that was there before the change, which callers read
        // before applying the put.
        AttributeEvent attributeEvent = new AttributeEvent(this, attributesHolder, attributeKey, oldAttribute);
        for (int i = 0; i < length; i++) {
            attributeListeners[i].attributeChanged(attributeEvent);
        }
    }

    void fireLabelRemoved(Object labelHolder) {
        int length = libelleListeners.length;
        if (length == 0) {
            return;
        }
        // A label event names only the holder, not which label or language changed, so listeners
        // must read the holder again.
        LabelEvent libelleEvent = new LabelEvent(this, labelHolder);
        for (int i = 0; i < length; i++) {
            libelleListeners[i].labelRemoved(libelleEvent);
        }
    }

    void fireLabelChanged(Object labelHolder) {
        int length = libelleListeners.length;
        if (length == 0) {
            return;
        }
        LabelEvent libelleEvent = new LabelEvent(this, labelHolder);
        for (int i = 0; i < length; i++) {
            libelleListeners[i].labelChanged(libelleEvent);
        }
    }


    private class AtlasEditorImpl implements AtlasEditor {

        /**
         * True between startCompoundEvent and endCompoundEvent; insertExternalEvent reads it to
         * decide whether to forward anything.
         */
        private boolean compoundEventProcessed = false;
        /**
         * The source and name of the open compound event, kept so insertExternalEvent can tag
         * inserted events with them.
         */
        private Object currentSource;
        private String currentName;

        @Override
        public Atlas getAtlas() {
            return AtlasImpl.this;
        }

        @Override
        public AtlasMetadataEditor getAtlasMetaDataEditor() {
            return metadata.getAtlasMetadataEditor();
        }

        @Override
        public DescripteursEditor getDescripteursEditor() {
            return descripteurs.getDescripteursEditor();
        }

        @Override
        public LiensEditor getLiensEditor() {
            return liens.getLiensEditor();
        }

        @Override
        public StructureEditor getStructureEditor() {
            return structure.getStructureEditor();
        }

        @Override
        public void endCompoundEvent(Object source, String name) {
            compoundEventProcessed = false;
            currentSource = null;
            currentName = null;
            CompoundAtlasEvent compoundAtlasEvent = new CompoundAtlasEvent(source, AtlasImpl.this, name);
            for (CompoundAtlasEventListener compoundAtlasEventListener : compoundAtlasEventListeners) {
                compoundAtlasEventListener.endCompoundAtlasEvent(compoundAtlasEvent);
            }
        }

        @Override
        public void startCompoundEvent(Object source, String name) {
            if (compoundEventProcessed) {
                throw new ConcurrentModificationException();
            }
            compoundEventProcessed = true;
            currentSource = source;
            currentName = name;
            CompoundAtlasEvent compoundAtlasEvent = new CompoundAtlasEvent(source, AtlasImpl.this, name);
            for (CompoundAtlasEventListener compoundAtlasEventListener : compoundAtlasEventListeners) {
                compoundAtlasEventListener.startCompoundAtlasEvent(compoundAtlasEvent);
            }
        }

        @Override
        public void insertExternalEvent(EventObject eventObject) {
            if (compoundEventProcessed) {
                CompoundAtlasEvent compoundAtlasEvent = new CompoundAtlasEvent(currentSource, AtlasImpl.this, currentName, eventObject);
                for (CompoundAtlasEventListener compoundAtlasEventListener : compoundAtlasEventListeners) {
                    compoundAtlasEventListener.externalEventInserted(compoundAtlasEvent);
                }
            }
        }

        @Override
        public boolean putAttribute(Object atlasAttributesHolder, Attribute attribute) {
            // The key is read before the type checks, so a null attribute fails here even for an
            // unsupported holder.
            AttributeKey attributeKey = attribute.getAttributeKey();
            if (atlasAttributesHolder instanceof TermImpl) {
                TermImpl term = (TermImpl) atlasAttributesHolder;
                Attribute oldAttribute = term.getAttributes().getAttribute(attributeKey);
                boolean done = term.putAttribute(attribute);
                if (done) {
                    fireAttributeChanged(term, attributeKey, oldAttribute);
                    return true;
                }
            } else if (atlasAttributesHolder instanceof AtlasMetadataImpl) {
                AtlasMetadataImpl metadata = (AtlasMetadataImpl) atlasAttributesHolder;
                Attribute oldAttribute = metadata.getAttributes().getAttribute(attributeKey);
                boolean done = metadata.putAttribute(attribute);
                if (done) {
                    fireAttributeChanged(metadata, attributeKey, oldAttribute);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean removeAttribute(Object atlasAttributesHolder, AttributeKey attributeKey) {
            // The method returns false at once when nothing is stored under the key, so the
            // holder's remove is never called and no event fires. Otherwise the removed attribute
            // is captured first so the event can report it.
            if (atlasAttributesHolder instanceof TermImpl) {
                TermImpl term = (TermImpl) atlasAttributesHolder;
                Attribute oldAttribute = term.getAttributes().getAttribute(attributeKey);
                if (oldAttribute == null) {
                    return false;
                }
                boolean done = term.removeAttribute(attributeKey);
                if (done) {
                    fireAttributeRemoved(term, oldAttribute);
                    return true;
                }
            } else if (atlasAttributesHolder instanceof AtlasMetadataImpl) {
                AtlasMetadataImpl metadata = (AtlasMetadataImpl) atlasAttributesHolder;
                Attribute oldAttribute = metadata.getAttributes().getAttribute(attributeKey);
                if (oldAttribute == null) {
                    return false;
                }
                boolean done = metadata.removeAttribute(attributeKey);
                if (done) {
                    fireAttributeRemoved(metadata, oldAttribute);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean putLibelle(Object atlasLabelHolder, Label libelle) {
            if (atlasLabelHolder instanceof TermImpl) {
                TermImpl term = (TermImpl) atlasLabelHolder;
                boolean done = term.putLabel(libelle);
                if (done) {
                    fireLabelChanged(term);
                }
                return done;
            }
            return false;
        }

        @Override
        public boolean removeLibelle(Object atlasLabelHolder, Lang lang) {
            if (atlasLabelHolder instanceof TermImpl) {
                TermImpl term = (TermImpl) atlasLabelHolder;
                boolean done = term.removeLabel(lang);
                if (done) {
                    fireLabelRemoved(term);
                }
                return done;
            }
            return false;
        }
    }


}
