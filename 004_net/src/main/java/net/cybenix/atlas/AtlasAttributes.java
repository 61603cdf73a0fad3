/*
 * Defines the standard attributes of the atlas namespace and indexes them once, when the class
 * loads. The static block builds eight AttributeDefs, each with one or more scope values under
 * SCOPE_KEY, an optional format type and localized labels. It stores them as an immutable list, in
 * a map by key, and in a map from scope to immutable lists. The static methods read these tables,
 * return a def's format type, and decode the color attribute of a term or attribute set, falling
 * back to gray.
 */
package net.cybenix.atlas;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cybenix.atlas.l10n.AtlasL10n;
import net.cybenix.atlas.structure.Grille;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeConstants;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeDefBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.attr.CheckedNameSpace;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;

/**
 * Implements the two constant interfaces so their scope names and values can be used unqualified.
 * The class has only static members and a private constructor.
 */
public class AtlasAttributes implements AtlasConstants, AttributeConstants {

    /**
     * Name under which each def stores its format type as a def object; getFormatType reads the
     * value back.
     */
    public final static String FORMATTYPE_DEFOBJ = "format_type";
    public final static CheckedNameSpace ATLAS_NAMESPACE = CheckedNameSpace.build("atlas");
    public final static AttributeKey URL_KEY = AttributeKey.build(ATLAS_NAMESPACE, "url");
    public final static AttributeKey POIDS_KEY = AttributeKey.build(ATLAS_NAMESPACE, "poids");
    public final static AttributeKey AUTHORS_KEY = AttributeKey.build(ATLAS_NAMESPACE, "authors");
    public final static AttributeKey DATE_KEY = AttributeKey.build(ATLAS_NAMESPACE, "date");
    public final static AttributeKey SOURCE_KEY = AttributeKey.build(ATLAS_NAMESPACE, "source");
    public final static AttributeKey COLOR_KEY = AttributeKey.build(ATLAS_NAMESPACE, "color");
    public final static AttributeKey VENTILATIONNATURELLE_KEY = AttributeKey.build(ATLAS_NAMESPACE, "ventilationnaturelle");
    public final static AttributeKey VENTILATIONS_KEY = AttributeKey.build(ATLAS_NAMESPACE, "ventilations");
    /**
     * Neither GENERATION_DATE_KEY nor SCOPE_KEY gets a standard def, so getStandardAttributeDef
     * returns null for both. SCOPE_KEY is instead the attribute inside each def that lists the
     * scopes where the def applies.
     */
    public final static AttributeKey GENERATION_DATE_KEY = AttributeKey.build(ATLAS_NAMESPACE, "generation.date");
    public final static AttributeKey SCOPE_KEY = AttributeKey.build(ATLAS_NAMESPACE, "scope");
    public final static List<AttributeDef> STANDARD_ATLASATTRIBUTEDEFLIST;
    /**
     * Ready-made VENTILATIONS_KEY attributes, each holding a single value, "_none" for this one
     * and "_all" for ALL_VENTILATIONS.
     */
    public final static Attribute NONE_VENTILATIONS;
    public final static Attribute ALL_VENTILATIONS;
    private final static Map<AttributeKey, AttributeDef> standardAttributeMap;
    /**
     * Maps each scope name to the defs that list it, in the order of the standard list. For
     * example "descripteur" gives URL, POIDS, VENTILATIONNATURELLE and VENTILATIONS, and "grille"
     * gives only COLOR.
     */
    private final static Map<String, List<AttributeDef>> scopeMap;

