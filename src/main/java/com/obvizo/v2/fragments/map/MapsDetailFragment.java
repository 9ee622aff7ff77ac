/*
 * Shows one map entry in detail: its picture, title, category, address and HTML description, plus
 * buttons for calling and for directions, all styled from the section's detail settings. The
 * entry, section id and ad flag travel in the arguments bundle. onCreate unpacks them through
 * recoverBundle and reads the pixel sizes that onCreateView later uses to pad the scroll view.
 * initButton gives each button that has data a textured background and a tinted icon, and makes it
 * visible. Scroll events from the scroll view are passed on to the hosting
 * MapsDetailClassicActivity.
 */
package com.obvizo.v2.fragments.map;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.ObservableScrollView;
import com.obvizo.v2.views.ObservableWebView;

public class MapsDetailFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback {
    
    static final String TAG = MapsDetailFragment.class.getSimpleName();

    private boolean mHasAdView;
    private String mSectionId;
    private GBMaps mMap;

    private ObservableScrollView scrollView;

    private int navbarHeight;
    private int adviewHeight;

    private boolean mIsRtl = false;
    
    public MapsDetailFragment() {
    }

    /**
     * The values go into the arguments bundle rather than into fields, so they are still there
     * when the framework re-creates the fragment through the empty constructor.
     */
    public MapsDetailFragment(String sectionId, GBMaps map, boolean hasAdView) {
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_index", sectionId);
        args.putParcelable("map", map);
        setArguments(args);
    }
    
    /**
     * The keys must match those written by the constructor; when "hasAdView" is absent it reads as
     * false.
     */
    protected void recoverBundle(Bundle bundle) {
        mHasAdView = bundle.getBoolean("hasAdView", false);
        mSectionId = bundle.getString("section_index");
        mMap = bundle.getParcelable("map");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate reads the arguments, including the rtl flag, before onCreateView runs, so every
        // field used while building the view is already set.
        recoverBundle(this.getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        Resources res = getResources();
        // Pixel sizes are read once here and combined into the scroll view's top padding in
        // onCreateView.
        navbarHeight = res.getDimensionPixelSize(R.dimen.size_navbar_height);
        adviewHeight = res.getDimensionPixelSize(R.dimen.gbv2_adview_height);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_maps_detail, container, false);

        // Get scrollview
        scrollView = (ObservableScrollView)v.findViewById(R.id.maps_detail_scrollview);
        
        LinearLayout mapsRoot = (LinearLayout) v.findViewById(R.id.maps_root);
        mapsRoot.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        scrollView.setOnScrollChangedCallback(this);
        int paddingTop = navbarHeight;
        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);
        // When an ad is shown it sits below the navbar, so the padding covers both. For example, a
        // 48 px navbar and a 50 px ad give 98 px.
        paddingTop += mHasAdView ? adviewHeight : 0;
        scrollView.setPadding(0, paddingTop, 0, 0);
        // Turning off clipping to padding lets the content scroll up under the navbar and ad
        // instead of being cut off at the padding edge.
        scrollView.setClipToPadding(false);

        //Set view settings
        int margin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The left margin setting is used for the left, top and right sides, and the bottom gets
        // no padding.
        v.findViewById(R.id.maps_layout).setPadding(margin, margin, margin, 0);
        
        int borderColor = Settings.getGbsettingsSectionsBordercolor( mSectionId );
        v.findViewById(R.id.border_bottom).setBackgroundColor(borderColor);
        v.findViewById(R.id.border_left).setBackgroundColor(borderColor);
        v.findViewById(R.id.border_right).setBackgroundColor(borderColor);
        
        // The top border is hidden, which leaves the frame open at the top while the other three
        // sides use the border colour.
        v.findViewById(R.id.border_top).setVisibility(View.GONE);

        //Set Icon
        ImageView picture = (ImageView) v.findViewById(R.id.maps_picture);
        Bitmap defaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
        // The section's default thumbnail bitmap is passed along with the entry's own thumbnail
        // URL.
        DataManager.instance().loadItemImage(mMap.getThumbnail(), picture, defaultIcon);

