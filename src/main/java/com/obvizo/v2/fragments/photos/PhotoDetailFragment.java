/*
 * Shows one photo full-screen with an optional description band, and toggles the hosting
 * PhotoDetailActivity's navbar and the band together when the image is tapped. The section id and
 * photo come from the arguments, which onCreate reads, so onCreateView depends on them. A tap runs
 * onClickImage, which animates the navbar and band in or out and flips mDetailIsVisible. refreshUI
 * brings the band's margins and visibility in line with the navbar, reloads the image, and updates
 * the activity background. A long press, where the section allows saving, asks for confirmation
 * and then writes the displayed drawable to the media store.
 */
package com.obvizo.v2.fragments.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.PhotoDetailActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.TouchImageView;
import com.nineoldandroids.view.ViewHelper;

public class PhotoDetailFragment extends Fragment {

    final static String TAG = PhotoDetailFragment.class.getSimpleName();

    private TouchImageView              mImage;
    private TextView                    mDesc;
    private View                        mDescBg;
    private TranslateAnimation          mAnimNavBarIn, mAnimNavBarOut;
    private TranslateAnimation          mAnimDescIn, mAnimDescOut;
    /**
     * Height of the description band in pixels; the band slides by exactly this distance, and
     * removeDetail parks it at minus this bottom margin.
     */
    private int                         heightDesc;
    private RelativeLayout.LayoutParams descBgParams;
    private FrameLayout.LayoutParams    descParams;
    private GBPhoto                     mPhoto;
    private String                      mSectionId;
    /**
     * True while the band is shown. addDetail and removeDetail act only when this flag disagrees
     * with the navbar, so repeated refreshes change nothing.
     */
    private boolean                     mDetailIsVisible = true;
    int durationAnimation = 200;
    
    public PhotoDetailFragment(){
    	
    	super();
    	recoverBundle(getArguments());     
    }  
    
    public PhotoDetailFragment(String pSectionId, GBPhoto pPhoto) {
        super();
        
        // These keys must match the ones recoverBundle reads.
        Bundle args = new Bundle();    
        args.putString("section_id", pSectionId);       
        args.putParcelable("photo", pPhoto);      
        setArguments(args);        
    }      
    
