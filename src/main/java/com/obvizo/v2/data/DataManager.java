/*
 * Single shared object, created on the first call to instance(), that serves settings files,
 * feeds, single items, favourites and item images. Every fetch runs on a pool of four threads and
 * ends with exactly one listener call posted to the main looper, whether it succeeds or fails,
 * even when the answer comes from memory. Pages are kept by URL and their items by id for the
 * detail screens, and nextPage URLs are remembered so that a later fetch of one is flagged as a
 * load-more. Settings files are stored under digest names and decoded lazily into per-URL maps,
 * which each init empties.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.models.GBComment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.CryptoHelper;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.utils.network.HttpClient2;
import com.obvizo.v2.utils.network.HttpResult;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's data layer. It loads the settings document and keeps the files it names (images,
 * fonts, pages) in the app's storage, fetches feeds, comments and single items from the backend,
 * keeps every item fetched by id and the favourites across starts. Network work runs on an
 * executor; listeners are called on the main thread.
 */
public class DataManager {

	private static final String TAG = DataManager.class.getSimpleName();

	private static final String FILES_DIR = "settings_files";
	private static final String FAVORITES_FILE = "favorites.json";
	/** Time of the last complete fetch of the settings files; -1 asks the next init to fetch them again */
	private static final String TIMESTAMP_KEY = "settingsTimestamp";
	/**
	 * Status string of an error answer that marks the app as deactivated.
	 */
	private static final String UNAUTHORIZED = "APP_UNAUTHORIZED";

	private static DataManager sInstance;

