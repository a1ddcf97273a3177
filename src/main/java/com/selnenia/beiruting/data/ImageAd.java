/*
 * Represents one image ad and parses the ads response into a list of them. create reads the "data"
 * array, fills each ad from its JSON keys, and keeps only ads whose status is "1".
 */
package com.selnenia.beiruting.data;

import com.selnenia.beiruting.data.exceptions.DataException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAd {
	
	String imageId = null;
	String imagePath = null;
	String imageDesc = null;
	String imageLink = null;
	String imageStatus = null;
	
	public ImageAd() {
		
	}

	public String getImageId() {
		return imageId;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public String getImageDesc() {
		return imageDesc;
	}
	
	public String getImageLink() {
		return imageLink;
	}
	
	public String getImageStatus() {
		return imageStatus;
	}
	
	public void setImageId(String id) {
		this.imageId = id;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	
	public void setImageDesc(String desc) {
		this.imageDesc = desc;
	}
	
	public void setImageStatus(String status) {
		this.imageStatus = status;
	}
	

	
	/**
	 * Every element needs all five keys; a missing key or a response without "data" throws
	 * DataException for the whole call. Example: three elements with statuses "1", "0", "1" give a
	 * two-item list.
	 */
	public static ArrayList<ImageAd> create(String response) throws DataException {

		ArrayList<ImageAd> collection = new ArrayList<ImageAd>();
	
		try {
			JSONObject jObj = new JSONObject(response);
			JSONArray data = jObj.getJSONArray("data");
			JSONObject obj;
			
		for (int i = 0; i < data.length(); i++) {
			
			obj = data.getJSONObject(i);

			ImageAd ad = new ImageAd();
			

			ad.setImageId(obj.getString("id"));
			// The JSON "imagelink" holds the picture to show, and "link" holds the page to open on
			// tap.
			ad.setImagePath(obj.getString("imagelink"));
			ad.setImageDesc(obj.getString("description"));
			ad.setImageLink(obj.getString("link"));
			ad.setImageStatus(obj.getString("status"));
			
			// only active ads are kept
			if(ad.getImageStatus().equals("1")) {
				collection.add(ad);
			}
		}

		return collection;
		} catch (JSONException e) {
			throw new DataException("Wrong data format");
		}
	}
	
}
