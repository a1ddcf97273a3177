/*
 * Turns the news feed's JSON answer into News objects that can be passed between components as
 * Parcelables. create fills each object straight from the JSON. The two parcel methods carry the
 * six strings in one fixed order, which CREATOR relies on when it rebuilds a News.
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
 * Parcelable news record from the "News" JSON array. Every field holds the raw JSON string; the
 * date comes as "/Date(millis)/".
 */
public class News implements Parcelable {
	private String newsID;
	private String newsTitle;
	private String newsDescription;
	private String newsDate;
	private String newsIcon;
	private String newsUrl;

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {

		public News createFromParcel(Parcel in) {
			return new News(in);
		}

		public News[] newArray(int size) {
			return new News[size];
		}
	};

	/**
	 * CREATOR calls this, and reading relies on the order that writeToParcel used.
	 */
	public News(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The fields start null, and create assigns them directly.
	 */
	public News() {
	}

	/**
	 * Parses {"News":[{...}]}. All six keys are required in every entry; any JSON error throws
	 * DataException. An empty array gives an empty list.
	 */
	public static ArrayList<News> create(String response) throws DataException {
		ArrayList<News> collection = new ArrayList<News>();
		try {
			final JSONObject rootObj = new JSONObject(response);
			// This throws JSONException, caught below, when the body is not an object or has no
			// "News" array.
			final JSONArray dataObjs = rootObj.getJSONArray("News");

			for (int i = 0; i < dataObjs.length(); i++) {
				// One bad entry or missing key ends the parse for all entries, and no partial list
				// is returned.
				final JSONObject obj = dataObjs.getJSONObject(i);
				News news = new News();
				news.newsID = obj.getString("id");
				news.newsTitle = obj.getString("title");
				news.newsDescription = obj.getString("description");
				news.newsDate = obj.getString("date");
				news.newsIcon = obj.getString("icon");
				news.newsUrl = obj.getString("url");
				collection.add(news);
			}
		} catch (JSONException e) {
			// Every parse failure surfaces with this same message.
			throw new DataException("Wrong data format");
		}

		return collection;
	}

	public String getNewsID() {
		return newsID;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsDescription() {
		return newsDescription;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public String getNewsIcon() {
		return newsIcon;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match readFromParcel field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written and read back as null, so an unfilled News survives a round
		// trip.
		dest.writeString(newsID);
		dest.writeString(newsTitle);
		dest.writeString(newsDescription);
		dest.writeString(newsDate);
		dest.writeString(newsIcon);
		dest.writeString(newsUrl);
	}

	private void readFromParcel(Parcel in) {
		// Reads the six strings back in the order they were written.
		newsID = in.readString();
		newsTitle = in.readString();
		newsDescription = in.readString();
		newsDate = in.readString();
		newsIcon = in.readString();
		newsUrl = in.readString();
	}
}
