package com.obvizo.v2.fragments.downloads;

import android.content.Intent;

import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.adapters.DownloadsListAdapter;
import com.obvizo.v2.adapters.ItemsAdapter;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.fragments.ItemsList;

/**
 * The videos and sounds downloaded (or downloading) through GBDownloadManager; a tap plays the
 * item's local file in the player.
 */
public class DownloadsList extends ItemsList {

    public DownloadsList() {
        super();
    }

    public DownloadsList(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    protected ItemsAdapter createAdapter() {
        return new DownloadsListAdapter(this, mSectionId);
    }

    /** The downloads, as one last page */
    @Override
    protected void load() {
        IDataManager.ItemsContainer downloads = new IDataManager.ItemsContainer();
        downloads.items.addAll(GBDownloadManager.instance().getDownloadedItems());
        itemsRetrieved(downloads);
    }

    @Override
    public void onRefreshPTR() {
        load();
    }

    @Override
    protected void onClickItem(int index) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("media_path", GBDownloadManager.instance().getFile(getmItemsList().get(index)).getAbsolutePath());
        startActivity(intent);
    }
}
