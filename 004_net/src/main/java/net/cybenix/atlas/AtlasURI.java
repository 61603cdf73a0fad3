/*
 * Converts atlas terms to path strings and back without using term codes. toURITokens chooses the
 * tokens from the term type number, and toURIString joins them. parseURI splits a string and looks
 * the term up in the given atlas, through its structure, descripteurs or metadata. parse applies
 * the same lookup to the path of a UUIDURI.
 */
package net.cybenix.atlas;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.net.UUIDURI;

/**
 * Names a term of an atlas by a path of tokens that does not depend on term codes:
 * descripteur/IDDESC, grille/NAME, contexte/GRILLE/IDCTXT, famille/IDCTXT, familles, titre,
 * special/horsgrille, special/sansfamille. The string form joins the tokens with '/'.
 */
public final class AtlasURI {

    private AtlasURI() {
    }

    public static String[] toURITokens(Term term) {
        // Types 5 to 8 carry no identifier, since parseURI finds them from the structure or the
        // metadata alone; a type outside 1 to 8 throws.
        switch (term.getTermType()) {
            case 1:
                return new String[]{"descripteur", ((Descripteur) term).getIddesc().toString()};
            case 2:
                return new String[]{"grille", ((Grille) term).getGrilleName()};
            case 3: {
                Contexte contexte = (Contexte) term;
                // A contexte also needs the name of its grille, because parseURI looks the idctxt
                // up inside that grille; for example "contexte/main/12".
                return new String[]{"contexte", contexte.getGrille().getGrilleName(), contexte.getIdctxt()};
            }
            case 4:
                return new String[]{"famille", ((Contexte) term).getIdctxt()};
            case 5:
                return new String[]{"special", "horsgrille"};
            case 6:
                return new String[]{"special", "sansfamille"};
            case 7:
                return new String[]{"familles"};
            case 8:
                return new String[]{"titre"};
            default:
                throw new IllegalArgumentException("Unknown term type: " + term.getTermType());
        }
    }

    public static String toURIString(Term term) {
        return String.join("/", toURITokens(term));
    }

    /**
     * Returns null when the string names no term of the atlas.
     */
    public static Term parseURI(Atlas atlas, String uri) {
        // The limit -1 keeps trailing empty tokens. So "grille/" gives two tokens with an empty
        // second one and is refused below, and "titre/" gives two tokens and is not a titre.
        String[] tokens = uri.split("/", -1);
        Structure structure = atlas.getStructure();
        switch (tokens[0]) {
            case "descripteur":
                if (tokens.length == 2) {
                    try {
                        // An identifier that Iddesc.parse rejects gives null instead of an
                        // exception.
                        return atlas.getDescripteurs().getDescripteurByIddesc(Iddesc.parse(tokens[1]));
                    } catch (IllegalArgumentException iae) {
                        return null;
                    }
                }
                return null;
            case "grille":
                if ((tokens.length == 2) && (tokens[1].length() > 0)) {
                    return structure.getGrille(tokens[1]);
                }
                return null;
            case "contexte":
                // Only the grille name must be non-empty; "contexte/main/" splits into three
                // tokens and passes an empty idctxt on.
                if ((tokens.length == 3) && (tokens[1].length() > 0)) {
                    return StructureUtils.getContexte(structure, tokens[1], tokens[2]);
                }
                return null;
            case "famille":
                if (tokens.length == 2) {
                    return structure.getGrilleDesFamilles().getContexteByIdctxt(tokens[1]);
                }
                return null;
            case "familles":
                return (tokens.length == 1) ? structure.getGrilleDesFamilles() : null;
            case "titre":
                return (tokens.length == 1) ? atlas.getAtlasMetadata().getTitre() : null;
            case "special":
                if (tokens.length == 2) {
                    if (tokens[1].equals("horsgrille")) {
                        return StructureUtils.getHorsgrilleContexte(structure);
                    } else if (tokens[1].equals("sansfamille")) {
                        return StructureUtils.getSansfamilleContexte(structure);
                    }
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * The term named by the path of the URI, or null.
     */
    public static Term parse(Atlas atlas, UUIDURI uri) {
        return parseURI(atlas, uri.getPath());
    }

}
