package com.selnenia.beiruting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnenia.beiruting.data.exceptions.DataException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image of an album, from the "Images" JSON array: the picture's address and the page that
 * Share sends.
 */
public class Image implements Parcelable {
	private String image;
	private String imageUrl;

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {

		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	public Image(Parcel in) {
		readFromParcel(in);
	}

	public Image() {
	}

	/**
	 * Parses {"Images":[{...}]}. Both keys are required in every entry; any JSON error throws
	 * DataException. An empty array gives an empty list.
	 */
	public static ArrayList<Image> create(String response) throws DataException {
		ArrayList<Image> collection = new ArrayList<Image>();
		try {
			final JSONObject rootObj = new JSONObject(response);
			final JSONArray dataObjs = rootObj.getJSONArray("Images");

			for (int i = 0; i < dataObjs.length(); i++) {
				final JSONObject obj = dataObjs.getJSONObject(i);
				Image image = new Image();
				image.image = obj.getString("image");
				image.imageUrl = obj.getString("url");
				collection.add(image);
			}
		} catch (JSONException e) {
			throw new DataException("Wrong data format");
		}

		return collection;
	}

	public String getImage() {
		return image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(image);
		dest.writeString(imageUrl);
	}

	private void readFromParcel(Parcel in) {
		image = in.readString();
		imageUrl = in.readString();
	}
}
