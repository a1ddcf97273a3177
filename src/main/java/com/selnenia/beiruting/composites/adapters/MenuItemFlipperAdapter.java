/*
 * Feeds a ViewPager from a fixed list of prebuilt MenuItemFlipper pages, adding and removing them
 * as views when the pager asks.
 */
package com.selnenia.beiruting.composites.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnenia.beiruting.composites.MenuItemFlipper;

import java.util.ArrayList;

/**
 * Pages through the menu pages, each a MenuItemFlipper already filled with its tiles.
 */
public class MenuItemFlipperAdapter extends PagerAdapter {

	ArrayList<MenuItemFlipper> pages;

	public MenuItemFlipperAdapter(ArrayList<MenuItemFlipper> pages) {
		this.pages = pages;
	}

	@Override
	public boolean isViewFromObject(View view, Object item) {
		// This works because instantiateItem returns the page view itself as its key object.
		return view == item;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		MenuItemFlipper page = pages.get(position);
		((ViewPager) collection).addView(page);
		return page;
	}

	/**
	 * This only detaches the view. The page stays in the list and is added again when the pager
	 * comes back to its position.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
}
