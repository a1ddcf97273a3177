/*
 * Drives the events screens under Robolectric against the stub server. openList starts a list
 * screen with a bare intent, and rows waits for the titles to be laid out. tap clicks a row and
 * returns the event extra the next screen would get, and pickDate works the date picker. Loads and
 * layout finish after setup returns, so each helper waits with AppLauncher.settle or by idling the
 * main looper. The tests cover the full and featured lists, the date filter and its back handling,
 * and the event screen's details, image, website, calendar insert and locate action.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnenia.beiruting.data.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppLauncher;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** Starts a list screen as the main menu's tile does and waits for its list. */
	static <T extends Activity> T openList(Class<T> screen, int listId) {
		// No extras are set, so the screen must load its list by itself.
		Intent tile = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
		T activity = Robolectric.buildActivity(screen, tile).setup().get();
		final ListView list = (ListView) activity.findViewById(listId);
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return list.getAdapter() != null;
			}
		}, 10000);
		return activity;
	}

	/** The row titles the list shows once laid out. */
	static ArrayList<String> rows(final ListView list, final int titleId, final int count) {
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Waiting for no pending layout as well as the count makes the returned titles
				// those of laid-out rows; a count of 0 waits for an empty list.
				return !list.isLayoutRequested() && AppLauncher.texts(list, titleId).size() == count;
			}
		}, 3000);
		return AppLauncher.texts(list, titleId);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * ARGB values of the blue stub image and of the placeholder shown before a download arrives.
	 */
	static final int BLUE = 0xff2850c8;
	static final int PLACEHOLDER = 0xffbebebe;

	/** The colour in the middle of the picture the view shows once its download is in (the stub images are plain colours). */
	static int shownColour(final ImageView view) {
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Pixel (32, 32) is sampled, so the bitmap must be at least 33 pixels on each
				// side; the wait ends only when that pixel differs from the placeholder.
				return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(32, 32) != PLACEHOLDER;
			}
		}, 5000);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(32, 32);
	}

	/** Taps the row at position and returns the event the started screen gets. */
	static Event tap(Activity activity, ListView list, int position) {
		// The clicked view, position and adapter id are passed the way a real tap passes them to
		// the list's item listener.
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventItemActivity.class.getName(), next.getComponent().getClassName());
		return (Event) next.getExtras().get("event");
	}

	/** Picks a day in the date picker that the "Search By Date" bar opens, as a person would. */
	static void pickDate(EventsMenuActivity activity, int year, int month, int day) {
		activity.findViewById(R.id.events_by_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so month 2 is the third month, which the date text
		// then shows as 03.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the button queued before the caller checks the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eventsListIsKeptInAppContextAndTapOpensTheEvent() {
		EventsMenuActivity activity = openList(EventsMenuActivity.class, R.id.listView_events);
		ListView list = (ListView) activity.findViewById(R.id.listView_events);
		assertEquals(Arrays.asList("Open-Air Jazz Evening", "Street Food Market", "Harbour Fun Run", "Print Exhibition"),
				rows(list, R.id.event_row_headtitle, 4));
		assertEquals("03/15/2027", AppLauncher.texts(list, R.id.event_row_description).get(2));
		// The loaded list is also held on the application, all four events of it.
		assertEquals(4, ((AppContext) activity.getApplication()).getEvents().size());
		assertEquals("Harbour Fun Run", tap(activity, list, 2).getEventTitle());
	}

	@Test
	public void dateFilterShowsOnlyThatDayAndBackClearsIt() {
		EventsMenuActivity activity = openList(EventsMenuActivity.class, R.id.listView_events);
		ListView list = (ListView) activity.findViewById(R.id.listView_events);
		TextView dateText = (TextView) activity.findViewById(R.id.events_date);
		rows(list, R.id.event_row_headtitle, 4);

		pickDate(activity, 2027, 2, 15);
		assertEquals("03/15/2027", dateText.getText().toString());
		assertEquals(Arrays.asList("Harbour Fun Run"), rows(list, R.id.event_row_headtitle, 1));
		// a filtered row opens the event it shows
		assertEquals("Harbour Fun Run", tap(activity, list, 0).getEventTitle());

		pickDate(activity, 2027, 2, 11);
		assertEquals("03/11/2027", dateText.getText().toString());
		// A day without events leaves the list empty.
		assertTrue(rows(list, R.id.event_row_headtitle, 0).isEmpty());

		activity.onBackPressed();
		// With a filter set, back clears it instead of closing the screen; the next back closes
		// it.
		assertFalse(activity.isFinishing());
		assertEquals("Search By Date", dateText.getText().toString());
		assertEquals(4, rows(list, R.id.event_row_headtitle, 4).size());
		assertEquals("Print Exhibition", tap(activity, list, 3).getEventTitle());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void featuredEventsListAndTapOpensTheEvent() {
		FeaturedEventsActivity activity = openList(FeaturedEventsActivity.class, R.id.listView_featured_events);
		ListView list = (ListView) activity.findViewById(R.id.listView_featured_events);
		assertEquals(Arrays.asList("Open-Air Jazz Evening", "Harbour Fun Run"), rows(list, R.id.event_row_headtitle, 2));
		assertEquals("Harbour Fun Run", tap(activity, list, 1).getEventTitle());
	}

	/** Opens the event screen from the events list's tap on the given row. */
	static EventItemActivity openEvent(int position) {
		EventsMenuActivity events = openList(EventsMenuActivity.class, R.id.listView_events);
		ListView list = (ListView) events.findViewById(R.id.listView_events);
		rows(list, R.id.event_row_headtitle, 4);
		// rows has waited for all four rows, since a row must be laid out before it can be
		// clicked.
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		return Robolectric.buildActivity(EventItemActivity.class, shadowOf(events).getNextStartedActivity()).setup().get();
	}

	@Test
	@Config(shadows = VenuesTest.AddressGeocoder.class)
	public void eventShowsItsDetailsWebsiteAndAddsToCalendar() {
		EventItemActivity activity = openEvent(0);

		assertEquals("Open-Air Jazz Evening", text(activity, R.id.event_item_title));
		assertEquals("Local bands in the park.", text(activity, R.id.event_item_desc));
		assertEquals("10 Mar 2027", text(activity, R.id.event_item_date));
		assertEquals("Lebanon - 33.896,35.499", VenuesTest.geocoded((TextView) activity.findViewById(R.id.event_item_address)));
		// The event image is the blue stub picture once its download replaces the placeholder.
		assertEquals(BLUE, shownColour((ImageView) activity.findViewById(R.id.event_item_image)));

		activity.findViewById(R.id.event_item_imgmore).performClick();
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.example.com/events/1", site.getDataString());

		VenuesTest.overflow(activity, "Add to calendar");
		Intent insert = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Open-Air Jazz Evening", insert.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Local bands in the park.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
		assertEquals("Lebanon - 33.896,35.499", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		// These are the extras Calendar.createEvent puts; the begin time is compared as epoch
		// milliseconds.
		assertEquals(1804680000000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals("Event added to calendar", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locateShowsTheMapUntilAPositionThenDirections() {
		EventItemActivity activity = openEvent(3);
		View locate = activity.findViewById(R.id.event_item_imglocation);

		locate.performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Before any position is known, Locate opens a map of the event at zoom 17.
		assertEquals("http://maps.google.com/?q=33.8938,35.5018&z=17", map.getDataString());

		VenuesTest.simulatePosition(activity, 33.9, 35.48);
		locate.performClick();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		// Once a position is simulated, the same button asks for directions from it to the event.
		assertNotNull(directions);
		assertEquals("http://maps.google.com/maps?saddr=33.9,35.48&daddr=33.8938,35.5018", directions.getDataString());
	}
}
