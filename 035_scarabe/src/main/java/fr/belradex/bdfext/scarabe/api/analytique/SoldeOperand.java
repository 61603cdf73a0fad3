/*
 * One named term of a solde, with its sign and whether it is mandatory.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

public interface SoldeOperand {

    public String getName();

    public int getSign();

    public boolean isMandatory();

}
