/*
 * Filter over liaisons, with an accept test and an isActive flag.
 */
package net.cybenix.atlas.ventilation;

public interface LiaisonFilter {

    public boolean isActive();

    public boolean accept(Liaison liaison);

}
