/* Stand-in for the host utility library's MultiList: one primary list of items and, for each bit of an item's mask, a secondary list of the items with that bit set, in primary order. */
package net.ixsavex.util.collections.multilist;

import java.util.ArrayList;
import java.util.List;

public class MultiList {

    private final List<MultiListItem> primaryList = new ArrayList<MultiListItem>();
    private final int secondaryCount;

    public MultiList(int secondaryCount) {
        this.secondaryCount = secondaryCount;
    }

    int getSecondaryCount() {
        return secondaryCount;
    }

    /**
     * Appends the item at the end of the primary list.
     */
    public void add(MultiListItem item) {
        item.multiList = this;
        primaryList.add(item);
    }

    public void remove(MultiListItem item) {
        primaryList.remove(item);
        item.multiList = null;
    }

    /**
     * Moves the item to that primary index.
     */
    public void translate(MultiListItem item, int newIndex) {
        primaryList.remove(item);
        primaryList.add(newIndex, item);
    }

    /**
     * Sets the mask bits; for each secondary list, the item's new index where it joined it, else -1.
     */
    public int[] enable(MultiListItem item, int mask) {
        int added = mask & ~item.mask;
        item.mask |= mask;
        return indexes(item, added);
    }

    /**
     * Clears the mask bits; for each secondary list, the index the item left, else -1.
     */
    public int[] disable(MultiListItem item, int mask) {
        int[] result = indexes(item, mask & item.mask);
        item.mask &= ~mask;
        return result;
    }

    private int[] indexes(MultiListItem item, int bits) {
        int[] result = new int[secondaryCount];
        for (int i = 0; i < secondaryCount; i++) {
            result[i] = ((bits & (1 << i)) != 0) ? getItemSecondaryList(i).indexOf(item) : -1;
        }
        return result;
    }

    public int getPrimarySize() {
        return primaryList.size();
    }

    public int getSecondarySize(int index) {
        return getItemSecondaryList(index).size();
    }

    public List<MultiListItem> getItemPrimaryList() {
        return primaryList;
    }

    public List<MultiListItem> getItemSecondaryList(int index) {
        List<MultiListItem> result = new ArrayList<MultiListItem>();
        for (MultiListItem item : primaryList) {
            if ((item.mask & (1 << index)) != 0) {
                result.add(item);
            }
        }
        return result;
    }

}
