/*
 * Downloads the app's data from the web API and turns each response into model objects. Each
 * getter builds an HttpDownloadRequest from a URL string resource. It appends an ID to the URL or,
 * for filtered events, adds a date GET parameter. It then passes the body returned by execute to
 * the matching type's create parser. Connectivity problems surface as ConnectivityException and
 * unparsable bodies as DataException from the parsers.
 */
package com.selnenia.beiruting.data;

import android.content.Context;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.obtalia.reloaded.networking.HttpDownload;

import java.util.ArrayList;

public class DataProvider {

	protected Context context;

	public DataProvider(Context context) {
		this.context = context;
	}

	/**
	 * The venue ID is concatenated onto the end of the resource URL with no encoding or separator
	 * added, so the resource string must already end where the ID goes.
	 */
	public ArrayList<Album> getAlbums(String venueID)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getAlbumsByVenueID) + venueID,
				(short) 1);

		return Album.create(execute(request));
	}

	public ArrayList<Event> getEvents() throws ConnectivityException,
			DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getEvents),
				(short) 1);

		return Event.create(execute(request));
	}

	public ArrayList<Event> getFeaturedEvents() throws ConnectivityException,
			DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getFeaturedEvents),
				(short) 1);

		return Event.create(execute(request));
	}

	/**
	 * Unlike the ID-based getters, the date goes in as a named GET parameter instead of being
	 * appended to the URL.
	 */
	public ArrayList<Event> getFilteredEvents(String date)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getFilteredEvents),
				(short) 1);
		request.addGetParam("date", date);

		return Event.create(execute(request));
	}

	public ArrayList<Image> getImages(String albumID)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getImages) + albumID,
				(short) 1);

		return Image.create(execute(request));
	}

	public ArrayList<News> getNews() throws ConnectivityException,
			DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getNews),
				(short) 1);

		return News.create(execute(request));
	}

	public ArrayList<RecentAlbum> getRecentAlbums()
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getRecentAlbums),
				(short) 1);

		return RecentAlbum.create(execute(request));
	}

	public ArrayList<RecentAlbumImage> getRecentAlbumImages(String recentAlbumID )
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getRecentAlbumImages) + recentAlbumID,
				(short) 1);

		return RecentAlbumImage.create(execute(request));
	}

	public ArrayList<Venue> getVenues(String categoryID)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getVenuesByCategoryID)
						+ categoryID, (short) 1);

		return Venue.create(execute(request));
	}
	
	public ArrayList<ImageAd> getAds()
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getAds), (short) 1);

		// ImageAd.create keeps only ads whose status is "1", so the list can be shorter than the
		// response.
		return ImageAd.create(execute(request));
	}

	 /**
	  * Returns the response body on success. A result code of -2 throws ConnectivityException, and
	  * the catch turns any exception from reading the result, that one included, into
	  * ConnectivityException with the same message. Any other unsuccessful result returns the
	  * empty string, which the create parsers reject as malformed JSON, so that case reaches
	  * callers as DataException.
	  */
	 public String execute(HttpDownload.HttpDownloadRequest request)
			 throws ConnectivityException {
		 
		 HttpDownload download = new HttpDownload(request);
		 HttpDownload.HttpDownloadResult result = download.startSync();
		 String data = "";
		 try {
			 if (result.getSuccess())
				  data = result.getStringData();
			 else if (result.getResultCode() == -2)
				 throw new ConnectivityException("Unable to connect");

		 } catch (Exception e) {
			 throw new ConnectivityException("Unable to connect");
		 }

		 return data;
	 } // end of execute
	 
}
