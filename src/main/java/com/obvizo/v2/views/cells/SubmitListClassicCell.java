/*
 * Builds a list cell that offers one submission service of a section, of type photo, video or
 * article. initUI styles the texts, builds the icon from a bitmap named in the settings, and
 * resolves the title and instructions, using a language string for the service type as the
 * fallback when the settings give none. The type, service index and section id are stored so that,
 * once setUpTheRightOnClickListener has been called, a click opens SubmitDetailClassicActivity
 * with them as extras. Without that separate call the cell shows its content but does nothing when
 * clicked.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;

public class SubmitListClassicCell extends CommonCell2 {

    private TextView mTitle;
    private TextView mInstructions;
    private ImageView mIcon;

    /**
     *  We need to store these values in order to start correctly the submission activity when cell is clicked!
     */
    private String mServiceType;
    private int mServiceIndex;
    private String mSectionId;
    /**
     * Log tag set to the runtime class's simple name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * The only constructor takes a Context alone, so this cell can't be inflated from XML with
     * attributes.
     */
    public SubmitListClassicCell(Context context) {
        super(context);
        ViewGroup container = (ViewGroup) findViewById(R.id.gb_common_cell_container_juzaphoune);
        LayoutInflater.from(context).inflate(R.layout.cell_submit_juzaphoune, container, true);
    }

    public void initUI(final Context c,
                       final Typeface titleTypeface,
                       final int titleSize,
                       final int titleColor,
                       final Typeface subtitleTypeface,
                       final int subtitleSize,
                       final int subtitleColor,
                       final int backgroundColor,
                       final int borderColor,
                       final String serviceType,
                       final SettingsConstants.SeparatorType separatorType,
                       final int separatorColor,
                       final String sectionId,
                       final int serviceIndex,
					   Bitmap iconTexture,
					   int iconColor,
                       final boolean isRtl) {

        // Uses the four-argument base initUI; the background colour is applied separately just
        // below.
        super.initUI(c, borderColor, separatorType, separatorColor);
        
        mTitle = (TextView) findViewById(R.id.juazphoune_cell_submit_service_title);
        mInstructions = (TextView) findViewById(R.id.juazphoune_cell_submit_service_instructions);
        mIcon = (ImageView) findViewById(R.id.juazphoune_cell_submit_service_icon);

        setBackgroundColor(backgroundColor);
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);
  
        mInstructions.setTextColor(subtitleColor);
        mInstructions.setTypeface(subtitleTypeface);
        mInstructions.setTextSize(subtitleSize);
        
        mSectionId = sectionId;
        mServiceIndex = serviceIndex;
        
        if (isRtl){
        	mTitle.setGravity(Gravity.RIGHT);
        	mInstructions.setGravity(Gravity.RIGHT);
        	LinearLayout textContainer = (LinearLayout) findViewById(R.id.cell_submit_text_container_juzaphoune);
        	textContainer.setGravity(Gravity.RIGHT);
        }
        
        // The bitmap is fetched from DataManager by the icon URL the settings hold for this
        // section and service; a null result hides the icon instead of leaving an empty slot.
        Bitmap baseIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsServicesIconImageurl(sectionId, serviceIndex));
        if (baseIcon != null){
        	mIcon.setVisibility(View.VISIBLE);
        	// UiUtils builds a new bitmap from the base icon plus either the texture or the
        	// colour, and it is wrapped with the application's resources for density handling.
        	mIcon.setImageDrawable(new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(baseIcon, iconTexture, iconColor)));
        }
        else{
        	mIcon.setVisibility(View.GONE);
        }
        
        // Keep the service type, needed for the click listener of the submission
        mServiceType = serviceType;
        String instructionString = "";
        /** 
         *  Settings have precedence on languages when we deal with cell title and instructions.
         *  If nothing is defined in the settings for the service, a default string
         *  associated to corresponding service type will be used.
        */
        String titleString = "";
        // contentEquals compares exactly and is case-sensitive, so a value such as "Photo" falls
        // through to the warning branch; a null serviceType would throw here.
        if (serviceType.contentEquals("photo")) {
        	titleString = Languages.getSubmitPhoto();
            instructionString = Languages.getUsePhotoInstructions();
        }
        else if (serviceType.contentEquals("video")) {
            titleString = Languages.getSubmitVideo();
            instructionString = Languages.getUseVideoInstructions();
        }
        else if (serviceType.contentEquals("article")) {
            titleString = Languages.getSubmitText();
            instructionString = Languages.getWriteTextInApp();
        }
        else {
            // With an unknown type both fallback strings stay empty, so only text defined in the
            // settings can appear.
            GBLog.w(TAG, "can't catch the submission type");
        }
        
        // The local strings are passed as defaults; e.g. a "video" service with no configured
        // title shows Languages.getSubmitVideo().
        mTitle.setText(Settings.getGbsettingsSectionsServicesTitle(sectionId, serviceIndex, titleString));
        mInstructions.setText(Settings.getGbsettingsSectionsServicesDescription(sectionId, serviceIndex, instructionString));
        
    }
    
    public String getServiceType() {
        return mServiceType;
    }

    /**
     * The listener reads the fields when the click happens, not when it is set, so it always uses
     * the values from the latest initUI call.
     */
    public void setUpTheRightOnClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), SubmitDetailClassicActivity.class);
                // The extra keys are the names the opened activity receives these values under;
                // changing one here changes what it gets.
                i.putExtra("submitServiceType", mServiceType);
                i.putExtra("serviceIndex", mServiceIndex);
                i.putExtra("sectionId", mSectionId);
                getContext().startActivity(i);
            }
        });
    }
}
