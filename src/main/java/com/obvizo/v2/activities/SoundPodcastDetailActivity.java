/*
 * Shows a swipeable pager of podcast sounds for one section, with a full player below the pages.
 * onCreate reads the sound list, the selected index and the section id from the launching intent,
 * builds the navbar, background and player, then opens the pager on the selected sound. Every page
 * change goes through setCurrentSound, which hands the sound to the player and sets the rewind and
 * forward buttons. The player's callbacks (previous, next, favorite, share) act on the pager's
 * current item. shouldAutoplay is a one-shot flag: the previous and next buttons set it before
 * moving the pager, and setCurrentSound reads it and clears it, so only those buttons start
 * playback. onScroll slides and scales the navbar when its effect is HIDE.
 */
package com.obvizo.v2.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.fragments.sound.SoundPodcastDetailFragment;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.SoundPodcastPlayer;

import java.util.List;

public class SoundPodcastDetailActivity extends DetailSwipeActivity implements SoundPodcastPlayer.PodcastPlayerListener  {

	/**
	 * mSectionId is the key for every Settings lookup; the sounds and the start index come from
	 * the "items" and "selectedItem" extras.
	 */
	protected String 			mSectionId;
	protected List<GBSound> 	mSounds;
	protected int 				mSelectedIndex;
	
	/**
	 * Of these bounds, this class reads only FONT_SIZE_DEFAULT, as the fallback size in onCreate.
	 */
	protected static int 		FONT_SIZE_GAP = 3;
	protected static int 		FONT_SIZE_MIN = 12;
	protected static int 		FONT_SIZE_MAX = 25;
	private static int 			FONT_SIZE_DEFAULT = 15;
	
	/**
	 * Text size handed to every page fragment in newFragment.
	 */
	protected int 				mSoundTextSize;	

	/**
	 * True only when the bookmark module is present, downloads are not disabled for the section,
	 * and the device is API 9 or later; it decides whether adding a favorite offers a download.
	 */
	private boolean 			mIsDownloadEnabled;
	
	//player
	private SoundPodcastPlayer 	mPlayer;
	private boolean  			shouldAutoplay;
	/**
	 * Index last passed to setCurrentSound; previous, next and both dialogs pick their sound by
	 * it.
	 */
	private int 				currentPosition;
	
	private CommonNavbar			nb		;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so these extras are required.
		mSectionId = extras.getString("sectionIndex");
		mSelectedIndex = extras.getInt("selectedItem");
		mSounds = getIntent().getParcelableArrayListExtra("items");
		
		mSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
		// A stored size of 0 means no size was saved: stored 0 becomes 15, stored 18 stays 18.
		mSoundTextSize = mSoundTextSize == 0 ? FONT_SIZE_DEFAULT : mSoundTextSize;
		
		mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);
			// Below API 9 downloads are turned off, the same check clickOnFavorite makes before
			// using GBDownloadManager.
			if (!Utils.hasGingerbread_API9()) mIsDownloadEnabled = false;

		setContentView(R.layout.activity_sound_podcast_detail_swipe);	
		
		nb = (CommonNavbar) findViewById(R.id.act_soundpodcast_detail_swipe_navbar);
		nb.initUI(mSectionId, -1);
		
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		
		nb.addLeftButton(backButton, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		ImageView background = (ImageView) findViewById(R.id.act_soundpodcast_detail_swipe_bg);
		background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		mPlayer = (SoundPodcastPlayer) findViewById(R.id.act_soundpodcast_detail_swipe_player);
		mPlayer.initUI(this, Settings.getGbsettingsSectionsPlayerMaincolor(mSectionId));
		mPlayer.setListener(this);
		
		mPager = (ViewPager) findViewById(R.id.act_soundpodcast_detail_swipe_pager);				
		mPager.setAdapter(mPagerAdapter);
		// The page change listener is added further down, so this first selection raises no
		// onPageSelected; setCurrentSound is called by hand instead.
		mPager.setCurrentItem(mSelectedIndex);
		
		mPagerAdapter.notifyDataSetChanged();
		
		// Opening the screen must not start playback, so the flag is cleared before the first
		// setCurrentSound.
		shouldAutoplay = false;
		setCurrentSound(mSelectedIndex);
		
		// Stats for the first sound are recorded once here; later pages are recorded in
		// onPageSelected, which also tracks a page view.
		GBApplication.mStatsManager.checkListAndAddItemForStats(
				mSounds.get(mPager.getCurrentItem()),
				mSounds.get(mPager.getCurrentItem()).getThumbnail(),
				mSectionId);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int position) {
				setCurrentSound(position);
				GBApplication.mStatsManager.trackPageView("PodcastDetail");
				GBApplication.mStatsManager.checkListAndAddItemForStats(
						mSounds.get(mPager.getCurrentItem()),
						mSounds.get(mPager.getCurrentItem()).getThumbnail(),
						mSectionId);
			}
		});
	}
	
	/**
	 * Stores the position, passes the sound and the autoplay flag to the player, clears the flag,
	 * then enables rewind except on the first sound and forward except on the last; with 3 sounds
	 * and pos 2, rewind is on and forward is off.
	 */
	public void setCurrentSound(int pos) {
		
		currentPosition = pos;
		
		GBSound currentSound = mSounds.get(pos);
		// A null entry skips the player update, but the button states are still set.
		if (currentSound != null) {
			mPlayer.songChanged(currentSound, shouldAutoplay);
		}
		shouldAutoplay = false;

		mPlayer.setRewindEnabled(pos != 0);
		mPlayer.setForwardEnabled(pos != mSounds.size() - 1);
		
	}
	
	@Override
	protected Fragment newFragment(int position) {
		// Each page gets the section id, its sound, the text size and the player height in pixels.
		return new SoundPodcastDetailFragment(mSectionId, mSounds.get(position),mSoundTextSize, 
			getResources().getDimensionPixelSize(R.dimen.nbPodcastPlayerHeight));
	}

	@Override
	protected int nbFragments() {
		// One page per sound; onCreate reads mSounds at the current item, so the list must not be
		// empty.
		return mSounds.size();
	}
	
	
	
	@Override
	public void clickOnPrevious() {
		// The flag is set before the pager moves so that onPageSelected, through setCurrentSound,
		// starts the new sound; at position 0 nothing happens.
		if (currentPosition > 0) {
			shouldAutoplay = true;
			mPager.setCurrentItem(currentPosition - 1, true);
		}
	}

	@Override
	public void clickOnNext() {
		if (currentPosition <= mSounds.size() - 1) {
			// Sets the autoplay flag, then animates to the following page; setCurrentSound reads
			// the flag when the page is selected.
			shouldAutoplay = true;
			mPager.setCurrentItem(currentPosition + 1, true);
		}
	}
	
	@Override
	public void clickOnFavorite(final View v) {
		
		final GBSound currentSound = mSounds.get(mPager.getCurrentItem());

			// A selected button means the sound is a favorite. If its file is downloaded or still
			// downloading, a dialog lets the user choose; otherwise the favorite is simply
			// removed.
			if (v.isSelected()) {
				if (Utils.hasGingerbread_API9() && GBDownloadManager.instance().isItemDownloadedOrDownloading(currentSound)) {
					buildAlertDialogToRemovePodcast(this, v).show();
				} else {
					DataManager.instance().deleteFavorite(currentSound);
				}
			} else {
				DataManager.instance().addFavorite(currentSound, mSectionId);
				GBApplication.mStatsManager.trackItemFavorite(currentSound, mSectionId, currentSound.getThumbnail());
				// A download is offered only when downloads are enabled and the sound has a
				// non-empty download URL.
				if ( mIsDownloadEnabled && currentSound.getDownloadUrl() != null && currentSound.getDownloadUrl().length() > 0) {
					buildAlertDialogToDownloadPodcast(this).show();
				}
			}
			// The button is reset from the stored favorite state instead of being toggled; while
			// the remove dialog is open the sound is still a favorite, and the dialog's listener
			// updates the button later.
			v.setSelected(DataManager.instance().isFavorite(currentSound));
	}
	
	@Override
	public void clickOnShare() {
		GBSound currentSound = mSounds.get(mPager.getCurrentItem());
		SharingManagerActivity.startActivity(this, mSectionId,
				currentSound.getTitle(),
				currentSound.getUrl(),
				currentSound.getId());
	}
	
	@SuppressLint("NewApi")
	private AlertDialog.Builder buildAlertDialogToRemovePodcast(final Context c, final View v){
	
		AlertDialog.Builder adb = null;
		// The themed Builder constructor exists from API 11, so older devices get the plain one.
		if (Utils.hasHoneycomb_API11()){
			 adb = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_DARK);	
		} else {
			 adb = new AlertDialog.Builder(c);	
		}
		
		final GBSound currentSound = mSounds.get(currentPosition);
		
		adb.setMessage(Languages.getRemoveFileOrFavorite());
		adb.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
				DataManager.instance().deleteFavorite(currentSound);		
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
				v.setSelected(DataManager.instance().isFavorite(currentSound));
		    }
		});
		adb.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();		
		    	GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
		    }
		});
		
		return adb;
	}
	
	@SuppressLint("NewApi")
	private AlertDialog.Builder buildAlertDialogToDownloadPodcast(final Context c){
		
		AlertDialog.Builder adb = null;
		if (!Utils.hasHoneycomb_API11()){
			 adb = new AlertDialog.Builder(c);	
		} else {
			 adb = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_DARK);	
		}
		
		final GBSound currentSound = mSounds.get(currentPosition);
		
		adb.setMessage(Languages.getDoYouWantToDownloadFile());
		adb.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    	
				if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
					Toast.makeText(c,
							"A content is already downloading, please try later",
							Toast.LENGTH_SHORT).show();
				}
									
		    }
		});
		
		adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    }
		});
		
		return adb;
	}

	/**
	 * Only when the navbar effect is HIDE does this move and scale the navbar; its height is the
	 * player height for the ARTICLE_DETAIL_TOOLBARUP template and the navbar height otherwise.
	 */
	public void onScroll(float from, float to) {
		
		if ( nb.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE ){
		
			Resources res = getResources();
			float nbHeight = 0;
			
			if ( Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP){
				nbHeight = res.getDimension(R.dimen.nbPodcastPlayerHeight);
			} else {
				nbHeight = res.getDimension(R.dimen.nbHeight);
			}
			
			
			
			//the scale effect on the top banner
			float scaleX = Math.max(0, 1 - Math.abs(to) / nbHeight);
			// The scale shrinks linearly as the offset grows and stops at 0: with a height of 100,
			// to = 40 gives 0.6 and to = 150 gives 0.
			float previousScale = Math.max(0, 1 - Math.abs(from) / nbHeight);
			     
			int width = res.getDisplayMetrics().widthPixels;
			
			/*
			 * The layout change for all components
			 */
			nb.getContainer().layout(0, (int)-to, width, (int) (-to +  nbHeight));
			nb.getBackgroundImage().layout(0, (int)-to, width, (int) (-to +  nbHeight));
			
			nb.checkNavBarLayout((int)(-to + nbHeight));
				
			/*
			 * Up scale the top banner, to be up to the navigation bar
			 */
			nb.setAspectScaleAnim(previousScale, scaleX);
		}
	}

}
