/*
 * Turns a JSON reply into a list of venue records, filters such lists by name, and passes single
 * venues between Android components as Parcels. create reads the "Venues" array into thirteen
 * string fields. searchVenue works only on lists already built. writeToParcel and the private
 * readFromParcel share one field order that CREATOR relies on through the Parcel constructor.
 */
package com.selnenia.beiruting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnenia.beiruting.data.exceptions.DataException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Venue implements Parcelable {

	private String venueID;
	private String venueName;
	private String venueLogo;
	private String venueRegion;
	private String venueCuisine;
	private String venueAddress;
	private String venueMail;
	/**
	 * These hold the reply's "longitude", "latitude" and "zoom" values as text.
	 */
	private String venueLon;
	private String venueLat;
	private String venueZoom;
	private String venueDescription;
	private String venuePhone;
	private String venueUrl;

	/**
	 * All thirteen keys must be present in every entry of "Venues"; the reply keys longitude and
	 * latitude feed venueLon and venueLat. Any JSONException, whether from a missing key, a
	 * missing array or malformed text, is rethrown as a DataException and the partial list is
	 * dropped. An empty array returns an empty list.
	 */
	public static ArrayList<Venue> create(String response) throws DataException {
		ArrayList<Venue> collection = new ArrayList<Venue>();
		try {
			final JSONObject rootObj = new JSONObject(response);
			final JSONArray dataObjs = rootObj.getJSONArray("Venues");

			for (int i = 0; i < dataObjs.length(); i++) {
				final JSONObject obj = dataObjs.getJSONObject(i);
				Venue venue = new Venue();
				venue.setVenueID(obj.getString("id"));
				venue.setVenueLogo(obj.getString("logo"));
				venue.setVenueName(obj.getString("name"));
				venue.setVenueRegion(obj.getString("region"));
				venue.setVenueCuisine(obj.getString("cuisine"));
				venue.setVenueAddress(obj.getString("address"));
				venue.setVenueMail(obj.getString("mail"));
				venue.setVenueLon(obj.getString("longitude"));
				venue.setVenueLat(obj.getString("latitude"));
				venue.setVenueZoom(obj.getString("zoom"));
				venue.setVenueDescription(obj.getString("description"));
				venue.setVenuePhone(obj.getString("phone"));
				venue.setVenueUrl(obj.getString("url"));
				collection.add(venue);
			}
		} catch (JSONException e) {
			throw new DataException("Wrong data format");
		}

		return collection;
	}

	/**
	 * Android reads this field by the name CREATOR to rebuild a Venue from a Parcel.
	 */
	public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {

		public Venue createFromParcel(Parcel in) {
			return new Venue(in);
		}

		public Venue[] newArray(int size) {
			return new Venue[size];
		}
	};

	public Venue(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Used by create; all fields stay null until set.
	 */
	public Venue() {
	}
	
	/**
	 * Returns a new list, in input order, of the venues whose name, lowercased, contains search
	 * exactly as given; the input list is not changed. The search text itself is not lowercased,
	 * so the name "Cafe Blue" matches "blue" but not "Blue". An empty search matches every venue.
	 */
	public static ArrayList<Venue> searchVenue(ArrayList<Venue> venues,String search){
		
		ArrayList<Venue> newVenues = new ArrayList<Venue>();
		for(int i=0;i<venues.size();i++){
			Venue venue = venues.get(i);
			if(venue.venueName.toLowerCase().contains(search)){
				newVenues.add(venue);
			}
		}
		
		return newVenues;
	}

	public String getVenueID() {
		return venueID;
	}

	public void setVenueID(String venueID) {
		this.venueID = venueID;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueLogo() {
		return venueLogo;
	}

	public void setVenueLogo(String venueLogo) {
		this.venueLogo = venueLogo;
	}

	public String getVenueRegion() {
		return venueRegion;
	}

	public void setVenueRegion(String venueRegion) {
		this.venueRegion = venueRegion;
	}

	public String getVenueCuisine() {
		return venueCuisine;
	}

	public void setVenueCuisine(String venueCuisine) {
		this.venueCuisine = venueCuisine;
	}

	public String getVenueAddress() {
		return venueAddress;
	}

	public void setVenueAddress(String venueAddress) {
		this.venueAddress = venueAddress;
	}

	public String getVenueMail() {
		return venueMail;
	}

	public void setVenueMail(String venueMail) {
		this.venueMail = venueMail;
	}

	public String getVenueLon() {
		return venueLon;
	}

	public void setVenueLon(String venueLon) {
		this.venueLon = venueLon;
	}

	public String getVenueLat() {
		return venueLat;
	}

	public void setVenueLat(String venueLat) {
		this.venueLat = venueLat;
	}

	public String getVenueZoom() {
		return venueZoom;
	}

	public void setVenueZoom(String venueZoom) {
		this.venueZoom = venueZoom;
	}

	public String getVenueDescription() {
		return venueDescription;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public String getVenuePhone() {
		return venuePhone;
	}

	public void setVenuePhone(String venuePhone) {
		this.venuePhone = venuePhone;
	}

	public String getVenueUrl() {
		return venueUrl;
	}

	public void setVenueUrl(String venueUrl) {
		this.venueUrl = venueUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in declaration order, and readFromParcel reads them back in that order, so
	 * both methods must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(venueID);
		dest.writeString(venueName);
		dest.writeString(venueLogo);
		dest.writeString(venueRegion);
		dest.writeString(venueCuisine);
		dest.writeString(venueAddress);
		dest.writeString(venueMail);
		dest.writeString(venueLon);
		dest.writeString(venueLat);
		dest.writeString(venueZoom);
		dest.writeString(venueDescription);
		dest.writeString(venuePhone);
		dest.writeString(venueUrl);
	}

	/**
	 * Private because only the Parcel constructor calls it; each readString takes the next value
	 * in writeToParcel's order.
	 */
	private void readFromParcel(Parcel in) {
		venueID = in.readString();
		venueName = in.readString();
		venueLogo = in.readString();
		venueRegion = in.readString();
		venueCuisine = in.readString();
		venueAddress = in.readString();
		venueMail = in.readString();
		venueLon = in.readString();
		venueLat = in.readString();
		venueZoom = in.readString();
		venueDescription = in.readString();
		venuePhone = in.readString();
		venueUrl = in.readString();

	}

}
