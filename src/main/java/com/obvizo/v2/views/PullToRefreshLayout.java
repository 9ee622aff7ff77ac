/*
 * Hosts a scrolling list or grid with a pull-down refresh header and a pull-up load-more footer,
 * and moves a strip under the navbar, and the navbar itself, as the list scrolls. The constructors
 * inflate and style the header and footer. One of the initUI or initUIwithHeader overloads must
 * then run: it creates the list child and records the navbar geometry that the gesture callbacks
 * use. The list's delegate calls onPullMove while the finger drags, which slides the list and the
 * header or footer along. onPullUp then either snaps everything back or locks into a refreshing
 * state and calls the RefreshListener, until hidePullToRefresh or hideReleaseToLoadMore releases
 * it. The ptrRefreshed, rtlmRefreshed and imgAnimated flags carry that state between these calls.
 */
package com.obvizo.v2.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

import java.util.Date;

/**
 * Acts as the delegate's OnPullListener: each callback is first passed on to the optional
 * onPullListener and then handled here.
 */
public class PullToRefreshLayout extends RelativeLayout implements PullToRefreshDelegate.OnPullListener {
	private static final String TAG = PullToRefreshLayout.class.getSimpleName();

	/**
	 * Chooses the list child that initUI builds: EXPANDABLE_LISTVIEW gives
	 * PullToRefreshExpandableListView, GRIDVIEW_PHOTO_PINTEREST gives
	 * PullToRefreshStaggeredGridView, and any other value gives PullToRefreshListView.
	 */
	public enum AbsListViewType {
		LISTVIEW, GRIDVIEW_PHOTO_PINTEREST, EXPANDABLE_LISTVIEW,
	}

	private RelativeLayout pullToRefresh, releaseToLoadMore;
	private ImageView rtlm_img, ptr_img;
	private ProgressBar ptr_progress, rtlm_progress;
	private TextView ptr_pulldown, ptr_release, ptr_loading, ptr_update, rtlm_pulldown, rtlm_release, rtlm_loading;

	// retour vers la normale après lâcher
	private TranslateAnimation animPtr, animList, animRtlm;

	/**
	 * imgAnimated is true while the header or footer arrow is turned to its release position; one
	 * flag serves both because a drag handles only one direction at a time. ptrRefreshed and
	 * rtlmRefreshed stay true from a successful release until the matching hide method runs, and
	 * while either is set, pull moves and releases are ignored.
	 */
	private boolean imgAnimated, ptrRefreshed, rtlmRefreshed;

	/**
	 * Read once at init and used as the right edge when underNavBar is laid out by hand during a
	 * pull.
	 */
	private int screenWidth;

	/**
	 * Label put in front of the time shown in ptr_update.
	 */
	private String lastUpdate;

	/**
	 * Target offset of the list for the current drag step: positionY plus moveDelta for the
	 * header, and its negation for the footer.
	 */
	private float viewY;

	private View underNavBar;
	private View underNavBarRef;
	/**
	 * Set only when a navbar fragment is passed to initUI and left at 0 otherwise.
	 * underNavBarHeight is navBarHeight plus circleHeight for the CIRCLEBAND and PAGER templates,
	 * and navBarHeight alone for the rest.
	 */
	private int navBarHeight, circleHeight, underNavBarHeight;
	/*Parallax effet on navBar*/
	private boolean navBarDisparition = false;
	/**
	 * Last scale handed to setAspectScaleAnim, so that each new navbar scale animation starts
	 * where the previous one ended.
	 */
	private float previousUnderNavBarScaleY = 1;
	/**
	 * When true, the pull threshold and the header offsets add navBarHeight, and underNavBar is
	 * resized by hand during a pull.
	 */
	private boolean isImageUnderNavBar = false;

	/**
	 * Optional second receiver; it gets the same pull and scroll callbacks before this layout
	 * reacts to them.
	 */
	private PullToRefreshDelegate.OnPullListener onPullListener;
	private HeaderListener headerListener;
	/**
	 * Told about pull moves with a non-negative position, about a release with or without refresh,
	 * about the end of hidePullToRefresh and about every list scroll.
	 */
	public interface HeaderListener{
		void onPullMoveExpand(float movePosY, float moveDelta);
		void onPullUpExpand(float movePosY);
		void onPullUpExpandWithRefreshing(float movePosY);
		void onFinishLoading();

		void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

	}

	public void setOnPullListener(PullToRefreshDelegate.OnPullListener onPullListener) {
		this.onPullListener = onPullListener;
	}

	public void setOnHeaderListener(HeaderListener headerListener) {
		this.headerListener = headerListener;
	}

