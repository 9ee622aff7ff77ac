/*
 * Shows a tweet row inside the CommonCell frame. Each constructor inflates the classic tweet
 * layout into the superclass's advanced-cell container. The listener field answers a TwitterSharer
 * tweet result with an alert that carries a success or error title and one neutral button.
 */
package com.obvizo.v2.views.cells;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.sharing.TwitterSharer;

public class TwitterListClassicCell extends CommonCell{

	public TwitterListClassicCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_twitterclassic, vg, true);
	}
	
	public TwitterListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_twitterclassic, vg, true);
	}

	public TwitterListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.framelayout_advancedcell);
		LayoutInflater.from(context).inflate(R.layout.listcell_twitterclassic, vg, true);
	}
	
	/**
	 * The field is built when the cell is constructed. Both alerts are built on the cell's own
	 * context and carry only a title, with no message body.
	 */
	TwitterSharer.TwitterSharerListener listener = new TwitterSharer.TwitterSharerListener() {
		
		@Override
		public void tweetSuccessfull() {
		    AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
		    ad.setTitle(Languages.getSuccessTitle());
		    // The button label comes from a string resource, and the click only dismisses the
		    // dialog. No further action follows a success.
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
		    // An error gets the same one-button alert; only the title differs.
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
