/*
 * Tracks offline downloads through the system DownloadManager, with a preferences record per item
 * id that holds the item's data and the download reference. Starting a download checks every
 * record's reference against the live system status, so only one runs at a time. Progress and
 * running state are always read back from the system, never stored. Files are named by item id
 * plus the extension of the download URL, so an existing file counts as downloaded.
 */
package com.obvizo.v2.data.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads items (podcasts, videos) for offline use through the system DownloadManager, one at a
 * time, into the app's download directory. Each download is kept in preferences by item id:
 * {"ref", "module", "sectionId", "item"}.
 */
public class GBDownloadManager {

	private static final String TAG = GBDownloadManager.class.getSimpleName();

	private static final String PREFERENCES = "GB_downloads_preferences";

	private static GBDownloadManager sInstance;

	private final Context mContext = GBApplication.getAppContext();
	private final DownloadManager mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
	private final SharedPreferences mPrefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	private final ObjectMapper mMapper = new ObjectMapper();

	public static synchronized GBDownloadManager instance() {
		if (sInstance == null)
			sInstance = new GBDownloadManager();
		return sInstance;
	}

	/** Starts the download of the item's download URL; false when another download is running */
	public synchronized boolean beginDownload(GBItem item, String sectionId) {
		// Any record whose download is still pending or running blocks a new one. Finished, failed
		// and unknown references do not.
		for (String id : mPrefs.getAll().keySet())
			if (isRunning(getRecord(id).path("ref").asLong(-1)))
				return false;
		File file = getFile(item);
		// An older file of the item is removed first, so the new download starts at an empty path.
		file.delete();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getDownloadUrl(item)));
		request.setTitle(item.getTitle());
		request.setDestinationUri(Uri.fromFile(file));
		ObjectNode record = DataManager.toRecord(item, sectionId);
		// The reference from enqueue is stored so that later progress queries and removal can find
		// this download.
		record.put("ref", mManager.enqueue(request));
		// The record is saved under the item id, so a new download of the same item replaces its
		// old record.
		mPrefs.edit().putString(item.getId(), record.toString()).commit();
		return true;
	}

	/** Removes the download (running or done) and its file */
	public synchronized void deleteItemFromDownloadsDirectory(GBItem item) {
		// A missing record reads as an empty object, giving -1, so only the file and the
		// preference key are cleared.
		long reference = getRecord(item.getId()).path("ref").asLong(-1);
		if (reference != -1)
			mManager.remove(reference);
		getFile(item).delete();
		mPrefs.edit().remove(item.getId()).commit();
	}

	public boolean isItemDownloadedOrDownloading(GBItem item) {
		// True while the file exists or while the system reports the download as still in
		// progress.
		return getFile(item).exists() || getReferenceOfItemIfInQueue(item) != -1;
	}

	/** Reference of the item's download while it runs, -1 otherwise */
	public long getReferenceOfItemIfInQueue(GBItem item) {
		long reference = getRecord(item.getId()).path("ref").asLong(-1);
		return isRunning(reference) ? reference : -1;
	}

	/** 0-100 (100 done), -2 when the download failed, -1 when it is unknown */
	public int getDownloadProgress(long reference) {
		Cursor cursor = mManager.query(new DownloadManager.Query().setFilterById(reference));
		try {
			if (cursor == null || !cursor.moveToFirst())
				return -1;
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (status == DownloadManager.STATUS_SUCCESSFUL)
				return 100;
			if (status == DownloadManager.STATUS_FAILED)
				return -2;
			long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			// The value is capped at 99 so that only STATUS_SUCCESSFUL yields 100. 512 of 1024
			// bytes gives 50, and a total that is not positive gives 0.
			return total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/** The items downloaded or downloading, for the downloads list */
	public List<GBItem> getDownloadedItems() {
		List<GBItem> items = new ArrayList<GBItem>();
		for (String id : mPrefs.getAll().keySet()) {
			// Records that fromRecord cannot turn back into an item, or whose file and download
			// are both gone, are left out but not deleted.
			GBItem item = DataManager.fromRecord(getRecord(id));
			if (item != null && isItemDownloadedOrDownloading(item))
				items.add(item);
		}
		return items;
	}

	/** Local file of the item's download (it may not exist yet) */
	public File getFile(GBItem item) {
		return new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), item.getId() + DataManager.getExtension(getDownloadUrl(item)));
	}

	/** The item's "downloadUrl" (GBSound.getDownloadUrl; videos carry the same key) */
	private static String getDownloadUrl(GBItem item) {
		return item.getJson().path("downloadUrl").asText("");
	}

	private boolean isRunning(long reference) {
		if (reference == -1)
			return false;
		int progress = getDownloadProgress(reference);
		// Failed (-2), unknown (-1) and done (100) all count as not running.
		return progress >= 0 && progress < 100;
	}

	private JsonNode getRecord(String itemId) {
		try {
			// A missing key reads as an empty object. Unparsable text is logged and also gives an
			// empty object, so callers never get null.
			return mMapper.readTree(mPrefs.getString(itemId, "{}"));
		} catch (Exception e) {
			GBLog.w(TAG, "Bad download record " + itemId);
			return mMapper.createObjectNode();
		}
	}
}
