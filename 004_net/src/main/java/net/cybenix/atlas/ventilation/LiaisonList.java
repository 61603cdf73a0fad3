/*
 * Indexed view of liaisons, walked by count and by position from 0.
 */
package net.cybenix.atlas.ventilation;

public interface LiaisonList {

    public int getLiaisonCount();

    public Liaison getLiaison(int i);


}
