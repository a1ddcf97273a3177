package com.selnenia.beiruting.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	/**
	 * Name of the preferences file, opened in private mode so only this app can read it.
	 */
	private static final String APP_SHARED_PREFS = "com.selnenia.beiruting.preferences";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * This class saves the app's shared preferences
	 * @param context the caller activity context
	 */
    public AppPreferences(Context context)
    {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // One editor per instance, reused by every setter; each setter commits synchronously and
        // ignores the returned result.
        this.prefsEditor = appSharedPrefs.edit();
    }
    
    /**
     * Tells whether it is the first time open application
     * @return boolean 
     */
    public boolean isFirstOpening() {
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // opening until setFirstOpening(false) is called.
        return appSharedPrefs.getBoolean("firstTime", true);
    }
    
    /** 
     * Sets the first time opening of application
     * @param firstTime 
     */
    public void setFirstOpening(boolean firstTime) {
        prefsEditor.putBoolean("firstTime", firstTime);
        prefsEditor.commit();
    }
    
    /**
     * Sets the notification status
     * @param status boolean
     */
    public void setNotificationStatus(boolean status){
    	
      // The "NotificationId" key holds the boolean notification status.
      prefsEditor.putBoolean("NotificationId", status).commit();
      
    }
    
    /**
     * Gets the notification status
     * @return boolean
     */
    public boolean getNotificationStatus(){
    	
    	// Notifications count as enabled until a status has been stored.
    	return appSharedPrefs.getBoolean("NotificationId", true);
    	
    }
	
}
