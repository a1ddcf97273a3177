/*
 * Lists all events, fetched in the background and kept in the application-wide cache on
 * AppContext, and lets the user narrow the list to one day with a date picker. onCreate clears
 * that cache, so each new screen fetches again, and it sets year, month and day to today for the
 * picker. loadData either runs the fetch task, which shows a progress view in the action bar and a
 * tap-to-refresh view on failure, or shows the cached list at once. Picking a date rebuilds the
 * list from the cache through setFilter, and Back first clears an active filter before leaving.
 * Tapping a row opens EventItemActivity with that event.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnenia.beiruting.adapters.EventListAdapter;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.Event;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.lib.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventsMenuActivity extends Activity implements CustomActionBar.CustomActionBarListener {

	CustomActionBar actionBar;
	/**
	 * task is kept so that Home and Back can cancel a fetch that is still running.
	 */
	AsyncTask<Void, Void, Boolean> task, filteredTask;

	ListView listEvents;
	/**
	 * events holds the last fetched list and backs row taps in the unfiltered views; newList holds
	 * the rows that match the picked date.
	 */
	ArrayList<Event> events, newList;
	
	LayoutInflater inflater;
	View progress;
	View taptorefresh;
	LinearLayout searchByDate;
	TextView searchDateTxt;
	
	/**
	 * The date the picker opens on; month is zero-based as in Calendar, so January is 0.
	 */
	private int year, month, day;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.events_main);
		
		listEvents = (ListView) findViewById(R.id.listView_events);
		searchByDate = (LinearLayout) findViewById(R.id.events_by_date);
		searchDateTxt = (TextView) findViewById(R.id.events_date);
		
		((AppContext)getApplicationContext()).setEvents(null);
		final Calendar c = Calendar.getInstance();
			year  = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day   = c.get(Calendar.DAY_OF_MONTH);        

		setupActionBar();
		
		initContainer();
		loadData();
		
	}


    public void setupActionBar()
    {
		actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.setActionBarListener(this);
		actionBar.setTitle("Events");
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
				// Starts a new fetch, whose onPreExecute puts the progress view in place, and then
				// drops this view.
				loadData();
				actionBar.removeView(taptorefresh);
			}
		});
		
    }

    
    private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() 
    {
       @Override
       public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay)
       {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            
            // Pads to two digits so the text matches the MM/dd/yyyy form that setFilter compares
            // against.
            DecimalFormat formatter = new DecimalFormat("00");
            
            String mon = formatter.format(month+1);
            String dy = formatter.format(day);
            
            // Example: picking 5 January 2015 gives month 0 and day 5, which become "01/05/2015".
            String select_date = ""+mon+"/"+dy+"/"+year;
            setFilter(select_date);
       }
    };
    
    /**
     * Walks every cached event, reformats its date as MM/dd/yyyy and keeps those equal to
     * searchText, so events match by calendar day in the device's default time zone.
     */
    private void setFilter(String searchText) 
    {
    			newList = new ArrayList<Event>();
    			
    			for (Event ev : ((AppContext)getApplicationContext()).getEvents())
    			{
    				// Removing every run of non-digits turns "/Date(1400000000000)/" into
    				// "1400000000000", which is read as epoch milliseconds.
    				Date time = new Date(Long.parseLong(ev.getEventDate().replaceAll("\\D+","")));
    				SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy");
    				String strDate = formatDate.format(time);
    				
    				if(strDate.equals(searchText)){
    					newList.add(ev);
    				}
    			}

    			// Showing the picked date here also marks the filter as active for onBackPressed.
    			searchDateTxt.setText(searchText);
    			searchByDate.setOnClickListener(new View.OnClickListener() 
    			{
    				@Override
    				public void onClick(View v) 
    				{
    					showDialog(0);
    				}
    			});
    			
    			listEvents.setAdapter(new EventListAdapter(EventsMenuActivity.this, 0, newList));
    			listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    					Intent showEvent = new Intent(EventsMenuActivity.this, EventItemActivity.class);
    					// Rows index into newList, the same list given to the adapter just above.
    					showEvent.putExtra("event", newList.get(position));
    					startActivity(showEvent);
    				}
    			});
    }
    
	public void loadData() 
	{
		
		// A non-null cache means a fetch already succeeded, as when Back clears a filter, so the
		// list is shown without going to the network.
		if (((AppContext) getApplicationContext()).getEvents() == null )
		{

			task = new AsyncTask<Void, Void, Boolean>() 
			{
		   
				@Override
				protected void onPreExecute() 
				{
					listEvents.setVisibility(View.GONE);
					searchByDate.setVisibility(View.GONE);
					actionBar.addView(progress);
				}
			
				@Override
				protected void onPostExecute(Boolean result) 
				{
					// On success the list is cached first, so that later filters and the cached
					// branch read the same data.
					if(result)
					{
						((AppContext) getApplicationContext())
								.setEvents(events);
						
						actionBar.removeView(progress);
						listEvents.setVisibility(View.VISIBLE);
						searchByDate.setVisibility(View.VISIBLE);
						
						listEvents.setAdapter(new EventListAdapter(EventsMenuActivity.this, 0, ((AppContext)getApplicationContext()).getEvents()));
						listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								Intent showEvent = new Intent(EventsMenuActivity.this, EventItemActivity.class);
								showEvent.putExtra("event", events.get(position));
								startActivity(showEvent);
							}
						});
		
					}
					else
					{
						actionBar.removeView(progress);
						// On failure the refresh view fills the action bar area, and a tap on it
						// retries through loadData.
						taptorefresh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						actionBar.addView(taptorefresh);
					}
					
					// Set on both outcomes, but the date row is made visible only on success.
					searchByDate.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							showDialog(0);
						}
					});
				}
			
				@Override
				protected Boolean doInBackground(Void... params)
				{
					DataProvider dt = new DataProvider(EventsMenuActivity.this);
					
					// The provider's result replaces this list; if it throws, events stays empty
					// and the cache is not updated.
					events = new ArrayList<Event>();
					
					try
					{
						events = dt.getEvents();
						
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
		else
		{
			actionBar.removeView(progress);
			listEvents.setVisibility(View.VISIBLE);
			searchByDate.setVisibility(View.VISIBLE);
			listEvents.setAdapter(new EventListAdapter(EventsMenuActivity.this, 0, ((AppContext)getApplicationContext()).getEvents()));
			listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					Intent showEvent = new Intent(EventsMenuActivity.this, EventItemActivity.class);
					// Uses events rather than the cache; after a successful fetch both refer to
					// the same list.
					showEvent.putExtra("event", events.get(position));
					startActivity(showEvent);
				}
			});
		}
	}
	
    @Override
    protected Dialog onCreateDialog(int id) 
    {
       // Only id 0, used by the date row, produces a dialog; any other id gives null.
       switch (id) 
       {
          case 0:
             // date picker starting at the currently selected date
          	 return new DatePickerDialog(this, datePickerListener, 
                                   year, month,day);
       }
       return null;
    }
    

	@Override
	public void OnHomeButtonClicked() 
	{
		// A cancelled AsyncTask skips onPostExecute, so the finished screen is not updated
		// afterwards.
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
		// Any label other than the default means a date filter is showing, so Back restores the
		// full list from the cache instead of leaving.
		if(!searchDateTxt.getText().toString().equals("Search By Date"))
		{
			searchDateTxt.setText("Search By Date");
			loadData();
		}
		else
		{
			if( task != null )
				task.cancel(true);
			super.onBackPressed();
		}
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		// The start reported here is paired with the stop in onStop, and each start also sends a
		// screen view named Events.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		Tracker t = AppContext.getTracker(this);
		t.setScreenName("Events");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