    private void recoverBundle(Bundle pBundle) {

        if (pBundle != null) {
            
        	mSectionId = pBundle.getString("section_id"); 
            mPhoto = pBundle.getParcelable("photo");           
           
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads only the arguments, which the framework keeps with the fragment across recreation.
        recoverBundle(getArguments());      
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// mPhoto must already be set here, which onCreate does from the arguments.
    	GBLog.i(TAG, "PhotoDetailFragment onCreateView "+mPhoto.getContent());
        View view = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        // Load the photo
        mImage = (TouchImageView) view.findViewById(R.id.image);
        // The original image is used only when the setting allows it and the photo has one;
        // otherwise the regular photo image is loaded.
        if(Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null){
	        DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
        }else{
	        DataManager.instance().loadItemImage(mPhoto.getPhotoImage().getUrl(), mImage, null);
        }
        // Load the photo description
        String description = mPhoto.getContent();
        // Falls back to the title. If both are empty, mDesc stays null and every description step
        // below is skipped.
        if(description == null || description.length() == 0)
            description = mPhoto.getTitle();           
        if (description != null && description.length() > 0) {
        	
            mDesc = (TextView) view.findViewById(R.id.description);
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(description);            
			if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
				mDesc.setGravity(Gravity.RIGHT);
			}
			mDescBg = view.findViewById(R.id.descriptionBg);			
			mDescBg.setBackgroundColor((Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId)));
            // Opacity is applied to the background view only, so the text stays fully opaque.
            ViewHelper.setAlpha(mDescBg, Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));         
        }

        TouchImageView.ImageTouchListener touchListener = new TouchImageView.ImageTouchListener() {
            
            @Override
            public void setOnLongPress() {
            	
                // Long press does nothing unless the section enables saving images.
                if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
                	
                	GBLog.i(TAG, "PhotoDetailFragment onLongPress");
                    showAlertDialog(getActivity());
                }
            }
            
            @Override
            public void setOnClick() {
                onClickImage();
            }
        };
        mImage.setListener(touchListener);  
            
        // The dimension is truncated to whole pixels.
        heightDesc = (int) getResources().getDimension(R.dimen.photovideo_desc_height);                    
        
        if (mDesc != null) {      
        	
        	// Out slides the band down by its own height, and In brings it back up from there.
        	mAnimDescOut = new TranslateAnimation(0, 0, 0, heightDesc);
        	mAnimDescOut.setDuration(durationAnimation);
        	
            mAnimDescIn = new TranslateAnimation(0, 0, heightDesc, 0);
            mAnimDescIn.setDuration(durationAnimation);
            mAnimDescIn.setAnimationListener(new Animation.AnimationListener() { 

            	@Override
            	public void onAnimationStart(Animation animation) {
                }
            
            	@Override
            	public void onAnimationRepeat(Animation animation) {               
            	}

            	@Override
            	public void onAnimationEnd(Animation animation) {
            	
            		// When the slide-in ends, the band is pinned to the bottom with a zero margin
            		// and its colour and opacity are reapplied, the same state addDetail leaves.
            		descBgParams.bottomMargin = 0; 
            		descBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
            		
            		mDescBg.setLayoutParams(descBgParams);            		
            		descParams.bottomMargin = 0;
            		mDesc.setLayoutParams(descParams);
            		
	            	mDescBg.setBackgroundColor((Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId)));
	                ViewHelper.setAlpha(mDescBg, Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));
            	}
            });
        }           
        int heightNb = (int) getResources().getDimension(R.dimen.navbar_height);
        // The navbar slides up by its own height to hide and back down to show.
        mAnimNavBarOut = new TranslateAnimation(0, 0, 0, -heightNb);
        mAnimNavBarOut.setDuration(durationAnimation);
        mAnimNavBarIn = new TranslateAnimation(0, 0, -heightNb, 0);
        mAnimNavBarIn.setDuration(durationAnimation);       
        if(mDesc != null){
	        descBgParams = new RelativeLayout.LayoutParams(mDescBg.getWidth(), mDescBg.getHeight());
	        // Keeps the views' own layout params, so the margin edits in addDetail and
	        // removeDetail change these objects directly.
	        descBgParams = (RelativeLayout.LayoutParams) mDescBg.getLayoutParams();		               
	        descParams = new FrameLayout.LayoutParams(mDesc.getWidth(), mDesc.getHeight());
	        descParams = (FrameLayout.LayoutParams) mDesc.getLayoutParams();		               

        }
        // Starting as visible means refreshUI calls removeDetail and parks the band off-screen
        // when the navbar is already hidden.
        mDetailIsVisible = true; 
        refreshUI();

        return view;
    }
    
    private void onClickImage() {  
    	
    	CommonNavbar navBar = ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar();
    	
        // The navbar's own flag decides the direction, and mDetailIsVisible follows it.
        if (navBar.getIsVisible()) { 
     
        	navBar.setIsVisible(false);       	        		       	
        	navBar.startAnimation(mAnimNavBarOut);
        	navBar.setVisibility(View.INVISIBLE);        	

            if (mDesc != null) {
            	
            	mDesc.startAnimation(mAnimDescOut);
            	mDescBg.startAnimation(mAnimDescOut);
            	mDescBg.setVisibility(View.INVISIBLE);
            	mDesc.setVisibility(View.INVISIBLE);
            }
            mDetailIsVisible = false;
        }
        else {
        	
        	navBar.setIsVisible(true);
        	navBar.setVisibility(View.VISIBLE);
        	navBar.startAnimation(mAnimNavBarIn);
        	
            if (mDesc != null) {
            	
            	mDescBg.setVisibility(View.VISIBLE);            	
            	mDesc.setVisibility(View.VISIBLE);  
            	mDesc.startAnimation(mAnimDescIn);
            	mDescBg.startAnimation(mAnimDescIn);
            } 
            mDetailIsVisible = true;
        }
        ((PhotoDetailActivity)getActivity()).refreshUI();
    }  

    public void refreshUI() {
    	
    	 // Nothing is added or removed while the activity has no navbar yet; the image is still
    	 // reloaded.
    	 if (((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar() != null) { 
    		 if (!((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar().getIsVisible()) {
    			 removeDetail();
    		 } 
    		 else {
    			 addDetail();
    		 } 
    	 }
    	 if(Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null){
	        DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
	     }else{
	   	    DataManager.instance().loadItemImage(mPhoto.getPhotoImage().getUrl(), mImage, null);
	     }
    	mImage.refresh();
    }
    
	private void removeDetail() {
		
		if (mDesc != null && mDetailIsVisible) {
			
			// A negative bottom margin equal to the band height puts the band just below the
			// bottom edge: a 120-pixel band gets -120.
			descBgParams.bottomMargin = -heightDesc; 
    		descBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
    		
    		mDescBg.setLayoutParams(descBgParams);            		
    		descParams.bottomMargin = -heightDesc;
    		mDesc.setLayoutParams(descParams);    		
	    	
			mDesc.setVisibility(View.INVISIBLE);
			mDescBg.setVisibility(View.INVISIBLE);
			mDetailIsVisible = false;	
            checkBackground();
		}
	}

    public void checkBackground() {

        // There is no null check here. In this file it is called only from addDetail and
        // removeDetail, which run inside refreshUI's non-null branch.
        if (!((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar().getIsVisible()) { 

        	((PhotoDetailActivity)getActivity()).setBackgroundColor();
        }
        else {
        	((PhotoDetailActivity)getActivity()).restoreBackground();
        }
    }
    
	private void addDetail() {
		
		// Runs only when the band is currently hidden, the mirror of removeDetail.
		if (mDesc != null && !mDetailIsVisible) {
			
			mDesc.setVisibility(View.VISIBLE);	
			mDescBg.setVisibility(View.VISIBLE);

			descBgParams.bottomMargin = 0; 
    		descBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
    		
    		mDescBg.setLayoutParams(descBgParams);            		
    		descParams.bottomMargin = 0;
    		mDesc.setLayoutParams(descParams);		    	

			mDescBg.setBackgroundColor(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId));
            ViewHelper.setAlpha(mDescBg, Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));
                    
			mDetailIsVisible = true;
            checkBackground();
		}
	}
	
	private void showAlertDialog(Context context) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(Languages.getSavePictureInGallery());
		
		// Confirming dismisses the dialog first and then saves; cancelling only dismisses.
		builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				saveImageToGallery();
			}
		});

		builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();   
	    }
	
    @SuppressWarnings("deprecation")
	private void saveImageToGallery() {
    	
    	Bitmap bitmap; 
    	// A bitmap drawable is saved as is; any other drawable is drawn onto a new ARGB bitmap at
    	// its intrinsic size.
    	if (mImage.getDrawable() instanceof BitmapDrawable) { 
    		
    		bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap(); 
    	} 
    	else { 
    		
    		Drawable d = mImage.getDrawable(); 
    		// Requires a positive intrinsic width and height, since createBitmap rejects sizes of
    		// zero or below.
    		bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888); 
    		Canvas canvas = new Canvas(bitmap); 
    		d.draw(canvas); 
    	}    	
    	 
    	// The photo title becomes the image title, with no description.
    	MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, mPhoto.getTitle(), null);    	
    }    
}
