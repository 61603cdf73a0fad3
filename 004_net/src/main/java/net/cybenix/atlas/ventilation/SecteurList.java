/*
 * Indexed view of sectors, walked by count and by position from 0.
 */
package net.cybenix.atlas.ventilation;

public interface SecteurList {

    public int getSecteurCount();

    public Secteur getSecteur(int i);


}
