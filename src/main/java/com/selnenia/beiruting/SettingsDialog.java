/*
 * Shows a dialog with one toggle that turns push notifications on or off. The toggle starts from
 * the status saved in AppPreferences. A click passes the new state to updatePushSettings, which
 * shows a progress dialog and enables or disables every push registration setting in a background
 * task. Afterwards it either saves the status or flips the toggle back and shows an error toast.
 */
package com.selnenia.beiruting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selnenia.beiruting.utils.AppPreferences;
import com.obtalia.reloaded.push.c2dm.PushException;
import com.obtalia.reloaded.push.c2dm.RegistrationSetting;

import java.util.List;

public class SettingsDialog extends Dialog {

	ToggleButton notificationsToggle;
	Context context;

	AppPreferences app;

	AsyncTask<Void, Void, Boolean> updateTask;

	public SettingsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_dialog_main);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.context = context;
		notificationsToggle = (ToggleButton) findViewById(R.id.settings_notifications_toggle);
		app = new AppPreferences(context);
		notificationsToggle.setChecked(app.getNotificationStatus());
		notificationsToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// By the time onClick runs, the ToggleButton has already switched, so isChecked()
				// is the new state. It is negated here and negated again in updatePushSettings.
				// Example: going from off to on gives isChecked() true, false is passed, and
				// status becomes true.
				updatePushSettings(!notificationsToggle.isChecked());

			}
		});
	}

	public void updatePushSettings(boolean isChecked) {

		final boolean status = !isChecked;

		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Please wait...");
		progressDialog.setMessage("Updating settings");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		updateTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {

				try {
					PushController pc = new PushController();
					List<RegistrationSetting> settings = pc
							.getRegistrationSettings(context);

					for (int i = 0; i < settings.size(); i++) {
						
						settings.get(i).setEnabled(status);
						
					}
					// Every setting gets the same status. A PushException from fetching or
					// updating falls through to return false.
					return pc.updateRegistrationSettings(context, settings);

				} catch (PushException e) {

					e.printStackTrace();
				}

				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				progressDialog.dismiss();
				if (!result) {

					// Revert the toggle since the server update failed
					notificationsToggle.toggle();
					Toast.makeText(context,
							"An error has occured, please try again...",
							Toast.LENGTH_SHORT).show();
				}
				else {
					app.setNotificationStatus(status);
				}
			}
		}.execute(null, null, null);

	}

	@Override
	public void show() {
		super.show();
	}

}
