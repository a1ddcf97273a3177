// Stand-in for Google Play services' GoogleCloudMessaging (not served by the registries): register
// hands back a token made on the spot, kept until unregister.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String TAG = "GCM";

	private static GoogleCloudMessaging instance;

	private String token;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	/**
	 * As GCM, registering again while registered gives back the same token.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (token == null)
			token = "gcm-" + UUID.randomUUID().toString();
		Log.i(TAG, "registered " + token);
		return token;
	}

	public synchronized void unregister() throws IOException {
		Log.i(TAG, "unregistered " + token);
		token = null;
	}

	/** The "message_type" extra; a plain message when it is absent, as GCM does. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

}
