/*
 * Fetches the featured events in the background each time loadData runs and shows them in a list
 * whose rows open EventItemActivity. While the fetch runs, the list is hidden and a progress view
 * sits in the action bar. On failure a tap-to-refresh view takes its place, and a tap on it
 * retries. The results are held only in the events field, with no shared cache and no date filter.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnenia.beiruting.adapters.EventListAdapter;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.Event;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.lib.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class FeaturedEventsActivity extends Activity implements CustomActionBar.CustomActionBarListener {

	/**
	 * Kept so that Home and Back can cancel a fetch that is still running.
	 */
	AsyncTask<Void, Void, Boolean> task;
	ArrayList<Event> events;
	CustomActionBar actionBar;
	ListView listEvents;
	
	LayoutInflater inflater;
	View progress;
	View taptorefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.featured_events_main);
		
		listEvents = (ListView) findViewById(R.id.listView_featured_events);
			
		setupActionBar();
		
		initContainer();
		
		loadData();
	}
	
	
    public void setupActionBar()
    {
		actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.setActionBarListener(this);
		actionBar.setTitle("Featured Events");
    }
    
    
    void initContainer()
    {
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progress = inflater.inflate(R.layout.progress_loading_main, null);
		taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
		
		taptorefresh.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Runs loadData first, so the progress view is added before this view is removed.
				loadData();
				actionBar.removeView(taptorefresh);
			}
		});
		
    }
    
 
	 
	public void loadData() 
	{
		task = new AsyncTask<Void, Void, Boolean>() 
		{
	   
			@Override
			protected void onPreExecute() 
			{
				// onPreExecute runs on the UI thread before doInBackground, so the list hides and
				// the progress view appears at once.
				listEvents.setVisibility(View.GONE);
				
				actionBar.addView(progress);
			}
		
			@Override
			protected void onPostExecute(Boolean result) 
			{
				if(result)
				{
					actionBar.removeView(progress);
					listEvents.setVisibility(View.VISIBLE);
					
					listEvents.setAdapter(new EventListAdapter(FeaturedEventsActivity.this, 0, events));
					listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						 
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							Intent showEvent = new Intent(FeaturedEventsActivity.this, EventItemActivity.class);
							// Rows index into events, the same list given to the adapter.
							showEvent.putExtra("event", events.get(position));
							startActivity(showEvent);
						}
					});
					
				} 
				else 
				{

					actionBar.removeView(progress);
					taptorefresh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					actionBar.addView(taptorefresh);
				}
			}
		
			@Override
			protected Boolean doInBackground(Void... params)
			{
				DataProvider dt = new DataProvider(FeaturedEventsActivity.this);
				
				// If the provider throws, events stays this empty list and the false result sends
				// onPostExecute to the refresh view.
				events = new ArrayList<Event>();
				
				try
				{
					events = dt.getFeaturedEvents();
					return true;
					
				} 	
				catch (ConnectivityException e) 
				{
					e.printStackTrace();
					return  false;
				}
				catch (DataException e)
				{
					e.printStackTrace();
					return false;
				}
			}
		};
		
		task.execute((Void)null);
	
	}
	

	@Override
	public void OnHomeButtonClicked() 
	{
		// cancel(true) may interrupt the background fetch, and onPostExecute is then skipped.
		if( task != null )
			task.cancel(true);
		finish();
	}

	@Override
	public void OnAction(CustomActionBar.ActionItem action) 
	{
		
	}
	
	@Override
	public void onBackPressed()
	{
		if( task != null )
			task.cancel(true);
		super.onBackPressed();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		Tracker t = AppContext.getTracker(this);
		// Each start also sends a screen view named Featured Events, paired with the stop reported
		// in onStop.
		t.setScreenName("Featured Events");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
