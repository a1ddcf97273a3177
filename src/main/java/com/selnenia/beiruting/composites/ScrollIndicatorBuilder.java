/*
 * Draws one dot image per pager page into the given row, first removing whatever the row held, and
 * lights one dot at a time. The pages count must be at least 1, since the constructor lights page
 * 0.
 */
package com.selnenia.beiruting.composites;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnenia.beiruting.R;

/**
 * 
 *	Builds a scroll indicator which consist of the number of pages (size) for a pager.
 * 
 */

public class ScrollIndicatorBuilder {

	private int pageCount;
	private ImageView[] scrolls;
	
	public ScrollIndicatorBuilder(Context context, LinearLayout v, int pages) {
		pageCount = pages;
		scrolls = new ImageView[pages];
		v.removeAllViews();
		
		for (int i = 0; i < pages; i++) {
			scrolls[i] = new ImageView(context);
			scrolls[i].setScaleType(ImageView.ScaleType.FIT_XY);
			scrolls[i].setImageResource(R.drawable.flipper_scroll_off);
			// Each dot is 50 px wide and fills the row's height.
			scrolls[i].setLayoutParams(new FrameLayout.LayoutParams(50, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			v.addView(scrolls[i]);
		}
		
		setPage(0);
	}
	
	/**
	 * Turns every dot off, then turns on activePage, which must lie in 0 to pageCount - 1.
	 */
	public void setPage(int activePage) {
		if (scrolls != null) {
			for (int i = 0; i < pageCount; i++) {
				scrolls[i].setImageResource(R.drawable.flipper_scroll_off);
			}
			
			scrolls[activePage].setImageResource(R.drawable.flipper_scroll_on);
		}
	}
	
}
