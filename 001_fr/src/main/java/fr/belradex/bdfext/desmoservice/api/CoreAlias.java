/*
 * Alias names passed to an AliasHolder to find the core thesauri, corpora and fiche fields that
 * hold atlas, famille, grille, descripteur and lien data.
 */
package fr.belradex.bdfext.desmoservice.api;

public interface CoreAlias {

    public final static String ATLAS = "atlas";
    public final static String ATLAS_LANGS = "atlas_langs";
    public final static String ATLAS_PARAMS = "atlas_params";
    public final static String GRILLE = "grille";
    public final static String FAMILLE = "famille";
    public final static String DESCRIPTEUR = "descripteur";
    public final static String LIENHIERARCHIQUE = "lienhierarchique";

}
