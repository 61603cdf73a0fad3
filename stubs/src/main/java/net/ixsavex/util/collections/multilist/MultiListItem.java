/* Stand-in for the host utility library's MultiListItem: an item of a MultiList with its mask. */
package net.ixsavex.util.collections.multilist;

public class MultiListItem {

    MultiList multiList;
    int mask;

    /**
     * Joins the list (when not null) at the end of its primary list.
     */
    public MultiListItem(MultiList multiList, int mask) {
        this.mask = mask;
        if (multiList != null) {
            multiList.add(this);
        }
    }

    public int getMask() {
        return mask;
    }

    /**
     * -1 when out of a list.
     */
    public int getPrimaryIndex() {
        return (multiList == null) ? -1 : multiList.getItemPrimaryList().indexOf(this);
    }

    /**
     * The index in that secondary list, or -1.
     */
    public int getSecondaryIndex(int index) {
        return (multiList == null) ? -1 : multiList.getItemSecondaryList(index).indexOf(this);
    }

    public int[] getSecondaryIndex() {
        int count = (multiList == null) ? 0 : multiList.getSecondaryCount();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = getSecondaryIndex(i);
        }
        return result;
    }

}
