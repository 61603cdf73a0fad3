/*
 * Declares which corpus and field aliases the cours features rely on and how each aliased field is
 * validated, and maps the four corpora that carry pivot amounts to their pivot-amount field. The
 * checker's codes set the "cours" corpus and its three fields apart from the pivot fields of
 * "depense", "apport" and "avance"; any alias it does not list gets 0.
 */
package fr.belradex.bdfext.scarabe.tools.cours;

import net.fichotheque.alias.AliasChecker;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.logging.MessageHandler;

public class CoursUtils {

    public final static AliasChecker COURS_ALIASCHECKER = new CoursAliasChecker();

    private CoursUtils() {

    }

    /**
     * The field alias is always the corpus alias followed by "_montantspivots"; any other corpus
     * alias returns null, and a null corpusAlias throws NullPointerException.
     */
    public static CorpusField getMontantsPivots(AliasHolder aliasHolder, String corpusAlias) {
        if (corpusAlias.equals("cours")) {
            return (CorpusField) (aliasHolder.getCorpusField("cours_montantspivots"));
        }
        if (corpusAlias.equals("depense")) {
            return (CorpusField) (aliasHolder.getCorpusField("depense_montantspivots"));
        }
        if (corpusAlias.equals("apport")) {
            return (CorpusField) (aliasHolder.getCorpusField("apport_montantspivots"));
        }
        if (corpusAlias.equals("avance")) {
            return (CorpusField) (aliasHolder.getCorpusField("avance_montantspivots"));
        }
        return null;
    }


    private static class CoursAliasChecker implements AliasChecker {

        @Override
        public short checkCorpusAlias(String alias) {
            // Only "cours" is recognised as a corpus; the other three corpora answer 0 here even
            // though their pivot fields are recognised in checkFieldAlias.
            switch (alias) {
                case "cours":
                    return 2;
                default:
                    return 0;
            }
        }

        @Override
        public short checkThesaurusAlias(String alias) {
            // No thesaurus alias is used, so every one answers 0.
            return 0;
        }

        @Override
        public short checkFieldAlias(String corpusAlias, String fieldAlias) {
            // Field aliases are checked only within their own corpus: "cours_date" asked under
            // "depense" answers 0.
            if (corpusAlias.equals("cours")) {
                switch (fieldAlias) {
                    case "cours_monnaie":
                    case "cours_date":
                    case "cours_montantspivots":
                        return 2;
                    default:
                        return 0;
                }
            }
            if (corpusAlias.equals("depense")) {
                switch (fieldAlias) {
                    case "depense_montantspivots":
                        return 1;
                    default:
                        return 0;
                }
            }
            if (corpusAlias.equals("apport")) {
                switch (fieldAlias) {
                    case "apport_montantspivots":
                        return 1;
                    default:
                        return 0;
                }
            }
            if (corpusAlias.equals("avance")) {
                switch (fieldAlias) {
                    case "avance_montantspivots":
                        return 1;
                    default:
                        return 0;
                }
            }
            return 0;
        }

        @Override
        public boolean testFieldValidity(String alias, CorpusField corpusField, MessageHandler messageHandler) {
            // Each alias is matched to the AliasUtils test for its expected kind of value: an item
            // for the currency, a datation for the date and a montant for all four pivot-amount
            // fields; unknown aliases fail.
            switch (alias) {
                case "cours_monnaie":
                    return AliasUtils.testItemPropriete(alias, corpusField, messageHandler);
                case "cours_date":
                    return AliasUtils.testDatationPropriete(alias, corpusField, messageHandler);
                case "cours_montantspivots":
                case "depense_montantspivots":
                case "apport_montantspivots":
                case "avance_montantspivots":
                    return AliasUtils.testMontantInformation(alias, corpusField, messageHandler);
                default:
                    return false;
            }
        }

    }

}
