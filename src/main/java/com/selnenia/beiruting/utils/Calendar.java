/*
 * Puts an event's title, description, location and start time into a calendar insert intent and
 * starts it from the given context, leaving the saving to the calendar app.
 */
package com.selnenia.beiruting.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

public class Calendar {
	/**
	 * Hands the event to the device's calendar through the provider's insert intent.
	 */
	public static void createEvent(Context context, String title, String description, String location, long begin) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		// begin is epoch milliseconds, the unit EXTRA_EVENT_BEGIN_TIME expects.
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
		context.startActivity(intent);
	}
}
