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
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.fragments.ItemsList;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.cells.BookmarkListClassicCell;

import java.util.ArrayList;

/**
 * The favourites kept by DataManager. A tap opens the item's detail screen in the section it was
 * saved from; a long press switches the edit mode, in which each row's delete icon removes it.
 */
public class BookmarkList extends ItemsList implements BookmarkListClassicAdapter.BookmarkRemoveItemListener {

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
                BookmarkListClassicAdapter bookmarks = (BookmarkListClassicAdapter) adapter;
                bookmarks.setEditMode(!bookmarks.isEditMode());
                return true;
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have changed in a detail screen
        load();
    }

    @Override
    protected ItemsAdapter createAdapter() {
        return new BookmarkListClassicAdapter(this, mSectionId, this);
    }

    /** The favourites, as one last page */
    @Override
    protected void load() {
        IDataManager.ItemsContainer favorites = new IDataManager.ItemsContainer();
        favorites.items.addAll(DataManager.instance().getFavorites());
        itemsRetrieved(favorites);
    }

    @Override
    public void onRefreshPTR() {
        load();
    }

    @Override
    protected void onClickItem(int index) {
        GBItem item = getmItemsList().get(index);
        ArrayList<GBItem> items = new ArrayList<GBItem>();
        items.add(item);
        Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(),
                DataManager.instance().getFavoriteSectionId(item), items, 0);
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void onDeleteTap(GBItem item, BookmarkListClassicCell cell) {
        if (item == null)
            return;
        DataManager.instance().deleteFavorite(item);
        getmItemsList().remove(item);
        adapter.notifyDataSetChanged();
    }
}
