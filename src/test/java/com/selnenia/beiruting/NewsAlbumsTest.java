/*
 * Robolectric tests that drive the news list, the latest-albums list and a failed news load
 * against a local stub server, which the @Before method starts before each test. Each flow taps a
 * list row, takes the intent Robolectric recorded instead of launching it, builds the next
 * activity from that intent itself and checks what it shows. The albums flow then waits for the
 * image grid HTML and feeds a tapped link to the web view's client. The refresh test stops the
 * server first and restarts it in a finally block, so later tests still find it running.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnenia.beiruting.data.RecentAlbumImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppLauncher;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsAlbumsTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@Test
	public void newsListAndTapOpensTheItemWithItsWebsite() {
		NewsMenuActivity news = EventsTest.openList(NewsMenuActivity.class, R.id.listView_news);
		ListView list = (ListView) news.findViewById(R.id.listView_news);
		assertEquals(Arrays.asList("New Seafront Promenade Opens", "Night Buses Extended"), EventsTest.rows(list, R.id.venue_row_headtitle, 2));
		// The second date comes with spaces around it.
		assertEquals(Arrays.asList("14 Feb 2027", "20 Feb 2027"), AppLauncher.texts(list, R.id.venue_row_description));

		// Clicks the second row (position 1), passing the adapter's own id so the item listener
		// gets the same arguments a real tap gives.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		// Robolectric only records started activities, so the item screen is built below from this
		// captured intent.
		Intent show = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsItemActivity.class.getName(), show.getComponent().getClassName());
		NewsItemActivity item = Robolectric.buildActivity(NewsItemActivity.class, show).setup().get();
		assertEquals("Night Buses Extended", EventsTest.text(item, R.id.news_item_title));
		assertEquals("20 Feb 2027", EventsTest.text(item, R.id.news_item_date));
		assertEquals("Night buses now run until 2 am on weekends.", EventsTest.text(item, R.id.news_item_desc));
		// The image view's colour, as EventsTest.shownColour reads it, must equal this fixed
		// opaque ARGB value.
		assertEquals(0xff808080, EventsTest.shownColour((ImageView) item.findViewById(R.id.news_item_image)));

		// The "more" control opens the item's website with a VIEW intent whose data is the second
		// item's link.
		item.findViewById(R.id.news_item_imgmore).performClick();
		Intent site = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.example.com/news/2", site.getDataString());
	}

	@Test
	public void latestAlbumOpensItsImageGridAndAThumbnailOpensTheViewer() {
		LatestAlbumsActivity albums = EventsTest.openList(LatestAlbumsActivity.class, R.id.listView_latestalbums);
		ListView list = (ListView) albums.findViewById(R.id.listView_latestalbums);
		assertEquals(Arrays.asList("Autumn Festival", "Winter Lights"), EventsTest.rows(list, R.id.latestalbums_row_headtitle, 2));
		// The second date comes with spaces around it.
		assertEquals(Arrays.asList("28 Nov 2026", "05 Dec 2026"), AppLauncher.texts(list, R.id.latestalbums_row_date));

		// Tapping the second album row must carry that album into the item screen, whose name
		// check follows.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		Intent show = shadowOf(albums).getNextStartedActivity();
		assertEquals(LatestAlbumsItemActivity.class.getName(), show.getComponent().getClassName());
		LatestAlbumsItemActivity item = Robolectric.buildActivity(LatestAlbumsItemActivity.class, show).setup().get();
		assertEquals("Winter Lights", EventsTest.text(item, R.id.latestalbum_item_album_name));
		final WebView web = (WebView) item.findViewById(R.id.webview);
		// The grid HTML is loaded in the background, so the test waits until the web view has
		// recorded a loadDataWithBaseURL call.
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		}, 10000);
		String grid = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// Each thumbnail links to its own index ('0', '1'), and that index comes back to the
		// client when the link is tapped.
		assertTrue(grid.contains("<a href='0' ><img src='http://localhost:8087/images/blue.png'"));
		assertTrue(grid.contains("<a href='1' ><img src='http://localhost:8087/images/green.png'"));

		// the WebView hands the tapped link, resolved against the base URL, to its client
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/1"));
		// Returning true means the client handled the link itself by starting the image viewer,
		// not by letting the web view navigate.
		Intent open = shadowOf(item).getNextStartedActivity();
		assertEquals(AlbumImageActivity.class.getName(), open.getComponent().getClassName());
		// The "recent" flag and the full list of both images travel as extras, so the viewer can
		// page through the whole album.
		assertTrue(open.getBooleanExtra("recent", false));
		ArrayList<RecentAlbumImage> images = open.getParcelableArrayListExtra("images");
		assertEquals(2, images.size());
		AlbumImageActivity viewer = Robolectric.buildActivity(AlbumImageActivity.class, open).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.albumimage_viewpager)).getCurrentItem());
	}

	/** The tap-to-refresh view a failed load puts on the screen, or null. */
	static View tapToRefresh(View screen) {
		// findViewsWithText matches the "Tap to refresh" label, and the parent of the first match
		// is returned because that parent is the view the tests click.
		ArrayList<View> found = new ArrayList<View>();
		screen.findViewsWithText(found, "Tap to refresh", View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : (View) found.get(0).getParent();
	}

	@Test
	public void failedNewsLoadShowsTapToRefreshWhichLoadsAgain() {
		// The server is stopped before the activity is built, so its first load fails.
		StubServer.stop();
		try {
			Intent tile = new Intent().setClassName(RuntimeEnvironment.getApplication(), NewsMenuActivity.class.getName());
			NewsMenuActivity news = Robolectric.buildActivity(NewsMenuActivity.class, tile).setup().get();
			final View screen = news.findViewById(R.id.beiruting_main_actionbar);
			// The failed load shows its refresh view asynchronously, so the test waits for it to
			// appear; the list stays hidden meanwhile.
			AppLauncher.settle(new BooleanSupplier() {
				public boolean getAsBoolean() {
					return tapToRefresh(screen) != null;
				}
			}, 10000);
			ListView list = (ListView) news.findViewById(R.id.listView_news);
			assertEquals(View.GONE, list.getVisibility());

			// The server is restarted before the tap so that the reload succeeds.
			StubServer.start();
			tapToRefresh(screen).performClick();
			// The refresh view must be gone at once after the click, before any waiting, and the
			// list becomes visible again once its two rows are there.
			assertNull(tapToRefresh(screen));
			assertEquals(Arrays.asList("New Seafront Promenade Opens", "Night Buses Extended"), EventsTest.rows(list, R.id.venue_row_headtitle, 2));
			assertEquals(View.VISIBLE, list.getVisibility());
		} finally {
			// Restarts the server even when an assertion above fails, so the server is never left
			// stopped.
			StubServer.start();
		}
	}
}
