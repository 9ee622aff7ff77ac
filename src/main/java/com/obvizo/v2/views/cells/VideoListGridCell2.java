/*
 * Builds one horizontal row holding two video tiles for a two-column grid. initUI gives the row a
 * fixed height, then adds a left InnerCell, a transparent spacer and a right InnerCell. The two
 * tiles have equal weight, so they split the width that the spacer leaves. refresh passes each
 * tile its own video and list position. Each tile reports its stored position to the shared
 * listener when tapped, so initUI must run before refresh, and refresh must run before a click
 * means anything.
 */
package com.obvizo.v2.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridCell2 extends LinearLayout {
	private InnerCell leftCell,rightCell;
	private String mSectionId;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public VideoListGridCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VideoListGridCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoListGridCell2(Context context) {
		super(context);
	}

	public void initUI(Context c,boolean showInfos,boolean showSummary,boolean showThumb,int format,Typeface titleTypeface,
			int titleSize,int titleColor,Typeface subtitleTypeface,int subtitleSize,int subtitleColor,
			int backgroundColor,int borderColor,SettingsConstants.SeparatorType divider,int separatorColor,int spaceBetweenCells,SettingsConstants.VideoItem videoItem,int margin,VideosListGridUneAdapter.GridUneListener listener
			,String sectionId,boolean isRtl){
		mSectionId = sectionId;
		// The row height depends only on showThumb: a taller dimension is used when thumbnails are
		// shown.
		int cellHeight = c.getResources().getDimensionPixelSize(showThumb?R.dimen.cell_height_next_media_gbui:R.dimen.cell_height_simple_media_gbui);
		// AbsListView.LayoutParams matches the list-type parent the row is placed in.
		AbsListView.LayoutParams lpGlobal = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		this.setLayoutParams(lpGlobal);
		
		// settings de la liste
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		//// On instancie la premiere cellule
		leftCell = new InnerCell(c);
		leftCell.initUI(c, showInfos, showSummary, showThumb, format, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor,videoItem,margin,listener,isRtl);
		// With WRAP_CONTENT and weight 1 on both tiles, the width left after the spacer is shared
		// equally between them.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
		leftCell.setLayoutParams(llp);
		this.addView(leftCell);
		
		//// On ajoute un espace transparent entre les cellules
		View space = new View(c);
		// The spacer is spaceBetweenCells wide, and the same value is used as the row's bottom
		// padding, so the horizontal and vertical gaps match.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(spaceBetweenCells, LayoutParams.MATCH_PARENT);
		space.setLayoutParams(lp2);
		this.addView(space);
		
		//// On instancie la deuxieme cellule
		rightCell = new InnerCell(c);
		rightCell.initUI(c, showInfos, showSummary, showThumb, format, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor,videoItem,margin,listener,isRtl);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
		rightCell.setLayoutParams(rlp);
		this.addView(rightCell);
		
		//// On fixe l'espace en dessous de la ligne
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setPadding(0, 0, 0, spaceBetweenCells);
	}
	
	/**
	 * A null item makes its tile INVISIBLE, so that tile still keeps its half of the row.
	 */
	public void refresh(GBVideo item1,GBVideo item2,Bitmap defaultIcon,int pos1,int pos2){
		leftCell.refresh(item1,defaultIcon,pos1,mSectionId);
		rightCell.refresh(item2,defaultIcon,pos2,mSectionId);
	}
	
	/**
	 * A single tile. Its views are found once in initUI and filled again on each refresh call.
	 */
	public static class InnerCell extends RelativeLayout {
		
		private TextView mTitle, mSubtitle;
		private boolean mShowInfos;
		/**
		 * Written by refresh and read by the click listener, so a click reports the position from
		 * the last refresh.
		 */
		private int mPosition;
		private View rlIcon;
		public ImageView mIcon;
		private TextView mDuration;
		
		public InnerCell(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			LayoutInflater.from(context).inflate(R.layout.item_media_news_cell, this, true);
		}
		
		public InnerCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.item_media_news_cell, this, true);
		}

		public InnerCell(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.item_media_news_cell, this, true);
		}
		
		
		public void initUI(Context c,boolean showInfos,boolean showSummary,boolean showThumb,int format,Typeface titleTypeface,
				int titleSize,int titleColor,Typeface subtitleTypeface,int subtitleSize,int subtitleColor,
				int backgroundColor,int borderColor,SettingsConstants.SeparatorType divider,int separatorColor,SettingsConstants.VideoItem videoItem,int margin,final VideosListGridUneAdapter.GridUneListener listener,boolean isRtl){
			mTitle = (TextView) findViewById(R.id.title);
			mSubtitle = (TextView) findViewById(R.id.subtitle);
			setBackgroundResource(R.drawable.sel_item_media_news_cell);
			if (isRtl){
				mTitle.setGravity(Gravity.RIGHT);
				mSubtitle.setGravity(Gravity.RIGHT);
			}
			
			mShowInfos = showInfos;
			mTitle.setTextColor(titleColor);
			mTitle.setTypeface(titleTypeface);
			mTitle.setTextSize(titleSize);
			
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			
			// The listener is captured once here, but mPosition is read at click time, so reused
			// tiles report their current item.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickItem(mPosition);
				}
			});
			
			findViewById(R.id.content).setBackgroundColor(backgroundColor);
			
			if (showThumb){

				rlIcon = findViewById(R.id.thumbnail_container);

				//Calcul de la taille des images
				Resources res = GBApplication.getAppResources();
				// Example: widthPixels 1080, margin 10 and minPadding 20 give 1080-30=1050, then
				// (1050-20)/2=515 px for each tile.
				int minPadding = res.getDimensionPixelSize(R.dimen.padding_media_gbui);
				int cellWidth = res.getDisplayMetrics().widthPixels-margin*3;
				cellWidth = (cellWidth-minPadding)/2; // 2 colonnes et 1 padding supplémentaire entre les 2 colonnes

				// 0.5625 is 9/16, so the thumbnail is 16:9. With a 515 px width this gives
				// 289.6875, which is cut to 289 px.
				float cellHeight = 0.5625f*(float)cellWidth;
				rlIcon.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, (int)cellHeight));
				rlIcon.setVisibility(View.VISIBLE);
				// mIcon is only assigned when thumbnails are shown; refresh uses its null state to
				// skip image loading.
				mIcon = (ImageView) findViewById(R.id.img);
				// videoItem shows one overlay: CAMERA shows the text view, DURATION shows the
				// timer and keeps it for refresh, and any other value shows img_play.
				switch (videoItem){
				case CAMERA:
					(findViewById(R.id.text)).setVisibility(View.VISIBLE);
					break;
				case DURATION:
					mDuration = (TextView)findViewById(R.id.timer);
					if (isRtl){ 
						mDuration.setGravity(Gravity.RIGHT);
					}
					mDuration.setVisibility(View.VISIBLE);
					break;
				default:
					(findViewById(R.id.img_play)).setVisibility(View.VISIBLE);
					break;
				}
			}

			// All four edge separators of the tile use borderColor.
			View vRight = findViewById(R.id.vertical_right_separator);
			View vLeft = findViewById(R.id.vertical_left_separator);
			View hTop = findViewById(R.id.horizontal_top_separator);
			View hBottom = findViewById(R.id.horizontal_bottom_separator);
			vRight.setBackgroundColor(borderColor);
			vLeft.setBackgroundColor(borderColor);
			hTop.setBackgroundColor(borderColor);
			hBottom.setBackgroundColor(borderColor);

		}
		
		public void refresh(GBVideo data,Bitmap fallbackIcon,int pos,String sectionId){
			// A null item only hides the tile. Its previous title and image stay in place until a
			// non-null refresh.
			if(data==null){
				setVisibility(View.INVISIBLE);
			}
			else {
				setVisibility(View.VISIBLE);
				mPosition = pos;
				mTitle.setText(data.getTitle());
				// When showInfos is off, the subtitle is set to GONE, so it takes up no space in
				// the layout.
				if (mSubtitle != null&&mShowInfos){
					mSubtitle.setText(data.formatSubtitle(sectionId));
					mSubtitle.setVisibility(View.VISIBLE);
				} else {
					mSubtitle.setVisibility(View.GONE);
				}
				if (mIcon != null){
					DataManager.instance().loadItemImage(data.getThumbnail(), mIcon, fallbackIcon);
					if (mDuration != null)
						mDuration.setText(data.getDuration());
				}

			}
		}
	}

}
