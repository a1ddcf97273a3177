package com.obtalia.reloaded.push.c2dm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers with GCM off the UI thread, keeps the GCM registration id in the shared preferences
 * and reports to the callbacks.
 */
public class GCMRegistrar {

	private static final String PREFS = "com.obtalia.reloaded.push.gcm";
	private static final String KEY_REG_ID = "registration_id";

	private GCMCallbacks callbacks;

	public interface GCMCallbacks {
		void onRegistered(Context context, String regId);

		void onUnregistered(Context context);

		void onError(Context context, Exception e);
	}

	public GCMRegistrar(GCMCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public static boolean checkPlayServices(Activity activity) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	/**
	 * The stored GCM registration id, or "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(KEY_REG_ID, "");
	}

	/**
	 * On a new thread: registers with GCM, stores the id, then calls onRegistered; a GCM failure
	 * goes to onError instead.
	 */
	public void registerInBackground(final Context context, final String senderId) {
		new Thread(new Runnable() {
			public void run() {
				String regId;
				try {
					regId = GoogleCloudMessaging.getInstance(context).register(senderId);
				} catch (IOException e) {
					callbacks.onError(context, e);
					return;
				}
				getPreferences(context).edit().putString(KEY_REG_ID, regId).commit();
				callbacks.onRegistered(context, regId);
			}
		}).start();
	}

	/**
	 * On a new thread: unregisters from GCM, clears the stored id, then calls onUnregistered; a GCM
	 * failure goes to onError instead.
	 */
	public void unregisterInBackground(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				try {
					GoogleCloudMessaging.getInstance(context).unregister();
				} catch (IOException e) {
					callbacks.onError(context, e);
					return;
				}
				getPreferences(context).edit().remove(KEY_REG_ID).commit();
				callbacks.onUnregistered(context);
			}
		}).start();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

}
