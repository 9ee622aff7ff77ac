/*
 * Favourites screen built on the local list: getLocalItems reads the saved items from DataManager
 * on every resume or refresh. A tap opens a detail screen holding only the tapped item, in the
 * section it was saved from. Deletes come from the adapter's listener into onDeleteTap, which
 * updates storage, then the shown list, then the adapter, in that order.
 */
package com.obvizo.v2.fragments.bookmarks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvizo.v2.NavigationAndDetailsFactory;
import com.obvizo.v2.adapters.BookmarkListClassicAdapter;
import com.obvizo.v2.adapters.ItemsAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.fragments.LocalItemsList;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.BookmarkListClassicCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites kept by DataManager. A tap opens the item's detail screen in the section it was
 * saved from; a long press switches the edit mode, in which each row's delete icon removes it.
 */
public class BookmarkList extends LocalItemsList implements BookmarkListClassicAdapter.BookmarkRemoveItemListener {

    public BookmarkList() {
        super();
    }

    public BookmarkList(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        itemsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because createAdapter always returns a
                // BookmarkListClassicAdapter; returning true consumes the long press, so no normal
                // click follows.
                BookmarkListClassicAdapter bookmarks = (BookmarkListClassicAdapter) adapter;
                bookmarks.setEditMode(!bookmarks.isEditMode());
                return true;
            }
        });
        return v;
    }

    @Override
    protected ItemsAdapter createAdapter() {
        return new BookmarkListClassicAdapter(this, mSectionId, this);
    }

    @Override
    protected List<GBItem> getLocalItems() {
        return DataManager.instance().getFavorites();
    }

    @Override
    protected void onClickItem(int index) {
        GBItem item = getmItemsList().get(index);
        // A one-item list, so the detail screen cannot page on to other favourites.
        ArrayList<GBItem> items = new ArrayList<GBItem>();
        items.add(item);
        Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(),
                DataManager.instance().getFavoriteSectionId(item), items, 0);
        // Nothing happens when the factory gives no intent for that section.
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void onDeleteTap(GBItem item, BookmarkListClassicCell cell) {
        if (item == null)
            return;
        DataManager.instance().deleteFavorite(item);
        // Removed from the shown list directly instead of reloading, so the row goes at once; the
        // next resume reads the saved favourites again.
        getmItemsList().remove(item);
        adapter.notifyDataSetChanged();
    }
}
