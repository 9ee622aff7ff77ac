/*
 * Shows one photo row with a toolbar and acts on its SHARE, COMMENT and FAVORITE buttons for the
 * photo given to setPhoto. setPhoto must run before any button is handled, because each case reads
 * the stored photo, activity and section id. Share and comment open their activities, and favorite
 * toggles the photo in DataManager.
 */
package com.obvizo.v2.views.cells;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.CommentListActivity;
import com.obvizo.v2.activities.SharingManagerActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.views.AbstractToolbar;
import com.obvizo.v2.views.CommonToolbarItem;

@SuppressLint("InflateParams")
public class PhotoListInstagramCell extends CommonCell implements AbstractToolbar.CommonToolbarListener {

	private GBPhoto mCurrentPhoto;
	private Activity mActivity;
	private String mSectionId;

	public PhotoListInstagramCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup) findViewById(R.id.common_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_photo_list_instagram, vg, true);
	}

	public PhotoListInstagramCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup) findViewById(R.id.common_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_photo_list_instagram, vg, true);
	}

	public PhotoListInstagramCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup) findViewById(R.id.common_cell_content);
		LayoutInflater.from(context).inflate(R.layout.cell_photo_list_instagram, vg, true);
	}

	/** The photo the row shows, and the activity and section its toolbar acts for */
	public void setPhoto(GBPhoto photo, Activity activity, String sectionId) {
		mCurrentPhoto = photo;
		mActivity = activity;
		mSectionId = sectionId;
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		switch (item.getType()) {
		case SHARE :
			SharingManagerActivity.startActivity(mActivity, mSectionId, mCurrentPhoto.getContent(), mCurrentPhoto.getUrl(), mCurrentPhoto.getId());
			break;
		case COMMENT :
			// The comment screen gets both the comments URL and the posting URL, plus the photo's
			// id and title.
			CommentListActivity.startActivity(mActivity,
					mSectionId,
					mCurrentPhoto.getCommentsUrl(),
					mCurrentPhoto.getCommentsPostUrl(),
					mCurrentPhoto.getId(),
					mCurrentPhoto.getTitle());
			break;
		case FAVORITE :
			// The selected state before the tap decides the action. If selected, the favorite is
			// removed. If not, it is added and tracked in stats, so only adds are tracked.
			if (item.isSelected()) {
				DataManager.instance().deleteFavorite(mCurrentPhoto);
			} else {
				DataManager.instance().addFavorite(mCurrentPhoto, mSectionId);
				// Stats
				GBApplication.mStatsManager.trackItemFavorite(mCurrentPhoto, mSectionId, mCurrentPhoto.getUrlPhoto());
			}
			// The selection is read back from DataManager instead of flipped, so the button shows
			// the stored state even when the add or delete changed nothing.
			item.setSelected(DataManager.instance().isFavorite(mCurrentPhoto));
			break;
		// Other toolbar item types are ignored.
		default :
			break;
		}
	}
}
