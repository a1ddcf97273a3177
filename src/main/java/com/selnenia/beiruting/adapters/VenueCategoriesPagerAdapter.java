/*
 * Pages through one VenueCategoryFragment per VenuePage, passing the page's category id and name
 * as "CategoryId" and "CategoryName" arguments. Fragments are managed here, not through getItem.
 * instantiateItem adds each new fragment to the pager container in its own committed transaction
 * and records it. destroyItem removes the fragment and drops it from the record. setFilter walks
 * that record, so a filter reaches only the fragments currently instantiated. Page count and
 * titles come from venuePages.
 */
package com.selnenia.beiruting.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.selnenia.beiruting.data.VenuePage;
import com.selnenia.beiruting.fragments.VenueCategoryFragment;

import java.util.ArrayList;

public class VenueCategoriesPagerAdapter extends FragmentPagerAdapter{
	Context context;
	ArrayList<VenuePage> venuePages;
	FragmentManager fm;
	
	public VenueCategoriesPagerAdapter(Context context,FragmentManager fm,ArrayList<VenuePage> venuePages)
	{
		super(fm);
		this.context=context;
		this.fm=fm;
		this.venuePages=venuePages;
	}
	
	/**
	 * Holds the live fragments: one is added in instantiateItem and removed in destroyItem, so
	 * setFilter reaches only pages that currently exist.
	 */
	ArrayList<Fragment> fragments=new ArrayList<Fragment>();
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// Any exception from the transaction is caught here and discarded. Because
		// fragments.remove runs after commit, a failed removal leaves the fragment in the list.
		try{ 
			FragmentTransaction ft = fm.beginTransaction();
			Fragment frag= (Fragment) object;
			ft.remove(frag);
			ft.commit();
			fragments.remove(object);
		}catch(Exception ex)
		{
			ex.getMessage();
		}
		
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		Bundle args = new Bundle();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
        // Each page's fragment gets its category from the VenuePage at the same position, so page
        // order follows venuePages.
        args.putString("CategoryId",venuePages.get(position).getCategoryId());
        args.putString("CategoryName",venuePages.get(position).getCategoryName());        
        
        Fragment fragment = VenueCategoryFragment.instantiate(context,VenueCategoryFragment.class.getName(),args);
        fragment.setArguments(args);



		// The fragment is attached to the pager container by its id. commit schedules the
		// transaction instead of running it at once.
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(container.getId(), fragment);
		ft.commit();
		fragments.add(fragment);
		
		return fragment;
	}

	/**
	 * This is never consulted, because instantiateItem is overridden and does not call it.
	 */
	@Override
	public Fragment getItem(int arg0) {
		return null;
	}

	@Override
	public int getCount() {
		return venuePages.size();
	}	
	
	@Override
	public CharSequence getPageTitle(int position){
		return venuePages.get(position).getCategoryName();
	}

	
	 
	 /**
	  * Every entry comes from instantiateItem, so the cast to VenueCategoryFragment holds.
	  */
	 public void setFilter(String filter){
	 		
	 		for (Fragment frag:fragments)
	 		{
	 			((VenueCategoryFragment)frag).setFilter(filter);
	 		}
	 		
	 	}
}
