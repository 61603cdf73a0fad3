/*
 * Resolves one entry of the desmodojs:indexrelations parameter against an atlas. The result is a
 * type, a name, an optional term and the relation fiches the entry points to. The lookup happens
 * once, in build, so the list shows the atlas as it was at that moment.
 */
package fr.belradex.bdfext.desmography.atlas;

import java.util.Collections;
import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;


/**
 * A reference to relations, as written in the desmodojs:indexrelations parameter: a special
 * name ("all", "grids", "none", "rootfamilies", "rootsectors"), "subsectors:TERM" (the subsectors
 * relations of a term, by id or idalpha) or "relation:ID" (one relation fiche).
 */
public class RelationReference {

    private final String type;
    private final String name;
    private final Motcle term;
    private final List<FicheMeta> relationList;

    private RelationReference(String type, String name, Motcle term, List<FicheMeta> relationList) {
        this.type = type;
        this.name = name;
        this.term = term;
        this.relationList = relationList;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The term of a "subsectors" reference, null otherwise.
     */
    public Motcle getTerm() {
        return term;
    }

    /**
     * The relations referred to; empty for "all", "none" and what is unknown.
     */
    public List<FicheMeta> getRelationList() {
        return relationList;
    }

    public static RelationReference build(String value, Atlas atlas) {
        int idx = value.indexOf(':');
        if (idx == -1) {
            // Without a colon, the whole value is a special name. "grids" and "rootfamilies" give
            // the atlas's single relation of that type, or an empty list when it does not exist
            // yet.
            switch (value) {
                case "grids":
                case "rootfamilies": {
                    FicheMeta relation = AtlasUtils.getSpecialRelation(atlas, value);
                    return new RelationReference("special", value, null, (relation == null) ? Collections.emptyList() : Collections.singletonList(relation));
                }
                case "rootsectors":
                    return new RelationReference("special", value, null, AtlasUtils.getRootSectorsRelationList(atlas));
                // Any other name, "all" and "none" included, is kept as special with no relations.
                // A misspelling such as "grid" also ends up here.
                default:
                    return new RelationReference("special", value, null, Collections.emptyList());
            }
        }
        // The value is split on the first colon only. "relation:12:x" gives type "relation" and
        // name "12:x", which then fails to parse.
        String type = value.substring(0, idx);
        String name = value.substring(idx + 1);
        switch (type) {
            case "subsectors": {
                Motcle term = getTerm(atlas, name);
                if (term != null) {
                    return new RelationReference(type, name, term, AtlasUtils.getRelationList(atlas, term, "superior", "subsectors"));
                }
                break;
            }
            case "relation": {
                try {
                    FicheMeta relation = atlas.getRelationCorpus().getFicheMetaById(Integer.parseInt(name));
                    if (relation != null) {
                        return new RelationReference(type, name, null, Collections.singletonList(relation));
                    }
                } catch (NumberFormatException nfe) {
                }
                break;
            }
        }
        // An unknown prefix, a term not found, or a bad or absent relation id all end here, with
        // the text after the colon kept as the name. For example, "foo:bar" gives type "unknown"
        // and name "bar".
        return new RelationReference("unknown", name, null, Collections.emptyList());
    }

    private static Motcle getTerm(Atlas atlas, String name) {
        try {
            // A numeric name is looked up by id only. "42" with no term 42 gives null, even if
            // some term has idalpha "42".
            return atlas.getTermThesaurus().getMotcleById(Integer.parseInt(name));
        } catch (NumberFormatException nfe) {
            return atlas.getTermThesaurus().getMotcleByIdalpha(name);
        }
    }

}
