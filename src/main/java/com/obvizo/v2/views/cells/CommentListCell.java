/*
 * Shows one comment as a cell with a number, author, date and body, the body drawn on a nine-patch
 * background tinted with the comment color. The constructors inflate the comment layout into the
 * common container. initUI styles the four text views and must run before refresh, which writes
 * one comment's fields and its position counted from 1.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBComment;
import com.obvizo.v2.utils.UiUtils;

public class CommentListCell extends CommonCell2 {

	private TextView mNum, mAuthor, mDate, mBody;

	public CommentListCell(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_comment_list, vLayoutSpecific, true);
    }

	public CommentListCell(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_comment_list, vLayoutSpecific, true);
    }
	
    public CommentListCell(Context pContext) {
		super(pContext);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_comment_list, vLayoutSpecific, true);
    }
	
    public void initUI(Context pContext, Typeface pAuthorTypeface, int pAuthorSize, int pAuthorColor, Typeface pDateTypeface, int pDateSize, int pDateColor, Typeface pBodyTypeface, int pBodySize, int pBodyColor, int pGeneralBackgroundColor, int pCommentBackgroundColor, int pBorderColor, boolean isRtl) {
		// The separator is fixed to PLAIN with color 0, so no caller setting changes it for
		// comments.
		super.initUI(pContext, pBorderColor, SettingsConstants.SeparatorType.PLAIN, 0);
        addCommonPadding();
        
        mNum = (TextView) findViewById(R.id.cell_comment_num_tv);
        mAuthor = (TextView) findViewById(R.id.cell_comment_author_tv);
        mDate = (TextView) findViewById(R.id.cell_comment_date_tv);
        mBody = (TextView) findViewById(R.id.cell_comment_body);
        
        // The general color goes to the whole cell; the comment color is used only for the body's
        // bubble below.
        setBackgroundColor(pGeneralBackgroundColor);
        
        mNum.setTextColor(pAuthorColor);
        mNum.setTypeface(pAuthorTypeface);
        // The number shares the author's color and typeface. Like the other three views, its size
        // comes from pBodySize.
        mNum.setTextSize(pBodySize);        
        
        mAuthor.setTextColor(pAuthorColor);
        mAuthor.setTypeface(pAuthorTypeface);
        mAuthor.setTextSize(pBodySize);        
        
        mDate.setTextColor(pDateColor);
        mDate.setTypeface(pDateTypeface);
        mDate.setTextSize(pBodySize);
        
        mBody.setTextColor(pBodyColor);
        mBody.setTypeface(pBodyTypeface);
        mBody.setTextSize(pBodySize);
        
        if(isRtl){
        	((LinearLayout) findViewById(R.id.cell_comment_num_author_date_ll)).setGravity(Gravity.RIGHT);
        	mBody.setGravity(Gravity.RIGHT);
        }

        Bitmap vBitmap = DataManager.instance().getBitmapFromResources(R.drawable.comment_bg);
        // UiUtils turns the comment_bg bitmap into a tinted nine-patch, so the bubble stretches
        // with the body text.
        mBody.setBackgroundDrawable(UiUtils.getNinePatchColored(vBitmap, pCommentBackgroundColor));
	}
	
    /**
     * position is shifted by one for display: position 0 shows "1. ". The trailing space after the
     * author separates it from the date.
     */
    public void refresh(GBComment comment, int position) {
        mNum.setText(String.format("%d. ", (position+1)));
        mAuthor.setText(comment.getAuthor() + " ");
        mDate.setText(comment.getFormattedDate());
        mBody.setText(comment.getContent());
    }
	
}
