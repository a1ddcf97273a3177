/*
 * Displays one venue received as the Parcelable extra "venue": its logo, HTML description, a
 * reverse-geocoded address and a horizontal strip of its albums. Action bar entries let the user
 * share, locate, call, email or open the website. Two background tasks, one for the address and
 * one for the albums, run side by side, and each writes to its views in onPostExecute. Network
 * location updates keep myLocation current while the activity lives, and map links use it to
 * choose between a pin and directions.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.beiruting.data.Album;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.Venue;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.beiruting.utils.Utils;
import com.selnenia.lib.ui.CustomActionBar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VenueItemActivity extends Activity implements
		CustomActionBar.CustomActionBarListener, LocationListener {

	Venue venue;
	String venueName;
	String venueWebsite;

	ImageView venueImage;
	TextView venueDescription;
	ImageView more;
	HorizontalScrollView scroll;
	LinearLayout albumsList;
	TextView venueLocation;
	ImageView location;
	LinearLayout loadingPanel;

	/**
	 * Latest network fix, null until the first onLocationChanged call. It decides whether map
	 * links show the venue alone or directions to it.
	 */
	Location myLocation;

	LayoutInflater inflater;

	AsyncTask<Void, Void, Boolean> getAlbums;

	/**
	 * progress and taptorefresh are inflated once in initContainer. They are added to or removed
	 * from loadingPanel as loads start, fail and retry.
	 */
	View progress;
	View taptorefresh;
	ProgressBar progressBar;
	TextView loadingText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.venue_item_main);
		Bundle extras = getIntent().getExtras();
		// The rest of onCreate reads from this venue, so the launching intent must carry it.
		venue = extras.getParcelable("venue");
		venueName = venue.getVenueName();
		venueImage = (ImageView) findViewById(R.id.venue_item_image);
		venueDescription = (TextView) findViewById(R.id.venue_item_description);
		more = (ImageView) findViewById(R.id.venue_item_more_btn);
		scroll = (HorizontalScrollView) findViewById(R.id.venue_item_horizontal_scroll);
		albumsList = (LinearLayout) findViewById(R.id.venue_item_albums_list);
		venueLocation = (TextView) findViewById(R.id.venue_item_address);
		location = (ImageView) findViewById(R.id.venue_item_imglocation);
		loadingPanel = (LinearLayout) findViewById(R.id.venue_item_loading_albums);
		
		// The button is made visible only for a non-null, non-empty URL; otherwise it keeps its
		// layout visibility. The Website action uses the same test.
		if (venue.getVenueUrl() != null && !venue.getVenueUrl().equals("")) {
			more.setVisibility(View.VISIBLE);
		}
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent venuePage = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(venue.getVenueUrl()));
				startActivity(venuePage);
				
			}
		});
		

		Picasso.with(this).load(venue.getVenueLogo()).into(venueImage);
		
		// Html.fromHtml renders the description's markup as styled text instead of showing the
		// tags.
		venueDescription.setText(Html.fromHtml(venue.getVenueDescription()));

		// The default locale decides the language of the returned country and feature names.
		final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		// The lookup may go to the network, so it runs in the background and the address is set
		// when it returns.
		new AsyncTask<Void, Void, List<Address>>() {
			@Override
			protected List<Address> doInBackground(Void... params) {
				// Looks up at most one address for the venue's coordinates. A missing coordinate
				// is skipped; a non-numeric one or a geocoder I/O failure is only logged, and the
				// address view keeps its layout text.
				if (venue.getVenueLat() == null || venue.getVenueLon() == null)
					return null;
				try {
					return geocoder.getFromLocation(
							Double.parseDouble(venue.getVenueLat()),
							Double.parseDouble(venue.getVenueLon()), 1); // Here 1
																		// represents
																		// the max
					// number of location results to return
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<Address> addresses) {
				// Only the first address is used, shown as the country name, a dash and the
				// feature name.
				if (addresses != null && addresses.size() > 0) {
					Address add = addresses.get(0);
					
					String sAdd = add.getCountryName() + " - " + add.getFeatureName();
					
					venueLocation.setText(sAdd);

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Besides null, coordinates holding the literal text "null" count as no location,
				// and the tap does nothing.
				if (venue.getVenueLat() != null
						&& venue.getVenueLon() != null
						&& !venue.getVenueLat().equals("null")
						&& !venue.getVenueLon().equals("null")) {

					String geoURI;
					// Without a fix, the link centres the map on the venue at its zoom; with a
					// fix, it asks for directions. Example: a fix at 33.89, 35.50 and a venue at
					// "33.9", "35.48" give saddr=33.89,35.5&daddr=33.9,35.48, since String.valueOf
					// drops the trailing zero.
					if (myLocation == null) {
						Log.d("my location", "null");
						geoURI = String.format("http://maps.google.com/?q=%s,%s&z=%s",venue.getVenueLat(), venue.getVenueLon(), venue.getVenueZoom());
					} else {
						
						geoURI = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",String.valueOf(myLocation.getLatitude()),String.valueOf(myLocation.getLongitude()),venue.getVenueLat(), venue.getVenueLon());
						
					}
					Log.d("address", geoURI);
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri
									.parse(geoURI));
					
					// When the Maps app is installed, the intent is aimed at its MapsActivity.
					// Otherwise any app that handles the URL, such as a browser, can open it.
					if(Utils.isAppInstalled(VenueItemActivity.this, "com.google.android.apps.maps")){
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					}
					startActivity(intent);
				}
			}
		});
		
		venueLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the address runs exactly the location button's logic.
				location.performClick();
				
			}
		});

		// initContainer must run before loadAlbums, whose onPreExecute adds the progress view that
		// initContainer inflates. Location updates are requested last, with zero time and distance
		// limits, so every network fix reaches onLocationChanged.
		setupActionBar();
		initContainer();
		loadAlbums(venue.getVenueID());
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}

	@Override
	protected void onDestroy() {
		// The location listener is removed after super.onDestroy, so updates stop reaching a
		// destroyed activity.
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	/**
	 * OnAction picks the handler by title text, so a title changed here must be changed there too.
	 * Website is added only when the venue has a URL, the same test that shows the more button.
	 */
	public void setupActionBar() {

		CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.addAction(new CustomActionBar.ActionItem("Share", R.drawable.share), false);
		actionBar.addAction(new CustomActionBar.ActionItem("Locate", 0), true);
		actionBar.addAction(new CustomActionBar.ActionItem("Call", 0), true);
		actionBar.addAction(new CustomActionBar.ActionItem("Send email", 0), true);
		if (venue.getVenueUrl() != null && !venue.getVenueUrl().equals("")) {
			actionBar.addAction(new CustomActionBar.ActionItem("Website", 0), true);
		}
		actionBar.setActionBarListener(this);
		actionBar.setTitle(venueName);
	}

	@Override
	public void OnHomeButtonClicked() {
		finish();
	}

	@Override
	public void OnAction(CustomActionBar.ActionItem item) {

		if (item.getTitle().equals("Share")) {

			/* Create the Intent */
			final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

			/* Fill it with Data */
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Check out this venue on Beiruting");
			shareIntent.putExtra(Intent.EXTRA_TEXT, venue.getVenueName() + " "
					+ venue.getVenueUrl());

			/* Start the Intent */
			startActivity(Intent.createChooser(shareIntent, "Share Via"));

		} else if (item.getTitle().equals("Locate")) {

			// This branch repeats the location button's click logic, so a change to one must be
			// copied to the other.
			if (venue.getVenueLat() != null
					&& venue.getVenueLon() != null
					&& !venue.getVenueLat().equals("null")
					&& !venue.getVenueLon().equals("null")) {

				String geoURI;
				if (myLocation == null) {
					Log.d("my location", "null");
					geoURI = String.format("http://maps.google.com/?q=%s,%s&z=%s",venue.getVenueLat(), venue.getVenueLon(), venue.getVenueZoom());
				} else {
					
					geoURI = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",String.valueOf(myLocation.getLatitude()),String.valueOf(myLocation.getLongitude()),venue.getVenueLat(), venue.getVenueLon());
					
				}
				Log.d("address", geoURI);
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW, Uri
								.parse(geoURI));
				if(Utils.isAppInstalled(this, "com.google.android.apps.maps")){
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				}
				startActivity(intent);
			}

		} else if (item.getTitle().equals("Website")) {

			Intent venuePage = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(venue.getVenueUrl()));
			startActivity(venuePage);

		} else if (item.getTitle().equals("Call")) {

			// A missing or empty phone number makes Call do nothing.
			if (venue.getVenuePhone() != null
					&& !venue.getVenuePhone().equals("")) {

				// A phone string containing " - " (two numbers) is handed to CallNumberDialog. Any
				// other opens the dialer prefilled, and ACTION_DIAL does not place the call itself.
				if (venue.getVenuePhone().contains(" - ")) {

					CallNumberDialog.callDetail(this, venue);

				} else {

					Intent callVenue = new Intent(android.content.Intent.ACTION_DIAL,
							Uri.parse("tel:" + venue.getVenuePhone()));
					startActivity(callVenue);
				}
			}
		} else if (item.getTitle().equals("Send email")) {

			// The venue's mail address goes into EXTRA_EMAIL as a one-element array, which is what
			// that extra expects, along with a fixed feedback subject.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
					venue.getVenueMail()});
			intent
					.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Venue Feedback and Comments");
			startActivity(Intent.createChooser(intent, "Send Feedback"));

		}
	}

	/**
	 * Both views are inflated without a parent so they can later be added to loadingPanel. Tapping
	 * taptorefresh starts a new load, which adds progress at once in onPreExecute, and then
	 * removes itself.
	 */
	void initContainer() {

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progress = inflater.inflate(R.layout.progress_loading_main, null);
		taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
		loadingText = (TextView) progress
				.findViewById(R.id.progress_loading_text);
		progressBar = (ProgressBar) progress
				.findViewById(R.id.progress_loading_progressbar);

		taptorefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loadAlbums(venue.getVenueID());
				loadingPanel.removeView(taptorefresh);

			}
		});
	}

	/**
	 * onPreExecute hides the album strip and adds the progress view to loadingPanel before
	 * DataProvider is queried in the background.
	 */
	public void loadAlbums(final String venueID) {

		getAlbums = new AsyncTask<Void, Void, Boolean>() {

			// Starts empty and is replaced by DataProvider's result. onPostExecute reads it on the
			// UI thread after doInBackground finishes.
			ArrayList<Album> venueAlbums = new ArrayList<Album>();

			@Override
			protected void onPreExecute() {
				scroll.setVisibility(View.GONE);
				loadingPanel.addView(progress);
			}
			

			@Override
			protected Boolean doInBackground(Void... arg0) {
				DataProvider dt = new DataProvider(VenueItemActivity.this);
				try {
					// Either exception makes the load report false, which onPostExecute turns into
					// the tap-to-refresh view.
					venueAlbums = dt.getAlbums(venueID);
				} catch (ConnectivityException e) {
					e.printStackTrace();
					return false;
				} catch (DataException e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				
				// There are three outcomes. If albums are found, the strip is shown with one row
				// per album. A successful but empty result keeps the progress view, hides its
				// spinner and shows "No albums". A failure swaps progress for a full-size
				// taptorefresh.
				if (result == true) {
					
					if(venueAlbums.size()>0){
						
						scroll.setVisibility(View.VISIBLE);

					
					loadingPanel.removeView(progress);
					for (int i = 0; i < venueAlbums.size(); i++) {
						// A final copy of the index is captured so each row's listener opens its
						// own album.
						final int albumNumber = i;
						 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						 View row = inflater.inflate(R.layout.album_row, null);	           
						 ImageView icon = (ImageView)row.findViewById(R.id.album_item_image);	           
						 TextView title = (TextView)row.findViewById(R.id.album_item_name);
						 TextView date = (TextView)row.findViewById(R.id.album_item_date);

						title.setText(venueAlbums.get(i).getAlbumTitle());

						// The date text is expected to hold a millisecond count after six leading
						// characters and before two trailing ones. Example:
						// "/Date(1400000000000)/" yields "1400000000000".
						String dateWithoutEscapeSlashes = venueAlbums.get(i).getAlbumDate()
								.substring(
										6,
										venueAlbums.get(i).getAlbumDate()
												.length() - 2);
						long dateMilliSeconds = Long
								.parseLong(dateWithoutEscapeSlashes);

						Date eventDate = new Date(dateMilliSeconds);
						// The count is shown as day, short month name and year, in the device's
						// default time zone and locale.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd MMM yyyy");

						date.setText(formatter.format(eventDate));

						Picasso.with(VenueItemActivity.this).load(venueAlbums.get(i).getAlbumIcon()).into(icon);
						
						row.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								Intent album = new Intent(VenueItemActivity.this,
										AlbumItemActivity.class);
								// The chosen album travels to AlbumItemActivity as the extra
								// "albumItem".
								album.putExtra("albumItem", venueAlbums
										.get(albumNumber));
								startActivity(album);
								
							}
						});
						
						albumsList.addView(row);
						
						
					}
				}else {
					progressBar.setVisibility(View.GONE);
					loadingText.setText("No albums");
					loadingText.setTextColor(Color.parseColor("#88a80f63"));
					loadingText.setTextSize(18);
				}
				}else {
					loadingPanel.removeView(progress);
					taptorefresh.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					loadingPanel.addView(taptorefresh);
				}
			}

		}.execute(null, null, null);

	}

	@Override
	public void onLocationChanged(Location location) {

		// Each fix replaces the previous one; the provider callbacks below are left empty.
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
}
