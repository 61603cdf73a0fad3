package net.cybenix.atlas;

import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.Labels;

/**
 * An element of an atlas that has a code, labels and attributes. Term types: 1 descripteur,
 * 2 grille, 3 contexte of a grille, 4 famille (contexte of the grille des familles), 5 hors grille
 * contexte, 6 sans famille contexte, 7 grille des familles, 8 titre of the atlas.
 */
public interface Term {

    public Atlas getAtlas();

    /**
     * Unique within the atlas; Atlas.getTerm(code) gives the term back.
     */
    public int getCode();

    /**
     * One of the values 1 to 8 from the list above. AtlasURI throws on any other.
     */
    public short getTermType();

    public Attributes getAttributes();

    public Labels getLabels();

}
