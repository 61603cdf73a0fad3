/*
 * Helpers for comptagen export: a fallback title for lines, and an alias checker that declares
 * which thesaurus and field aliases this module recognizes. The checker answers each alias with a
 * short code, returns 0 for every corpus alias, and validates only the mouvement_facture field.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;

import net.fichotheque.alias.AliasChecker;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.logging.MessageHandler;

public final class ComptagenUtils {

    /**
     * A single shared instance; the checker holds no state.
     */
    public final static AliasChecker COMPTAGEN_ALIASCHECKER = new ComptagenAliasChecker();

    private ComptagenUtils() {
    }

    /**
     * Keeps a non-empty short title as is, even when it is longer than maxLength; otherwise it
     * builds "beneficiaire/libelle", or just libelle when the beneficiaire is empty, and cuts it
     * to maxLength. For example, "Shop" and "Rent" with maxLength 6 give "Shop/Rent" cut to
     * "Shop/R". The line's beneficiaireString must be non-null on this path.
     */
    public static String getShortTitle(ComptagenLigne ligne, int maxLength) {
        String shortTitle = ligne.getShortTitle();
        if ((shortTitle == null) || (shortTitle.isEmpty())) {
            shortTitle = ligne.getLibelle();
            String beneficiaireString = ligne.getBeneficiaireString();
            if (beneficiaireString.length() > 0) {
                shortTitle = beneficiaireString + "/" + shortTitle;
            }
            int currentLength = shortTitle.length();
            if (currentLength > maxLength) {
                shortTitle = shortTitle.substring(0, maxLength);
            }
        }
        return shortTitle;
    }


    private static class ComptagenAliasChecker implements AliasChecker {

        @Override
        public short checkCorpusAlias(String alias) {
            return 0;
        }

        @Override
        public short checkThesaurusAlias(String alias) {
            // plancomptable and comptetiers get distinct nonzero codes; any other thesaurus alias
            // gets 0.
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
            // Only the mouvement_facture field of the "mouvement" corpus is recognized; every
            // other corpus and field gets 0.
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
            // mouvement_facture is validated by AliasUtils.testItemPropriete; any other alias is
            // reported invalid, whatever its corpus field.
            switch (alias) {
                case "mouvement_facture":
                    return AliasUtils.testItemPropriete(alias, corpusField, messageHandler);
                default:
                    return false;
            }
        }

    }
}
