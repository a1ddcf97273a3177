/*
 * Checks the data layer without driving screens: the JSON parsers' format errors, and how
 * DataProvider reports a stopped server or an empty body. It also checks the category cache, which
 * CategoryCollection reads first, fills from the server and refreshes in the background. The stub
 * server is started before each test, and tests that stop it restart it in a finally block so
 * later steps find it running. The last test calls the provider, preferences, storage and a screen
 * directly, with only a bare Activity as context.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.obtalia.reloaded.networking.HttpDownload;
import com.selnenia.beiruting.adapters.VenueAlbumsAdapter;
import com.selnenia.beiruting.data.Album;
import com.selnenia.beiruting.data.CategoryCollection;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.Event;
import com.selnenia.beiruting.data.Image;
import com.selnenia.beiruting.data.ImageAd;
import com.selnenia.beiruting.data.News;
import com.selnenia.beiruting.data.RecentAlbum;
import com.selnenia.beiruting.data.RecentAlbumImage;
import com.selnenia.beiruting.data.Venue;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.beiruting.data.storage.DataStorage;
import com.selnenia.beiruting.utils.AppPreferences;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppLauncher;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** The category names in the cache, or null when it is empty. */
	static ArrayList<String> cachedNames(Context context) {
		CategoryCollection cached = CategoryCollection.select(context);
		if (cached == null)
			return null;
		ArrayList<String> names = new ArrayList<String>();
		for (CategoryCollection.Category category : cached.getCollection())
			names.add(category.getCategoryName());
		return names;
	}

	/**
	 * Indexes 0 to 6 pick the parsers in the order of the bodies below; any other index, here 7,
	 * falls to Image.
	 */
	static void parse(int parser, String body) throws DataException {
		switch (parser) {
		case 0: Venue.create(body); break;
		case 1: Album.create(body); break;
		case 2: RecentAlbum.create(body); break;
		case 3: RecentAlbumImage.create(body); break;
		case 4: ImageAd.create(body); break;
		case 5: Event.create(body); break;
		case 6: News.create(body); break;
		default: Image.create(body); break;
		}
	}

	@Test
	public void parsersRejectAMissingKeyAndAMissingRootArray() {
		// One entry short of a key, under each parser's root array.
		String[] missingKey = { "{\"Venues\":[{\"id\":\"11\"}]}", "{\"Albums\":[{\"id\":\"101\"}]}",
				"{\"Albums\":[{\"id\":\"301\"}]}", "{\"Images\":[{\"id\":\"3011\"}]}",
				"{\"data\":[{\"id\":\"1\",\"status\":\"1\"}]}", "{\"Events\":[{\"id\":\"1\"}]}",
				"{\"News\":[{\"id\":\"1\"}]}", "{\"Images\":[{\"image\":\"a.png\"}]}" };
		for (int parser = 0; parser < missingKey.length; parser++) {
			// Each parser gets its own body with a key missing, then a body whose only array has
			// another name; both must fail with the same message.
			for (String body : new String[] { missingKey[parser], "{\"other\":[]}" }) {
				try {
					parse(parser, body);
					fail("accepted " + body);
				} catch (DataException e) {
					assertEquals("Wrong data format", e.getMessage());
				}
			}
		}
	}

	@Test
	public void dataProviderReportsAServerDownAndABadBody() throws Exception {
		DataProvider provider = new DataProvider(RuntimeEnvironment.getApplication());
		// Stopped so the next call cannot connect; the finally restarts it even when an assertion
		// fails.
		StubServer.stop();
		try {
			provider.getNews();
			fail("no ConnectivityException");
		} catch (ConnectivityException e) {
			// expected
		} finally {
			StubServer.start();
		}

		// A 404 answer gives an empty body, which the parser rejects.
		String body = provider.execute(new HttpDownload.HttpDownloadRequest("http://localhost:8087/api/missing", (short) 1));
		assertEquals("", body);
		try {
			News.create(body);
			fail("no DataException");
		} catch (DataException e) {
			// expected
		}
	}

	@Test
	public void categoriesAreReadFromTheCacheFirstAndRefreshReplacesThem() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Empty cache: fetched from the server and stored.
		CategoryCollection.clean(activity);
		// With the cache cleaned, this call fetches the three server categories and stores them,
		// as the next line reads back in server order.
		assertEquals(3, CategoryCollection.getCategoriesCollection(activity).getCollection().size());
		assertEquals("[Restaurants, Cafes, Galleries]", String.valueOf(cachedNames(activity)));

		// A filled cache is used as it is, without the server; an empty one needs the server.
		CategoryCollection.clean(activity);
		CategoryCollection.create(activity, new JSONArray("[{\"id\":\"9\",\"name\":\"Old\"}]")).store();
		// With the server down, a result can only come from the cache.
		StubServer.stop();
		try {
			assertEquals("Old", CategoryCollection.getCategoriesCollection(activity).getCollection().get(0)
					.getCategoryName());
			CategoryCollection.clean(activity);
			try {
				CategoryCollection.getCategoriesCollection(activity);
				fail("no ConnectivityException");
			} catch (ConnectivityException e) {
				// A failed fetch leaves the cache empty, not partly filled.
				assertNull(cachedNames(activity));
			}
		} finally {
			StubServer.start();
		}

		// refresh replaces the cache with the server's categories in the background.
		CategoryCollection.create(activity, new JSONArray("[{\"id\":\"9\",\"name\":\"Old\"}]")).store();
		// refresh returns before the cache changes, so the check polls, with a limit of 10000,
		// until the server's names replace Old.
		CategoryCollection.refresh(activity);
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return String.valueOf(cachedNames(activity)).equals("[Restaurants, Cafes, Galleries]");
			}
		}, 10000);
		assertEquals("[Restaurants, Cafes, Galleries]", String.valueOf(cachedNames(activity)));
	}

	@Test
	public void callsWithoutAScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataProvider provider = new DataProvider(activity);

		ArrayList<String> titles = new ArrayList<String>();
		// Filtering by that day leaves two events.
		for (Event event : provider.getFilteredEvents("03/10/2027"))
			titles.add(event.getEventTitle());
		assertEquals("[Open-Air Jazz Evening, Street Food Market]", titles.toString());

		// The lowercase query still finds the venue whose name is capitalised.
		ArrayList<Venue> found = Venue.searchVenue(provider.getVenues("1"), "grill");
		assertEquals(1, found.size());
		assertEquals("Harbour Grill", found.get(0).getVenueName());

		// Each new AppPreferences reads the same stored flag, so a later instance sees the write.
		assertTrue(new AppPreferences(activity).isFirstOpening());
		new AppPreferences(activity).setFirstOpening(false);
		assertFalse(new AppPreferences(activity).isFirstOpening());

		CategoryCollection.clean(activity);
		CategoryCollection fetched = CategoryCollection.fetch(activity);
		// fetch gives the server's categories and insertCategories writes them, after which the
		// cache holds the three names.
		assertTrue(new DataStorage(activity).insertCategories(fetched.getCollection()));
		assertEquals("[Restaurants, Cafes, Galleries]", String.valueOf(cachedNames(activity)));

		// VenueAlbumsAdapter is built as an activity here, and its layout holds the main menu
		// flipper.
		VenueAlbumsAdapter screen = Robolectric.buildActivity(VenueAlbumsAdapter.class).setup().get();
		assertNotNull(screen.findViewById(R.id.beiruting_main_menu_flipper));
	}
}
