/*
 * Keeps app-wide state: a shared list of events and a single analytics tracker, both reached
 * through a lazily created static AppContext.
 */
package com.selnenia.beiruting;

import android.app.Application;
import android.content.Context;

import com.selnenia.beiruting.data.Event;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class AppContext extends Application
{
	
	private static final String PROPERTY_ID = "UA-00000000-0";
	private static AppContext instance;
	private Tracker mTracker;
	
	ArrayList<Event> events = new ArrayList<Event>();
	
	/**
	 * Creates and caches an AppContext on first call; the context argument is unused.
	 */
	public static AppContext getInstance(Context context) {
        if (instance == null)
            instance = new AppContext();
        return instance;
    }
	
	/**
	 * Returns the stored list itself, so callers share and can change it.
	 */
	public ArrayList<Event> getEvents(){
		return this.events;
	}
	
	public void setEvents(ArrayList<Event> events){
		this.events = events;
	}
	
	/**
	 * Synchronized so only one tracker is created and then reused.
	 */
	public synchronized Tracker getGoogleTracker(Context context){
		if(mTracker == null){
			GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
			mTracker = ga.newTracker(PROPERTY_ID);
		}
		return mTracker;
	}
	
	public static Tracker getTracker(Context context){
		AppContext app = AppContext.getInstance(context);
		return app.getGoogleTracker(context);
	}

}
