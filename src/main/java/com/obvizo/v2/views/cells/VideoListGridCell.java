/*
 * Grid cell that inflates the media news layout into mContent, a container from CommonCell, in
 * every constructor, and adds no behaviour of its own.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;

public class VideoListGridCell extends CommonCell {

	public VideoListGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_media_news_cell, mContent, true);
	}
	
	public VideoListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_media_news_cell, mContent, true);
	}
	
	public VideoListGridCell(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs,defaultStyle);
		LayoutInflater.from(context).inflate(R.layout.item_media_news_cell, mContent, true);
	}

}
