/*
 * Looks up label items by term code, hands out combo box models over them, and builds collation
 * keys for strings with the working collator.
 */
package net.cybenix.atlas.wrapper;

import javax.swing.ComboBoxModel;

import net.ixsavex.util.text.collation.CollationUnit;

public interface LibelleItemManager {

    public LibelleItem getLibelleItem(int code);
    
    public ComboBoxModel getAvailableInGrilleContexteLibelleItemModel();

    public ComboBoxModel getLibelleItemModel(GroupeItem groupeItem);

    public ComboBoxModel getSortedDescripteurLibelleItemModel();

    public CollationUnit getCollatedString(String string);

}