	/**
	 * onRefreshPTR runs once when a pull-down is released past the threshold, and onRefreshRTLM
	 * when a pull-up is. Both are called without a null check, so initUI must be given a listener
	 * before any release crosses a threshold.
	 */
	public interface RefreshListener {
		void onRefreshPTR();

		void onRefreshRTLM();
	}

	private RefreshListener listener;

	/**
	 * List or grid child built by initUI; it receives the list animations and the enabled
	 * toggling. It stays null until initUI runs, so the gesture methods need initUI to have been
	 * called first.
	 */
	private View view;

	/**
	 * Every constructor goes through initPullToRefresh, so the header and footer exist however the
	 * view is created.
	 */
	public PullToRefreshLayout(Context context) {
		super(context);
		initPullToRefresh(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPullToRefresh(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPullToRefresh(context);
	}

	/**
	 * Returns 0 until the header has been measured and laid out.
	 */
	public int getPullToRefreshHeight(){
		return pullToRefresh.getHeight();
	}
	/***
	 * 
	 * @param value
	 * true if an image is displayed under the navbar
	 */
	public void setIsImageUnderNavBar(boolean value) {
		isImageUnderNavBar = value;
	}

	/**
	 * Inflates the header layout and then the footer layout straight into this layout, finds their
	 * parts, sets the localized texts and takes colours from Settings. The header uses one colour
	 * for its texts and its arrow tint, and the footer uses its own colour setting for both.
	 */
	public void initPullToRefresh(Context context) {
		Resources res = getResources();
		screenWidth = res.getDisplayMetrics().widthPixels;

		// Header

		LayoutInflater.from(context).inflate(2130903102, this, true);
		// The inflate above attaches to this view, so the header can be found by id on this
		// layout.
		pullToRefresh = (RelativeLayout) findViewById(R.id.ptrview);

		ptr_img = (ImageView) pullToRefresh.findViewById(R.id.ptr_img);
		ptr_progress = (ProgressBar) pullToRefresh.findViewById(R.id.ptr_progress);
		ptr_pulldown = (TextView) pullToRefresh.findViewById(R.id.ptr_pulldown);
		ptr_release = (TextView) pullToRefresh.findViewById(R.id.ptr_release);
		ptr_loading = (TextView) pullToRefresh.findViewById(R.id.ptr_loading);
		ptr_update = (TextView) pullToRefresh.findViewById(R.id.ptr_update);

		// Textes

		ptr_pulldown.setText(Languages.getPullToRefreshPullDown());
		ptr_release.setText(Languages.getPullToRefreshRelease());
		ptr_loading.setText(Languages.getPullToRefreshLoading());

		lastUpdate = Languages.getPullToRefreshLastUpdate();
		// The update line starts out showing the time this layout was built.
		ptr_update.setText(getUpdateDate());

		int textColor = Settings.getGbsettingsNavbarPulltorefresh();

		ptr_pulldown.setTextColor(textColor);
		ptr_release.setTextColor(textColor);
		ptr_loading.setTextColor(textColor);
		ptr_update.setTextColor(textColor);

		// Image

		ptr_img.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(BitmapFactory.decodeResource(res, 2130837689), null, textColor));

		// Footer

		LayoutInflater.from(context).inflate(2130903103, this, true);
		releaseToLoadMore = (RelativeLayout) findViewById(R.id.rtlmview);

		rtlm_img = (ImageView) releaseToLoadMore.findViewById(R.id.rtlm_img);
		// A zero-duration rotation with fill-after leaves the footer arrow turned 180 degrees at
		// once; onPullMove later turns it between 180 and 0 from this start.
		RotateAnimation animImg = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		setAnim(animImg, 0, rtlm_img);
		rtlm_progress = (ProgressBar) releaseToLoadMore.findViewById(R.id.rtlm_progress);
		rtlm_pulldown = (TextView) releaseToLoadMore.findViewById(R.id.rtlm_pulldown);
		rtlm_release = (TextView) releaseToLoadMore.findViewById(R.id.rtlm_release);
		rtlm_loading = (TextView) releaseToLoadMore.findViewById(R.id.rtlm_loading);

		// Textes

		rtlm_pulldown.setText(Languages.getReleaseToLoadMorePullUp());
		rtlm_release.setText(Languages.getReleaseToLoadMoreRelease());
		rtlm_loading.setText(Languages.getPullToRefreshLoading());

		lastUpdate = Languages.getPullToRefreshLastUpdate();

		textColor = Settings.getGbsettingsLoadmoreTextcolor();

		rtlm_pulldown.setTextColor(textColor);
		rtlm_release.setTextColor(textColor);
		rtlm_loading.setTextColor(textColor);

		// Image

		rtlm_img.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(BitmapFactory.decodeResource(res, 2130837689), null, textColor));
	}

