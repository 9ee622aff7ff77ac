/*
 * Shows a list whose items come from the device, not the network. Every resume and every
 * pull-to-refresh calls getLocalItems, wraps the result in a fresh ItemsContainer and hands it to
 * itemsRetrieved, as though a page had arrived.
 */
package com.obvizo.v2.fragments;

import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.models.GBItem;

import java.util.List;

/**
 * Page of items kept on the device: they are read again on each resume and pull-to-refresh and
 * shown as one last page.
 */
public abstract class LocalItemsList extends ItemsList {

    public LocalItemsList() {
        super();
    }

    public LocalItemsList(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    /** The items kept on the device */
    protected abstract List<GBItem> getLocalItems();

    @Override
    public void onResume() {
        super.onResume();
        // They may have changed in another screen
        onRefreshPTR();
    }

    @Override
    public void onRefreshPTR() {
        IDataManager.ItemsContainer local = new IDataManager.ItemsContainer();
        local.items.addAll(getLocalItems());
        // The container is new on each call, so nothing from an earlier read is carried over.
        itemsRetrieved(local);
    }
}
