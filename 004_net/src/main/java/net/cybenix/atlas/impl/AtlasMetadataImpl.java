/*
 * Holds the atlas-wide metadata of an in-memory atlas and the means to change it. The read methods
 * serve the AtlasMetadata interface. The package-private putAttribute and removeAttribute, and the
 * EditorImpl returned by getAtlasMetadataEditor, are the write side. In this class only
 * setWorkingLangs notifies the registered listeners.
 */
package net.cybenix.atlas.impl;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.event.AtlasMetadataEvent;
import net.cybenix.atlas.event.AtlasMetadataListener;
import net.cybenix.atlas.metadata.AtlasAttributeDefList;
import net.cybenix.atlas.metadata.AtlasMetadata;
import net.cybenix.atlas.metadata.AtlasMetadataEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.localisation.LangsUtils;

/**
 * Metadata of AtlasImpl: its own attributes, the titre term (type and code 8), the working langs
 * and the attribute definitions of the atlas, which come before the standard ones.
 */
class AtlasMetadataImpl implements AtlasMetadata {

    private final AtlasImpl atlas;
    private final Attributes attributes = new Attributes();
    private final Titre titre = new Titre();
    private final List<AtlasMetadataListener> listeners = new ArrayList<AtlasMetadataListener>();
    private final AtlasMetadataEditor editor = new EditorImpl();
    /**
     * Starts as an empty set of languages, so a new atlas has no working langs until the editor
     * sets them.
     */
    private Langs workingLangs = LangsUtils.fromCollection(List.of());
    /**
     * Starts empty, so getAttributeDef answers only with standard definitions until a list is set.
     */
    private AtlasAttributeDefList atlasAttributeDefList = AtlasUtils.EMPTY_ATLASATTRIBUTEDEFLIST;

    AtlasMetadataImpl(AtlasImpl atlas, TermCoder termCoder) {
        this.atlas = atlas;
        // The titre is created with this metadata, so it is registered with the term coder once,
        // here, before anything can ask for it.
        termCoder.setTerm(8, titre);
    }

    @Override
    public Atlas getAtlas() {
        return atlas;
    }

    @Override
    public Term getTitre() {
        return titre;
    }

    @Override
    public Attributes getAttributes() {
        return attributes;
    }

    @Override
    public void addAtlasMetadataListener(AtlasMetadataListener listener) {
        // A listener added twice is kept once, so it gets each event only once; contains compares
        // with equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeAtlasMetadataListener(AtlasMetadataListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Langs getWorkingLangs() {
        return workingLangs;
    }

    @Override
    public AttributeDef getAttributeDef(AttributeKey attributeKey) {
        // Atlas definitions are searched first, so one with the same key as a standard definition
        // hides it; the standard lookup answers otherwise.
        int count = atlasAttributeDefList.getAttributeDefCount();
        for (int i = 0; i < count; i++) {
            AttributeDef attributeDef = atlasAttributeDefList.getAttributeDef(i);
            if (attributeDef.getAttributeKey().equals(attributeKey)) {
                return attributeDef;
            }
        }
        return AtlasAttributes.getStandardAttributeDef(attributeKey);
    }

    /**
     * The standard definitions of the scope, then the atlas ones whose scope attribute names it.
     */
    @Override
    public List<AttributeDef> getAttributeListByScope(String scope) {
        List<AttributeDef> list = new ArrayList<AttributeDef>(AtlasAttributes.getStandardAttributeDefList(scope));
        int count = atlasAttributeDefList.getAttributeDefCount();
        for (int i = 0; i < count; i++) {
            AttributeDef attributeDef = atlasAttributeDefList.getAttributeDef(i);
            Attribute scopeAttribute = attributeDef.getAttributes().getAttribute(AtlasAttributes.SCOPE_KEY);
            if (scopeAttribute != null) {
                // A scope attribute can hold several values; the break adds a definition once even
                // when it names the scope twice.
                for (String value : scopeAttribute) {
                    if (value.equals(scope)) {
                        list.add(attributeDef);
                        break;
                    }
                }
            }
        }
        return list;
    }

    @Override
    public AtlasAttributeDefList getAtlasAttributeDefList() {
        return atlasAttributeDefList;
    }

    AtlasMetadataEditor getAtlasMetadataEditor() {
        return editor;
    }

    boolean putAttribute(Attribute attribute) {
        // These two write the attributes directly and fire no event.
        return attributes.putAttribute(attribute);
    }

    boolean removeAttribute(AttributeKey attributeKey) {
        return attributes.removeAttribute(attributeKey);
    }


    private class EditorImpl implements AtlasMetadataEditor {

        @Override
        public AtlasMetadata getAtlasMetadata() {
            return AtlasMetadataImpl.this;
        }

        /**
         * False (and no event) when the langs are the same.
         */
        @Override
        public boolean setWorkingLangs(Langs langs) {
            if (langs.equals(workingLangs)) {
                return false;
            }
            workingLangs = langs;
            AtlasMetadataEvent event = new AtlasMetadataEvent(AtlasMetadataImpl.this);
            for (AtlasMetadataListener listener : listeners) {
                // Listeners run after the new langs are stored, so getWorkingLangs already returns
                // them inside the callback.
                listener.workingLangIntegerListChanged(event);
            }
            return true;
        }

        @Override
        public void setAtlasAttributeDefList(AtlasAttributeDefList list) {
            // Replaces the list with no equality check and no event; the next lookups use it.
            atlasAttributeDefList = list;
        }

    }


    /**
     * The titre of the atlas: its labels are the title in each language.
     */
    private class Titre extends TermImpl {

        private Titre() {
            // Passes 8, the same value that is given to the term coder and returned by
            // getTermType.
            super(8);
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public short getTermType() {
            return 8;
        }

    }

}
