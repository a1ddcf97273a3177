/*
 * Robolectric tests of the venues list and venue detail screens, driven against StubServer, which
 * setUp starts before each test along with a fresh category cache. The helpers settle, openVenues
 * and openVenue poll the main looper until the screen reaches an expected state, and they fail
 * with "timed out" after 10 seconds. tapVenue, action and overflow press what a user would press.
 * chosen and viewed then read the Intent that the press started from Robolectric's queue of
 * started activities. AddressGeocoder replaces the platform geocoder and records whether any
 * lookup ran on the main thread; geocoded checks that record.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnenia.beiruting.data.Album;
import com.selnenia.beiruting.data.CategoryCollection;
import com.selnenia.beiruting.data.Venue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.AppLauncher;
import stubs.StubServer;

/**
 * The Config swaps AddressGeocoder in for Geocoder, so every address lookup in these tests gets
 * its fixed answer and not the platform's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VenuesTest.AddressGeocoder.class)
public class VenuesTest {

	/** Geocoder answering "Lebanon - lat,lon" for the point it is asked about. */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		/** Set once a lookup, which may go to the network, is made on the main thread. */
		static boolean onMainThread;

		/**
		 * maxResults is ignored; a lookup always yields exactly one address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The |= keeps the flag set once any lookup has run on the main thread, so a later
			// lookup made off the main thread cannot clear it.
			onMainThread |= Looper.myLooper() == Looper.getMainLooper();
			Address address = new Address(Locale.getDefault());
			address.setCountryName("Lebanon");
			// Coordinates are joined with Double's toString. For example, 33.8938 and 35.5018 give
			// "33.8938,35.5018", which the venue screen shows after "Lebanon - ".
			address.setFeatureName(latitude + "," + longitude);
			ArrayList<Address> found = new ArrayList<Address>();
			found.add(address);
			return found;
		}
	}

	@Before
	public void setUp() throws Exception {
		// start returns at once when the server is already up. The failure test stops the server,
		// and its finally block brings it back for later tests.
		StubServer.start();
		// The categories go into the SQLite cache as the main menu puts them there.
		CategoryCollection.getCategoriesCollection(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/**
	 * AppLauncher.settle returns quietly when time runs out, so done is asked once more here to
	 * turn a timeout into a test failure.
	 */
	static void settle(BooleanSupplier done) {
		AppLauncher.settle(done, 10000);
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The venue names the loaded pages of the pager show. */
	static ArrayList<String> shown(VenuesMenuActivity venues) {
		// Only pages the ViewPager has already created are searched, not every category. Names
		// come in depth-first child order.
		return AppLauncher.texts(venues.mViewPager, R.id.venue_row_headtitle);
	}

	/**
	 * Waits until exactly rows names are shown. With rows 0 the condition can already hold right
	 * after setup, before any load has failed.
	 */
	static VenuesMenuActivity openVenues(final int rows) {
		final VenuesMenuActivity venues = Robolectric.buildActivity(VenuesMenuActivity.class, new Intent()).setup().get();
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return shown(venues).size() == rows;
			}
		});
		return venues;
	}

	/** Taps the row showing the venue's name and returns the Intent that the tap starts. */
	static Intent tapVenue(VenuesMenuActivity venues, String name) {
		ViewGroup pager = venues.mViewPager;
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView list = (ListView) pager.getChildAt(p).findViewById(R.id.listView_venues);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView title = (TextView) list.getChildAt(i).findViewById(R.id.venue_row_headtitle);
				if (title.getText().toString().equals(name)) {
					// A ListView only holds the rows on screen, so child i stands for adapter
					// position firstVisible + i. Without the offset, a scrolled list would click
					// the wrong venue.
					int position = list.getFirstVisiblePosition() + i;
					// performItemClick runs the list's item click listener as a tap would.
					// getNextStartedActivity then gives null if the listener started nothing.
					list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
					return shadowOf(venues).getNextStartedActivity();
				}
			}
		}
		// Also reached when the venue sits on a pager page that has not been created yet.
		throw new AssertionError(name + " not shown");
	}

	static Venue venueOf(Intent intent) {
		// "venue" is the extra key VenueItemActivity reads its venue from; locateLinks builds its
		// own Intent with the same key.
		return (Venue) intent.getParcelableExtra("venue");
	}

	static ArrayList<View> withText(View root, String text, int flags) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text or description contains the given text,
		// ignoring case, so a longer title can match too.
		root.findViewsWithText(found, text, flags);
		return found;
	}

	/**
	 * Depth-first search that returns the first EditText below root, or null when there is none. A
	 * null makes the caller fail on its first call to the field.
	 */
	static EditText searchField(View root) {
		if (root instanceof EditText)
			return (EditText) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			if (searchField(((ViewGroup) root).getChildAt(i)) != null)
				return searchField(((ViewGroup) root).getChildAt(i));
		return null;
	}

	/** Taps an icon action (an ImageButton described by its title). */
	static void action(Activity activity, String title) {
		// get(0) throws when no view carries that content description, so a missing action fails
		// the test.
		withText(activity.getWindow().getDecorView(), title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
	}

	/** Opens the action bar's overflow and picks the item with that title. */
	static void overflow(Activity activity, String title) {
		// The overflow button is described as "More". Its menu is read from the last PopupMenu
		// that Robolectric saw shown.
		action(activity, "More");
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
	}

	/** The Intent that a chooser started with the last action wraps. */
	static Intent chosen(Activity activity) {
		// Share and email are wrapped in a chooser. The Intent the app built is the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static String viewed(Activity activity) {
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	static void simulatePosition(Context context, double latitude, double longitude) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// simulateLocation hands the point to the LocationManager's listeners. idle then runs the
		// main looper so they see it before the next Locate.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The address the view shows once the geocoder, asked off the main thread, has answered. */
	static String geocoded(final TextView address) {
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Checks for the country that AddressGeocoder puts first, so layout text such as
				// "Show on map" does not count as answered.
				return address.getText().toString().startsWith("Lebanon");
			}
		});
		// Read only after the answer is shown, so a lookup that ran on the main thread at any
		// point fails here.
		assertFalse("geocoded on the main thread", AddressGeocoder.onMainThread);
		return address.getText().toString();
	}

	static VenueItemActivity openVenue(Intent intent) {
		final VenueItemActivity venue = Robolectric.buildActivity(VenueItemActivity.class, intent).setup().get();
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Either outcome of the album load ends the wait: rows in the list, or "No albums"
				// in the loading panel.
				return venue.albumsList.getChildCount() > 0
						|| AppLauncher.texts(venue.loadingPanel, R.id.progress_loading_text).contains("No albums");
			}
		});
		return venue;
	}

	@Test
	public void venuesShowOnePagePerCachedCategory() {
		// Four names come from the first two pages; the third page, "Galleries", is not created
		// until it is selected.
		final VenuesMenuActivity venues = openVenues(4);
		assertEquals(3, venues.mVenueCategoryAdapter.getCount());
		assertEquals("Galleries", venues.mVenueCategoryAdapter.getPageTitle(2));
		assertEquals(Arrays.asList("Olive Courtyard", "Harbour Grill", "Blue Door Cafe", "Corner Bean"), shown(venues));

		Intent open = tapVenue(venues, "Blue Door Cafe");
		assertEquals(VenueItemActivity.class.getName(), open.getComponent().getClassName());
		// The Intent carries the tapped row's venue; Blue Door Cafe has id "21".
		assertEquals("21", venueOf(open).getVenueID());

		// Selecting page 2 creates it. Its venue list loads empty and shows "No venues"; the
		// settle itself is the assertion.
		venues.mViewPager.setCurrentItem(2);
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return AppLauncher.texts(venues.mViewPager, R.id.progress_loading_text).contains("No venues");
			}
		});
	}

	@Test
	public void searchFiltersVenuesByNameAndTapOpensTheFilteredOne() {
		final VenuesMenuActivity venues = openVenues(4);
		action(venues, "Search");
		final EditText search = searchField(venues.actionBar);
		assertEquals(View.VISIBLE, search.getVisibility());
		// "co" matches inside names regardless of case: "Olive Courtyard" and "Corner Bean" match,
		// while "Blue Door Cafe" and "Harbour Grill" do not.
		search.setText("co");
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return shown(venues).equals(Arrays.asList("Olive Courtyard", "Corner Bean"));
			}
		});
		// Upper-case "GRILL" still matches "Harbour Grill", so the filter ignores case.
		search.setText("GRILL");
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return shown(venues).equals(Arrays.asList("Harbour Grill"));
			}
		});
		// The tap is made on the filtered list, so its position must map to the filtered venue,
		// not to the fourth row of the full list.
		assertEquals("Harbour Grill", venueOf(tapVenue(venues, "Harbour Grill")).getVenueName());
		// An empty query restores all four names.
		search.setText("");
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return shown(venues).size() == 4;
			}
		});
	}

	@Test
	public void failedLoadsShowTapToRefreshWhichLoadsAgain() {
		// With the server down, every network load fails. The finally block restarts the server
		// even if an assertion throws.
		StubServer.stop();
		try {
			// Categories come from the cache; the venues of each page fail.
			final VenuesMenuActivity venues = openVenues(0);
			settle(new BooleanSupplier() {
				public boolean getAsBoolean() {
					// Two pages exist, current and neighbour, and each shows its own "Tap to
					// refresh".
					return withText(venues.mViewPager, "Tap to refresh", View.FIND_VIEWS_WITH_TEXT).size() == 2;
				}
			});
			StubServer.start();
			((View) withText(venues.mViewPager, "Tap to refresh", View.FIND_VIEWS_WITH_TEXT).get(0).getParent()).performClick();
			settle(new BooleanSupplier() {
				public boolean getAsBoolean() {
					// Only the tapped first page reloads. Its two venues appear, while the second
					// page still shows its failure.
					return shown(venues).equals(Arrays.asList("Olive Courtyard", "Harbour Grill"));
				}
			});

			// Without cached categories the whole screen fails, and its tap-to-refresh loads the pages.
			CategoryCollection.clean(venues);
			StubServer.stop();
			final VenuesMenuActivity empty = Robolectric.buildActivity(VenuesMenuActivity.class, new Intent()).setup().get();
			settle(new BooleanSupplier() {
				public boolean getAsBoolean() {
					return withText(empty.actionBar, "Tap to refresh", View.FIND_VIEWS_WITH_TEXT).size() == 1;
				}
			});
			assertEquals(View.GONE, empty.mViewPager.getVisibility());
			// With no venues loaded, typing a search has nothing to filter.
			action(empty, "Search");
			// Typing and clearing a query while no venues are loaded must not throw.
			searchField(empty.actionBar).setText("co");
			searchField(empty.actionBar).setText("");
			StubServer.start();
			((View) withText(empty.actionBar, "Tap to refresh", View.FIND_VIEWS_WITH_TEXT).get(0).getParent()).performClick();
			settle(new BooleanSupplier() {
				public boolean getAsBoolean() {
					// The screen-wide refresh loads the categories and pages, and the four names
					// come back.
					return shown(empty).size() == 4;
				}
			});
		} finally {
			// Runs even after a failed assertion, so later tests find the server up; start does
			// nothing if the server is already running.
			StubServer.start();
		}
	}

	@Test
	public void venueShowsDetailsActionsAndAlbums() {
		VenuesMenuActivity venues = openVenues(4);
		VenueItemActivity venue = openVenue(tapVenue(venues, "Olive Courtyard"));
		// The logo is the picture that Picasso downloaded.
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Waits until the image view holds Picasso's drawable, that is, until the logo
				// download has finished.
				return venue.venueImage.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
			}
		});
		assertEquals("Shaded courtyard dining with seasonal dishes.", venue.venueDescription.getText().toString());
		assertEquals("Lebanon - 33.8938,35.5018", geocoded(venue.venueLocation));
		venue.location.performClick();
		// Tapping the location opens a maps query on the venue's coordinates at zoom 15.
		assertEquals("http://maps.google.com/?q=33.8938,35.5018&z=15", viewed(venue));
		venue.more.performClick();
		assertEquals("http://www.example.com/venues/11", viewed(venue));

		action(venue, "Share");
		// The shared text is the venue name, a space, then its web address.
		assertEquals("Olive Courtyard http://www.example.com/venues/11", chosen(venue).getStringExtra(Intent.EXTRA_TEXT));
		overflow(venue, "Send email");
		// The email recipient is the first entry of EXTRA_EMAIL.
		assertEquals("olive@example.com", chosen(venue).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		overflow(venue, "Website");
		assertEquals("http://www.example.com/venues/11", viewed(venue));

		// Album names and their dates (day, short month, year) are checked in list order.
		assertEquals(Arrays.asList("Summer Terrace", "Chef's Table"), AppLauncher.texts(venue.albumsList, R.id.album_item_name));
		assertEquals(Arrays.asList("20 Jan 2027", "05 Feb 2027"), AppLauncher.texts(venue.albumsList, R.id.album_item_date));
		// The second album row opens AlbumItemActivity with album "102".
		venue.albumsList.getChildAt(1).performClick();
		Intent album = shadowOf(venue).getNextStartedActivity();
		assertEquals(AlbumItemActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("102", ((Album) album.getParcelableExtra("albumItem")).getAlbumID());

		VenueItemActivity grill = openVenue(tapVenue(venues, "Harbour Grill"));
		// A venue without albums leaves the list empty and shows "No albums" in the loading panel.
		assertEquals(0, grill.albumsList.getChildCount());
		assertEquals(Arrays.asList("No albums"), AppLauncher.texts(grill.loadingPanel, R.id.progress_loading_text));
	}

	@Test
	public void callDialsOneNumberOrOffersBoth() {
		VenuesMenuActivity venues = openVenues(4);
		VenueItemActivity olive = openVenue(tapVenue(venues, "Olive Courtyard"));
		overflow(olive, "Call");
		Intent dial = shadowOf(olive).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// A venue with one number is dialled at once, with no dialog.
		assertEquals("tel:01 234567", dial.getDataString());

		VenueItemActivity grill = openVenue(tapVenue(venues, "Harbour Grill"));
		overflow(grill, "Call");
		// With two numbers nothing starts; a CallNumberDialog offers both instead.
		assertEquals(null, shadowOf(grill).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CallNumberDialog);
		Button first = (Button) dialog.findViewById(R.id.callnumber_calldialog_callphone);
		Button second = (Button) dialog.findViewById(R.id.usefulnumbers_calldialog_callmobile);
		assertEquals("01 345678", first.getText().toString());
		assertEquals("03 456789", second.getText().toString());
		second.performClick();
		dial = shadowOf(grill).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The second button dials "+" followed by its shown text.
		assertEquals("tel:+03 456789", dial.getDataString());
		// The dialog closes once a number is dialled.
		assertFalse(dialog.isShowing());

		// One number with a dash in it is dialled as it is; a first number with a dash is cut at " - ".
		VenueItemActivity blue = openVenue(tapVenue(venues, "Blue Door Cafe"));
		overflow(blue, "Call");
		// The dash in a single number is kept: "01-567890" is dialled unchanged.
		assertEquals("tel:01-567890", shadowOf(blue).getNextStartedActivity().getDataString());
		VenueItemActivity bean = openVenue(tapVenue(venues, "Corner Bean"));
		overflow(bean, "Call");
		dialog = ShadowDialog.getLatestDialog();
		// Corner Bean's first number, "03-111222", keeps its dash on the button; only a " - "
		// splits one number from another.
		assertEquals("03-111222", ((Button) dialog.findViewById(R.id.callnumber_calldialog_callphone)).getText().toString());
		assertEquals("70 333444", ((Button) dialog.findViewById(R.id.usefulnumbers_calldialog_callmobile)).getText().toString());
	}

	@Test
	public void locateLinksTheVenueOrTheWayThereFromAPosition() {
		VenueItemActivity venue = openVenue(tapVenue(openVenues(4), "Olive Courtyard"));
		overflow(venue, "Locate");
		// Without a known position, Locate opens the same map query as the location view.
		assertEquals("http://maps.google.com/?q=33.8938,35.5018&z=15", viewed(venue));
		simulatePosition(venue, 33.9, 35.48);
		overflow(venue, "Locate");
		// With a position, Locate links directions from it (33.9,35.48 as Double prints them) to
		// the venue.
		assertEquals("http://maps.google.com/maps?saddr=33.9,35.48&daddr=33.8938,35.5018", viewed(venue));

		// A venue without coordinates opens with the layout's address, and Locate does nothing.
		Venue unplaced = venueOf(tapVenue(openVenues(4), "Corner Bean"));
		// A null latitude marks the venue as having no coordinates.
		unplaced.setVenueLat(null);
		VenueItemActivity nowhere = openVenue(new Intent(venue, VenueItemActivity.class).putExtra("venue", unplaced));
		// The location view keeps the layout's text, since there is nothing to geocode.
		assertEquals("Show on map", nowhere.venueLocation.getText().toString());
		overflow(nowhere, "Locate");
		// Locate starts nothing for a venue without coordinates.
		assertEquals(null, shadowOf(nowhere).getNextStartedActivity());
	}
}
