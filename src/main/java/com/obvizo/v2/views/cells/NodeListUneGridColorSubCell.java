/*
 * Draws one color-mode half tile inside NodeListUneGridCell: a RelativeLayout that inflates its
 * own layout into itself and shows a colored background with opacity, an optional tinted icon and
 * a title. initUI must run first. It chooses the title view, stores the show flags and hides
 * unused views. refresh then sets the title text and color, the background and the icon on each
 * bind.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;

public class NodeListUneGridColorSubCell extends RelativeLayout {

        private TextView mTitle;
        private ImageView mIcon;


        /**
         * Fixed by initUI; refresh uses them to skip filling views that were hidden.
         */
        private boolean mShowIcon, mShowTitle;


        public NodeListUneGridColorSubCell(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                // The layout is attached to this view itself, so the findViewById calls in initUI
                // search inside it. All three constructors inflate it the same way.
                LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_subcell_color, this, true);
        }
        public NodeListUneGridColorSubCell(Context context, AttributeSet attrs) {
                super(context, attrs);
                LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_subcell_color, this, true);
        }
        public NodeListUneGridColorSubCell(Context context) {
                super(context);
                LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid_subcell_color, this, true);
        }


        /**
         * Here iconColor comes before iconTexture, which is the reverse of the cover cell's
         * refresh. Both bitmaps are looked up by key in DataManager and merged by UiUtils with the
         * icon color.
         */
        public void refresh(String title, int titleColor, int color, float opacity, String iconUrl,
                        int iconColor, String iconTexture) {
        	
                if (mShowTitle) {
                        mTitle.setText(title);
                        mTitle.setTextColor(titleColor);
                }
				
                // The background is set on every call, whatever the show flags. addOpacity applies
                // the given opacity to the color.
                setBackgroundColor(UiUtils.addOpacity(color, opacity));
                
                // A null iconUrl leaves the previous icon in place; a hidden icon is never loaded.
                if (mShowIcon && iconUrl != null) {
                        Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconUrl);
                        Bitmap textureBitmap = DataManager.instance().getSettingsBitmap(iconTexture);
                        mIcon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap( iconBitmap, textureBitmap,  iconColor));
                }

        }


        public void initUI(Typeface titleTypeface, int titleSize, boolean showIcon, boolean showTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isRtl) {

                // With an icon, the top title view is used; otherwise the bottom one, so the title
                // can fill the tile.
                mTitle = showIcon ? (TextView) findViewById(R.id.node_grid_cell_title_top): (TextView) findViewById(R.id.node_grid_cell_title_bottom);

                mIcon = (ImageView) findViewById(R.id.node_grid_cell_icon_top);
                // Equivalent to !showIcon || showTitle. For example, showIcon=false with
                // showTitle=false still shows the title, so the tile is never empty.
                mShowTitle = !showIcon ? true : showTitle;
                mShowIcon = showIcon;
                if (mShowTitle) {
                        mTitle.setTypeface(titleTypeface);
                        mTitle.setTextSize(titleSize);
                }
                else {
                        mTitle.setVisibility(View.GONE);
                }

                // Custom alignment applies only to a title without an icon; with an icon, the
                // layout's own gravity is kept.
                if (!showIcon) {
                        mIcon.setVisibility(View.GONE);
                        mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
                }
        }

        /**
         * Builds the gravity as one vertical bit ORed with one horizontal bit. For example, CENTER
         * and CENTER give CENTER_VERTICAL | CENTER_HORIZONTAL. Unmatched values fall back to
         * BOTTOM and LEFT.
         */
        private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign) {
                int textGravity;
                switch (verticalAlign) {

                case CENTER:
                        textGravity = Gravity.CENTER_VERTICAL;
                        break;
                case TOP:
                        textGravity = Gravity.TOP;
                        break;
                default:
                        textGravity = Gravity.BOTTOM;
                        break;
                }

                switch (horizontalAlign) {

                case CENTER:
                        textGravity |= Gravity.CENTER_HORIZONTAL;
                        break;
                case RIGHT:
                        textGravity |= Gravity.RIGHT;
                        break;
                default:
                        textGravity |= Gravity.LEFT;
                        break;
                }
                return textGravity;
        }

}
