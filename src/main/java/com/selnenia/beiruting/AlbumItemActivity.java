/*
 * Shows one album: its date, title, description, a reverse-geocoded address and a thumbnail grid
 * of its images. The thumbnails are fetched in the background and rendered as HTML in a WebView. A
 * tapped thumbnail opens AlbumImageActivity at its index. The network location provider updates
 * myLocation while the activity lives. The map button, the address text and the "Locate" action
 * read myLocation to choose between a plain map of the album's spot and directions to it. Network
 * failures swap the spinner for a tap-to-retry view.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selnenia.beiruting.data.Album;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.Image;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.beiruting.utils.Utils;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumItemActivity extends Activity implements CustomActionBarListener, LocationListener
{
	TextView albumDate, albumDescription, albumName, albumAddress;
	ImageView more, location;
	Album album;
	ArrayList<Image> images;
	CustomActionBar actionBar;
	String albumID;
	/**
	 * Holds the most recent thumbnail fetch task; each call to loadImages replaces it.
	 */
	AsyncTask<Void, Void, Boolean> fetchImages;
	LayoutInflater inflater;
	/**
	 * Inflated once in initContainer and moved in and out of loadingPanel; loadImages needs them
	 * to exist.
	 */
	View progress, taptorefresh;
	LinearLayout loadingPanel;
	WebView web;
	/**
	 * Stays null until the first fix arrives in onLocationChanged.
	 */
	Location myLocation;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_item_main);
		album = getIntent().getExtras().getParcelable("albumItem");
		albumID = album.getAlbumID();
		albumDate = (TextView) findViewById(R.id.album_item_album_date);
		albumDescription = (TextView) findViewById(R.id.album_item_album_description);
		albumName = (TextView) findViewById(R.id.album_item_album_name);
		albumAddress = (TextView) findViewById(R.id.album_item_address);
		location = (ImageView) findViewById(R.id.album_item_imglocation);
		more = (ImageView) findViewById(R.id.album_item_imgmore);
		loadingPanel = (LinearLayout) findViewById(R.id.album_item_loading_albumimages);
		web = (WebView) findViewById(R.id.webview);
		// The stored date string has 6 leading and 2 trailing characters cut off before parsing as
		// epoch milliseconds. For example, "/Date(1234)/" gives substring(6, 10) = "1234". A
		// shorter or non-numeric string throws here.
		long dateMilliSeconds = Long.parseLong(album.getAlbumDate().substring(6, album.getAlbumDate().length() - 2));
		Date eventDate = new Date(dateMilliSeconds);
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		albumDate.setText(formatter.format(eventDate));
		albumDescription.setText(album.getAlbumDescription());
		albumName.setText(album.getAlbumTitle());

		// The "more" button is made visible only when the album has a non-empty URL, but its click
		// listener is attached in every case.
		if (album.getAlbumUrl() != null && !album.getAlbumUrl().equals(""))
		{
			more.setVisibility(View.VISIBLE);
		}
		more.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent albumPage = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getAlbumUrl()));
				startActivity(albumPage);

			}
		});

		final Geocoder geocoder;
		geocoder = new Geocoder(this, Locale.getDefault());

		// The lookup may go to the network, so it runs in the background and the address is set
		// when it returns.
		new AsyncTask<Void, Void, List<Address>>()
		{
			@Override
			protected List<Address> doInBackground(Void... params)
			{
				// Missing coordinates are skipped. An unparsable lat/lon (NumberFormatException) or
				// a geocoder failure (IOException) is logged, and the address is left empty.
				if (album.getAlbumLat() == null || album.getAlbumLon() == null)
					return null;
				try
				{
					return geocoder.getFromLocation(Double.parseDouble(album.getAlbumLat()), Double.parseDouble(album.getAlbumLon()), 1);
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
			protected void onPostExecute(List<Address> addresses)
			{
				if (addresses != null && addresses.size() > 0)
				{
					Address add = addresses.get(0);
					// Only the first match is used, because the lookup asks for at most one
					// result; it shows as "country - feature".
					String sAdd = add.getCountryName() + " - " + add.getFeatureName();
					albumAddress.setText(sAdd);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		location.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				String geoURI;
				// Without a location fix this opens a map query at the album's coordinates and
				// zoom. With a fix it asks for directions from the current position to the album.
				if(myLocation == null){
					Log.d("my location", "null");
					geoURI = String.format("http://maps.google.com/?q=%s,%s&z=%s",album.getAlbumLat(), album.getAlbumLon(),album.getAlbumZoom());
				}else{
					geoURI = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", String.valueOf(myLocation.getLatitude()), String.valueOf(myLocation.getLongitude()),album.getAlbumLat(), album.getAlbumLon());
				}
				
				Log.d("address", geoURI);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI));
                // When the maps app is installed, the intent is aimed at its activity directly.
                // Otherwise the system resolves the http URL to whatever app handles it.
                if (Utils.isAppInstalled(AlbumItemActivity.this,"com.google.android.apps.maps"))
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
			}
		});
		albumAddress.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Tapping the address does the same thing as tapping the location icon.
				location.performClick();

			}
		});

		// initContainer must run before loadImages, because loadImages adds the progress view that
		// initContainer inflates. Location updates start after this, with zero minimum time and
		// distance.
		setupActionBar();
		initContainer();
		loadImages();
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}

	@Override
	protected void onDestroy() {
		// Location updates requested in onCreate are removed here, so the activity is no longer
		// the listener.
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	/**
	 * Bind click listener to the Custom ActionBar.
	 */
	public void setupActionBar()
	{
		actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.addAction(new ActionItem("Share", R.drawable.share), false);
		// These titles must match the strings OnAction compares against; "Website" is added only
		// when the album URL is non-empty.
		actionBar.addAction(new ActionItem("Locate", 0), true);
		if (album.getAlbumUrl() != null && !album.getAlbumUrl().equals(""))
		{
			actionBar.addAction(new ActionItem("Website", 0), true);
		}
		actionBar.setActionBarListener(this);
		actionBar.setTitle(album.getAlbumVenue());
	}

	@Override
	public void OnHomeButtonClicked() {
		this.finish();

	}

	@Override
	public void OnAction(ActionItem item)
	{
		// Actions are told apart only by their title string.
		if (item.getTitle().equals("Share"))
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this album on Beiruting");
			shareIntent.putExtra(Intent.EXTRA_TEXT, album.getAlbumTitle() + " " + album.getAlbumUrl());
			this.startActivity(Intent.createChooser(shareIntent, "Share Via"));
		}
		else if(item.getTitle().equals("Locate")){
			String geoURI;
			// Same map-or-directions choice as the location icon's click handler in onCreate.
			if(myLocation == null){
				geoURI = String.format("http://maps.google.com/?q=%s,%s&z=%s",album.getAlbumLat(), album.getAlbumLon(),album.getAlbumZoom());
			}else{
				geoURI = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", String.valueOf(myLocation.getLatitude()), String.valueOf(myLocation.getLongitude()),album.getAlbumLat(), album.getAlbumLon());
			}
			
			Log.d("address", geoURI);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI));
	        if (Utils.isAppInstalled(this,"com.google.android.apps.maps"))
	            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
	        startActivity(intent);
		} 
		else if(item.getTitle().equals("Website")){
			Intent albumPage = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getAlbumUrl()));
			startActivity(albumPage);
		}
	}

	void initContainer()
	{

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progress = inflater.inflate(R.layout.progress_loading_main, null);
		taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
		taptorefresh.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// execute runs onPreExecute right away on the UI thread, so the spinner is added
				// before the retry view is removed.
				loadImages();
				loadingPanel.removeView(taptorefresh);
			}
		});

	}

	public void loadImages()
	{
		fetchImages = new AsyncTask<Void, Void, Boolean>()
		{
			DataProvider dt = new DataProvider(AlbumItemActivity.this);

			@Override
			protected void onPreExecute() {

				// The grid is hidden while loading and shown again only on success.
				web.setVisibility(View.GONE);
				loadingPanel.addView(progress);
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{
				boolean loaded;
				try
				{
					// This runs off the UI thread and replaces the images field, which
					// onPostExecute and the thumbnail click handler then read.
					images = dt.getImages(albumID);
					loaded = true;
				}
				catch (ConnectivityException e)
				{
					e.printStackTrace();
					loaded = false;
				}
				catch (DataException e)
				{
					e.printStackTrace();
					loaded = false;
				}
				return loaded;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				String html;
				if (result)
				{
					web.setVisibility(View.VISIBLE);
					loadingPanel.removeView(progress);
					html = "<HTML><body><TABLE width='100%'> ";
					// Four thumbnails per row. For example, 6 images give one row with indexes 0
					// to 3 and a second row with 4 and 5.
					for (int j = 0; j < images.size(); j += 4)
					{
						html += "<TR>";
						for (int i = j; i < j + 4 && i < images.size(); i++)
						{
							// Each link's href is just the image's list index. The image URL is
							// HTML-encoded before it goes into the src attribute.
							html += "<TD width='25%'><div style='background-image:url(place_holder_image_album.png);background-position:center;background-size:100% 100%;width: 100%; height: 50px; overflow: hidden'><a href='" + String.valueOf(i) + "' ><img src='" + TextUtils.htmlEncode(String.valueOf(images.get(i).getImage())) + "' width='100%' /> </a></div></TD>";

						}
						html += "</TR>";
					}
					html += "</TABLE></body></HTML>";
					web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
					WebSettings settings = web.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setPluginState(PluginState.ON);
					settings.setDomStorageEnabled(true);
					web.setClickable(true);

					// A tapped thumbnail's link is its index; open the image viewer at that index.
					web.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							Intent intent = new Intent(AlbumItemActivity.this, AlbumImageActivity.class);
							String index = url.replace("file:///android_asset/", "");
							intent.putExtra("venueName", album.getAlbumVenue());
							// No "recent" extra is set here, so the viewer reads the list as Image
							// items.
							intent.putExtra("index", index);
							intent.putParcelableArrayListExtra("images", images);
							startActivity(intent);
							return true;
						}
					});

				}
				else
				{
					loadingPanel.removeView(progress);
					// The retry view fills the panel, so a tap anywhere in it starts a new fetch.
					taptorefresh.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					loadingPanel.addView(taptorefresh);

				}
			}

		}.execute(null, null, null);
	}

	@Override
	public void onLocationChanged(Location newLocation)
	{
		// Keeps only the latest fix; it is read when the user asks for a map.
		myLocation = newLocation;
	}

	/**
	 * Provider and status changes are ignored; myLocation keeps its last value.
	 */
	@Override
	public void onProviderDisabled(String arg0)
	{
	}

	@Override
	public void onProviderEnabled(String arg0)
	{
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2)
	{
	}
}
