/* Stand-in for the host utility library's AbstractComboBoxModel: a list model that keeps the selected item. */
package net.ixsavex.util.collections;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public abstract class AbstractComboBoxModel extends AbstractListModel implements ComboBoxModel {

    private Object selectedItem;

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
        fireContentsChanged(this, -1, -1);
    }

    public void fireObjectAdded(int index) {
        fireIntervalAdded(this, index, index);
    }

    public void fireObjectRemoved(int index) {
        fireIntervalRemoved(this, index, index);
    }

    public void fireObjectChanged(int index) {
        fireContentsChanged(this, index, index);
    }

    /**
     * An object moved from oldIndex to newIndex: the rows between have changed.
     */
    public void fireIndexChanged(int oldIndex, int newIndex) {
        fireContentsChanged(this, Math.min(oldIndex, newIndex), Math.max(oldIndex, newIndex));
    }

}