	private final Context mContext = GBApplication.getAppContext();
	private final ObjectMapper mMapper = new ObjectMapper();
	/**
	 * At most four fetches run at once; further work waits in the queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** Every item fetched, by id, for the detail screens */
	private final Map<String, GBItem> mItemsCache = new ConcurrentHashMap<String, GBItem>();
	/** Pages answered, by URL, for the requests that don't ask for a refresh */
	private final Map<String, IDataManager.ItemsContainer> mPagesCache = new ConcurrentHashMap<String, IDataManager.ItemsContainer>();
	/** nextPage URLs handed out: fetching one of them is a load-more */
	private final Set<String> mNextPages = Collections.synchronizedSet(new HashSet<String>());
	/** Favourites by item id, in the order they were added: {"module", "sectionId", "item"} */
	private final Map<String, ObjectNode> mFavorites = new LinkedHashMap<String, ObjectNode>();
	private final Map<String, Bitmap> mSettingsBitmaps = new HashMap<String, Bitmap>();
	private final Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();
	/** Item images in memory, sized in KB */
	private final LruCache<String, Bitmap> mImages = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// KB, the same unit as the capacity, which is an eighth of the heap limit: 256 MB of
			// max memory gives 268435456 / 8192 = 32768 KB.
			return value.getByteCount() / 1024;
		}
	};
	/** Image each view waits for (main thread only) */
	private final Map<ImageView, String> mPendingImages = new WeakHashMap<ImageView, String>();

	/**
	 * Written on executor threads and read on the UI thread, hence volatile.
	 */
	private volatile boolean mAppDeactivate = false;

	/**
	 * Synchronized so that two threads calling at once still share one instance.
	 */
	public static synchronized DataManager instance() {
		if (sInstance == null)
			sInstance = new DataManager();
		return sInstance;
	}

	DataManager() {
		// The file holds the array saveFavorites writes; each record is keyed by its item id,
		// later duplicates replacing earlier ones. A read error leaves the favourites empty
		// instead of failing.
		try {
			File file = new File(mContext.getFilesDir(), FAVORITES_FILE);
			if (file.exists())
				for (JsonNode favorite : mMapper.readTree(file))
					mFavorites.put(favorite.path("item").path("id").asText(), (ObjectNode) favorite);
		} catch (IOException e) {
			GBLog.e(TAG, "Favorites not read", e);
		}
	}

	// ---- Initialisation and state

	/** Loads the settings document (unless already loaded) and fetches the files it names */
	public void init(final IDataManager.InitListener listener) {
		// The whole init runs on the pool; onInitDone is always posted once, false when the
		// settings document is missing or anything throws.
		mExecutor.execute(() -> {
			boolean ok = false;
			try {
				// Settings reads its asset unless a document was loaded; init fails without one
				if (!Settings.document().isMissingNode())
					ok = fetchSettingsFiles(listener);
			} catch (Exception e) {
				GBLog.e(TAG, "Init failed", e);
			}
			final boolean initOk = ok;
			mMainHandler.post(() -> listener.onInitDone(initOk));
		});
	}

	/** Fetches each settings file not kept yet (all of them after setSettingsTimestamp(-1)); true when all are there */
	private boolean fetchSettingsFiles(final IDataManager.InitListener listener) {
		SharedPreferences prefs = getPreferences();
		// Only -1 forces every file to be fetched again; 0 (never stored) or a real time fetches
		// just the missing ones.
		boolean fetchAll = prefs.getLong(TIMESTAMP_KEY, 0) == -1;
		List<String> urls = Settings.getFileUrls();
		boolean ok = true;
		for (int i = 0; i < urls.size(); i++) {
			// Reported before each file: with 4 files the listener sees 0, 25, 50 and 75, then 100
			// after the loop. An empty list reports only 100 and counts as complete.
			final int progress = i * 100 / urls.size();
			mMainHandler.post(() -> listener.onInitProgress(progress));
			File file = getSettingsFile(urls.get(i));
			if (fetchAll || !file.exists())
				download(urls.get(i), file);
			// ok ends false if any file is still absent after its attempt, and the loop still goes
			// through the rest.
			ok &= file.exists();
		}
		mMainHandler.post(() -> listener.onInitProgress(100));
		// Decoded bitmaps and fonts are dropped so the next lookups read the files just stored;
		// the same lock guards the synchronized readers.
		synchronized (this) {
			mSettingsBitmaps.clear();
			mTypefaces.clear();
		}
		// The time is stored only after a complete run, so an incomplete init leaves the previous
		// value, and -1 keeps forcing a full fetch until one run succeeds.
		if (ok)
			prefs.edit().putLong(TIMESTAMP_KEY, System.currentTimeMillis()).commit();
		return ok;
	}

	private void download(String url, File file) {
		try {
			HttpResult result = HttpClient2.instance().get(url, null);
			if (!result.is2XX()) {
				GBLog.w(TAG, "Not fetched: " + url);
				return;
			}
			// Writing to a .part file and renaming it at the end means a broken download never
			// leaves a file under the final name, where exists() would count it as stored.
			File part = new File(file.getPath() + ".part");
			FileUtils.copyInputStreamToFile(result.getDownloadStream(), part);
			if (!part.renameTo(file))
				GBLog.w(TAG, "Not stored: " + url);
		} catch (IOException e) {
			GBLog.w(TAG, "Not fetched: " + url + " " + e);
		}
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	/** -1 makes the next init fetch the settings files again */
	public void setSettingsTimestamp(long timestamp) {
		getPreferences().edit().putLong(TIMESTAMP_KEY, timestamp).commit();
	}

	/** True since the backend last answered that the app is deactivated */
	public boolean isAppDeactivate() {
		return mAppDeactivate;
	}

	public void clearItemsCacheWithoutFavorites() {
		// Favourites survive because they are kept as JSON records apart from these maps; settings
		// bitmaps, fonts and the nextPage set are kept as well.
		mItemsCache.clear();
		mPagesCache.clear();
		mImages.evictAll();
	}

	// ---- Content

	/**
	 * First page of a section's feed (of its subsection when subsectionIndex isn't -1), answered with
	 * isRTLM false. With refresh false, a page already answered is given again without a request.
	 */
	public void getItems(IDataManager.ItemsListener listener, String sectionId, int subsectionIndex, boolean refresh) {
		getPage(listener, Settings.getGbsettingsSectionsFeedurl(sectionId, subsectionIndex), Settings.getGbsettingsSectionsType(sectionId), refresh);
	}

	/** Load-more of a section's list: the page at nextPage, answered with isRTLM true */
	public void getMoreItems(IDataManager.ItemsListener listener, String sectionId, String nextPage) {
		getPage(listener, nextPage, Settings.getGbsettingsSectionsType(sectionId), true);
	}

	/** Comments at url: an item's comments URL, or a nextPage handed out before (then isRTLM is true) */
	public void getComments(IDataManager.ItemsListener listener, String url, boolean refresh) {
		getPage(listener, url, null, refresh);
	}

	/** Fetches the page of models of the module (comments when module is null) */
	private void getPage(final IDataManager.ItemsListener listener, final String url, final ModuleType module, boolean refresh) {
		// ConcurrentHashMap rejects null keys, so a null URL never looks it up. A refresh skips
		// the memory copy, and the page it fetches replaces that copy.
		final IDataManager.ItemsContainer cached = refresh || url == null ? null : mPagesCache.get(url);
		if (cached != null) {
			// Posted rather than called directly, so the listener runs after this call returns,
			// just as it does after a fetch.
			mMainHandler.post(() -> listener.itemsRetrieved(cached));
			return;
		}
		mExecutor.execute(() -> {
			IDataManager.ItemsContainer page = null;
			try {
				HttpResult result = HttpClient2.instance().get(url, null);
				// The body is parsed before the status is checked, since an error answer carries
				// its status in JSON; a body that isn't JSON ends in the catch and
				// itemsNotRetrieved.
				JsonNode json = mMapper.readTree(result.getDownloadStream());
				if (result.is2XX()) {
					page = new IDataManager.ItemsContainer();
					for (JsonNode node : json.path("items")) {
						// A null module builds comments; an item whose module has no model comes
						// back null and is left out.
						GBItem item = module == null ? new GBComment(node) : GBItem.create(module, node);
						if (item == null)
							continue;
						page.items.add(item);
						// Only feed items are kept by id for the detail screens; comments are not.
						if (module != null)
							mItemsCache.put(item.getId(), item);
					}
					page.nextPage = json.path("nextPage").textValue();
					// A URL handed out earlier as nextPage marks this answer as a load-more. The
					// set is never emptied, not even by clearItemsCacheWithoutFavorites.
					page.isRTLM = mNextPages.contains(url);
					if (page.nextPage != null)
						mNextPages.add(page.nextPage);
					mPagesCache.put(url, page);
					// Any successful page lifts the deactivated state; only an error answer with
					// the UNAUTHORIZED status sets it, and other failures leave it as it was.
					mAppDeactivate = false;
				} else if (UNAUTHORIZED.equals(json.path("status").asText())) {
					mAppDeactivate = true;
				}
			} catch (Exception e) {
				GBLog.w(TAG, "Page not retrieved: " + url + " " + e);
			}
			final IDataManager.ItemsContainer answer = page;
			mMainHandler.post(() -> {
				if (answer != null)
					listener.itemsRetrieved(answer);
				else
					listener.itemsNotRetrieved();
			});
		});
	}

	public void getItemById(IDataManager.OneItemListener listener, String sectionId, String itemId, String originalUrl) {
		getItem(listener, Settings.getBaseUrl() + "/apiv3/getItem/" + sectionId + "/" + itemId, sectionId, originalUrl);
	}

	/** apiUrl is <base>/apiv3/getItemByUrl/<sectionId>/<url> */
	public void getItemByUrl(IDataManager.OneItemListener listener, String apiUrl, String originalUrl) {
		String path = apiUrl.substring(apiUrl.indexOf("/getItemByUrl/") + 14);
		getItem(listener, apiUrl, path.substring(0, Math.max(0, path.indexOf('/'))), originalUrl);
	}

	private void getItem(final IDataManager.OneItemListener listener, final String url, final String sectionId, final String originalUrl) {
		mExecutor.execute(() -> {
			GBItem item = null;
			try {
				HttpResult result = HttpClient2.instance().get(url, null);
				if (result.is2XX()) {
					// The answer names the item's module; the section's module when it doesn't
					JsonNode answer = mMapper.readTree(result.getDownloadStream());
					// fromRecord reads both the module and the item fields of the answer; without
					// a module only its item field is read. A non-2XX answer leaves item null and
					// ends in itemNotRetrieved.
					item = answer.hasNonNull("module") ? fromRecord(answer) : GBItem.create(Settings.getGbsettingsSectionsType(sectionId), answer.path("item"));
				}
				if (item != null)
					mItemsCache.put(item.getId(), item);
			} catch (Exception e) {
				GBLog.w(TAG, "Item not retrieved: " + url + " " + e);
			}
			final GBItem answer = item;
			mMainHandler.post(() -> {
				if (answer != null)
					listener.itemRetrieved(answer);
				else
					listener.itemNotRetrieved(originalUrl);
			});
		});
	}

	/** The fetched items of these ids, in their order */
	public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> ids) {
		List<GBItem> items = new ArrayList<GBItem>();
		// Ids never fetched, or dropped by clearItemsCacheWithoutFavorites, are skipped, so the
		// result can be shorter than ids.
		for (String id : ids)
			if (mItemsCache.containsKey(id))
				items.add(mItemsCache.get(id));
		return items;
	}

	// ---- Favourites

	/** The item with its section, as favourites and downloads keep it: {"module", "sectionId", "item"} */
	public static ObjectNode toRecord(GBItem item, String sectionId) {
		ObjectNode record = JsonNodeFactory.instance.objectNode();
		// The module is the section's, stored by enum name, which fromRecord reads back with
		// valueOf.
		record.put("module", Settings.getGbsettingsSectionsType(sectionId).name());
		record.put("sectionId", sectionId);
		record.set("item", item.getJson());
		return record;
	}

	/** The item of a record of toRecord, null when its module has no items */
	public static GBItem fromRecord(JsonNode record) {
		return GBItem.create(ModuleType.valueOf(record.path("module").asText("UNKNOWN")), record.path("item"));
	}

	public synchronized void addFavorite(GBItem item, String sectionId) {
		// Adding an id already present replaces its record but keeps its place in the order, as
		// LinkedHashMap does on re-insertion.
		mFavorites.put(item.getId(), toRecord(item, sectionId));
		saveFavorites();
	}

	public synchronized void deleteFavorite(GBItem item) {
		// The file is rewritten only when something was removed.
		if (mFavorites.remove(item.getId()) != null)
			saveFavorites();
	}

	public synchronized boolean isFavorite(GBItem item) {
		return item != null && mFavorites.containsKey(item.getId());
	}

	/** The favourites, in the order they were added */
	public synchronized List<GBItem> getFavorites() {
		List<GBItem> items = new ArrayList<GBItem>();
		for (ObjectNode favorite : mFavorites.values()) {
			// Records whose module has no items are skipped here but stay stored.
			GBItem item = fromRecord(favorite);
			if (item != null)
				items.add(item);
		}
		return items;
	}

	/** Section in which the item was made a favourite, null when it isn't one */
	public synchronized String getFavoriteSectionId(GBItem item) {
		ObjectNode favorite = mFavorites.get(item.getId());
		return favorite == null ? null : favorite.path("sectionId").textValue();
	}

	private void saveFavorites() {
		// Writes every favourite each time, replacing the file; both callers hold the object's
		// lock, so two writes never overlap.
		ArrayNode all = mMapper.createArrayNode();
		all.addAll(mFavorites.values());
		try {
			mMapper.writeValue(new File(mContext.getFilesDir(), FAVORITES_FILE), all);
		} catch (IOException e) {
			GBLog.e(TAG, "Favorites not saved", e);
		}
	}

	// ---- Settings files, from the app's storage

	/** Extension of the file at url (".png"), "" when it has none */
	public static String getExtension(String url) {
		String name = url.replaceAll("[?#].*", "");
		int dot = name.lastIndexOf('.');
		return dot > name.lastIndexOf('/') ? name.substring(dot) : "";
	}

	/** Local file of a settings URL: a digest of the URL, with its extension */
	private File getSettingsFile(String url) {
		// The same URL always maps to the same name, so fetchSettingsFiles and the readers meet on
		// one file; the extension stays on the name.
		return new File(new File(mContext.getFilesDir(), FILES_DIR), CryptoHelper.md5(url) + getExtension(url));
	}

	/** Absolute path of the stored file of a settings URL (for file:// URLs in pages) */
	public String getItemsAbsoluteUrl(String url) {
		return url == null ? null : getSettingsFile(url).getAbsolutePath();
	}

	/** The image of a settings URL, null when url is null or its file is absent */
	public synchronized Bitmap getSettingsBitmap(String url) {
		if (url == null || url.length() == 0)
			return null;
		Bitmap bitmap = mSettingsBitmaps.get(url);
		// A file is read only on a map miss; a file that fails to decode isn't stored, so it is
		// tried again on the next call.
		File file = bitmap == null ? getSettingsFile(url) : null;
		if (file != null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null)
				mSettingsBitmaps.put(url, bitmap);
		}
		return bitmap;
	}

	/** A BitmapDrawable of the settings image, whose bitmap is null when there is none */
	public Drawable getSettingsDrawable(String url) {
		return new BitmapDrawable(mContext.getResources(), getSettingsBitmap(url));
	}

	/** The font of a settings URL, null (default font) when absent */
	public synchronized Typeface getTypeface(String url) {
		if (url == null || url.length() == 0)
			return null;
		Typeface typeface = mTypefaces.get(url);
		File file = typeface == null ? getSettingsFile(url) : null;
		if (file != null && file.exists()) {
			try {
				// A font file that fails to load is logged and gives null, and it is read again on
				// the next call.
				typeface = Typeface.createFromFile(file);
				mTypefaces.put(url, typeface);
			} catch (RuntimeException e) {
				GBLog.w(TAG, "Bad font " + url);
			}
		}
		return typeface;
	}

	/** Text of the page of a settings URL, "" when absent */
	public String getHTML(String url) {
		try {
			// A read error gives the same empty text.
			if (url != null && getSettingsFile(url).exists())
				return FileUtils.readFileToString(getSettingsFile(url), Charset.forName("UTF-8"));
		} catch (IOException e) {
			GBLog.e(TAG, "Page not read: " + url, e);
		}
		return "";
	}

	/** The settings image when there is one, else the colour */
	public static Drawable getDefaultDrawable(String imageUrl, int color) {
		Bitmap bitmap = instance().getSettingsBitmap(imageUrl);
		return bitmap != null ? new BitmapDrawable(GBApplication.getAppResources(), bitmap) : new ColorDrawable(color);
	}

	/**
	 * The settings image scaled to x + width pixels wide, of which the box (x, y, width, height) is
	 * kept when the image is tall enough; else the colour.
	 */
	public static Drawable getDefaultDrawableRecized(String imageUrl, int color, int x, int y, int width, int height) {
		Bitmap bitmap = instance().getSettingsBitmap(imageUrl);
		if (bitmap == null)
			return new ColorDrawable(color);
		// Scales to x + width pixels wide, keeping the ratio: a 200x100 image with x 0 and width
		// 400 becomes 400x200, and the box is cut out only when y + height is 200 or less;
		// otherwise the whole scaled image is returned. The height stays at least 1 for
		// createScaledBitmap.
		int scaledHeight = Math.max(1, bitmap.getHeight() * (x + width) / bitmap.getWidth());
		bitmap = Bitmap.createScaledBitmap(bitmap, x + width, scaledHeight, true);
		if (scaledHeight >= y + height)
			bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
		return new BitmapDrawable(GBApplication.getAppResources(), bitmap);
	}

	// ---- App resources

	public String getStringFromResources(int rawResId) {
		try (InputStream in = mContext.getResources().openRawResource(rawResId)) {
			return Utils.getTextFromStream(in);
		} catch (IOException e) {
			GBLog.e(TAG, "Resource not read", e);
			return null;
		}
	}

	/** A drawable resource as a bitmap (drawn when it isn't a bitmap file) */
	public Bitmap getBitmapFromResources(int drawableResId) {
		Resources res = mContext.getResources();
		// decodeResource gives null for resources that aren't bitmap files, such as XML drawables;
		// those are drawn into an ARGB bitmap of their intrinsic size, at least 1x1 since a
		// drawable without one reports -1.
		Bitmap bitmap = BitmapFactory.decodeResource(res, drawableResId);
		if (bitmap == null) {
			Drawable drawable = res.getDrawable(drawableResId, null);
			bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	// ---- Item images

	public void loadItemImage(String url, ImageView target, Bitmap placeholder) {
		loadItemImage(url, target, placeholder, false, true, false);
	}

	/**
	 * Shows the placeholder, then the image of url once fetched (off the main thread), blurred when
	 * asked. forceDownload skips the memory cache; useCache keeps the image in it.
	 */
	public void loadItemImage(final String url, final ImageView target, Bitmap placeholder, boolean forceDownload, final boolean useCache, final boolean blur) {
		// Blurred and plain versions of one URL are kept under different keys.
		final String key = blur ? "blur:" + url : url;
		Bitmap cached = forceDownload || url == null ? null : mImages.get(key);
		// The view shows the cached image or the placeholder at once, even when a fetch follows.
		target.setImageBitmap(cached != null ? cached : placeholder);
		if (cached != null || url == null || url.length() == 0) {
			// Dropping the pending entry keeps an older fetch for this view from replacing what
			// was just set.
			mPendingImages.remove(target);
			return;
		}
		// Must run on the main thread, as the check at the end of the fetch does, since both touch
		// mPendingImages and the view.
		mPendingImages.put(target, key);
		mExecutor.execute(() -> {
			Bitmap bitmap = null;
			try {
				HttpResult result = HttpClient2.instance().get(url, null);
				if (result.is2XX())
					bitmap = BitmapFactory.decodeStream(result.getDownloadStream());
				if (bitmap != null && blur)
					bitmap = blur(bitmap);
			} catch (Exception e) {
				GBLog.w(TAG, "Image not retrieved: " + url + " " + e);
			}
			final Bitmap image = bitmap;
			mMainHandler.post(() -> {
				// The cache is filled even when the view no longer wants this image.
				if (image != null && useCache)
					mImages.put(key, image);
				// Only the latest request for a view is shown: a recycled view that has since
				// asked for another URL keeps that one. A failed fetch leaves the placeholder.
				if (key.equals(mPendingImages.get(target))) {
					mPendingImages.remove(target);
					if (image != null)
						target.setImageBitmap(image);
				}
			});
		});
	}

	/** Blur by scaling down eightfold and back up with filtering */
	private static Bitmap blur(Bitmap bitmap) {
		// An 800x600 image is drawn at 100x75 and scaled back to 800x600, and filtering smooths
		// the lost detail into a blur.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
		return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
	}
}
