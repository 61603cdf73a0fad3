/*
 * Looks up a Ligne or an Avenir by its LigneKey.
 */
package fr.belradex.bdfext.scarabe.api.core;

public interface LigneHolder {

    public Ligne getLigne(LigneKey ligneKey);

    public Avenir getAvenir(LigneKey ligneKey);

}
