package com.selnenia.beiruting.data;

/**
 * One main-menu tile: imageViewID is a drawable's name and activityName a class of
 * com.selnenia.beiruting.
 */
public class MenuItem {
	private int id;
	private String title;
	private String imageViewID;
	private String activityName;

	public MenuItem(int id, String title, String imageViewID, String activityName) {
		this.id = id;
		this.title = title;
		this.imageViewID = imageViewID;
		this.activityName = activityName;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageViewID() {
		return imageViewID;
	}

	public String getActivityName() {
		return activityName;
	}
}