	/**
	 * Resets navbarEffect to NONE and, when a navbar fragment is given, copies its effect, turns
	 * on the hide behaviour for HIDE, keeps the fragment and reads the heights. It then builds the
	 * list child for the type, passing marginTop and navbarEffect, makes it fill this layout and
	 * adds it last. Because RelativeLayout draws later children on top, the list covers the header
	 * and footer until it is moved away.
	 */
	public View initUI(Context context, RefreshListener listener, AbsListViewType type, int marginTop, View underNavBar, View underNavbarRef, SettingsConstants.CategoryTemplate template, String infoState, SimpleNavbarFragment navBarFrag) {
		navbarEffect = SettingsConstants.NavbarEffect.NONE;
		if(navBarFrag != null){
			navBarDisparition = navBarFrag.mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
			navbarEffect = navBarFrag.mNavBarEffect;

			fragment = navBarFrag;

			Resources res = getResources();
			navBarHeight = res.getDimensionPixelOffset(2131427349);
			// Example: if navBarHeight were 100 and circleHeight 40, underNavBarHeight would
			// become 140 for CIRCLEBAND or PAGER and stay 100 for any other template.
			if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				circleHeight = res.getDimensionPixelOffset(2131427361);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else if (template == SettingsConstants.CategoryTemplate.PAGER) {
				circleHeight = res.getDimensionPixelOffset(2131427644);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else
				underNavBarHeight = navBarHeight;
		}

		underNavBarRef = underNavbarRef;
		this.underNavBar = underNavBar;
		this.listener = listener;
		if(type == AbsListViewType.EXPANDABLE_LISTVIEW){
			PullToRefreshExpandableListView listView = new PullToRefreshExpandableListView(context);
			listView.initUI(this, marginTop, navbarEffect);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else if(type == AbsListViewType.GRIDVIEW_PHOTO_PINTEREST){
			PullToRefreshStaggeredGridView listView = new PullToRefreshStaggeredGridView(context);
			listView.initUI(this, marginTop, navbarEffect);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else{
			PullToRefreshListView listView = new PullToRefreshListView(context);
			listView.initUI(this, marginTop, navbarEffect);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}
		addView(view);
		return view;
	}

	/**
	 * Same setup as initUI, except that headerViewHeight is passed to the list where initUI passes
	 * marginTop, and the list also gets a bottom margin.
	 */
	public View initUIwithHeader(Context context, RefreshListener listener, AbsListViewType type, int headerViewHeight, int marginBottom, View underNavBar, View underNavbarRef, SettingsConstants.CategoryTemplate template, String infoState, SimpleNavbarFragment navBarFrag) {
		navbarEffect = SettingsConstants.NavbarEffect.NONE;
		if(navBarFrag != null){
			navBarDisparition = navBarFrag.mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
			navbarEffect = navBarFrag.mNavBarEffect;

			fragment = navBarFrag;

			Resources res = getResources();
			navBarHeight = res.getDimensionPixelOffset(2131427349);
			if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				circleHeight = res.getDimensionPixelOffset(2131427361);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else if (template == SettingsConstants.CategoryTemplate.PAGER) {
				circleHeight = res.getDimensionPixelOffset(2131427644);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else
				underNavBarHeight = navBarHeight;
		}

		underNavBarRef = underNavbarRef;
		this.underNavBar = underNavBar;
		this.listener = listener;
		if(type == AbsListViewType.EXPANDABLE_LISTVIEW){
			PullToRefreshExpandableListView listView = new PullToRefreshExpandableListView(context);
			listView.initUI(this, headerViewHeight, navbarEffect);
			listView.setMarginbottom(marginBottom);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else if(type == AbsListViewType.GRIDVIEW_PHOTO_PINTEREST){
			PullToRefreshStaggeredGridView listView = new PullToRefreshStaggeredGridView(context);
			listView.initUI(this, headerViewHeight, navbarEffect);
			listView.setMarginbottom(marginBottom);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else{
			PullToRefreshListView listView = new PullToRefreshListView(context);
			listView.initUI(this, headerViewHeight, navbarEffect);
			listView.setMarginbottom(marginBottom);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}
		addView(view);
		return view;
	}

	private SimpleMulticatListFragment mSimpleMulticatListFragment;
	
	private int countFromInit = 0;
	/**
	 * Same as the first initUI, and also keeps multicatListFragment for the hidden-navbar check in
	 * onMove; that field is set only when navBarFrag is non-null. It logs type.toString(), which
	 * needs a non-null type, and makes this layout visible before adding the child.
	 */
	public View initUI(Context context, RefreshListener listener, AbsListViewType type, int marginTop, View underNavBar, View underNavbarRef, SettingsConstants.CategoryTemplate template, String infoState, SimpleNavbarPagerFragment navBarFrag, SimpleMulticatListFragment multicatListFragment) {
		navbarEffect = SettingsConstants.NavbarEffect.NONE;
		if(navBarFrag != null){
			navBarDisparition = navBarFrag.mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
			navbarEffect = navBarFrag.mNavBarEffect;
			this.mSimpleMulticatListFragment = multicatListFragment;

			fragment = navBarFrag;

			Resources res = getResources();
			navBarHeight = res.getDimensionPixelOffset(2131427349);
			if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				circleHeight = res.getDimensionPixelOffset(2131427361);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else if (template == SettingsConstants.CategoryTemplate.PAGER) {
				circleHeight = res.getDimensionPixelOffset(2131427644);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else
				underNavBarHeight = navBarHeight;
		}

		underNavBarRef = underNavbarRef;
		this.underNavBar = underNavBar;
		this.listener = listener;
		
		GBLog.i(TAG, "initUI type "+type.toString());
		if(type == AbsListViewType.EXPANDABLE_LISTVIEW){
			PullToRefreshExpandableListView listView = new PullToRefreshExpandableListView(context);
			listView.initUI(this, marginTop, navbarEffect);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else if(type == AbsListViewType.GRIDVIEW_PHOTO_PINTEREST){
			PullToRefreshStaggeredGridView listView = new PullToRefreshStaggeredGridView(context);
			listView.initUI(this, marginTop, navbarEffect);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else{
			PullToRefreshListView listView = new PullToRefreshListView(context);
			listView.initUI(this, marginTop, navbarEffect);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}

		setVisibility(VISIBLE);
		addView(view);
		return view;
	}

	/**
	 * Header variant of the multicat overload: it passes headerViewHeight and a bottom margin to
	 * the list, like initUIwithHeader.
	 */
	public View initUIwithHeader(Context context, RefreshListener listener, AbsListViewType type, int headerViewHeight, int marginBottom, View underNavBar, View underNavbarRef, SettingsConstants.CategoryTemplate template, String infoState, SimpleNavbarPagerFragment navBarFrag, SimpleMulticatListFragment multicatListFragment) {
		navbarEffect = SettingsConstants.NavbarEffect.NONE;
		if(navBarFrag != null){
			navBarDisparition = navBarFrag.mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
			navbarEffect = navBarFrag.mNavBarEffect;
			this.mSimpleMulticatListFragment = multicatListFragment;

			fragment = navBarFrag;

			Resources res = getResources();
			navBarHeight = res.getDimensionPixelOffset(2131427349);
			if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				circleHeight = res.getDimensionPixelOffset(2131427361);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else if (template == SettingsConstants.CategoryTemplate.PAGER) {
				circleHeight = res.getDimensionPixelOffset(2131427644);
				underNavBarHeight = navBarHeight + circleHeight;
			}
			else
				underNavBarHeight = navBarHeight;
		}

		underNavBarRef = underNavbarRef;
		this.underNavBar = underNavBar;
		this.listener = listener;
		GBLog.i(TAG, "initUIwithHeader type "+type.toString());
		if(type == AbsListViewType.EXPANDABLE_LISTVIEW){
			PullToRefreshExpandableListView listView = new PullToRefreshExpandableListView(context);
			listView.initUI(this, headerViewHeight, navbarEffect);
			listView.setMarginbottom(marginBottom);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else if(type == AbsListViewType.GRIDVIEW_PHOTO_PINTEREST){
			PullToRefreshStaggeredGridView listView = new PullToRefreshStaggeredGridView(context);
			listView.initUI(this, headerViewHeight, navbarEffect);
			listView.setMarginbottom(marginBottom);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}else{
			PullToRefreshListView listView = new PullToRefreshListView(context);
			listView.initUI(this, headerViewHeight, navbarEffect);
			listView.setMarginbottom(marginBottom);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view = listView;
		}
		addView(view);
		return view;
	}
	/**
	 * 
	 * @param success
	 * Update the ptr date if success
	 */
	@SuppressLint("NewApi")
	public void hidePullToRefresh(boolean success) {
		if (ptrRefreshed) {
			// On API 11 and later the list's translationY property is animated instead. The
			// fill-after view animation is cleared first, so that its leftover offset does not add
			// to the new translation.
			if (Utils.hasHoneycomb_API11()) {
				view.clearAnimation();
				ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, "translationY", pullToRefresh.getHeight(), 0);
				transAnimation.setDuration(200);
				transAnimation.start();
			} else {
				animList = new TranslateAnimation(0, 0, pullToRefresh.getHeight(), 0);
				setAnim(animList, 200, view);
			}

			animPtr = new TranslateAnimation(0, 0, 0, -pullToRefresh.getHeight());
			setAnim(animPtr, 200, pullToRefresh);

			view.setEnabled(true);

			ptr_img.setVisibility(View.VISIBLE);
			ptr_progress.setVisibility(View.INVISIBLE);
			ptr_loading.setVisibility(View.INVISIBLE);
			ptr_pulldown.setVisibility(View.VISIBLE);

			if (success)
				ptr_update.setText(getUpdateDate());

			// Cleared only after the reset, and from then on onPullMove and onPullUp react to
			// drags again.
			ptrRefreshed = false;

			if(headerListener != null)
				headerListener.onFinishLoading();

		}
	}
	
	@SuppressLint("NewApi")
	public void hideReleaseToLoadMore() {
		GBLog.d(TAG, "hideReleaseToLoadMore");

		if (rtlmRefreshed) {
			if (Utils.hasHoneycomb_API11()) {
				view.clearAnimation();
				ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, "translationY", -releaseToLoadMore.getHeight(), 0);
				transAnimation.setDuration(200);
				transAnimation.start();
			} else {
				animList = new TranslateAnimation(0, 0, -releaseToLoadMore.getHeight(), 0);
				setAnim(animList, 200, view);
			}

			// Example: with a layout height of 800 and a footer 100 tall, the footer offset
			// animates from 700 to 800.
			animRtlm = new TranslateAnimation(0, 0, getHeight() - releaseToLoadMore.getHeight(), getHeight());
			setAnim(animRtlm, 200, releaseToLoadMore);

			view.setEnabled(true);

			rtlm_img.setVisibility(View.VISIBLE);
			RotateAnimation animImg = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			setAnim(animImg, 0, rtlm_img);

			rtlm_progress.setVisibility(View.INVISIBLE);
			rtlm_loading.setVisibility(View.INVISIBLE);
			rtlm_pulldown.setVisibility(View.VISIBLE);

			rtlmRefreshed = false;
		}
	}

	/**
	 * Builds lastUpdate, a space and the time of the call. When Settings.getLang() equals "jp" it
	 * uses the formatter constant named yyyyMMdd_HHmm, and otherwise the one named ddMMyy_HHmm.
	 */
	private String getUpdateDate() {
		String date;
		if("jp".contentEquals(Settings.getLang())){
			date = lastUpdate + " "
					+ CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd_HHmm.getDateFormat().format(new Date());
		}else{
			date = lastUpdate + " "
					+ CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyy_HHmm.getDateFormat().format(new Date());
		}
		return date;
	}

	/**
	 * Set by each initUI overload and passed to the list child it builds.
	 */
	private SettingsConstants.NavbarEffect navbarEffect;
	@SuppressLint("NewApi")
	public void onPullMove(float positionY, float moveDelta, boolean isPtr) {
		GBLog.i(TAG, "onPullMove ");
		if(onPullListener != null)
			onPullListener.onPullMove(positionY, moveDelta, isPtr);
		viewY = positionY + moveDelta;
		if(!ptrRefreshed && !rtlmRefreshed && positionY!=0){
			if (isPtr) {
				if (noRefresh)
					return;
				// Threshold is the header height, plus navBarHeight when an image sits under the
				// navbar. Example: a header of 120 and a navbar of 100 with the image give 220;
				// viewY 230 turns the arrow and shows the release text, and dropping below 220
				// turns it back. imgAnimated makes each crossing animate once, and a value exactly
				// on 220 changes nothing.
				if (viewY > pullToRefresh.getHeight() + (isImageUnderNavBar ? navBarHeight : 0) && !imgAnimated) {
					imgAnimated = true;
					RotateAnimation animImg = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					setAnim(animImg, 200, ptr_img);

					ptr_pulldown.setVisibility(View.INVISIBLE);
					ptr_release.setVisibility(View.VISIBLE);
				} else if (viewY < pullToRefresh.getHeight() + (isImageUnderNavBar ? navBarHeight : 0) && imgAnimated) {
					imgAnimated = false;
					RotateAnimation animImg = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					setAnim(animImg, 200, ptr_img);

					ptr_release.setVisibility(View.INVISIBLE);
					ptr_pulldown.setVisibility(View.VISIBLE);
				}
				// Each step replaces the previous fill-after animation: the list jumps to
				// positionY and eases toward viewY over 1000 ms, and is disabled during the drag.
				animList = new TranslateAnimation(0, 0, positionY, viewY);
				setAnim(animList, 1000, view);
				view.setEnabled(false);

				// Example: positionY 50, a header of 120, underNavBarHeight 100 and no image gives
				// a fromYDelta of 50 - 120 + 100 = 30.
				float fromYDelta = positionY - pullToRefresh.getHeight() + underNavBarHeight -  (isImageUnderNavBar ? navBarHeight : 0);
				float toYDelta = viewY - pullToRefresh.getHeight() + underNavBarHeight -  (isImageUnderNavBar ? navBarHeight : 0);
				animPtr = new TranslateAnimation(0, 0, fromYDelta, toYDelta);

				setAnim(animPtr, 1000, pullToRefresh);
				if(headerListener != null && positionY >= 0)
					headerListener.onPullMoveExpand(positionY, moveDelta);
				// The strip under the navbar grows with the pull and is capped at its full
				// underNavBarHeight once positionY passes navBarHeight.
				if(isImageUnderNavBar){
					if(positionY>navBarHeight){
						underNavBar.setVisibility(View.VISIBLE);
						underNavBar.layout(0, 0, screenWidth, underNavBarHeight);
					}else{
						underNavBar.setVisibility(View.VISIBLE);
						underNavBar.layout(0, 0, screenWidth, (int)positionY);
					}
				}
			} else {
				// Footer branch. viewY is negated here, so a deeper pull-up gives a more negative
				// value. Example: a footer of 100, positionY 90 and moveDelta 20 give -110, below
				// -100, so the arrow turns from 180 to 0 and the release text shows.
				if (noMore)
					return;
				releaseToLoadMore.setVisibility(View.VISIBLE);
				viewY = -positionY - moveDelta;

				if (viewY < -releaseToLoadMore.getHeight() && !imgAnimated) {
					imgAnimated = true;
					RotateAnimation animImg = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					setAnim(animImg, 200, rtlm_img);

					rtlm_pulldown.setVisibility(View.INVISIBLE);
					rtlm_release.setVisibility(View.VISIBLE);
				} else if (viewY > -releaseToLoadMore.getHeight() && imgAnimated) {
					imgAnimated = false;
					RotateAnimation animImg = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					setAnim(animImg, 200, rtlm_img);

					rtlm_release.setVisibility(View.INVISIBLE);
					rtlm_pulldown.setVisibility(View.VISIBLE);
				}

				animList = new TranslateAnimation(0, 0, -positionY, viewY);
				setAnim(animList, 1000, view);
				view.setEnabled(false);

				// Adding getHeight() keeps the footer offset tied to the list's offset.
				animRtlm = new TranslateAnimation(0, 0, -positionY + getHeight(), viewY + getHeight());
				setAnim(animRtlm, 1000, releaseToLoadMore);

			}
		}
	}

	@SuppressLint("NewApi")
	public void onPullUp(float positionY, boolean isPtr) {
		if (!ptrRefreshed && !rtlmRefreshed && positionY != 0) {
			if (isPtr) {
				if (noRefresh)
					return;
				// Compares the released positionY, not viewY, and the value must be strictly above
				// the threshold.
				if (positionY > pullToRefresh.getHeight() + (isImageUnderNavBar ? navBarHeight : 0)) {
					view.setEnabled(false);
					ptr_release.setVisibility(View.INVISIBLE);
					ptr_loading.setVisibility(View.VISIBLE);
					imgAnimated = false;
					ptr_img.clearAnimation();
					ptr_img.setVisibility(View.INVISIBLE);
					ptr_progress.setVisibility(View.VISIBLE);
					// Set before the listener runs, so a listener that calls hidePullToRefresh
					// straight away still finds the flag set.
					ptrRefreshed = true;

					if (Utils.hasHoneycomb_API11()) {
						view.clearAnimation();
						// The list rests at the threshold offset so the header stays visible
						// during loading; hidePullToRefresh later animates it from the header
						// height alone to 0.
						ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, "translationY", positionY, pullToRefresh.getHeight() + (isImageUnderNavBar ? navBarHeight : 0));
						transAnimation.setDuration(200);
						transAnimation.start();
					} else {
						animList = new TranslateAnimation(0, 0, positionY, pullToRefresh.getHeight() + (isImageUnderNavBar ? navBarHeight : 0));
						setAnim(animList, 200, view);
					}
					// The header moves from its dragged position to underNavBarHeight and stays
					// there through fill-after.
					float fromY = positionY - pullToRefresh.getHeight() + underNavBarHeight;
					float toY = 0 + underNavBarHeight;
					animPtr = new TranslateAnimation(0, 0, fromY, toY);
					setAnim(animPtr, 200, pullToRefresh);
					
					if(headerListener != null)
						headerListener.onPullUpExpandWithRefreshing(positionY);
					listener.onRefreshPTR();
				} else {
					view.setEnabled(true);

					if (Utils.hasHoneycomb_API11()) {
						view.clearAnimation();
						ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, "translationY", positionY, 0);
						transAnimation.setDuration(200);
						transAnimation.start();
					} else {
						animList = new TranslateAnimation(0, 0, positionY, 0);
						setAnim(animList, 200, view);
					}

					// The header goes back to minus its height, above the list's top edge.
					animPtr = new TranslateAnimation(0, 0, positionY - pullToRefresh.getHeight(), -pullToRefresh.getHeight());
					setAnim(animPtr, 200, pullToRefresh);
					
					if(headerListener != null && positionY >= 0)
						headerListener.onPullUpExpand(positionY);
				}

				// After either outcome, the strip is hidden and given its full height again.
				if(isImageUnderNavBar){
					underNavBar.setVisibility(View.INVISIBLE);
					underNavBar.layout(0, 0, screenWidth, underNavBarHeight);
				}
			} else {
				if (noMore)
					return;
				// Negated to match the convention of onPullMove. Example: positionY 130 with a
				// footer of 100 gives -130, below -100, so loading starts and the list rests at
				// -100.
				positionY = -positionY;
				if (positionY < -releaseToLoadMore.getHeight()) {
					view.setEnabled(false);

					rtlm_release.setVisibility(View.INVISIBLE);
					rtlm_loading.setVisibility(View.VISIBLE);
					imgAnimated = false;
					rtlm_img.clearAnimation();
					rtlm_img.setVisibility(View.INVISIBLE);
					rtlm_progress.setVisibility(View.VISIBLE);
					rtlmRefreshed = true;

					if (Utils.hasHoneycomb_API11()) {
						view.clearAnimation();
						ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, "translationY", positionY, -releaseToLoadMore.getHeight());
						transAnimation.setDuration(200);
						transAnimation.start();
					} else {
						animList = new TranslateAnimation(0, 0, positionY, -releaseToLoadMore.getHeight());
						setAnim(animList, 200, view);
					}

					// The footer ends at getHeight() minus its height and stays there until
					// hideReleaseToLoadMore.
					animRtlm = new TranslateAnimation(0, 0, positionY + getHeight(), -releaseToLoadMore.getHeight() + getHeight());
					setAnim(animRtlm, 200, releaseToLoadMore);
					listener.onRefreshRTLM();
				} else {
					view.setEnabled(true);

					if (Utils.hasHoneycomb_API11()) {
						view.clearAnimation();
						ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, "translationY", positionY, 0);
						transAnimation.setDuration(200);
						transAnimation.start();
					} else {
						animList = new TranslateAnimation(0, 0, positionY, 0);
						setAnim(animList, 200, view);
					}

					animRtlm = new TranslateAnimation(0, 0, positionY + getHeight(), getHeight());
					setAnim(animRtlm, 200, releaseToLoadMore);
				}
			}
			if(onPullListener != null)
				onPullListener.onPullUp(positionY, isPtr);
		}
	}

	/**
	 * Fill-after keeps the end transform after the animation finishes, which is how the list,
	 * header and footer hold their offsets between calls. startAnimation replaces any view
	 * animation running on that view, and a duration of 0 applies the end state at once.
	 */
	private void setAnim(Animation anim, int duration, View view) {
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	public boolean isPtrRefreshed() {
		return ptrRefreshed;
	}

	public boolean isRtlmRefreshed() {
		return rtlmRefreshed;
	}

	@Override
	public float getListY() {
		if(onPullListener != null)
			onPullListener.getListY();
		return ptrRefreshed ? pullToRefresh.getHeight() : rtlmRefreshed ? -releaseToLoadMore.getHeight() : 0;
	}

	@Override
	public float getFirstChildY() {
		// Always reports 0, after calling onPullListener.
		if(onPullListener != null)
			onPullListener.getFirstChildY();
		return 0;
	}

	/**
	 * noMore blocks pull-up handling and noRefresh blocks pull-down handling; both are checked
	 * only after the pending-refresh guard.
	 */
	private boolean noMore;
	private boolean noRefresh;

	public void setNoMore(boolean value) {
		noMore = value;
	}

	public void setNoRefresh(boolean value) {
		noRefresh = value;
	}
	@Override
	public void onMove(int scrollState, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(onPullListener != null)
			onPullListener.onMove(scrollState, view, firstVisibleItem, visibleItemCount, totalItemCount);
		if(headerListener != null)
			headerListener.onListScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);

		int underNavBarTop;
		if(isImageUnderNavBar)
			underNavBarTop = underNavBarRef.getBottom() - navBarHeight;
		else
			underNavBarTop = underNavBarRef.getBottom() ;

		if(view != null && view.getChildCount() <=1){//listview vide, top element bug
			underNavBarTop = navBarHeight;
		}


		GBLog.d(TAG, "onMove TOP = " + underNavBarTop);

		if (!underNavBarRef.isShown()) {
			GBLog.d(TAG, "!underNavBarRef.isShown() ");
			setViewMargin(underNavBar, 0);
			// The navbar is hidden at once only when the multicat fragment's list exists, a
			// fragment is kept, the mode is HIDE, navBarIsShow is false, and either that list or
			// the list of a SimpleNavbarListFragment is non-empty.
			if(mSimpleMulticatListFragment != null && mSimpleMulticatListFragment.getmItemsList() != null && fragment != null && navBarDisparition && ((mSimpleMulticatListFragment != null && mSimpleMulticatListFragment.getmItemsList() != null && mSimpleMulticatListFragment.getmItemsList().size()!=0)
					|| (fragment instanceof SimpleNavbarListFragment && ((SimpleNavbarListFragment)fragment).getmItemsList() != null && ((SimpleNavbarListFragment)fragment).getmItemsList().size()!=0) )
					&& !navBarIsShow)
			{
				setViewMargin(fragment.mNavbar, 0);
				GBLog.d(TAG, "mNavbar CACHEE / "+fragment.mNavbar.getBottom());
			}

			// In HIDE mode every hidden-reference scroll also counts toward
			// forceNavBarLayoutInvisible.
			if (navBarDisparition)
			{
				forceNavBarLayoutInvisible();
			}
			GBLog.e(TAG, "return ");
			return;
		}

		// Clamped to the range from 0 to underNavBarHeight. Example: with underNavBarHeight 140, a
		// top of 200 gives 140, -30 gives 0 and 60 stays 60.
		int underNavBarBottom = underNavBarTop > underNavBarHeight ? underNavBarHeight : underNavBarTop;
		underNavBarBottom = underNavBarBottom < 0 ? 0 : underNavBarBottom;

		setViewMargin(underNavBar, underNavBarBottom);

		if (navBarDisparition)
		{
			// navBarDisparition is true only when a fragment was kept, so fragment is non-null in
			// this block. The navbar margin follows the top, minus circleHeight when the circle
			// band or pager indicator is shown, clamped from 0 to navBarHeight. The scale is that
			// value divided by navBarHeight or circleHeight, capped at 1. Example: navBarHeight
			// 100 and a top of 50 with no band give 50 and a scale of 0.5.
			int navbar_scrollvalue = underNavBarTop;
			float underNavBarScaleY = Math.abs((float)underNavBarTop)/navBarHeight;

			if(fragment.mCircleBand.isShown() || fragment.mCategoryPagerIndicator.isShown()){
				navbar_scrollvalue = navbar_scrollvalue-circleHeight;
				underNavBarScaleY = Math.abs((float)navbar_scrollvalue)/circleHeight;
			}
			if(navbar_scrollvalue < 0)
				navbar_scrollvalue = 0;
			if(navbar_scrollvalue > navBarHeight)
				navbar_scrollvalue = navBarHeight;

			GBLog.d(TAG, "navBarBottom = "+navbar_scrollvalue);
			setViewMargin(fragment.mNavbar, navbar_scrollvalue);
			if(underNavBarScaleY > 1)
				underNavBarScaleY = 1;
			GBLog.i(TAG, "mNavbar previousUnderNavBarScaleY "+previousUnderNavBarScaleY);
			GBLog.i(TAG, "mNavbar scaleY "+underNavBarScaleY);

			fragment.mNavbar.setAspectScaleAnim(previousUnderNavBarScaleY, underNavBarScaleY);
			previousUnderNavBarScaleY = underNavBarScaleY;

			fragment.mNavbar.checkNavBarLayout(underNavBarTop);
		}

		if (!isImageUnderNavBar)
			underNavBar.setVisibility(View.VISIBLE);
		// Without a navbar fragment, only the strip under the navbar is handled.
		if (fragment == null)
			return;
		fragment.mNavbar.setVisibility(View.VISIBLE);
		GBLog.d(TAG, "mNavbar VISIBLE / "+fragment.mNavbar.getBottom());
	}

	private SimpleNavbarFragment fragment;
	private boolean navBarIsShow = true;

	/**
	 * countFromInit is never reset, so from the fifth call onward in this instance, each call
	 * pushes the navbar up by its full height.
	 */
	private void forceNavBarLayoutInvisible()
	{
		countFromInit++;
		GBLog.i(TAG, "countFromInit "+countFromInit);
		if (countFromInit >= 5) {
			GBLog.i(TAG, "forceNavBarLayoutInvisible ");
			setViewMargin(fragment.mNavbar, 0);
		}
	}

	/**
	 * Sets topMargin to marginTop minus navBarHeight, so a value of 0 moves the view up by a whole
	 * navbar height. The cast means v must sit inside a RelativeLayout, and setting the params
	 * again asks for a new layout.
	 */
	private void setViewMargin(View v, int marginTop){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
		lp.topMargin=marginTop-navBarHeight;
		v.setLayoutParams(lp);
	}
}
