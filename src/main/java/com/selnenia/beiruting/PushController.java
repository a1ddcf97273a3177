package com.selnenia.beiruting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obtalia.reloaded.push.c2dm.GCMIntentService;

/**
 * Turns each incoming push message into a status bar notification. Tapping it opens
 * BeirutingActivity.
 */
public class PushController extends GCMIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {

        CharSequence title;
        CharSequence content;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Set the icon, scrolling text and timestamp
        int icon = R.drawable.beiruting_icon;
        // Read from the "Title" and "Body" extras; a missing extra gives null.
        title = intent.getStringExtra("Title");
        long when = System.currentTimeMillis();
        content = intent.getStringExtra("Body");

        // The received intent is retargeted as it is, so all its extras, Title and Body included,
        // reach BeirutingActivity.
        intent.setClass(context, BeirutingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current time, cast to int, serves as both the request code and the notification ID.
        // Messages at different times therefore get separate PendingIntents and notifications
        // rather than replacing one another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) when, intent, 0);
        // initialize the Notification using the configurations above
        Notification notification = new Notification(icon, title, when);

        // Set the default configuration
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Set the color of the led light and set the flashing speed
        notification.ledARGB = 0xFF00ff00; // Sets the color of the light
        notification.ledOnMS = 300; // Sets the length the light should be on
        notification.ledOffMS = 1000; // Sets the length the light should be
        // off

        // Set specific flags that show the blinking light
        // and set the notification to auto clear
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // With auto-cancel, the notification is removed once tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.setLatestEventInfo(context, title, content, pendingIntent);

        notificationManager.notify((int) when, notification);

    }

    @Override
    public void onError(Context context, Exception e) {

    }

	@Override
	public boolean isHttps() {
		 return true;
	}

    @Override
    public String getSenderID() {
        return "YOUR_GCM_SENDER_ID";
    }

    @Override
    public String getAppID() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getPackageName() {
        return "com.selnenia.beiruting";
    }

}
