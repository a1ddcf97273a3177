package com.obtalia.reloaded.push.c2dm;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

/**
 * Subclasses supply the sender ID, package name, app ID and https flag; onHandleIntent runs on the
 * IntentService worker thread.
 */
public abstract class GCMIntentService extends IntentService implements GCMRegistrar.GCMCallbacks {
	
	private static final String DEBUG = "LIBANCALL";
	
	GCMRegistrar registrar = new GCMRegistrar(this);
	
	   /**
	    * Called when a GCM message has been received.
	    * 
	    * @param context the application context.
	    * @param intent from the GCM service.
	    */
	   protected abstract void onMessage(Context context, Intent intent);
	   
	   public abstract String getSenderID();
	   
	   @Override
	   public abstract String getPackageName();
	   
	   public abstract boolean isHttps();

	   public abstract String getAppID();


	   private static final String TAG = "GcmIntentService";
	
	public GCMIntentService() {
		super("GcmIntentService");
	}
	
	/**
	 * enable() calls this on a new thread. The registration is stored and onLocalRegistered runs
	 * only if register returns; a PushException skips both.
	 */
	public void onRegistered(Context context, String regId)
	{
		try{
			Log.d(DEBUG, "onRegistered");
			Registration reg = PushServerRegistrar.register(context, regId, getAppID() ,isHttps());
			
			Log.d(DEBUG, "PushServerRegistrar.register");
			reg.store(context);
			
			onLocalRegistered(reg);
			
		} catch(PushException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    // The getMessageType() intent parameter must be the intent you received
	    // in your BroadcastReceiver.
	    String messageType = gcm.getMessageType(intent);

	    // Intents with empty extras skip onMessage but still release the wake lock below.
	    if (!extras.isEmpty()) { // has effect of unparcelling Bundle
	        /*
	         * Filter messages based on message type. Since it is likely that GCM will
	         * be extended in the future with new message types, just ignore any
	         * message types you're not interested in, or that you don't recognize.
	         **/
	        if (GoogleCloudMessaging.
	                MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	           // Only plain message types reach onMessage; every other type is ignored.
	           onMessage(getApplicationContext(), intent);
	            Log.i(TAG, "Received: " + extras.toString());
	        }
	    }
	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Override this method to store the information in this registration.
	 * 
	 * @param reg Registration saved on your phone.
	 */
	public void onLocalRegistered(Registration reg)
	{
		
	}

	public void onUnregistered(Context context)
	{
		try
		{
			// Unregisters before clearing the stored registration; if unregister throws, the
			// registration stays stored and isEnabled remains true.
			Registration reg = Registration.getStored(context);
			PushServerRegistrar.unregister(context, reg.getRegistrationID(), isHttps());
			Registration.clearStored(context);
		} catch(PushException ex) {
			ex.printStackTrace();
		}
	}
	
	public List<RegistrationSetting> getRegistrationSettings(Context context) throws PushException
	{
		Registration reg = Registration.getStored(context);
		return PushServerRegistrar.getRegistrationSettings(context, reg.getRegistrationID(), isHttps());
	}
	
	public boolean updateRegistrationSettings(Context context, List<RegistrationSetting> settings) throws PushException
	{
		Registration reg = Registration.getStored(context);
		return PushServerRegistrar.updateRegistrationSettings(context, settings, reg.getRegistrationID(), isHttps());
	}
	
	public void enable(final Activity activity) {
		Log.d(DEBUG, "enable-init");
		// isEnabled reflects a stored registration, so enable does nothing once one exists.
		if(!isEnabled(activity)) {
			// The package name is saved before the Play Services check, even when that check
			// fails.
			Registration.setAppPackageName(activity, getPackageName());
			Log.d(DEBUG, "Registration.setAppPackageName");
			
			// Make sure the device has the proper dependencies.
			if (GCMRegistrar.checkPlayServices(activity)) {
				Log.d(DEBUG, "GCMRegistrar.checkPlayServices");
				// Check if registered, if not, then register
				final String regId = GCMRegistrar.getRegistrationId(activity);
				Log.d(DEBUG, "GCMRegistrar.getRegistrationId");
				// An empty ID means GCM has none yet, so a new one is requested; otherwise the
				// existing ID is only re-sent to the push server.
				if (TextUtils.isEmpty(regId)) {
					registrar.registerInBackground(activity, getSenderID());
					Log.d(DEBUG, "registrar.registerInBackground");
				} else {
					new Thread(new Runnable() {
						public void run() {
							onRegistered(activity, regId);
						}
					}).start();
				}
			} else {
				// Reached when checkPlayServices returns false.
				Log.v(TAG, "Already registered");
				Log.d(DEBUG, "Already registered");
			}
		}
	}
	
	/**
	    * Gets the current registration ID for application on GCM service.
	    * <p>
	    * If result is empty, the registration has failed.
	    *
	    * @return registration ID, or empty string if the registration is not
	    *         complete.
	    */
	   public static String getRegistrationID(Context context) {
	      // Returns an empty string until GCM registration has completed.
	      return GCMRegistrar.getRegistrationId(context);
	   }

	
	public void disable(Context context)
	{
		// Does nothing unless a registration is stored.
		if(isEnabled(context)) {
			registrar.unregisterInBackground(context);
		}
	}
	
	public boolean isEnabled(Context context)
	{
		return Registration.isStored(context);
	}
}
