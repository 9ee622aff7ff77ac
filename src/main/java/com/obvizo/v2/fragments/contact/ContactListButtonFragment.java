/*
 * Builds the view for one contact section as a vertical list of button cells, with every style
 * value read from Settings by the section id given to the constructor. onCreateView lets
 * SimpleNavbarFragment build its view and then inflates the contact layout into the parent's
 * content view. It then applies padding, list background, border colors, logo, title and subtitle,
 * and adds one cell per configured link. createButton styles each cell from the "typebutton"
 * template token and the link at that index, and wires a click to GBLinksManager. The style fields
 * are only set once onCreateView has run.
 */
package com.obvizo.v2.fragments.contact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.ImageUtils;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.cells.ContactBaseCell;
import com.obvizo.v2.views.cells.ContactButtonCell;

/**
 * 
 * This fragment represents the button list layout of a contact section
 * 
 */
public class ContactListButtonFragment extends SimpleNavbarFragment {

	/**
	 * Title style read in onCreateView; the size goes to TextView.setTextSize, which reads it as
	 * scaled pixels.
	 */
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	/**
	 * Subtitle counterparts of the title fields, filled in the same step.
	 */
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;

	public ContactListButtonFragment() {
		super();
	}

	/**
	 * Every Settings lookup in this class is keyed by the section id passed here, with -1 as the
	 * second parent argument.
	 */
	public ContactListButtonFragment(String pSectionId) {
		super(pSectionId, -1);
		// We pass this parameters to the SimpleNavbarFragment constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The parent's view is what gets returned, while inflate with attachToRoot true returns
		// getContentView() itself, so layout is that container and receives the padding.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.sectionview_contact_button, getContentView(), true);

		// Managing sections padding
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// The top bar height is added to the configured top margin; e.g. a margin of 10 and a bar
		// height of 48 px give 58 px of top padding.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.top_bar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		layout.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		// Set title and subtitle typefaces
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

		// Use background color and link borders
		int listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The separate opacity setting is folded into the color's alpha before the color is
		// painted on the scroll view.
		listBackgroundColor = UiUtils.addOpacity(listBackgroundColor, opacity);
		// The scroll view and border views are looked up from v, the parent's root, rather than
		// from layout.
		ScrollView contactScrollView = (ScrollView) v.findViewById(R.id.contact_scroll_view);
		contactScrollView.setBackgroundColor(listBackgroundColor);
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		v.findViewById(R.id.view_border_top).setBackgroundColor(borderColor);
		v.findViewById(R.id.view_border_left).setBackgroundColor(borderColor);
		v.findViewById(R.id.view_border_bottom).setBackgroundColor(borderColor);
		v.findViewById(R.id.view_border_right).setBackgroundColor(borderColor);

		/*
		 * Compute the logo image into a rounded bitmap
		 */

		Bitmap logo = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
		// A missing logo falls back to the bundled bg_nobackground drawable, so the width read
		// below always has a bitmap.
		if (logo == null) {
			logo = BitmapFactory.decodeResource(getResources(), R.drawable.bg_nobackground);
		}
		float cornerRadiusFactor = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
		// The radius is a fraction of the logo width; e.g. a factor of 0.25 on a 200 px logo gives
		// 50, and the int cast drops any remainder.
		int cornerRadius = (int) (logo.getWidth() * cornerRadiusFactor);
		logo = ImageUtils.getRoundedCornerBitmap(logo, cornerRadius);
		ImageView logoView = (ImageView) layout.findViewById(R.id.contact_list_logo);

		// The rounded logo is computed even when hidden; with the flag off the view is GONE and
		// takes no space.
		if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
			logoView.setImageBitmap(logo);
		} else {
			logoView.setVisibility(View.GONE);
		}

		// Add title and subtitle to the view
		String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
		TextView titleView = (TextView) layout.findViewById(R.id.contact_list_title);
		titleView.setTextSize(mTitleSize);
		titleView.setTypeface(mTitleTypeface);
		titleView.setTextColor(mTitleColor);
		titleView.setText(title);

		String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
		TextView subTitleView = (TextView) layout.findViewById(R.id.contact_list_subtitle);
		subTitleView.setTextSize(mSubtitleSize);
		subTitleView.setTypeface(mSubtitleTypeface);
		subTitleView.setTextColor(mSubtitleColor);
		subTitleView.setText(subtitle);

		// Get the links layout
		LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.contact_button_layout);

		// Creating this section links buttons and adding them to the buttons layout
		for (int buttonIndex = 0; buttonIndex < Settings.getGbsettingsSectionsLinksCount(mSectionId); buttonIndex++) {

			// One cell per link, from index 0 up to the count in Settings, with the count re-read
			// on each loop test; a count of 0 leaves the button layout empty.
			ContactBaseCell button = createButton(mSectionId, buttonIndex);

			// Add the button to the buttons layout
			buttonLayout.addView(button);
		}

		return v;
	}

	/**
	 * Builds one clickable cell for link buttonIndex, taking style from the "typebutton" template
	 * token and title, icon and link from the section's link entry at that index.
	 */
	private ContactBaseCell createButton(String sectionId, int buttonIndex) {
		ContactButtonCell button = new ContactButtonCell(getActivity());

		// Get all button cell data

		int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(mSectionId, "typebutton", buttonIndex);

		// The background and border colors are applied together in a single setBackgroundColor
		// call below.
		int borderColor = Settings.getGbsettingsSectionsTemplatetokenButtonsBordercolor(mSectionId, "typebutton", buttonIndex);

		// The radius is read per template token with no index, so every button in the section gets
		// the same value.
		float cornerRadius = Settings.getGbsettingsSectionsTemplatetokenCornerradius(sectionId, "typebutton");

		// Setting button background Color and transparency
		button.setBackgroundColor(backgroundColor, borderColor, 2131427638);

		button.setCornerRadius(cornerRadius);

		// Set the typeface for this section

		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typebutton", buttonIndex));

		button.setTypeface(typeface);

		// Set the Icon

		Bitmap baseIcon = DataManager.instance().getSettingsBitmap(
		        Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, buttonIndex));

		String textureName = Settings.getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(mSectionId, "typebutton", buttonIndex);

		int iconColor = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typebutton", buttonIndex);
		// iconTexture stays null when no texture URL is set, and createTexturedOrColoredBitmap
		// then receives the base icon, null and the icon color.
		Bitmap iconTexture = null;
		if (textureName != null) {
			iconTexture = DataManager.instance().getSettingsBitmap(textureName);
		}
		BitmapDrawable icon = new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(baseIcon, iconTexture, iconColor));

		button.setIcon(icon);

		// Set the color for the button text

		int textColor = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typebutton", buttonIndex);

		button.setTextColor(textColor);

		// Set the text size for the button

		int textSize = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typebutton", buttonIndex);
		// A configured size of 0 falls back to 16; any other value is used as is.
		if (textSize == 0) {
			textSize = 16;
		}
		button.setTextSize(textSize);

		// Set the title and action for this button

		String buttonTitle = Settings.getGbsettingsSectionsLinksTitle(mSectionId, buttonIndex);

		button.setTitle(buttonTitle);

		// The link that will be opened

		final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, buttonIndex);

		// Managing the click on the button
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link string is captured when the cell is built, so later Settings changes do
				// not reach this button; a click passes it with the hosting activity to
				// GBLinksManager.
				GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
			}
		});

		return button;
	}
}
