/*
 * Displays one tweet as author, text and age beside a thumbnail inside the CommonCell2 frame. The
 * constructor inflates the row into the superclass container. initUI applies the frame, colors,
 * fonts and thumbnail mode once, and refresh fills in each tweet. mShowPhoto, set in initUI,
 * decides whether refresh loads the tweet's image or keeps the fixed icon given to initUI. refresh
 * relies on the views that initUI looks up, so initUI must run first.
 */
package com.obvizo.v2.views.cells;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.views.RoundedImageView;

public class TwitterListNewClassicCell extends CommonCell2{

    private TextView mLabel;
    private TextView mDate;
	private TextView mAuthor;
    public RoundedImageView mThumbnail;
    /**
     * This is fixed in initUI and read by refresh to decide whether to load a per-tweet image.
     */
    private boolean mShowPhoto;

	public TwitterListNewClassicCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_twitternewclassic, vg, true);
	}

	public TwitterListNewClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_twitternewclassic, vg, true);
	}

	public TwitterListNewClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_twitternewclassic, vg, true);
	}

    public void initUI(Context c, Bitmap twitterIcon, Typeface typeface, int fontSize, int labelColor, Typeface dateTypeface, int dateFontSize, int dateColor, int backgroundColor,
            int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, boolean showPhoto, boolean isRTL, float thumbnailRadius) {

    	super.initUI(c, borderColor, separatorType, separatorColor);
    	
        mShowPhoto = showPhoto;

        mLabel = (TextView) findViewById(R.id.listcell_label_textview);
        mDate = (TextView) findViewById(R.id.listcell_description_textview);
        mAuthor = (TextView) findViewById(R.id.listcell_name_textview);

        mThumbnail = (RoundedImageView) findViewById(R.id.post_row_photo_view);

        RelativeLayout rightPart = (RelativeLayout) findViewById(R.id.rl_rightpart);

        // fixs a bug where icon and thumbnail where not centered depending on text line numbers
        // it fixs header height depending on text height
        rightPart.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.listcell2_lefticon_margin) + getResources().getDimensionPixelOffset(2131427442) * 2);

        // Without photos, the thumbnail is forced to a fixed square size and shows the supplied
        // icon for every row. With photos, only its corner radius is set here, and the image comes
        // later from refresh.
        if (!showPhoto) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mThumbnail.getLayoutParams();
            params.height = c.getResources().getDimensionPixelSize(2131427438);
            params.width = c.getResources().getDimensionPixelSize(2131427438);
            mThumbnail.setImageBitmap(twitterIcon);
        } else {
			mThumbnail.setImageRadius(thumbnailRadius);
        }
        setBackgroundColor(backgroundColor);
    	
        mAuthor.setTextColor(labelColor);
        mAuthor.setTypeface(typeface);
        mAuthor.setTextSize(fontSize);
        
        mLabel.setTextColor(labelColor);
        mLabel.setTypeface(typeface);
        mLabel.setTextSize(fontSize);

        mDate.setTextColor(dateColor);
        mDate.setTypeface(dateTypeface);
        mDate.setTextSize(dateFontSize);

        // For RTL only the tweet text is right-aligned; the author and date keep the layout's
        // gravity.
        if(isRTL)
        	mLabel.setGravity(Gravity.RIGHT);
    }

    public void refresh(GBTwitter tweet, Bitmap defaultBitmap) {
		mLabel.setText(tweet.getContent());
		mDate.setText(tweet.getAgoString());
		mAuthor.setText(tweet.getAuthorAccount()); 
        if (mShowPhoto) {
            // The loader gets the tweet's large thumbnail URL and defaultBitmap. Nothing is loaded
            // when photos are off.
            DataManager.instance().loadItemImage(tweet.getLargeThumbnail(), mThumbnail, defaultBitmap);
        }
    }
    
	/**
	 * This behaves like the classic cell: each alert has only a title and a neutral button that
	 * just dismisses it.
	 */
	TwitterSharer.TwitterSharerListener listener = new TwitterSharer.TwitterSharerListener() {
		
		@Override
		public void tweetSuccessfull() {
		    AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
		    ad.setTitle(Languages.getSuccessTitle());
		    ad.setNeutralButton(getResources().getString( 2131099726 ) , new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		    ad.show();
		}
		
		@Override
		public void tweetError() {
		    AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
		    ad.setTitle(Languages.getErrorTitle());
		    ad.setNeutralButton(getResources().getString( 2131099726 ) , new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		    ad.show();
		}
	};
}
