/*
 * Declares the callbacks that report the outcome of data loading (init with progress, a page of
 * items, or a single item), and the container that carries one page of feed items with the link to
 * the page after it.
 */
package com.obvizo.v2.data;

import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener types through which DataManager hands its results back, always on the main thread.
 */
public interface IDataManager {

	interface InitListener {
		void onInitDone(boolean initOk);

		void onInitProgress(int percentage);
	}

	interface ItemsListener {
		void itemsRetrieved(ItemsContainer container);

		void itemsNotRetrieved();
	}

	interface OneItemListener {
		void itemRetrieved(GBItem item);

		void itemNotRetrieved(String url);
	}

	/** One page of a feed */
	class ItemsContainer {
		/** Items of the page (GBComment objects for a comment feed) */
		public List<GBItem> items = new ArrayList<GBItem>();
		/** URL of the next page, null on the last page */
		public String nextPage;
		/** True when the page is a load-more page to append to the list */
		public boolean isRTLM;
	}
}
