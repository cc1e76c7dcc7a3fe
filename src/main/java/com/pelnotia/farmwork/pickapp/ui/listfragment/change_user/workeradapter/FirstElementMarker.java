/*
 * Walks an ordered list of item models and flags each item whose type differs from the previous
 * item's type, so sections of one type can show a header.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter;

public class FirstElementMarker {

    private final ItemsCollection itemsCollection;

    FirstElementMarker(ItemsCollection itemsCollection) {
        this.itemsCollection = itemsCollection;
    }

    /**
     * Sets property isFirstInGroup of first element in each group
     */
    public void markFirstInGroups() {
        // The first item has no predecessor, so any non-back first item is marked. Back items are
        // never marked. Example: BACK, GROUP, GROUP, REGULAR_WORKER gives false, true, false,
        // true.
        for (int i = 0; i < itemsCollection.getCount(); i++) {
            ItemViewModel cur = itemsCollection.getItem(i);
            ItemViewModel curMod = (ItemViewModel) cur;
            ItemViewModel.ModelType curType = curMod.getType();

            if (curType == ItemViewModel.ModelType.BACK_ITEM) {
                curMod.setFirstInGroup(false);
            } else {
                ItemViewModel.ModelType prevType = i == 0 ? null : ((ItemViewModel) itemsCollection.getItem(i - 1)).getType();
                curMod.setFirstInGroup(curType != prevType);
            }
        }
    }

    /**
     * Read-only, index-based view of the adapter's items; indexes run from 0 to getCount() - 1.
     */
    public interface ItemsCollection {
        int getCount();

        ItemViewModel getItem(int position);
    }
}
