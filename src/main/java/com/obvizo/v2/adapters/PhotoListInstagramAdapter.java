/*
 * Builds one full-width photo row per item. The first time a cell is made, a vertical box is built
 * inside it holding the photo, author text, caption text and a toolbar, and the box is stored as
 * the cell's tag. Every bind after that reaches those children by their index in the box, so their
 * order must not change.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.views.cells.PhotoListInstagramCell;

/**
 * One photo per row across the whole width, with its author, caption and a toolbar (share,
 * comment, favourite: the cell acts on them) under it.
 */
public class PhotoListInstagramAdapter extends ItemsAdapter {

	public PhotoListInstagramAdapter(SimpleMulticatListFragment fragment, String sectionId) {
		super(fragment, sectionId);
	}

	@Override
	protected View getRowView(int row, View convertView, ViewGroup parent) {
		// A single row type means every recycled view is one of these cells with its box already
		// built.
		PhotoListInstagramCell cell = (PhotoListInstagramCell) convertView;
		if (cell == null) {
			cell = new PhotoListInstagramCell(parent.getContext());
			cell.initUI(parent.getContext(), mBorderColor, mSeparatorType, mSeparatorColor);
			cell.setBackgroundColor(mBackgroundColor);
			LinearLayout box = new LinearLayout(parent.getContext());
			box.setOrientation(LinearLayout.VERTICAL);
			ImageView photo = new ImageView(parent.getContext());
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The photo's height equals the screen width, which makes it square across the full
			// width.
			int width = parent.getResources().getDisplayMetrics().widthPixels;
			box.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
			box.addView(text(parent, mTitleSize, mTitleColor, true));
			box.addView(text(parent, mSubtitleSize, mSubtitleColor, false));
			ArticleDetailClassicToolbar toolbar = new ArticleDetailClassicToolbar(parent.getContext());
			// The toolbar is handed the cell itself, which acts on its share, comment and
			// favourite buttons.
			toolbar.initUI(parent.getContext(), mSectionId, cell);
			box.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					parent.getResources().getDimensionPixelSize(R.dimen.toolbar_article_detail_classic_height)));
			((ViewGroup) cell.findViewById(R.id.common_cell_content)).addView(box);
			// The tag lets later binds find the box without searching.
			cell.setTag(box);
		}
		GBPhoto photo = (GBPhoto) item(row);
		ViewGroup box = (ViewGroup) cell.getTag();
		// Child 0 is the photo, 1 the author, 2 the caption and 3 the toolbar.
		DataManager.instance().loadItemImage(photo.getPhotoImage().getUrl(), (ImageView) box.getChildAt(0), null);
		((TextView) box.getChildAt(1)).setText(photo.getAuthor());
		((TextView) box.getChildAt(2)).setText(photo.getContent());
		// The cell keeps the photo, activity and section it acts on when toolbar buttons are used.
		cell.setPhoto(photo, mActivity, mSectionId);
		((ArticleDetailClassicToolbar) box.getChildAt(3)).setFavoriteSelected(DataManager.instance().isFavorite(photo));
		return cell;
	}

	private TextView text(ViewGroup parent, int size, int color, boolean title) {
		TextView text = new TextView(parent.getContext());
		text.setTypeface(title ? mTitleFont : mSubtitleFont);
		// The int size goes through TextView's float overload, which takes scaled pixels.
		text.setTextSize(size);
		text.setTextColor(color);
		// Half a margin above each text, and no bottom padding.
		text.setPadding(mMargin, mMargin / 2, mMargin, 0);
		return text;
	}
}
