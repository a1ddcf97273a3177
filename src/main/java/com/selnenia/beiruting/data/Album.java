/*
 * Holds one photo album's details as strings, builds lists of them from a JSON response, and lets
 * them travel between Android components as a Parcelable. create reads a top-level "Albums" array
 * and fills one Album per element through the setters. The CREATOR and the Parcel constructor
 * rebuild an Album by calling readFromParcel. That method reads the ten strings back in the exact
 * order writeToParcel wrote them.
 */
package com.selnenia.beiruting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnenia.beiruting.data.exceptions.DataException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Album implements Parcelable {
	private String albumID;
	private String albumTitle;
	private String albumIcon;
	private String albumDescription;
	private String albumDate;
	private String albumVenue;
	private String albumUrl;
	private String albumLon;
	private String albumLat;
	private String albumZoom;
	
	/**
	 * Android uses this to unparcel; newArray returns an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<Album> CREATOR = new Creator<Album>() {
	
		@Override
		public Album createFromParcel(Parcel in) {
			return new Album(in);
		}
	
		@Override
		public Album[] newArray(int size) {
			return new Album[size];
		}
	};
	
	public Album(Parcel in){
		this.readFromParcel(in);
	}
	
	public Album(){
	
	}
	
	/**
	 * Every element must hold all ten keys. A missing key, a non-object element or a response
	 * without "Albums" makes the JSON library throw, and the whole call fails with DataException
	 * instead of returning a partial list. An empty "Albums" array yields an empty list.
	 */
	public static ArrayList<Album> create(String response) throws DataException {
	
		ArrayList<Album> collection = new ArrayList<Album>();
	
		try {
			JSONObject jObj = new JSONObject(response);
			JSONArray data = jObj.getJSONArray("Albums");
			for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					Album album = new Album();
					// JSON keys map to fields in pairs such as "longitude" to albumLon and
					// "latitude" to albumLat; coordinates and zoom stay strings here.
					album.setAlbumID(obj.getString("id"));
					album.setAlbumTitle(obj.getString("title"));
					album.setAlbumIcon(obj.getString("icon"));
					album.setAlbumDescription(obj.getString("description"));
					album.setAlbumDate(obj.getString("date"));
					album.setAlbumVenue(obj.getString("venue"));
					album.setAlbumUrl(obj.getString("url"));
					album.setAlbumLon(obj.getString("longitude"));
					album.setAlbumLat(obj.getString("latitude"));
					album.setAlbumZoom(obj.getString("zoom"));
					collection.add(album);
				
			}
			return collection;
	
		}
	
		catch (JSONException e) {
		 throw new DataException("Wrong data format");
		}
	}

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public String getAlbumIcon() {
		return albumIcon;
	}

	public void setAlbumIcon(String albumIcon) {
		this.albumIcon = albumIcon;
	}

	public String getAlbumDescription() {
		return albumDescription;
	}

	public void setAlbumDescription(String albumDescription) {
		this.albumDescription = albumDescription;
	}

	public String getAlbumDate() {
		return albumDate;
	}

	public void setAlbumDate(String albumDate) {
		this.albumDate = albumDate;
	}

	public String getAlbumVenue() {
		return albumVenue;
	}
	
	public void setAlbumVenue(String albumVenue) {
		this.albumVenue = albumVenue;
	}

	public String getAlbumUrl() {
		return albumUrl;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public String getAlbumLon() {
		return albumLon;
	}

	public void setAlbumLon(String albumLon) {
		this.albumLon = albumLon;
	}

	public String getAlbumLat() {
		return albumLat;
	}

	public void setAlbumLat(String albumLat) {
		this.albumLat = albumLat;
	}

	public String getAlbumZoom() {
		return albumZoom;
	}

	public void setAlbumZoom(String albumZoom) {
		this.albumZoom = albumZoom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format: readFromParcel must read the same ten strings in
	 * the same order, or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.albumID);
		dest.writeString(this.albumTitle);
		dest.writeString(this.albumIcon);
		dest.writeString(this.albumDescription);
		dest.writeString(this.albumDate);
		dest.writeString(this.albumVenue);
		dest.writeString(this.albumUrl);
		dest.writeString(this.albumLon);
		dest.writeString(this.albumLat);
		dest.writeString(this.albumZoom);

	}

	/**
	 * Null fields round-trip as null, since writeString and readString both carry null.
	 */
	public void readFromParcel(Parcel in) {
		this.albumID = in.readString();
		this.albumTitle = in.readString();
		this.albumIcon = in.readString();
		this.albumDescription =in.readString();
		this.albumDate = in.readString();
		this.albumVenue = in.readString();
		this.albumUrl = in.readString();
		this.albumLon = in.readString();
		this.albumLat = in.readString();
		this.albumZoom = in.readString();
	}
}
