/*
 * Turns a JSON reply into a list of album records and carries each record between Android
 * components as a Parcel. create reads the "Albums" array and fills every field through the
 * setters. writeToParcel and readFromParcel move the same seven strings in one fixed order, and
 * CREATOR calls the Parcel constructor, which calls readFromParcel.
 */
package com.selnenia.beiruting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnenia.beiruting.data.exceptions.DataException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds seven strings; the no-argument constructor leaves them all null until create or a setter
 * fills them.
 */
public class RecentAlbum implements Parcelable{

	private String recentAlbumID;
	private String recentAlbumIcon;
	private String recentAlbumTitle;
	private String recentAlbumDescription;
	private String recentAlbumDate;
	private String recentAlbumVenue;
	private String recentAlbumUrl;

	/**
	 * Android finds this public static field by its name CREATOR when rebuilding the object from a
	 * Parcel; newArray only sizes an empty array.
	 */
	public static final Parcelable.Creator<RecentAlbum> CREATOR = new Parcelable.Creator<RecentAlbum>() {  

		public RecentAlbum createFromParcel(Parcel in) {  
			return new RecentAlbum(in);  
		}  

		public RecentAlbum[] newArray(int size) {  
			return new RecentAlbum[size];
		}  
	};  

	public RecentAlbum(Parcel in){
		readFromParcel(in);
	}

	public RecentAlbum(){}

	/**
	 * Each array entry must be an object holding all seven keys. getString throws on any missing
	 * key, and that JSONException becomes a DataException, so one bad entry loses the whole list,
	 * not just that entry. A missing "Albums" key fails the same way, while an empty array gives
	 * an empty list.
	 */
	public static ArrayList<RecentAlbum> create(String response)
			throws DataException {
		ArrayList<RecentAlbum> collection = new ArrayList<RecentAlbum>();
		try {
			final JSONObject rootObj = new JSONObject(response);
			final JSONArray dataObjs = rootObj.getJSONArray("Albums");			

			for (int i = 0; i < dataObjs.length(); i++) {
				final JSONObject obj = dataObjs.getJSONObject(i);
				RecentAlbum album = new RecentAlbum();
				album.setRecentAlbumID(obj.getString("id"));
				album.setRecentAlbumIcon(obj.getString("icon"));
				album.setRecentAlbumTitle(obj.getString("title"));
				album.setRecentAlbumDescription(obj.getString("description"));
				album.setRecentAlbumDate(obj.getString("date"));
				album.setRecentAlbumVenue(obj.getString("venue"));
				album.setRecentAlbumUrl(obj.getString("url"));
				collection.add(album);
			}
		} catch (JSONException e) {
			throw new DataException("Wrong data format");
		}

		return collection;
	}

	public String getRecentAlbumID() {
		return recentAlbumID;
	}

	public void setRecentAlbumID(String recentAlbumID) {
		this.recentAlbumID = recentAlbumID;
	}

	public String getRecentAlbumIcon() {
		return recentAlbumIcon;
	}

	public void setRecentAlbumIcon(String recentAlbumIcon) {
		this.recentAlbumIcon = recentAlbumIcon;
	}

	public String getRecentAlbumTitle() {
		return recentAlbumTitle;
	}

	public void setRecentAlbumTitle(String recentAlbumTitle) {
		this.recentAlbumTitle = recentAlbumTitle;
	}

	public String getRecentAlbumDescription() {
		return recentAlbumDescription;
	}

	public void setRecentAlbumDescription(String recentAlbumDescription) {
		this.recentAlbumDescription = recentAlbumDescription;
	}

	public String getRecentAlbumDate() {
		return recentAlbumDate;
	}

	public void setRecentAlbumDate(String recentAlbumDate) {
		this.recentAlbumDate = recentAlbumDate;
	}

	public String getRecentAlbumVenue() {
		return recentAlbumVenue;
	}

	public void setRecentAlbumVenue(String recentAlbumVenue) {
		this.recentAlbumVenue = recentAlbumVenue;
	}

	public String getRecentAlbumUrl() {
		return recentAlbumUrl;
	}

	public void setRecentAlbumUrl(String recentAlbumUrl) {
		this.recentAlbumUrl = recentAlbumUrl;
	}

	/**
	 * No special contents such as file descriptors are written, so this reports 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the exact order readFromParcel reads; adding or moving a field in one method and
	 * not the other shifts every later string into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(recentAlbumID);
		dest.writeString(recentAlbumIcon);
		dest.writeString(recentAlbumTitle);
		dest.writeString(recentAlbumDescription);
		dest.writeString(recentAlbumDate);
		dest.writeString(recentAlbumVenue);
		dest.writeString(recentAlbumUrl);
	}  
	
	public void readFromParcel(Parcel in){
		recentAlbumID = in.readString();
		recentAlbumIcon = in.readString();
		recentAlbumTitle = in.readString();
		recentAlbumDescription = in.readString();
		recentAlbumDate = in.readString();
		recentAlbumVenue = in.readString();
		recentAlbumUrl = in.readString();
	}

}
