/*
 * Groups one category's id and name with its list of venues, and shows as the category name when
 * turned to text.
 */
package com.selnenia.beiruting.data;

import java.util.ArrayList;

public class VenuePage {

	private String categoryId;
	private String categoryName;
	private ArrayList<Venue> venues;

	/**
	 * Keeps the given list itself, not a copy, so getVenues returns that same list and changes
	 * through either reference are seen by both.
	 */
	public VenuePage(String categoryId, String categoryName,ArrayList<Venue> venues) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.venues = venues;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public ArrayList<Venue> getVenues() {
		return venues;
	}

	public void setVenues(ArrayList<Venue> venues) {
		this.venues = venues;
	}

	@Override
	public String toString() {
		return categoryName;
	}
}
