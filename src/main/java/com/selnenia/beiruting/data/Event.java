/*
 * Turns the event feed's JSON answer into Event objects that can travel between components as
 * Parcelables. create fills each object field by field from the JSON. writeToParcel and
 * readFromParcel carry the same nine strings in one fixed order, and CREATOR rebuilds an Event
 * through the Parcel constructor.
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
 * Parcelable event record from the "Events" JSON array. Every field holds the raw JSON string;
 * the date comes as "/Date(millis)/".
 */
public class Event implements Parcelable {
	/**
	 * Coordinates, zoom and date are kept as text and are not parsed here.
	 */
	private String eventID;
	private String eventTitle;
	private String eventDescription;
	private String eventDate;
	private String eventIcon;
	private String eventLat;
	private String eventLon;
	private String eventZoom;
	private String eventUrl;

	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		public Event[] newArray(int size) {
			return new Event[size];
		}
	};

	/**
	 * CREATOR calls this, and it reads the fields back in the order writeToParcel wrote them.
	 */
	public Event(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Every field starts null, and create fills them straight after.
	 */
	public Event() {
	}

	/**
	 * Parses {"Events":[{...}]}. All nine keys are required in every entry; any JSON error throws
	 * DataException. An empty array gives an empty list.
	 */
	public static ArrayList<Event> create(String response) throws DataException {
		ArrayList<Event> collection = new ArrayList<Event>();
		try {
			// A body that is not a JSON object, or that has no "Events" array, fails here.
			final JSONObject rootObj = new JSONObject(response);
			final JSONArray dataObjs = rootObj.getJSONArray("Events");

			for (int i = 0; i < dataObjs.length(); i++) {
				// An entry that is not an object, or that lacks any one of the keys, ends the
				// whole parse, and no partial list is returned.
				final JSONObject obj = dataObjs.getJSONObject(i);
				Event event = new Event();
				event.eventID = obj.getString("id");
				event.eventTitle = obj.getString("title");
				event.eventDescription = obj.getString("description");
				event.eventDate = obj.getString("date");
				event.eventIcon = obj.getString("icon");
				event.eventLat = obj.getString("latitude");
				event.eventLon = obj.getString("longitude");
				event.eventZoom = obj.getString("zoom");
				event.eventUrl = obj.getString("url");
				collection.add(event);
			}
		} catch (JSONException e) {
			// The caller gets this same message whichever key or entry failed.
			throw new DataException("Wrong data format");
		}

		return collection;
	}

	public String getEventID() {
		return eventID;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public String getEventDate() {
		return eventDate;
	}

	public String getEventIcon() {
		return eventIcon;
	}

	public String getEventLat() {
		return eventLat;
	}

	public String getEventLon() {
		return eventLon;
	}

	public String getEventZoom() {
		return eventZoom;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	/**
	 * This returns 0 because an Event holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match readFromParcel field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so an Event made with the no-argument constructor and never
		// filled still parcels and comes back with null fields.
		dest.writeString(eventID);
		dest.writeString(eventTitle);
		dest.writeString(eventDescription);
		dest.writeString(eventDate);
		dest.writeString(eventIcon);
		dest.writeString(eventLat);
		dest.writeString(eventLon);
		dest.writeString(eventZoom);
		dest.writeString(eventUrl);
	}

	private void readFromParcel(Parcel in) {
		// A field added to one parcel method but not the other would shift every later field.
		eventID = in.readString();
		eventTitle = in.readString();
		eventDescription = in.readString();
		eventDate = in.readString();
		eventIcon = in.readString();
		eventLat = in.readString();
		eventLon = in.readString();
		eventZoom = in.readString();
		eventUrl = in.readString();
	}
}
