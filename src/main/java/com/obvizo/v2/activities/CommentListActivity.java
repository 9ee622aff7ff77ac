/*
 * Shows the comments of one item in an app section, styled from per-section settings, with
 * pull-to-refresh, load-more and a bar that opens a comment-posting screen. startActivity packs
 * five strings into the intent, and onCreate reads them back before building the navbar,
 * background, empty-state panel, pull layout, list adapter and post bar. Each onResume asks
 * DataManager for comments with this activity as listener. Results arrive through itemsRetrieved
 * or itemsNotRetrieved, which merge pages into the shared comments list and switch between the
 * list and the empty panel. A successful post returns with request code 0 and triggers a forced
 * reload.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.CommentListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.models.GBComment;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CategoryPagerIndicator;
import com.obvizo.v2.views.CircleBand;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serves as the listener for comment requests and for pull-to-refresh and release-to-load-more
 * gestures of its PullToRefreshLayout.
 */
public class CommentListActivity extends Activity implements IDataManager.ItemsListener, PullToRefreshLayout.RefreshListener{
	
	/**
	 * Blank view created in onCreate and handed to pullLayout.initUI.
	 */
	public View mFirstCell;
	
	private CommonNavbar nb;
	private PullToRefreshLayout pullLayout;
	private ListView commentsList;
	private RelativeLayout emptyContainer;
	
	/**
	 * Backing list for the adapter, exposed through getmListComments; it starts empty, so the
	 * empty panel shows until the first results arrive.
	 */
	private List<GBComment> comments = new ArrayList<GBComment>(0);
	private String sectionId;
	private String commentsUrl;
	private String postCommentUrl;
	private String itemId;
	private String itemTitle;
	/**
	 * Next-page URL from the last result; null means no further pages and is what switches
	 * load-more off.
	 */
	protected String nextPage;

