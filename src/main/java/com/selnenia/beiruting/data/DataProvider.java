package com.selnenia.beiruting.data;

import android.content.Context;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.obtalia.reloaded.networking.HttpDownload;

import java.util.ArrayList;

/**
 * Each method builds a request from a string resource, runs it through execute and parses the body
 * with the matching model's create. execute waits for the download to finish, so callers should
 * run these off the UI thread.
 */
public class DataProvider {

	protected Context context;

	public DataProvider(Context context) {
		this.context = context;
	}

	public ArrayList<Album> getAlbums(String venueID)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		// The venue ID is appended directly to the resource string, so that string must end where
		// the ID belongs.
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getAlbumsByVenueID) + venueID,
				(short) 1);

		ArrayList<Album> albums = Album.create(execute(request));
		return albums;
	}

	public ArrayList<Event> getEvents() throws ConnectivityException,
			DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getEvents),
				(short) 1);

		ArrayList<Event> events = Event.create(execute(request));
		return events;
	}

	public ArrayList<Event> getFeaturedEvents() throws ConnectivityException,
			DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getFeaturedEvents),
				(short) 1);

		ArrayList<Event> events = Event.create(execute(request));
		return events;
	}

	public ArrayList<Event> getFilteredEvents(String date)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getFilteredEvents),
				(short) 1);
		// Unlike the ID-based calls, the date is sent as a GET parameter.
		request.addGetParam("date", date);

		ArrayList<Event> events = Event.create(execute(request));
		return events;
	}

	public ArrayList<Image> getImages(String albumID)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getImages) + albumID,
				(short) 1);

		ArrayList<Image> images = Image.create(execute(request));
		return images;
	}

	public ArrayList<News> getNews() throws ConnectivityException,
			DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getNews),
				(short) 1);

		ArrayList<News> news = News.create(execute(request));
		return news;
	}

	public ArrayList<RecentAlbum> getRecentAlbums()
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getRecentAlbums),
				(short) 1);

		ArrayList<RecentAlbum> recentAlbums = RecentAlbum.create(execute(request));
		return recentAlbums;
	}

	public ArrayList<RecentAlbumImage> getRecentAlbumImages(String recentAlbumID )
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getRecentAlbumImages) + recentAlbumID,
				(short) 1);

		ArrayList<RecentAlbumImage> recentAlbumImages = RecentAlbumImage.create(execute(request));
		return recentAlbumImages;
	}

	public ArrayList<Venue> getVenues(String categoryID)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getVenuesByCategoryID)
						+ categoryID, (short) 1);

		ArrayList<Venue> venues = Venue.create(execute(request));
		return venues;
	}
	
	public ArrayList<ImageAd> getAds()
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request;
		request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getAds), (short) 1);

		ArrayList<ImageAd> ads = ImageAd.create(execute(request));
		return ads;
	}

	 /**
	  * Returns the body on success. A result code of -2, or any exception while reading the
	  * result, becomes ConnectivityException. Any other failure returns "", which the model
	  * parsers then reject with DataException.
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
