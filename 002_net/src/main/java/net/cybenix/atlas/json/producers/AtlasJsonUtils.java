/*
 * Serializes atlas structures, descripteurs and single terms through a JSONWriter, with a
 * FieldFilter choosing the optional fields. Each xxxObject method wraps the matching xxxProperties
 * method in an object. The properties methods only write keys, so they must run inside an open
 * object and can share it with other keys. termProperties dispatches on the term type to the
 * descripteur, grille or contexte writer, and every path ends in commonProperties for code, type,
 * libelles and attrs. Grilles and contextes descend into their child contextes when withChildren
 * is true.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.json.api.FieldFilter;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

public final class AtlasJsonUtils {

    private AtlasJsonUtils() {

    }

    /**
     * Writes a "structure" key, so the caller must have an object open. The special contextes
     * fetched with 5 and 6 go under horsgrille and sansfamille without children. The grille des
     * familles goes under familles with its whole contexte tree, and the other grilles go under
     * grilleArray, which is left out when there are none.
     */
    public static void writeStructure(JSONWriter jsonWriter, Structure structure, FieldFilter fieldFilter) throws IOException {
        jsonWriter.key("structure");
        jsonWriter.object();
        jsonWriter.key("specialcontextes");
        jsonWriter.object();
        jsonWriter.key("horsgrille");
        contexteObject(jsonWriter, structure.getSpecialContexte((short) 5), fieldFilter, false);
        jsonWriter.key("sansfamille");
        contexteObject(jsonWriter, structure.getSpecialContexte((short) 6), fieldFilter, false);
        jsonWriter.endObject();
        jsonWriter.key("familles");
        grilleObject(jsonWriter, structure.getGrilleDesFamilles(), fieldFilter, true);
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        if (grilleCount > 0) {
            jsonWriter.key("grilleArray");
            jsonWriter.array();
            for (int i = 0; i < grilleCount; i++) {
                grilleObject(jsonWriter, grilleList.getGrille(i), fieldFilter, true);
            }
            jsonWriter.endArray();
        }
        jsonWriter.endObject();
    }

    /**
     * Writes a "descripteurs" key, so an object must be open. Each famille contexte of the grille
     * des familles that has at least one descripteur gives an entry with familleCode and
     * descripteurArray. The sans famille descripteurs go in a separate object.
     */
    public static void writeDescripteurs(JSONWriter jsonWriter, Descripteurs descripteurs, FieldFilter fieldFilter) throws IOException {
        jsonWriter.key("descripteurs");
        jsonWriter.object();
        Structure structure = descripteurs.getAtlas().getStructure();
        ContexteList liste = StructureUtils.getContexteList(structure.getGrilleDesFamilles(), false);
        int contexteCount = liste.getContexteCount();
        // infamilleArray appears whenever familles exist, even if every famille is empty; for
        // example, three familles with no descripteurs give an empty array.
        if (contexteCount > 0) {
            jsonWriter.key("infamilleArray");
            jsonWriter.array();
            for (int i = 0; i < contexteCount; i++) {
                Contexte famille = liste.getContexte(i);
                DescripteurList infamilleDescripteurList = descripteurs.getInFamilleDescripteurList(famille);
                int descripteurCount = infamilleDescripteurList.getDescripteurCount();
                if (descripteurCount > 0) {
                    jsonWriter.object();
                    jsonWriter.key("familleCode");
                    jsonWriter.value(famille.getCode());
                    jsonWriter.key("descripteurArray");
                    jsonWriter.array();
                    for (int j = 0; j < descripteurCount; j++) {
                        descripteurObject(jsonWriter, infamilleDescripteurList.getDescripteur(j), fieldFilter);
                    }
                    jsonWriter.endArray();
                    jsonWriter.endObject();
                }
            }
            jsonWriter.endArray();
        }
        // The sans famille contexte is read through the same per-famille lookup, and its key is
        // omitted when it holds no descripteur.
        DescripteurList sansfamilleDescripteurList = descripteurs.getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(structure));
        int descripteurCount = sansfamilleDescripteurList.getDescripteurCount();
        if (descripteurCount > 0) {
            jsonWriter.key("sansfamille");
            jsonWriter.object();
            jsonWriter.key("descripteurArray");
            jsonWriter.array();
            for (int i = 0; i < descripteurCount; i++) {
                descripteurObject(jsonWriter, sansfamilleDescripteurList.getDescripteur(i), fieldFilter);
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
        jsonWriter.endObject();
    }

    /**
     * Wraps termProperties in its own object, so the result can stand alone, for example as an
     * array element.
     */
    public static void termObject(JSONWriter jsonWriter, Term term, FieldFilter fieldFilter) throws IOException {
        jsonWriter.object();
        termProperties(jsonWriter, term, fieldFilter);
        jsonWriter.endObject();
    }

    /**
     * Type 1 is written as a descripteur, 2 as a grille without children, and 3 and 4 as a
     * contexte without children; any other type gets only the common properties. Each cast relies
     * on the term type matching the term's class.
     */
    public static void termProperties(JSONWriter jsonWriter, Term term, FieldFilter fieldFilter) throws IOException {
        short type = term.getTermType();
        switch (type) {
            case 1:
                descripteurProperties(jsonWriter, (Descripteur) term, fieldFilter);
                break;
            case 2:
                grilleProperties(jsonWriter, (Grille) term, fieldFilter, false);
                break;
            case 3:
            case 4:
                contexteProperties(jsonWriter, (Contexte) term, fieldFilter, false);
                break;
            default:
                commonProperties(jsonWriter, term, fieldFilter);
        }
    }

    public static void grilleObject(JSONWriter jsonWriter, Grille grille, FieldFilter fieldFilter, boolean withChildren) throws IOException {
        jsonWriter.object();
        grilleProperties(jsonWriter, grille, fieldFilter, withChildren);
        jsonWriter.endObject();
    }

    /**
     * The name follows the common properties. With children, only the first-level contextes are
     * listed here, and each recurses into its own children, so the whole tree is written.
     */
    public static void grilleProperties(JSONWriter jsonWriter, Grille grille, FieldFilter fieldFilter, boolean withChildren) throws IOException {
        commonProperties(jsonWriter, grille, fieldFilter);
        if (fieldFilter.with(FieldFilter.NAME)) {
            jsonWriter.key("name");
            jsonWriter.value(grille.getGrilleName());
        }
        if (withChildren) {
            ContexteList firstLevel = grille.getFirstLevelContexteList();
            int firstCount = firstLevel.getContexteCount();
            if (firstCount > 0) {
                jsonWriter.key("contexteArray");
                jsonWriter.array();
                for (int i = 0; i < firstCount; i++) {
                    contexteObject(jsonWriter, firstLevel.getContexte(i), fieldFilter, withChildren);
                }
                jsonWriter.endArray();
            }
        }
    }

    public static void contexteObject(JSONWriter jsonWriter, Contexte contexte, FieldFilter fieldFilter, boolean withChildren) throws IOException {
        jsonWriter.object();
        contexteProperties(jsonWriter, contexte, fieldFilter, withChildren);
        jsonWriter.endObject();
    }

    /**
     * Contexte-specific fields are written only for term types 3 and 4; any other type stops after
     * the common properties.
     */
    public static void contexteProperties(JSONWriter jsonWriter, Contexte contexte, FieldFilter fieldFilter, boolean withChildren) throws IOException {
        commonProperties(jsonWriter, contexte, fieldFilter);
        short type = contexte.getTermType();
        if ((type == 3) || (type == 4)) {
            if (fieldFilter.with(FieldFilter.IDCTXT)) {
                jsonWriter.key("idctxt");
                jsonWriter.value(contexte.getIdctxt());
            }
            if (fieldFilter.with(FieldFilter.GRILLE_CODE)) {
                jsonWriter.key("grilleCode");
                jsonWriter.value(contexte.getGrille().getCode());
            }
            if (fieldFilter.with(FieldFilter.GRILLE_NAME)) {
                jsonWriter.key("grilleName");
                jsonWriter.value(contexte.getGrille().getGrilleName());
            }
            if (fieldFilter.with(FieldFilter.INDEX)) {
                jsonWriter.key("index");
                jsonWriter.value(contexte.getChildIndex());
            }
            if (fieldFilter.with(FieldFilter.PARENT_CODE)) {
                // Root contextes have no parent, so the parent keys are left out for them.
                Contexte parent = contexte.getParent();
                if (parent != null) {
                    jsonWriter.key("parentCode");
                    jsonWriter.value(parent.getCode());
                }
            }
            if (fieldFilter.with(FieldFilter.PARENT_IDCTXT)) {
                Contexte parent = contexte.getParent();
                if (parent != null) {
                    jsonWriter.key("parentIdctxt");
                    jsonWriter.value(parent.getIdctxt());
                }
            }
            // ancestors lists the chain from the parent up to the root, nearest first; for a
            // contexte C under B under A it is [B, A], and a root contexte gets no key.
            if (fieldFilter.with(FieldFilter.ANCESTORS)) {
                Contexte parent = contexte.getParent();
                if (parent != null) {
                    jsonWriter.key("ancestors");
                    jsonWriter.array();
                    writeAncestor(jsonWriter, parent);
                    jsonWriter.endArray();
                }
            }
            // active is written for every contexte of types 3 and 4, whatever the filter says.
            jsonWriter.key("active");
            jsonWriter.value(contexte.isActive());
            if (withChildren) {
                ContexteList children = contexte.getChildren();
                int childCount = children.getContexteCount();
                if (childCount > 0) {
                    jsonWriter.key("contexteArray");
                    jsonWriter.array();
                    for (int i = 0; i < childCount; i++) {
                        contexteObject(jsonWriter, children.getContexte(i), fieldFilter, withChildren);
                    }
                    jsonWriter.endArray();
                }
            }
        }
    }

    public static void descripteurObject(JSONWriter jsonWriter, Descripteur descripteur, FieldFilter fieldFilter) throws IOException {
        jsonWriter.object();
        descripteurProperties(jsonWriter, descripteur, fieldFilter);
        jsonWriter.endObject();
    }

    /**
     * The descripteur-specific fields come before the common ones, so code follows iddesc in the
     * output.
     */
    public static void descripteurProperties(JSONWriter jsonWriter, Descripteur descripteur, FieldFilter fieldFilter) throws IOException {
        if (fieldFilter.with(FieldFilter.IDDESC)) {
            jsonWriter.key("iddesc");
            jsonWriter.value(descripteur.getIddesc().toString());
        }
        if (fieldFilter.with(FieldFilter.FAMILLE_CODE)) {
            Contexte famille = descripteur.getFamille();
            // All three famille fields are skipped for a descripteur in the sans famille contexte.
            if (!StructureUtils.isSansfamilleContexte(famille)) {
                jsonWriter.key("familleCode");
                jsonWriter.value(famille.getCode());
            }
        }
        if (fieldFilter.with(FieldFilter.FAMILLE_IDCTXT)) {
            Contexte famille = descripteur.getFamille();
            if (!StructureUtils.isSansfamilleContexte(famille)) {
                jsonWriter.key("familleIdctxt");
                jsonWriter.value(famille.getIdctxt());
            }
        }
        if (fieldFilter.with(FieldFilter.FAMILLE_COLOR)) {
            Contexte famille = descripteur.getFamille();
            if (!StructureUtils.isSansfamilleContexte(famille)) {
                // Only the first value of the famille's color attribute is written, and the key is
                // skipped when the famille has no such attribute.
                Attribute attribute = famille.getAttributes().getAttribute(AtlasAttributes.COLOR_KEY);
                if (attribute != null) {
                    jsonWriter.key("familleColor");
                    jsonWriter.value(attribute.getFirstValue());
                }
            }
        }
        commonProperties(jsonWriter, descripteur, fieldFilter);
    }

    /**
     * code is always written, whatever the filter; every other field here depends on it.
     */
    public static void commonProperties(JSONWriter jsonWriter, Term terme, FieldFilter fieldFilter) throws IOException {
        jsonWriter.key("code");
        jsonWriter.value(terme.getCode());
        if (fieldFilter.with(FieldFilter.TYPE)) {
            jsonWriter.key("type");
            jsonWriter.value(terme.getTermType());
        }
        if (fieldFilter.with(FieldFilter.LIBELLES)) {
            boolean libelleInsert = false;
            for (Label label : terme.getLabels()) {
                Lang lang = label.getLang();
                if (fieldFilter.acceptLibelle(lang)) {
                    // The libelles array opens only on the first accepted label, so no empty array
                    // is written when the filter rejects every label.
                    if (!libelleInsert) {
                        jsonWriter.key("libelles");
                        jsonWriter.array();
                        libelleInsert = true;
                    }
                    jsonWriter.object();
                    jsonWriter.key("lang");
                    jsonWriter.value(lang.toString());
                    jsonWriter.key("lib");
                    jsonWriter.value(label.getLabelString());
                    jsonWriter.endObject();
                }
            }
            if (libelleInsert) {
                jsonWriter.endArray();
            }
        }
        if (fieldFilter.with(FieldFilter.ATTRIBUTES)) {
            boolean attributeInsert = false;
            for (Attribute attribute : terme.getAttributes()) {
                AttributeKey attributeKey = attribute.getAttributeKey();
                if (fieldFilter.acceptAttribute(attributeKey)) {
                    // attrs also opens only when needed; each accepted attribute becomes a key
                    // mapped to an array of all its values, in the attribute's iteration order.
                    if (!attributeInsert) {
                        jsonWriter.key("attrs");
                        jsonWriter.object();
                        attributeInsert = true;
                    }
                    jsonWriter.key(attributeKey.toString());
                    jsonWriter.array();
                    for (String value : attribute) {
                        jsonWriter.value(value);
                    }
                    jsonWriter.endArray();
                }
            }
            if (attributeInsert) {
                jsonWriter.endObject();
            }
        }
    }

    /**
     * Writes the contexte and then recurses into its parent, so the array runs from nearest to
     * root. Each entry has code, idctxt and active regardless of the filter, and the recursion is
     * as deep as the contexte chain.
     */
    private static void writeAncestor(JSONWriter jsonWriter, Contexte contexte) throws IOException {
        jsonWriter.object();
        jsonWriter.key("code");
        jsonWriter.value(contexte.getCode());
        jsonWriter.key("idctxt");
        jsonWriter.value(contexte.getIdctxt());
        jsonWriter.key("active");
        jsonWriter.value(contexte.isActive());
        jsonWriter.endObject();
        Contexte parent = contexte.getParent();
        if (parent != null) {
            writeAncestor(jsonWriter, parent);
        }
    }

}
