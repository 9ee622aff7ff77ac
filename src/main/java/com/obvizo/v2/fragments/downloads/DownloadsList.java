/*
 * Downloads screen built on the local list. Its items are read from GBDownloadManager on every
 * resume or refresh, and a tap opens VideoPlayerActivity with the path of the item's file.
 */
package com.obvizo.v2.fragments.downloads;

import android.content.Intent;

import com.obvizo.v2.activities.VideoPlayerActivity;
import com.obvizo.v2.adapters.DownloadsListAdapter;
import com.obvizo.v2.adapters.ItemsAdapter;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.fragments.LocalItemsList;
import com.obvizo.v2.models.GBItem;

import java.util.List;

/**
 * The videos and sounds downloaded (or downloading) through GBDownloadManager; a tap plays the
 * item's local file in the player.
 */
public class DownloadsList extends LocalItemsList {

    public DownloadsList() {
        super();
    }

    public DownloadsList(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    protected ItemsAdapter createAdapter() {
        return new DownloadsListAdapter(this, mSectionId);
    }

    @Override
    protected List<GBItem> getLocalItems() {
        return GBDownloadManager.instance().getDownloadedItems();
    }

    @Override
    protected void onClickItem(int index) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The player gets only the absolute file path under media_path, not the item itself.
        intent.putExtra("media_path", GBDownloadManager.instance().getFile(getmItemsList().get(index)).getAbsolutePath());
        startActivity(intent);
    }
}
