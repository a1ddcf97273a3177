/*
 * Turns a JSON reply into a list of image records of nine text fields and passes them between
 * Android components as Parcels. create reads the "Images" array and fills the fields through the
 * setters. writeToParcel and readFromParcel share one field order that differs from the
 * declaration order, so the two must be edited together. CREATOR and the Parcel constructor
 * rebuild an object through readFromParcel.
 */
package com.selnenia.beiruting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnenia.beiruting.data.exceptions.DataException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentAlbumImage implements Parcelable{

	private String recentAlbumImageID;
	private String recentAlbumImage;
	private String recentAlbumImageTitle;
	private String recentAlbumImageDescription;
	/**
	 * These three are kept as the text the reply gave; nothing here parses or range-checks them.
	 */
	private String recentAlbumImageLongitude;
	private String recentAlbumImageLatitude;
	private String recentAlbumImageZoom;
	private String recentAlbumImageVenue;
	private String recentAlbumImageUrl;

	/**
	 * Every entry of "Images" must be an object with all nine keys: id, image, title, description,
	 * longitude, latitude, zoom, venue and url. A missing key, a missing array or a non-object
	 * entry raises JSONException, which becomes a DataException and discards the entries already
	 * read. An empty array returns an empty list.
	 */
	public static ArrayList<RecentAlbumImage> create(String response)
			throws DataException {
		ArrayList<RecentAlbumImage> collection = new ArrayList<RecentAlbumImage>();
		try {
			final JSONObject rootObj = new JSONObject(response);
			final JSONArray dataObjs = rootObj.getJSONArray("Images");			

			for (int i = 0; i < dataObjs.length(); i++) {
				final JSONObject obj = dataObjs.getJSONObject(i);
				RecentAlbumImage albumImage = new RecentAlbumImage();
				albumImage.setRecentAlbumImageID(obj.getString("id"));
				albumImage.setRecentAlbumImage(obj.getString("image"));
				albumImage.setRecentAlbumImageTitle(obj.getString("title"));
				albumImage.setRecentAlbumImageDescription(obj.getString("description"));
				albumImage.setRecentAlbumImageLongitude(obj.getString("longitude"));
				albumImage.setRecentAlbumImageLatitude(obj.getString("latitude"));
				albumImage.setRecentAlbumImageZoom(obj.getString("zoom"));
				albumImage.setRecentAlbumImageVenue(obj.getString("venue"));
				albumImage.setRecentAlbumImageUrl(obj.getString("url"));
				collection.add(albumImage);
			}
		} catch (JSONException e) {
			throw new DataException("Wrong data format");
		}

		return collection;
	}
	
	/**
	 * Looked up by Android under the exact name CREATOR; createFromParcel goes through the Parcel
	 * constructor below.
	 */
	public static final Parcelable.Creator<RecentAlbumImage> CREATOR = new Parcelable.Creator<RecentAlbumImage>() {  

		public RecentAlbumImage createFromParcel(Parcel in) {  
			return new RecentAlbumImage(in);  
		}  

		public RecentAlbumImage[] newArray(int size) {  
			return new RecentAlbumImage[size];
		}  
	};  

	public RecentAlbumImage(Parcel in) {
		readFromParcel(in);  
	}

	/**
	 * Used by create; all fields stay null until set.
	 */
	public RecentAlbumImage(){}
	
	public String getRecentAlbumImageID() {
		return recentAlbumImageID;
	}

	public void setRecentAlbumImageID(String recentAlbumImageID) {
		this.recentAlbumImageID = recentAlbumImageID;
	}

	public String getRecentAlbumImage() {
		return recentAlbumImage;
	}

	public void setRecentAlbumImage(String recentAlbumImage) {
		this.recentAlbumImage = recentAlbumImage;
	}

	public String getRecentAlbumImageTitle() {
		return recentAlbumImageTitle;
	}

	public void setRecentAlbumImageTitle(String recentAlbumImageTitle) {
		this.recentAlbumImageTitle = recentAlbumImageTitle;
	}

	public String getRecentAlbumImageDescription() {
		return recentAlbumImageDescription;
	}

	public void setRecentAlbumImageDescription(String recentAlbumImageDescription) {
		this.recentAlbumImageDescription = recentAlbumImageDescription;
	}

	public String getRecentAlbumImageLongitude() {
		return recentAlbumImageLongitude;
	}

	public void setRecentAlbumImageLongitude(String recentAlbumImageLongitude) {
		this.recentAlbumImageLongitude = recentAlbumImageLongitude;
	}

	public String getRecentAlbumImageLatitude() {
		return recentAlbumImageLatitude;
	}

	public void setRecentAlbumImageLatitude(String recentAlbumImageLatitude) {
		this.recentAlbumImageLatitude = recentAlbumImageLatitude;
	}

	public String getRecentAlbumImageZoom() {
		return recentAlbumImageZoom;
	}

	public void setRecentAlbumImageZoom(String recentAlbumImageZoom) {
		this.recentAlbumImageZoom = recentAlbumImageZoom;
	}

	public String getRecentAlbumImageVenue() {
		return recentAlbumImageVenue;
	}

	public void setRecentAlbumImageVenue(String recentAlbumImageVenue) {
		this.recentAlbumImageVenue = recentAlbumImageVenue;
	}
	
	public String getRecentAlbumImageUrl() {
		return recentAlbumImageUrl;
	}

	public void setRecentAlbumImageUrl(String recentAlbumImageUrl) {
		this.recentAlbumImageUrl = recentAlbumImageUrl;
	}
	
	/**
	 * Written order is id, image, title, description, venue, url, then longitude, latitude and
	 * zoom. readFromParcel must read in this same sequence; if only one side changed, values would
	 * land in the wrong fields. The flags argument is not used.
	 */
	public void writeToParcel(Parcel dest, int flags) {  
		dest.writeString(recentAlbumImageID);
		dest.writeString(recentAlbumImage);
		dest.writeString(recentAlbumImageTitle);
		dest.writeString(recentAlbumImageDescription);
		dest.writeString(recentAlbumImageVenue);
		dest.writeString(recentAlbumImageUrl);
		dest.writeString(recentAlbumImageLongitude);
		dest.writeString(recentAlbumImageLatitude);
		dest.writeString(recentAlbumImageZoom);
	}  
	
	/**
	 * Mirrors writeToParcel string for string; each readString consumes the next value, so the
	 * sequence, not the names, decides which field gets which value.
	 */
	public void readFromParcel(Parcel in){  
		recentAlbumImageID = in.readString();
		recentAlbumImage = in.readString();
		recentAlbumImageTitle = in.readString();
		recentAlbumImageDescription = in.readString();
		recentAlbumImageVenue = in.readString();
		recentAlbumImageUrl = in.readString();
		recentAlbumImageLongitude = in.readString();
		recentAlbumImageLatitude = in.readString();
		recentAlbumImageZoom = in.readString();		
	}

	/**
	 * No file descriptors are written, so this reports 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
