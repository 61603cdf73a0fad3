/*
 * Abstract base with only a public no-argument constructor and no members.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.detail;

public abstract class DetailParameters {

    public DetailParameters() {

    }


}
