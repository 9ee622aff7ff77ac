/*
 * Slideshow row of an article list: the constructor inflates the pager-and-dots content into
 * CommonCell2's content container, and initUI finds the pager and the dot row and sets colours and
 * listeners. refresh fills mItems and builds one dot per article, while the pager's adapter reads
 * mItems directly. Page changes move the highlighted dot through setSelection, and mCurrentIndex
 * decides which article a pager click reports. initUI must run before refresh, since mPager and
 * mDots are only found there.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.ViewsPagerAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width pager of articles (picture and title) with one dot per article, the article list's
 * slideshow row. A tap on a page reports the index of the article shown.
 */
public class ArticleListSlideshowCell1 extends CommonCell2 implements CustomViewPager.OnPagerListener {

	public interface SlideshowListener {
		void onClickItem(int position);
	}

	private static final int DOT_DP = 8;

	private SlideshowListener mListener;
	private CustomViewPager mPager;
	private LinearLayout mDots;
	/**
	 * Shared with ArticlesPagerAdapter; refresh replaces the list's contents rather than the list
	 * itself, so the adapter always sees the current items.
	 */
	private final List<GBItem> mItems = new ArrayList<GBItem>();
	private Bitmap mDefaultIcon;
	private String mSectionId;
	private int mOnColor, mOffColor;
	/**
	 * Index of the page last selected; it survives refresh and is clamped to the new list.
	 */
	private int mCurrentIndex;

	public ArticleListSlideshowCell1(Context context) {
		super(context);
		inflateContent(context);
	}

	public ArticleListSlideshowCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent(context);
	}

	/**
	 * Runs from the constructor, so cell_content_container must already exist once the super
	 * constructor returns.
	 */
	private void inflateContent(Context context) {
		// Same pager-and-dots layout as the video slideshow
		LayoutInflater.from(context).inflate(2130903058, (ViewGroup) findViewById(R.id.cell_content_container), true);
	}

	public void initUI(Context context, String sectionId, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor,
			SlideshowListener listener, int backgroundColor) {
		super.initUI(context, borderColor, divider, separatorColor, sectionId, backgroundColor);
		mSectionId = sectionId;
		mListener = listener;
		mOnColor = Settings.getGbsettingsSectionsPagercolor(sectionId);
		// Inactive dots use the off colour with the section's pager opacity applied; the active
		// dot uses the pager colour unchanged.
		mOffColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsPageroffcolor(sectionId), Settings.getGbsettingsSectionsPageropacity(sectionId));

		mPager = (CustomViewPager) findViewById(R.id.pager);
		// Pages span the full screen width whatever the cell's width; with 1080 px the height is
		// 1080 * 9 / 16 = 607 after integer division.
		int width = getResources().getDisplayMetrics().widthPixels;
		// 16:9 pages
		mPager.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 9 / 16));
		mPager.setOnPagerListener(this);
		// Swipes keep the dots and mCurrentIndex in step with the visible page.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelection(position);
			}
		});
		mPager.setAdapter(new ArticlesPagerAdapter());
		mDots = (LinearLayout) findViewById(R.id.container);
	}

	/** Shows these articles, one page and one dot each */
	public void refresh(List<GBItem> items, Bitmap defaultIcon) {
		mItems.clear();
		mItems.addAll(items);
		mDefaultIcon = defaultIcon;
		// The dots are rebuilt on every refresh, one per item, so their count always matches
		// mItems.
		mDots.removeAllViews();
		int diameter = UiUtils.convertDpToPixel(DOT_DP, getContext());
		for (int i = 0; i < items.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(diameter, diameter);
			// Each dot is followed by a gap of half its diameter.
			lp.setMargins(0, 0, diameter / 2, 0);
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.setIntrinsicWidth(diameter);
			dot.setIntrinsicHeight(diameter);
			ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(dot);
			mDots.addView(iv, lp);
		}
		// Because getItemPosition returns POSITION_NONE, this drops and recreates every page
		// instead of keeping old ones.
		mPager.getAdapter().notifyDataSetChanged();
		// Keeps the previous index while it is still valid: index 4 with three items becomes 2,
		// and an empty list gives 0.
		setSelection(Math.min(mCurrentIndex, Math.max(0, items.size() - 1)));
	}

	public void setSelection(int index) {
		mCurrentIndex = index;
		for (int i = 0; i < mDots.getChildCount(); i++)
			((ShapeDrawable) ((ImageView) mDots.getChildAt(i)).getDrawable()).getPaint().setColor(i == index ? mOnColor : mOffColor);
		mDots.invalidate();
	}

	@Override
	public void onPagerClick() {
		// The size check covers a click while the list is empty or shorter than the stored index.
		if (mListener != null && mCurrentIndex < mItems.size())
			mListener.onClickItem(mCurrentIndex);
	}

	@Override
	public void onScroll(float distanceX) {
	}

	@Override
	public void onFling(float velocityX) {
	}

	/** One page per article: its picture with its title over the bottom */
	private class ArticlesPagerAdapter extends ViewsPagerAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Page views hold the old article data, so every page is rebuilt after
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		protected View newPage(ViewGroup container, int position) {
			// Items must be GBArticle instances, otherwise this cast throws.
			GBArticle article = (GBArticle) mItems.get(position);
			Context c = container.getContext();
			FrameLayout page = new FrameLayout(c);
			ImageView image = new ImageView(c);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			String picture = article.getLargeThumbnail();
			// Uses the large thumbnail and falls back to the normal thumbnail when it is empty;
			// mDefaultIcon is also passed to the loader.
			DataManager.instance().loadItemImage(TextUtils.isEmpty(picture) ? article.getThumbnail() : picture, image, mDefaultIcon);
			TextView title = new TextView(c);
			title.setText(article.getTitle());
			title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
			title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
			// A translucent black band behind the title, with double padding at the bottom, sits
			// over the picture.
			title.setBackgroundColor(UiUtils.addOpacity(Color.BLACK, 0.4f));
			int padding = UiUtils.convertDpToPixel(8, c);
			title.setPadding(padding, padding, padding, padding * 2);
			page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			return page;
		}
	}
}
