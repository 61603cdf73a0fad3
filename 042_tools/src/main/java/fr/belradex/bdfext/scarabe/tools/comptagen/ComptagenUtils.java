/*
 * Static helpers for the comptagen code. getShortTitle derives a bounded label for a generated
 * line. The toCompte overloads wrap a numero and a libelle into a Compte, either given directly or
 * read from a motcle. COMPTAGEN_ALIASCHECKER declares which thesaurus and field aliases comptagen
 * recognises, and validates the one field alias.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.Compte;

import net.fichotheque.alias.AliasChecker;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.MessageHandler;

public final class ComptagenUtils {

    public final static AliasChecker COMPTAGEN_ALIASCHECKER = new ComptagenAliasChecker();

    private ComptagenUtils() {

    }

    /**
     * An explicit short title is returned untouched, even when longer than maxLength. Otherwise
     * the libelle is used, prefixed by the beneficiaire and "/" when that is non-empty, then cut
     * to maxLength. Example with beneficiaire "abc", libelle "defgh" and maxLength 6: "abc/defgh"
     * has 9 characters and becomes "abc/de". The beneficiaire string must not be null, and a
     * negative maxLength makes substring throw.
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

    public static Compte toCompte(String numero, String libelle) {
        return new InternalCompte(numero, libelle);
    }

    /**
     * The motcle's idalpha becomes the numero, and its label in lang becomes the libelle.
     */
    public static Compte toCompte(Motcle motcle, Lang lang) {
        return new InternalCompte(motcle.getIdalpha(), motcle.getLabelString(lang));
    }


    /**
     * Every corpus alias gets 0. Only the plancomptable and comptetiers thesaurus aliases, and the
     * mouvement_facture field of the mouvement corpus, get a non-zero code.
     */
    private static class ComptagenAliasChecker implements AliasChecker {

        public short checkCorpusAlias(String alias) {
            return 0;
        }

        public short checkThesaurusAlias(String alias) {
            switch (alias) {
                case "plancomptable":
                    return 2;
                case "comptetiers":
                    return 1;
                default:
                    return 0;
            }
        }

        /**
         * The field alias is only looked at under the "mouvement" corpus alias; the same field
         * alias under any other corpus gets 0.
         */
        public short checkFieldAlias(String corpusAlias, String fieldAlias) {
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

        /**
         * Only mouvement_facture is validated, by delegating to AliasUtils.testItemPropriete;
         * every other alias returns false.
         */
        public boolean testFieldValidity(String alias, CorpusField corpusField, MessageHandler messageHandler) {
            switch (alias) {
                case "mouvement_facture":
                    return AliasUtils.testItemPropriete(alias, corpusField, messageHandler);

                default:
                    return false;
            }
        }

    }


    /**
     * Holds a numero and a libelle in final fields. Built only through the toCompte factories.
     */
    private static class InternalCompte implements Compte {

        private final String numero;
        private final String libelle;

        private InternalCompte(String numero, String libelle) {
            this.numero = numero;
            this.libelle = libelle;
        }

        @Override
        public String getNumero() {
            return numero;
        }

        @Override
        public String getLibelle() {
            return libelle;
        }

    }

}
