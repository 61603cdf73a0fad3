/*
 * Holds helpers for comptagen lines: building a length-limited label and a shared, stateless alias
 * checker. The checker accepts the thesaurus aliases plancomptable and comptetiers and the field
 * alias mouvement_facture, and answers 0 or false for every other alias.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;

import net.fichotheque.alias.AliasChecker;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.logging.MessageHandler;

public final class ComptagenUtils {

    public final static AliasChecker COMPTAGEN_ALIASCHECKER = new ComptagenAliasChecker();

    private ComptagenUtils() {

    }


    /**
     * The beneficiary is put in front, followed by a slash, only when it is non-empty, and the
     * result is then cut to maxLength characters. For example, "Dupont" and "Loyer" with maxLength
     * 8 give "Dupont/Loyer" (12 characters), which becomes "Dupont/L". Both strings must be
     * non-null, and maxLength must not be negative, or substring throws.
     */
    public static String mergeLibelle(ComptagenLigne ligne, int maxLength) {
        String libelle = ligne.getLibelle();
        String beneficiaireString = ligne.getBeneficiaireString();
        if (beneficiaireString.length() > 0) {
            libelle = beneficiaireString + "/" + libelle;
        }
        int currentLength = libelle.length();
        if (currentLength > maxLength) {
            libelle = libelle.substring(0, maxLength);
        }
        return libelle;
    }


    private static class ComptagenAliasChecker implements AliasChecker {

        @Override
        public short checkCorpusAlias(String alias) {
            return 0;
        }

        @Override
        public short checkThesaurusAlias(String alias) {
            // plancomptable returns 2, comptetiers returns 1, and any other thesaurus alias
            // returns 0. A switch on a null String throws NullPointerException.
            switch (alias) {
                case "plancomptable":
                    return 2;
                case "comptetiers":
                    return 1;
                default:
                    return 0;
            }
        }

        @Override
        public short checkFieldAlias(String corpusAlias, String fieldAlias) {
            // Only the field alias mouvement_facture inside the corpus alias mouvement returns 1.
            // Any other pair returns 0, and a null corpusAlias throws.
            if (corpusAlias.equals("mouvement")) {
                switch (fieldAlias) {
                    case "mouvement_facture":
                        return 1;
                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public boolean testFieldValidity(String alias, CorpusField corpusField, MessageHandler messageHandler) {
            // Only mouvement_facture is delegated to AliasUtils.testItemPropriete, and the corpus
            // it belongs to is not checked here. Every other alias fails no matter what the field
            // is.
            switch (alias) {
                case "mouvement_facture":
                    return AliasUtils.testItemPropriete(alias, corpusField, messageHandler);
                default:
                    return false;
            }
        }

    }

}
