/*
 * Shows venue categories as pages of a ViewPager, with a search box in the custom action bar.
 * loadData fetches the category collection in a background task. On success it builds one
 * VenuePage per category and sets a new VenueCategoriesPagerAdapter; on failure, a tap-to-refresh
 * view inside the action bar retries the load. Search keystrokes go to the adapter's filter once
 * it exists. Going Home or Back cancels a running load, and start and stop are reported to Google
 * Analytics.
 */
package com.selnenia.beiruting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.selnenia.beiruting.adapters.VenueCategoriesPagerAdapter;
import com.selnenia.beiruting.data.CategoryCollection;
import com.selnenia.beiruting.data.Venue;
import com.selnenia.beiruting.data.VenuePage;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.lib.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Venues menu holds a list of venues categories and venues
 */
public class VenuesMenuActivity extends FragmentActivity implements
		CustomActionBar.CustomActionBarListener {	

	ViewPager mViewPager;
	VenueCategoriesPagerAdapter mVenueCategoryAdapter;
	/**
	 * One empty list, recreated on each load and handed to every VenuePage, so all pages share the
	 * same instance.
	 */
	ArrayList<Venue> venues;
	ArrayList<CategoryCollection.Category> categories;
	ArrayList<VenuePage> venuesPage;
	AsyncTask<Void, Void, Boolean> task;
	LayoutInflater inflater;
	CustomActionBar actionBar;
	View taptorefresh;
	View progress;

	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.venues_main);

		setupActionBar();
		initContainer();

		 loadData();

	}

	/**
	 * Setup the action bar
	 */
	public void setupActionBar() {

		actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.setActionBarListener(this);
		actionBar.setShowSearchButton(true);
		actionBar.setSearchEventListener(new CustomActionBar.SearchEventListener() {

			@Override
			public void OnSubmit(String query, int fragmentId) {
				
				// The keyboard is hidden only when a view has focus, since that view's window
				// token is needed.
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}

				super.OnSubmit(query, fragmentId);
			}

			@Override
			public void OnKey(CharSequence s, int start, int before, int count) {

				// mVenueCategoryAdapter is created only once loadData has succeeded; until then
				// there is nothing to filter.
				if (mVenueCategoryAdapter != null)
					mVenueCategoryAdapter.setFilter(s.toString());

				super.OnKey(s, start, before, count);

			}
		});
	}

	void initContainer() {

		// progress and taptorefresh are inflated once and added to the action bar, not the pager,
		// while loading or after a failure. A tap on taptorefresh starts loadData, whose
		// onPreExecute adds progress, and then removes itself.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progress = inflater.inflate(R.layout.progress_loading_main, null);
		taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		taptorefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loadData();
				actionBar.removeView(taptorefresh);

			}
		});
	}

	/**
	 * Load categories data
	 */
	public void loadData() {

		task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				
				// The pager stays hidden until a load succeeds.
				mViewPager.setVisibility(View.GONE);
				actionBar.addView(progress);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				// Every success builds a fresh adapter from the venuesPage list that
				// doInBackground just filled.
				if (result) {
					actionBar.removeView(progress);
					mViewPager.setVisibility(View.VISIBLE);
					FragmentManager fm = getSupportFragmentManager();
					mVenueCategoryAdapter = new VenueCategoriesPagerAdapter(
							VenuesMenuActivity.this, fm, venuesPage);
					mViewPager.setAdapter(mVenueCategoryAdapter);
				} else {
					actionBar.removeView(progress);
					taptorefresh.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					actionBar.addView(taptorefresh);
				}
			}

			// cancel(true) from Home or Back routes a running task here instead of to
			// onPostExecute. The progress view is therefore never removed, and the activity is
			// finished.
			@Override
			protected void onCancelled() {

				finish();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Fresh lists on each attempt keep a retry from adding a second set of pages.
				// Either exception ends the attempt with false, which leaves onPostExecute to show
				// the tap-to-refresh view.
				venues = new ArrayList<Venue>();
				venuesPage = new ArrayList<VenuePage>();
				try {

					CategoryCollection collection = CategoryCollection
							.getCategoriesCollection(VenuesMenuActivity.this);
					categories = collection.getCollection();

					for (CategoryCollection.Category cat : categories) {
						venuesPage.add(new VenuePage(cat.getCategoryID(), cat
								.getCategoryName(), venues));
					}

				} catch (ConnectivityException e) {
					return false;
				} catch (DataException e) {
					return false;
				}
				return true;
			}
		}.execute(null, null, null);
	}

	/**
	 * Home button click listener
	 */
	@Override
	public void OnHomeButtonClicked() {

		if (task != null)
			task.cancel(true);

		finish();
	}

	@Override
	public void OnAction(CustomActionBar.ActionItem item) {

	}
	
	@Override
	public void onBackPressed() {

		// super.onBackPressed finishes the activity. Cancelling afterwards still keeps a pending
		// result from reaching onPostExecute and touching the views.
		super.onBackPressed();
		
		if(task !=null){
			task.cancel(true);
		}
	
		
	}
	
	@Override
	protected void onStart() {
		// reportActivityStart here pairs with reportActivityStop in onStop. A "Venues" screen view
		// is sent on every start, including a return from another activity.
		super.onStart();
		// Google Analytics Initialisation
		GoogleAnalytics.getInstance(VenuesMenuActivity.this).reportActivityStart(VenuesMenuActivity.this);
	
		// Get tracker.
		Tracker t = AppContext.getTracker(VenuesMenuActivity.this);
	
		// Set screen name.
		t.setScreenName("Venues");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	protected void onStop() {
	
		super.onStop();
		// Google Analytics
		GoogleAnalytics.getInstance(VenuesMenuActivity.this).reportActivityStop(VenuesMenuActivity.this);
	}
	
	

}
