/*
 * Holds the id that the push server assigned and saves it, along with the package name sent when
 * registering, in one private shared preferences file. PushServerRegistrar.register builds an
 * instance from the server's answer. The caller must call store before isStored or getStored can
 * see it. clearStored drops only the id and leaves the package name in place.
 */
package com.obtalia.reloaded.push.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The registration id that the push server gave this device, kept in the shared preferences
 * together with the package name that registrations are made for.
 */
public class Registration {

	private static final String PREFS = "com.obtalia.reloaded.push.registration";
	private static final String KEY_REGISTRATION_ID = "registrationId";
	private static final String KEY_PACKAGE_NAME = "packageName";

	private String registrationID;

	Registration(String registrationID) {
		this.registrationID = registrationID;
	}

	public String getRegistrationID() {
		return registrationID;
	}

	public void store(Context context) {
		getPreferences(context).edit().putString(KEY_REGISTRATION_ID, registrationID).commit();
	}

	public static void setAppPackageName(Context context, String packageName) {
		getPreferences(context).edit().putString(KEY_PACKAGE_NAME, packageName).commit();
	}

	/**
	 * Returns "" until setAppPackageName has run, so register would then send an empty package
	 * parameter.
	 */
	static String getAppPackageName(Context context) {
		return getPreferences(context).getString(KEY_PACKAGE_NAME, "");
	}

	public static boolean isStored(Context context) {
		return getPreferences(context).contains(KEY_REGISTRATION_ID);
	}

	/**
	 * Throws PushException when no registration is stored.
	 */
	public static Registration getStored(Context context) throws PushException {
		// A null default, not "", marks a missing key, so a stored empty id still counts as
		// stored, in step with isStored.
		String registrationID = getPreferences(context).getString(KEY_REGISTRATION_ID, null);
		if (registrationID == null)
			throw new PushException("No registration stored");
		return new Registration(registrationID);
	}

	public static void clearStored(Context context) {
		getPreferences(context).edit().remove(KEY_REGISTRATION_ID).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

}