	/**
	 * The extra keys written here must match those read in onCreate; a null postCommentsUrl makes
	 * the screen hide its post bar.
	 */
	public static void startActivity(Activity callerActivity, String sectionId, String commentsUrl, String postCommentsUrl, String itemId, String itemTitle){
		Intent intent = new Intent(callerActivity, CommentListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("commentsUrl", commentsUrl);
		intent.putExtra("postCommentUrl", postCommentsUrl);
		intent.putExtra("itemId", itemId);
		intent.putExtra("itemTitle", itemTitle);
		callerActivity.startActivity(intent);
		callerActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects to be launched through startActivity; without extras, getExtras returns null and
		// the reads below would throw.
		Bundle bundle = getIntent().getExtras();
		
		sectionId = bundle.getString("sectionId");
		commentsUrl = bundle.getString("commentsUrl");
		postCommentUrl = bundle.getString("postCommentUrl");
		itemId = bundle.getString("itemId");
		itemTitle = bundle.getString("itemTitle");
		
		setContentView(R.layout.activity_comment_list);
		nb = (CommonNavbar) findViewById(R.id.commonnavbar);
		nb.initUI(sectionId, -1);
		
		nb.getTitle().setText(Languages.getCommentsTitle());
		
		//back button
		String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
		int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);
		buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);
		DataManager.getDefaultDrawable(backUrl, buttonBackgroundColor);
		final CommonNavbarButton back = new CommonNavbarButton(this);
		back.initUI(this, getResources().getString(R.string.common_navbar_back),
				Settings.getGbsettingsNavbarButtoniconcolor(), 
				DataManager.instance().getSettingsBitmap(backUrl), 
				buttonBackgroundColor, 
				null, 
				CommonNavbarButton.CommonNavbarButtonType.ROUNDED, 
				sectionId,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
		// Closes with the same slide-right exit used by onBackPressed.
		nb.addLeftButton(back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		
		ImageView background = (ImageView) findViewById(R.id.bg_image);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(
				Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId), 
				Settings.getGbsettingsSectionsBackgroundcolor(sectionId));
		background.setImageDrawable(backgroundDrawable);
		
		// Read once and reused for the empty panel's margins, the list's side margins and the
		// list's vertical padding.
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
		
		emptyContainer = (RelativeLayout) findViewById(R.id.actionbar_empty_container);
		int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		// The list colour gets the configured opacity before painting the empty panel.
		backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
		emptyContainer.setBackgroundColor(backgroundColor);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) emptyContainer.getLayoutParams();
		lp1.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		emptyContainer.setLayoutParams(lp1);
		TextView tv = (TextView) findViewById(R.id.actionbar_empty);
		tv.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId)));
		tv.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(sectionId));
		tv.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(sectionId));
		tv.setText(Languages.getFirstToComment());
		
		
		//init pull to refresh
		pullLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		ImageView underNavbar = (ImageView) findViewById(R.id.under_navbar);
        String bgURL = Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId);
        underNavbar.setImageDrawable(DataManager.getDefaultDrawable(bgURL, Settings.getGbsettingsBackgroundcolor()));
        // With a background image, the drawable is scaled uniformly to fill the screen width; for
        // example a 1080px screen and a 540px-wide image give a factor of 2.0 on both axes.
        if (bgURL != null){
        	underNavbar.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = underNavbar.getImageMatrix();
            float scaleFactor = (float)this.getResources().getDisplayMetrics().widthPixels / (float)underNavbar.getDrawable().getIntrinsicWidth();
            matrix.setScale(scaleFactor, scaleFactor);
            underNavbar.setImageMatrix(matrix);
        }
        int navbarHeight = this.getResources().getDimensionPixelSize(R.dimen.common_navbar);
		// Matches the image height to the navbar so it only backs the navbar area.
		underNavbar.getLayoutParams().height = navbarHeight;
		mFirstCell = new View(this);
		SimpleNavbarListFragment f = getFakeNavbarFragment();
		// initUI builds the list inside the pull layout and returns it; the fake fragment must
		// exist first, and it needs nb already set.
		commentsList = (ListView) pullLayout.initUI(this, this, PullToRefreshLayout.AbsListViewType.LISTVIEW, marginTop, underNavbar, mFirstCell, SettingsConstants.CategoryTemplate.NONE, sectionId, f);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commentsList.getLayoutParams();
		GBLog.d(null, "marginLeft = " + marginLeft);
		// Only side margins go on the list; the top margin and bottom space are applied as padding
		// below, so content scrolls under them.
		lp.setMargins(marginLeft, 0, marginRight, 0);
		// Bottom padding adds the post bar height so the last row can scroll clear of the bar; for
		// example a 56px bar and an 8px margin give 64px.
		commentsList.setPadding(0, marginTop, 0, this.getResources().getDimensionPixelSize(R.dimen.comment_post_bar_height) + marginBottom);
		
		//init adapter
		commentsList.setAdapter(new CommentListClassicAdapter(this, this, sectionId));
		
		//init post comment bar
		View postBar = findViewById(R.id.comment_post_bar);
		// The post bar exists only when a post URL was passed in.
		if (postCommentUrl != null){
			postBar.setVisibility(View.VISIBLE);
			SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(sectionId);
			final int iconColor;
			int postBarColor;
			String iconTextureUrl = null;
			// The toolbar-up template takes pager colours and no texture; every other template
			// uses the toolbar icon colour and may supply an icon texture.
			if(type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP){
				iconColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(sectionId);
				postBarColor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(sectionId);
				float toolbarOpacity = Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId);
				postBarColor = UiUtils.addOpacity(postBarColor, toolbarOpacity);
			}
			else{
				iconColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionId);
				iconTextureUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionId);
				postBarColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
				float toolbarOpacity = Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId);
				postBarColor = UiUtils.addOpacity(postBarColor, toolbarOpacity);
			}
			postBar.setBackgroundColor(postBarColor);
			
			postBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 0 is what onActivityResult checks to reload after posting.
					CommentPostActivity.startActivity(CommentListActivity.this, postCommentUrl, itemId, itemTitle, sectionId, 0);
				}
			});
			ImageView icon = (ImageView) findViewById(R.id.comment_post_bar_icon);
			Bitmap pen = DataManager.instance().getBitmapFromResources(R.drawable.ic_bar_write_off);
			Bitmap iconBackground = null;
			// The pen icon gets the texture when one is set, and the plain icon colour otherwise.
			if(iconTextureUrl != null)
				iconBackground = DataManager.instance().getSettingsBitmap(iconTextureUrl);
			icon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(pen, iconBackground, iconColor));
			TextView postCommentTextView = (TextView) findViewById(R.id.comment_post_bar_text);
			// Right-to-left sections align the label to the right.
			if(Settings.getGbsettingsSectionsIsrtl(sectionId)){
				postCommentTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			postCommentTextView.setText(Languages.getCommentPostTitle());
		}
		else{
			postBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a fragment whose listener methods do nothing; it only carries the navbar, its effect,
	 * a hidden circle band and a pager indicator for pullLayout.initUI, so it must be called after
	 * nb is initialised.
	 */
	private SimpleNavbarListFragment getFakeNavbarFragment() {
		SimpleNavbarListFragment f = new SimpleNavbarListFragment() {
			@Override
			public void itemsRetrieved(IDataManager.ItemsContainer container) {	
			}
			
			@Override
			public void itemsNotRetrieved() {
			}
		};
		f.mNavbar = nb;
		f.mNavBarEffect = f.mNavbar.mNavbarEffect;
		f.mCircleBand = new CircleBand(this);
		f.mCircleBand.setVisibility(View.GONE);
		f.mCategoryPagerIndicator = new CategoryPagerIndicator(this);
		return f;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful post the comments are fetched again with the forced flag, the same
		// flag used for gesture refreshes.
		if(requestCode == 0 && resultCode == RESULT_OK){
	    	DataManager.instance().getComments(this, commentsUrl, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Counts started screens; onStop decrements it and stops tracking once the count returns
		// to 0.
		GBApplication.incrementCounter();
		if(!GBApplication.mStatsManager.getIfStatManagerIsTracking())
			GBApplication.mStatsManager.startTracking();
		GBApplication.mStatsManager.startTrackingExternStats(this);
	}
	
	@Override
	public void onResume() {
		GBApplication.mStatsManager.trackPageView("ListComment");
		// Fetches on every resume; the visibility below reflects the list as it stands before the
		// results arrive.
		DataManager.instance().getComments(this, commentsUrl, false);
		pullLayout.setVisibility(comments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		emptyContainer.setVisibility(comments.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0)
			GBApplication.mStatsManager.stopTracking();
		GBApplication.mStatsManager.stopTrackingExternStats(this);
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}
	
	
	
	public List<GBComment> getmListComments() {
		return comments;
	}

	@Override
	public void onRefreshPTR() {
		DataManager.instance().getComments(this, commentsUrl, true);
	}

	/**
	 * Success covers three cases: a pull-to-refresh replaces the list, a load-more appends to it,
	 * and any other response replaces it unless the container is marked as a load-more page.
	 */
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
        if (pullLayout.isPtrRefreshed()){
			pullLayout.hidePullToRefresh(true);
			comments.clear();
		} else if (pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        } else if (!container.isRTLM) {
        	comments.clear();
        }
        nextPage = container.nextPage;
        // A null next page tells the layout there is nothing more to load.
        pullLayout.setNoMore(nextPage == null);
		// The double cast reinterprets the generic items as comments without a check, so items of
		// another type would only fail later, when read.
		comments.addAll((List<GBComment>)(Collection<?>)container.items);
		((BaseAdapter)commentsList.getAdapter()).notifyDataSetChanged();

		// Shows the list when it has at least one comment and the "first to comment" panel
		// otherwise.
		pullLayout.setVisibility(comments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		emptyContainer.setVisibility(comments.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void itemsNotRetrieved() {
		// On failure the spinners are hidden and the current comments stay as they are; false here
		// marks the refresh as unsuccessful.
		if (pullLayout.isPtrRefreshed()){
			pullLayout.hidePullToRefresh(false);
		} else if (pullLayout.isRtlmRefreshed()){
            pullLayout.hideReleaseToLoadMore();
        }
	}

	@Override
	public void onRefreshRTLM() {
		// Loads the page whose URL came with the last result; results are appended in
		// itemsRetrieved because the load-more state is active.
		DataManager.instance().getComments(this, nextPage, true);
	}
}
