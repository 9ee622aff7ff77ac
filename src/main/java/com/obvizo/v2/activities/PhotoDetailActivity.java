/*
 * Reads the section id from "sectionIndex" and the photos from "items", as
 * NavigationAndDetailsFactory sends them, then builds the navbar, the background and the pager.
 * Pages are PhotoDetailFragment instances that newFragment builds over mPhotos. The public methods
 * expose the navbar and switch the background and the pages' display, with no state of their own
 * beyond the views.
 */
package com.obvizo.v2.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.photos.PhotoDetailFragment;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.List;

/**
 * Photo viewer: a pager of the photos of the intent ("items"). A tap on a photo hides the navbar
 * and the descriptions of every page and darkens the background, and shows them back.
 */
public class PhotoDetailActivity extends DetailSwipeActivity {

	private String mSectionId;
	private List<GBPhoto> mPhotos;
	private CommonNavbar mNavbar;
	private ImageView mBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mSectionId = extras.getString("sectionIndex");
		// mPhotos must be set before the adapter is attached below, since nbFragments and
		// newFragment read it.
		mPhotos = getIntent().getParcelableArrayListExtra("items");
		setContentView(R.layout.activity_photo_detail);

		mNavbar = (CommonNavbar) findViewById(R.id.photo_detail_navbar);
		mNavbar.initUI(mSectionId, -1);
		mNavbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNavbar.addRightButton(CommonNavbarButton.createShareButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the photo at the pager's current position, so mPhotos and the pager's
				// pages must stay in the same order.
				GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
				SharingManagerActivity.startActivity(PhotoDetailActivity.this, mSectionId, photo.getTitle(), photo.getUrl(), photo.getId());
			}
		});

		mBackground = (ImageView) findViewById(R.id.photo_detail_background);
		// The screen starts on the section's background, not on the black one.
		restoreBackground();

		mPager = (ViewPager) findViewById(R.id.photo_detail_pager);
		mPager.setAdapter(mPagerAdapter);
		// selectedItem is an index in the same-kind list the factory built, so it matches mPhotos.
		mPager.setCurrentItem(extras.getInt("selectedItem"));
	}

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}

	/** Brings every page shown in line with the navbar */
	public void refreshUI() {
		// Only pages still alive and with a view are refreshed. The cast holds because newFragment
		// only ever builds PhotoDetailFragment pages.
		for (int j = 0; j < mFragList.size(); j++) {
			Fragment page = mFragList.valueAt(j).get();
			if (page != null && page.getView() != null)
				((PhotoDetailFragment) page).refreshUI();
		}
	}

	/** Black background, while the photos are shown alone */
	public void setBackgroundColor() {
		mBackground.setImageDrawable(new ColorDrawable(Color.BLACK));
	}

	/** The section's background back */
	public void restoreBackground() {
		// Reads the section's image and colour on each call, so the background follows the current
		// settings.
		mBackground.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
	}

	@Override
	protected Fragment newFragment(int position) {
		// Each page gets the section id and its photo, with position counted in mPhotos.
		return new PhotoDetailFragment(mSectionId, mPhotos.get(position));
	}

	@Override
	protected int nbFragments() {
		return mPhotos.size();
	}
}
