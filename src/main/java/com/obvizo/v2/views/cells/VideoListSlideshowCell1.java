/*
 * Shows a horizontal slideshow of items with a row of page-indicator dots, built on CommonCell2.
 * initUI sizes the CustomViewPager to a 16:9 frame of the screen width, attaches a page adapter
 * and reads the section's dot colours. refresh rebuilds one dot per item and hands the items to
 * the adapter. Page selections move the highlighted dot through setSelection. currentIndex, which
 * refresh does not reset, is the value a pager tap reports to the SlideshowListener. initUI must
 * run before refresh, which uses the container and adapter it sets up.
 */
package com.obvizo.v2.views.cells;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.VideosListSlideShowCellAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CustomViewPager;

import java.util.List;

public class VideoListSlideshowCell1 extends CommonCell2 implements CustomViewPager.OnPagerListener {

    // Listeners
    private SlideshowListener listener;

    // Views
    private CustomViewPager pager;
    private ViewGroup mContainer;

    // Adapters
    private VideosListSlideShowCellAdapter pageAdapter;

    // Number
    private int mOnColor;
    private int mOffColor;
    private int mDotDiameter;
    private int mDotSpacing;
    /**
     * Index of the highlighted dot, updated on each page selection and kept across refreshes.
     */
    public int currentIndex = 0;

    public interface SlideshowListener {
        void onClickItem(int position);
    }

    public VideoListSlideshowCell1(Context context) {
        super(context);

        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content_container);
        LayoutInflater.from(context).inflate(2130903058, vg, true);

    }

    public VideoListSlideshowCell1(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content_container);
        LayoutInflater.from(context).inflate(2130903058, vg, true);

    }

    public VideoListSlideshowCell1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content_container);
        LayoutInflater.from(context).inflate(2130903058, vg, true);
    }

    public void initUI(final Context context, String pSectionId, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, boolean isUne, SlideshowListener pListener, SettingsConstants.VideoItem videoItem, int margin, int backgroundColor) {

        super.initUI(context, borderColor, divider, separatorColor, pSectionId, backgroundColor);

        Resources res = GBApplication.getAppResources();
        // Dot spacing and diameter are read from dimension resources as whole pixel offsets.
        mDotSpacing = res.getDimensionPixelOffset(2131427426);
        mDotDiameter = res.getDimensionPixelOffset(2131427425);

        // Pager
        pager = (CustomViewPager) findViewById(R.id.pager);

        // Set pager height
        int width = res.getDisplayMetrics().widthPixels;
        // The pager spans the screen width at 9/16 of it in height: 1080 px wide gives 607.5,
        // truncated to 607 px.
        float height = ((float)width * 0.5625f);

        pager.setLayoutParams(new RelativeLayout.LayoutParams(width, (int)height));

        // set pager listener
        pager.setOnPagerListener(this);

        // page change listener
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Dots change only when the pager reports a newly selected page; the scroll
                // callbacks below stay empty.
                setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // listener
        listener = pListener;

        // pager adapter
        pageAdapter = new VideosListSlideShowCellAdapter(pSectionId);
        pager.setAdapter(pageAdapter);

        // The on colour is used as read. The off colour gets the section's pager opacity applied
        // through UiUtils.addOpacity.
        mOnColor = Settings.getGbsettingsSectionsPagercolor(pSectionId);
        mOffColor = Settings.getGbsettingsSectionsPageroffcolor(pSectionId);

        mOffColor = UiUtils.addOpacity(mOffColor, Settings.getGbsettingsSectionsPageropacity(pSectionId));

        mContainer = (LinearLayout)findViewById(R.id.container);
    }

    public void refresh(List<GBItem> pItems, Bitmap defaultIcon, Activity activity) {

        // Old dots are cleared so the container holds exactly one dot per item; setSelection
        // relies on every child being one of these ImageViews.
        mContainer.removeAllViews();

        // dots
        for (int i=0; i<pItems.size(); i++) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotDiameter, mDotDiameter);
            // The margin is on the right only, so each dot, the last one included, is followed by
            // mDotSpacing pixels.
            lp.setMargins(0, 0, mDotSpacing, 0);

            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(lp);

            // Each dot gets its own ShapeDrawable, so setSelection can recolour one dot without
            // affecting the others.
            ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
            dotDrawable.setIntrinsicHeight(mDotDiameter);
            dotDrawable.setIntrinsicWidth(mDotDiameter);
            iv.setImageDrawable(dotDrawable);

            mContainer.addView(iv);
        }

        // selection
        setSelection(currentIndex);

        // refresh pager
        pageAdapter.refresh(pItems);
        // The dots are coloured for the kept currentIndex before the adapter receives the new
        // items; notifyDataSetChanged then makes the pager rebuild its pages.
        pageAdapter.notifyDataSetChanged();

    }

    /**
     * Stores newIndex, then paints that dot mOnColor and all others mOffColor. An index past the
     * last dot leaves every dot off, for example currentIndex 4 after a refresh with 3 items.
     */
    public void setSelection(int newIndex) {

        // set new index
        currentIndex = newIndex;

        for (int i=0; i<mContainer.getChildCount(); i++) {
            ImageView iv = (ImageView) mContainer.getChildAt(i);
            ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();

            int color = (i == currentIndex) ? mOnColor : mOffColor;
            circle.getPaint().setColor(color);
            // Changing the paint colour does not redraw the view by itself, so each view is
            // invalidated.
            iv.invalidate();
        }
    }


    // ****************************************************************** //
    // ****************************  Listener ************************** //
    // ***************************************************************** //


    @Override
    public void onPagerClick() {
        // Reports the highlighted index, which follows onPageSelected, rather than a position
        // taken from the touch.
        listener.onClickItem(currentIndex);
    }

    @Override
    public void onScroll(float distanceX) {

    }

    @Override
    public void onFling(float velocityX) {

    }
}
