/*
 * Shows one event passed in the launching intent under the key "event": its icon, title, HTML
 * description, formatted date, and a place name looked up from its coordinates. onCreate sets up
 * the action bar first, then fills the views, then registers for network location updates, which
 * onDestroy removes again. The latest device position is kept in myLocation so that locate can ask
 * for directions from it, or show a plain map pin when none has arrived. The Locate, Website and
 * Add to calendar actions, and taps on the address, location and more views, all lead into locate,
 * golink or the calendar helper.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.beiruting.data.Event;
import com.selnenia.beiruting.utils.Calendar;
import com.selnenia.beiruting.utils.Utils;
import com.selnenia.lib.ui.CustomActionBar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventItemActivity extends Activity implements LocationListener, CustomActionBar.CustomActionBarListener{

	ImageView icon, more, location;
	TextView title, desc, date, address;
	CustomActionBar actionBar;
	Event event;
	/**
	 * Latest position from the network provider, null until the first update arrives; locate picks
	 * its URL by whether this is set.
	 */
	Location myLocation;
	/**
	 * Place text built by the geocoding task, and also passed as the location when the event is
	 * added to the calendar.
	 */
	String sAdd;
	/**
	 * Event start in epoch milliseconds, parsed once in setEventItem and reused by the calendar
	 * action; it stays 0 when no event was passed.
	 */
	long eventDateMillis;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.event_item_main);
		// Must run before setEventItem, which finds its views through actionBar.
		setupActionBar();
		
		event = (Event) getIntent().getExtras().get("event");
		setEventItem();
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

    public void setupActionBar()
    {
		actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		// OnAction matches actions by these exact titles, so a changed title must be changed in
		// both places.
		actionBar.addAction(new CustomActionBar.ActionItem("Locate",0), true);
		actionBar.addAction(new CustomActionBar.ActionItem("Website",0), true);
		actionBar.addAction(new CustomActionBar.ActionItem("Add to calendar",0), true);
		actionBar.setActionBarListener(this);
    }
	
	void setEventItem()
	{
		
		icon = (ImageView) actionBar.findViewById(R.id.event_item_image);
		title = (TextView) actionBar.findViewById(R.id.event_item_title);
		date = (TextView) actionBar.findViewById(R.id.event_item_date);
		desc = (TextView) actionBar.findViewById(R.id.event_item_desc);
		address = (TextView) actionBar.findViewById(R.id.event_item_address);
		more = (ImageView) actionBar.findViewById(R.id.event_item_imgmore);
		location = (ImageView) actionBar.findViewById(R.id.event_item_imglocation);
		
		if(event!=null){
			Picasso.with(this).load(event.getEventIcon()).into(icon);
			title.setText(Html.fromHtml(event.getEventTitle()));
			desc.setText(Html.fromHtml(event.getEventDescription()));
			// the date comes wrapped as "/Date(millis)/"
			String rawDate = event.getEventDate();
			// Example: "/Date(1400000000000)/" loses the six leading characters "/Date(" and the
			// two trailing characters ")/", which leaves 1400000000000.
			eventDateMillis = Long.parseLong(rawDate.substring(6, rawDate.length()-2));
			Date d = new Date(eventDateMillis);
			// The day and month abbreviation are printed in the device's default time zone and
			// locale.
			SimpleDateFormat dateFormat = new  SimpleDateFormat("dd MMM yyyy");
			date.setText(dateFormat.format(d)); 
			
			//converting coordinates to address
			final Geocoder gc = new Geocoder(this, Locale.getDefault());
			// The lookup may go to the network, so it runs in the background and the address is
			// set when it returns.
			new AsyncTask<Void, Void, List<Address>>() {
				@Override
				protected List<Address> doInBackground(Void... params) {
					// Missing coordinates are skipped, and coordinates that are not numeric, such as
					// the text "null", throw NumberFormatException. The address then stays blank
					// and sAdd stays null.
					if (event.getEventLat() == null || event.getEventLon() == null)
						return null;
					try 
					{
						double lat = Double.parseDouble(event.getEventLat());
						double lon = Double.parseDouble(event.getEventLon());
						    
						// Asks for at most one match, and onPostExecute reads only the first.
						return gc.getFromLocation(lat, lon, 1); 
					} 
					catch (NumberFormatException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(List<Address> addresses) {
					// A null or empty result leaves the address view as it was laid out.
					if(addresses != null && addresses.size() > 0) 
					{
					    Address add = addresses.get(0);
					    // A country name C and a feature name F give "C - F"; a part that is null
					    // prints as "null".
					    sAdd = add.getCountryName() + " - "+ add.getFeatureName();
					    address.setText(sAdd);
					    
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			
			// Tapping the more image opens the event's website, the same as the Website action.
			more.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					golink();
				}
			});
			
			
			// Both the address text and the location image open the map.
			address.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					locate();
				}
			});
			location.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					locate();
				}
			});
		}
	}
	

	@Override
	public void onLocationChanged(Location location) {
		Log.d("my location", location.getLatitude()+"");
		// Only the most recent position is kept; its accuracy and age are not checked.
		myLocation = location;
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void OnHomeButtonClicked() 
	{
		// Home simply finishes this screen.
		finish();
	}

	@Override
	public void OnAction(CustomActionBar.ActionItem action) 
	{
		// Actions are chosen by the title text set in setupActionBar.
		if(action.getTitle().equals("Locate")){
			locate();
		}else if(action.getTitle().equals("Website")){
			golink();
		}else if(action.getTitle().equals("Add to calendar")){
			// sAdd may be null here if geocoding failed, returned nothing or has not returned yet.
			Calendar.createEvent(this, event.getEventTitle(), event.getEventDescription(), sAdd, eventDateMillis);
			Toast.makeText(this, "Event added to calendar", 10).show();
		}
	}
	
	void locate()
	{

		// Coordinates count as present only when neither is null and neither is the literal text
		// "null"; otherwise a toast is shown instead.
		if(event.getEventLat()!=null && event.getEventLon() != null && !event.getEventLat().equals("null") && !event.getEventLon().equals("null")){
			String directionsURI;
			
			if(myLocation==null){
				Log.d("my location", "null");
				// With no device position, the map is centred on the event with its zoom level,
				// for example q=33.89,35.50&z=15.
				directionsURI = String.format("http://maps.google.com/?q=%s,%s&z=%s", event.getEventLat(), event.getEventLon(), event.getEventZoom());
			}else{
				// With a device position, saddr is the device and daddr is the event, which asks
				// for a route between them.
				directionsURI = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", String.valueOf(myLocation.getLatitude()), String.valueOf(myLocation.getLongitude()), event.getEventLat(), event.getEventLon());
			}
			
			Log.d("address", directionsURI);
	    
	    Intent i = new  Intent(Intent.ACTION_VIEW, Uri.parse(directionsURI));
	    
	    // When the maps app is installed, the intent is pinned to its activity; otherwise the
	    // system picks any handler for the URL.
	    if (Utils.isAppInstalled(this, "com.google.android.apps.maps")) {
	    	i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
	    }
	    
	    startActivity(i);
	    
		}else{
			Toast.makeText(this, " Location not available ", Toast.LENGTH_SHORT).show();
		}
	}
	void golink(){
		// A null or empty URL shows a toast instead of opening a viewer.
		if(event.getEventUrl()!=null && !event.getEventUrl().equals("")){
			Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(event.getEventUrl()));
			startActivity(intent);
		}else{
			Toast.makeText(this, " Website not available ", Toast.LENGTH_SHORT).show();
		}
	}
}
