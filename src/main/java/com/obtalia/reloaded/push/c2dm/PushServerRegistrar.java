package com.obtalia.reloaded.push.c2dm;

import android.content.Context;

import com.obtalia.reloaded.networking.HttpDownload;
import com.selnenia.beiruting.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the push server: GET requests to the selnenia_push_* addresses (the _https ones when
 * https is asked), answered with JSON. No connection or an error answer throws PushException.
 * Each call blocks, so it must run off the UI thread.
 */
public class PushServerRegistrar {

	/**
	 * Registers the GCM id for the app id and the package name that setAppPackageName stored; the
	 * server answers {"id":...}, the registration id.
	 */
	public static Registration register(Context context, String regId, String appId, boolean https)
			throws PushException {
		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(
				context.getString(https ? R.string.selnenia_push_register_https
						: R.string.selnenia_push_register), (short) 1);
		request.addGetParam("gcmId", regId);
		request.addGetParam("appId", appId);
		request.addGetParam("package", Registration.getAppPackageName(context));
		try {
			return new Registration(send(request).getString("id"));
		} catch (JSONException e) {
			throw new PushException("Wrong answer from the push server", e);
		}
	}

	public static void unregister(Context context, String registrationId, boolean https)
			throws PushException {
		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(
				context.getString(https ? R.string.selnenia_push_unregister_https
						: R.string.selnenia_push_unregister), (short) 1);
		request.addGetParam("id", registrationId);
		send(request);
	}

	/**
	 * The server answers {"settings":[{"id":...,"name":...,"enabled":true|false}, ...]}.
	 */
	public static List<RegistrationSetting> getRegistrationSettings(Context context,
			String registrationId, boolean https) throws PushException {
		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(
				context.getString(https ? R.string.selnenia_push_get_registration_settings_https
						: R.string.selnenia_push_get_registration_settings), (short) 1);
		request.addGetParam("id", registrationId);
		try {
			JSONArray data = send(request).getJSONArray("settings");
			List<RegistrationSetting> settings = new ArrayList<RegistrationSetting>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				settings.add(new RegistrationSetting(obj.getString("id"), obj.getString("name"),
						obj.getBoolean("enabled")));
			}
			return settings;
		} catch (JSONException e) {
			throw new PushException("Wrong answer from the push server", e);
		}
	}

	/**
	 * Sends the settings as a JSON array shaped like the listing; true when the server answers
	 * {"result":"ok"}.
	 */
	public static boolean updateRegistrationSettings(Context context,
			List<RegistrationSetting> settings, String registrationId, boolean https)
			throws PushException {
		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(
				context.getString(https ? R.string.selnenia_push_update_registration_settings_https
						: R.string.selnenia_push_update_registration_settings), (short) 1);
		try {
			JSONArray data = new JSONArray();
			for (RegistrationSetting setting : settings) {
				JSONObject obj = new JSONObject();
				obj.put("id", setting.getId());
				obj.put("name", setting.getName());
				obj.put("enabled", setting.isEnabled());
				data.put(obj);
			}
			request.addGetParam("id", registrationId);
			request.addGetParam("settings", data.toString());
			return "ok".equals(send(request).optString("result"));
		} catch (JSONException e) {
			throw new PushException("Wrong settings for the push server", e);
		}
	}

	/**
	 * Runs the request; a 2xx answer is returned as JSON, anything else throws.
	 */
	private static JSONObject send(HttpDownload.HttpDownloadRequest request) throws PushException {
		HttpDownload.HttpDownloadResult result = new HttpDownload(request).startSync();
		if (result.getResultCode() == -2)
			throw new PushException("Unable to connect to the push server");
		if (!result.getSuccess())
			throw new PushException("Push server answered " + result.getResultCode() + ": "
					+ result.getStringData());
		try {
			return new JSONObject(result.getStringData());
		} catch (JSONException e) {
			throw new PushException("Wrong answer from the push server", e);
		}
	}

}
