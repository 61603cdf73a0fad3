/*
 * Read-only view of a grille or contexte entry in a group list, with its parent.
 */
package net.cybenix.atlas.wrapper;

import net.ixsavex.util.awt.ColorSkin;

public interface GroupeItem {

    public String toString();

    public ColorSkin getColorSkin();

    public short getTermType();

    public int getTermCode();

    public boolean isActive();

    public GroupeItem getGroupeParent();
}