        //Set title
        TextView title = (TextView)v.findViewById(R.id.maps_title);
        title.setText(mMap.getTitle());
        title.setTextColor( Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId) );
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        //Set category
        TextView category = (TextView)v.findViewById(R.id.maps_category);
        // The category uses the title's colour and typeface but the subtitle's font size.
        category.setText(mMap.getCategoryLabel());
        category.setTextColor( Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId) );
        category.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
        category.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        
        //Set Address
        TextView address = (TextView)v.findViewById(R.id.maps_address);
        address.setText(mMap.getAddress());
        address.setTextColor(subtitleColor);
        address.setTextSize(subtitleSize);
        address.setTypeface(subtitleTypeface);


        final int subtitleFontColor = Settings.getGbsettingsSectionsTimelinefontColor(mSectionId);
        final int subtitleFontSize = Settings.getGbsettingsSectionsTimelinefontSize(mSectionId);
        final Typeface subtitleTf = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(mSectionId));

        // Set description
        String htmlString = mMap.getContent();
        // The description is filled in only when the content is non-empty; otherwise its view
        // keeps whatever state the layout gives it.
        if (htmlString != null && htmlString.length() > 0) {
            TextView descriptionText = (TextView) v.findViewById(R.id.maps_description);
            descriptionText.setText( Html.fromHtml(htmlString) );
            // LinkMovementMethod makes the links produced by Html.fromHtml respond to taps.
            descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionText.setLinksClickable(true);
            descriptionText.setTextColor(Settings.getGbsettingsSectionDetailTextfontColor(mSectionId));
            descriptionText.setTextSize(Settings.getGbsettingsSectionDetailTextfontSize(mSectionId));
            descriptionText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

            descriptionText.setVisibility(View.VISIBLE);
            if (mIsRtl) {
                descriptionText.setGravity(Gravity.RIGHT);
            }
        }
        
        // Phone Number
        final String phoneNumber = mMap.getPhoneNumber();
        // The call button is set up and shown only when there is a non-empty phone number.
        if(phoneNumber != null && phoneNumber.length() > 0) {
            Button telBtn = (Button)v.findViewById(R.id.map_detail_telbutton);
            telBtn.setText(phoneNumber);
            initButton(R.drawable.ic_tel, telBtn);

            telBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL places the call directly, using the entry's phone URL rather
                    // than the number shown on the button.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(mMap.getPhoneNumberUrl()));
                    startActivity(callIntent);
                }
            });
        }
        
        // Trip adviser button: Itineraire
        final String longitude = String.valueOf(mMap.getLongitude());
        final String latitude = String.valueOf(mMap.getLatitude());
        // The coordinates are turned into strings, and the directions button is set up only when
        // neither string is empty or exactly "0".
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
                && !latitude.equals("0") && !longitude.equals("0")) {
            Button tripBtn = (Button)v.findViewById(R.id.map_detail_tripbutton);
            tripBtn.setText(Languages.getEventInfostrip());
            initButton(R.drawable.ic_tripadviser, tripBtn);
            tripBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String httpType = "http://";

                    String uri = httpType + "maps.google.com/maps?saddr="+latitude + "," + longitude; 
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
            });
        }

        // In right-to-left sections, the root, the title and the address are aligned to the right,
        // as the description already is above.
        if (mIsRtl) {
            mapsRoot.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
        }

        return v;
    }
    
    /**
     * Styles a button from the detail settings: the bitmap from bg_button is combined with the
     * texture or the colour, and the icon from the given resource is tinted with the icon colour.
     * The button is also made visible.
     */
    private void initButton(int ressource, Button btn) {

        int backgroundColor = Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId); 
        String backgroundUrl = Settings.getGbsettingsSectionDetailButtonbackgroundtextureImageurl(mSectionId);
                    
        // #1 Create background        
        Bitmap backgroundRessource = DataManager.instance().getBitmapFromResources(R.drawable.bg_button);
        Bitmap backgroundTexture = DataManager.instance().getSettingsBitmap(backgroundUrl);
        Bitmap background = UiUtils.createTexturedOrColoredBitmap(backgroundRessource, backgroundTexture, backgroundColor);
        
        // #2 Set background
        Resources res = this.getResources();
        btn.setBackgroundDrawable( new BitmapDrawable(res, background) );
        
        // #1: Icon
        int iconColor = Settings.getGbsettingsSectionDetailButtoniconcolor(mSectionId);
        Bitmap iconRessource = DataManager.instance().getBitmapFromResources(ressource);
        Bitmap coloredIcon = UiUtils.createColoredBitmap(iconRessource, iconColor);
        
        final BitmapDrawable iconDrawable = new BitmapDrawable(res, coloredIcon);
        final int iconW = res.getDimensionPixelSize(2131427541);
        final int iconH = res.getDimensionPixelSize(2131427540);
        // setCompoundDrawables draws each drawable at its own bounds, so the bounds are set first
        // from two dimension resources.
        iconDrawable.setBounds(0, 0, iconW, iconH);
        // #2 Set icon
        btn.setCompoundDrawables(iconDrawable, null, null, null);
        btn.setVisibility(View.VISIBLE);
        
        // #3: Text 
        btn.setTextColor(iconColor);
        
        
    }
    
    /**
     * Forwards every scroll to the host; the cast requires the host to be a
     * MapsDetailClassicActivity.
     */
    @Override
    public void onScroll(int oldY, int newY) {
        ((MapsDetailClassicActivity)this.getActivity()).onScroll(oldY, newY);
    }
}
