/*
 * Answers alias queries with short codes: recognized corpus and thesaurus aliases, and two field
 * aliases valid only under the "atlas" corpus, yield 2, and anything else yields 0.
 * testFieldValidity then decides whether a corpus field is acceptable for a recognized field
 * alias. All lookups are string switches, so a null alias throws NullPointerException instead of
 * returning 0.
 */
package fr.belradex.bdfext.desmoservice.tools;

import net.fichotheque.alias.AliasChecker;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.logging.MessageHandler;

public class CoreAliasChecker implements AliasChecker {

    /**
     * Shared instance; the constructor is private, so this is the only one.
     */
    public final static AliasChecker UNIQUE_INSTANCE = new CoreAliasChecker();

    private CoreAliasChecker() {
    }

    @Override
    public short checkCorpusAlias(String alias) {
        switch (alias) {
            case "atlas":
                return 2;
            case "lienhierarchique":
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public short checkThesaurusAlias(String alias) {
        switch (alias) {
            case "grille":
                return 2;
            case "atlas":
                return 2;
            case "famille":
                return 2;
            case "descripteur":
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public short checkFieldAlias(String corpusAlias, String fieldAlias) {
        // Field aliases count only inside the "atlas" corpus, so ("other", "atlas_langs") gives 0
        // while ("atlas", "atlas_langs") gives 2.
        if (corpusAlias.equals("atlas")) {
            switch (fieldAlias) {
                case "atlas_langs":
                    return 2;
                case "atlas_params":
                    return 2;
                default:
                    return 0;

            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean testFieldValidity(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        // Looks only at the field alias, not the corpus: "atlas_langs" delegates to
        // AliasUtils.testLanguageInfo, "atlas_params" accepts any field, and unknown aliases are
        // rejected.
        switch (alias) {
            case "atlas_langs":
                return AliasUtils.testLanguageInfo(alias, corpusField, messageHandler);
            case "atlas_params":
                return true;
            default:
                return false;
        }
    }


}
