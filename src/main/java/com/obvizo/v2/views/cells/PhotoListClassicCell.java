/*
 * Shows one row of a photo grid with four thumbnails and turns a tap on a thumbnail into that
 * photo's index in the full list. Each constructor inflates the row into the common_cell_content
 * view, which exists once the superclass constructor returns. initUI must run before refresh,
 * because it gathers the four ImageViews and attaches their click handlers. refresh records the
 * row position, and the handlers read it when a tap happens.
 */
package com.obvizo.v2.views.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ViewConstructor" })
public class PhotoListClassicCell extends CommonCell2 {
	private PhotoClickListener listener;
	private ArrayList<ImageView> icons;
	private int currentPosition;

	public PhotoListClassicCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup) findViewById(R.id.common_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_photo_list_classic, vg, true);

	}

	public PhotoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup) findViewById(R.id.common_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_photo_list_classic, vg, true);

	}

	public PhotoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup) findViewById(R.id.common_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_photo_list_classic, vg, true);

	}

	public void initUI(Context c, PhotoClickListener pListener, int backgroundColor, int separatorColor) {
		// The separator is PLAIN, and the given separator color is passed through.
		super.initUI(c, separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);
		listener = pListener;

		// Slot order matches item ids 0 to 3, so a list index in refresh equals the thumbnail's
		// column.
		icons = new ArrayList<ImageView>();
		icons.add((ImageView) findViewById(R.id.classic_photo_list_cell_item_0));
		icons.add((ImageView) findViewById(R.id.classic_photo_list_cell_item_1));
		icons.add((ImageView) findViewById(R.id.classic_photo_list_cell_item_2));
		icons.add((ImageView) findViewById(R.id.classic_photo_list_cell_item_3));

		setIconsListener();

		setBackgroundColor(backgroundColor);

	}

	private void setIconsListener() {
		for (final ImageView iv : icons) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position times four gives the row's first photo, and the tapped slot
					// adds 0 to 3. For row 3, item_2 gives 3 * 4 + 2 = 14. item_0 matches no case
					// and adds nothing.
					int realPosition = currentPosition * 4;
					switch (v.getId()) {
					case R.id.classic_photo_list_cell_item_1:
						realPosition++;
						break;
					case R.id.classic_photo_list_cell_item_2:
						realPosition += 2;
						break;
					case R.id.classic_photo_list_cell_item_3:
						realPosition += 3;
						break;
					}
					listener.onClickPhoto(realPosition);
				}
			});
		}
	}

	/**
	 * Called when a new cell is used to display another position. This method updates everything that needs to be.
	 * 
	 */
	public void refresh(List<GBItem> list, Bitmap def, int position) {
		// list is this row's items, at most four, each a GBPhoto. A fifth item has no ImageView,
		// and a non-photo fails the cast. Slots past list.size() are hidden.
		currentPosition = position;
		for (int i = 0; i < list.size(); i++) {
			GBPhoto photo = (GBPhoto) list.get(i);
			DataManager.instance().loadItemImage(photo.getPhotoImageSquare().getUrl(), icons.get(i), def, false, true, false);
		}
		// Slots past the list are INVISIBLE rather than GONE, so a short last row keeps its
		// thumbnails in their columns.
		for (int i = 0; i < icons.size(); i++)
			icons.get(i).setVisibility(i < list.size() ? View.VISIBLE : View.INVISIBLE);
	}

	// Receives the photo's absolute index, computed from the row and the slot.
	public interface PhotoClickListener {
		public void onClickPhoto(int position);
	}

}