    static {
        CleanedString noneString = CleanedString.newInstance(AtlasConstants.NONE_VALUE);
        NONE_VENTILATIONS = AttributeBuilder.toAttribute(VENTILATIONS_KEY, noneString);
        CleanedString allString = CleanedString.newInstance(AtlasConstants.ALL_VALUE);
        ALL_VENTILATIONS = AttributeBuilder.toAttribute(VENTILATIONS_KEY, allString);
        standardAttributeMap = new HashMap<AttributeKey, AttributeDef>();
        scopeMap = new HashMap<String, List<AttributeDef>>();
        // The order in which defs are added here sets the order of STANDARD_ATLASATTRIBUTEDEFLIST
        // and of every per-scope list.
        List<AttributeDef> list = new ArrayList<AttributeDef>();
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(AUTHORS_KEY);
            // No format type is stored for this def, so getFormatType returns "" for it, as it
            // does for SOURCE.
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, TITRE_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(DATE_KEY);
            attributeDefBuilder.putDefObject(FORMATTYPE_DEFOBJ, "datation");
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, TITRE_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(SOURCE_KEY);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, METADATA_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(URL_KEY);
            attributeDefBuilder.putDefObject(FORMATTYPE_DEFOBJ, "url");
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, DESCRIPTEUR_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(POIDS_KEY);
            attributeDefBuilder.putDefObject(FORMATTYPE_DEFOBJ, "integer_positive");
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, DESCRIPTEUR_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(COLOR_KEY);
            attributeDefBuilder.putDefObject(FORMATTYPE_DEFOBJ, "color");
            // Each appendValue adds another value to the same multi-valued scope attribute, so
            // COLOR appears in three scope lists: grille, contexte and famille.
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, GRILLE_SCOPE);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, CONTEXTE_SCOPE);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, FAMILLE_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(VENTILATIONNATURELLE_KEY);
            attributeDefBuilder.putDefObject(FORMATTYPE_DEFOBJ, AtlasConstants.VENTILATION_FORMAT);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, CONTEXTE_SCOPE);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, DESCRIPTEUR_SCOPE);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, FAMILLE_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        {
            AttributeDefBuilder attributeDefBuilder = new AttributeDefBuilder(VENTILATIONS_KEY);
            attributeDefBuilder.putDefObject(FORMATTYPE_DEFOBJ, AtlasConstants.VENTILATIONS_FORMAT);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, CONTEXTE_SCOPE);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, DESCRIPTEUR_SCOPE);
            attributeDefBuilder.getAttributesBuilder().appendValue(SCOPE_KEY, FAMILLE_SCOPE);
            initLabels(attributeDefBuilder);
            list.add(attributeDefBuilder.toAttributeDef());
        }
        STANDARD_ATLASATTRIBUTEDEFLIST = AttributeUtils.toImmutableList(list);
        // Scope lists are filled as mutable lists first, then each is wrapped as an immutable list
        // in scopeMap, so callers get lists they cannot change.
        Map<String, List<AttributeDef>> tempScopeMap = new HashMap<String, List<AttributeDef>>();
        for (AttributeDef attributeDef : list) {
            AttributeKey attributeKey = attributeDef.getAttributeKey();
            standardAttributeMap.put(attributeKey, attributeDef);
            Attribute scopeAttribute = attributeDef.getAttributes().getAttribute(SCOPE_KEY);
            // A def without a scope attribute would go into standardAttributeMap but into no scope
            // list.
            if (scopeAttribute != null) {
                int length = scopeAttribute.size();
                for (int i = 0; i < length; i++) {
                    // Scope values were appended as strings above, which the cast relies on.
                    String scope = (String) scopeAttribute.get(i);
                    List<AttributeDef> deflist = tempScopeMap.get(scope);
                    if (deflist == null) {
                        deflist = new ArrayList<AttributeDef>();
                        tempScopeMap.put(scope, deflist);
                    }
                    deflist.add(attributeDef);
                }
            }
        }
        for (Map.Entry<String, List<AttributeDef>> entry : tempScopeMap.entrySet()) {
            scopeMap.put(entry.getKey(), AttributeUtils.toImmutableList(entry.getValue()));
        }
    }


    private AtlasAttributes() {
    }

    /**
     * Compares the key's namespace with the literal "atlas", the same text used to build
     * ATLAS_NAMESPACE, so the two must be changed together.
     */
    public static boolean owsToAtlasNameSpace(AttributeKey attributeKey) {
        return (attributeKey.getNameSpace().equals("atlas"));
    }

    /**
     * Returns null for any key other than the eight standard ones.
     */
    public static AttributeDef getStandardAttributeDef(AttributeKey attributeKey) {
        return standardAttributeMap.get(attributeKey);
    }

    /**
     * An unknown or null scope gets the shared empty list rather than null, since HashMap.get
     * returns null for both.
     */
    public static List<AttributeDef> getStandardAttributeDefList(String scope) {
        List<AttributeDef> attributeDefList = scopeMap.get(scope);
        if (attributeDefList == null) {
            return AttributeUtils.EMPTY_ATTRIBUTEDEFLIST;
        } else {
            return attributeDefList;
        }
    }

    public static Color getColor(Term term) {
        return getColor(term.getAttributes());
    }

    /**
     * Only the first value is decoded, through Color.decode, so "#00ff00" gives green. A value
     * that does not parse, such as "vert", is ignored and the code falls through to the default.
     * The default is DARK_GRAY when the attribute set is a Grille and GRAY otherwise.
     */
    public static Color getColor(Attributes attributes) {
        Attribute attribute = attributes.getAttribute(AtlasAttributes.COLOR_KEY);
        if (attribute != null) {
            try {
                Color color = Color.decode(attribute.getFirstValue());
                return color;
            } catch (NumberFormatException nf) {
            }
        }
        if (attributes instanceof Grille) {
            return Color.DARK_GRAY;
        } else {
            return Color.GRAY;
        }

    }

    /**
     * Returns "" when no format type is stored. For example DATE gives "datation" and AUTHORS
     * gives "".
     */
    public static String getFormatType(AttributeDef attributeDef) {
        Object obj = attributeDef.getDefObject(FORMATTYPE_DEFOBJ);
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }

    /**
     * Runs during static initialization, so an exception from AtlasL10n here fails the class load.
     * A null result leaves the def without labels.
     */
    private static void initLabels(AttributeDefBuilder attributeDefBuilder) {
        Labels labels = AtlasL10n.getAttributeLabels(attributeDefBuilder.getAttributeKey());
        if (labels == null) {
            return;
        }
        for (Label label : labels) {
            attributeDefBuilder.putLabel(label);
        }
    }

}
