/*
 * Drives the main menu screen BeirutingActivity, its ads pager, its menu tiles and the category
 * picker under Robolectric against the stub server. open builds the screen and waits until its
 * progress dialog is gone and the ads have either loaded or fallen back to a tap-to-refresh view.
 * tap, tiles and logged read the screen and the analytics log the way a user or checker would.
 * Saved menu items live in MenuItemStorage and categories in CategoryCollection's cache, which the
 * menu and the picker share, so several tests set that state first and then check what the menu
 * shows. Timing is driven through AppLauncher.settle, drawn frames and the paused main looper.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnenia.beiruting.data.CategoryCollection;
import com.selnenia.beiruting.data.MenuItem;
import com.selnenia.beiruting.data.MenuItemStorage;
import com.selnenia.beiruting.composites.MenuItemCollection;
import com.selnenia.beiruting.composites.MenuItemFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.AppLauncher;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	Application app;

	@Before
	public void startServer() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** The main menu as SplashActivity (or a push) starts it, with its ads and categories loads finished. */
	static ActivityController<BeirutingActivity> open(Intent intent) {
		ActivityController<BeirutingActivity> controller = Robolectric.buildActivity(BeirutingActivity.class, intent).setup();
		final BeirutingActivity main = controller.get();
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// A hidden pd alone is not enough: the ads load separately and end either with a
				// pager adapter or with the tap-to-refresh view attached.
				return !main.pd.isShowing()
						&& (main.imageFlipper.getPager().getAdapter() != null || main.taptorefresh.getParent() != null);
			}
		}, 10000);
		return controller;
	}

	ActivityController<BeirutingActivity> open() {
		return open(new Intent(app, BeirutingActivity.class));
	}

	static List<String> tiles(BeirutingActivity main) {
		return AppLauncher.texts(main.findViewById(R.id.beiruting_main_menu_flipper), R.id.menu_item_flipper_item_text);
	}

	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// get(0) below needs at least one match; with several matches, the first found is tapped.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The click listener sits on the tile (or row) that holds the text.
		((View) found.get(0).getParent()).performClick();
	}

	static boolean logged(String part) {
		// Matches a substring of any message logged under the Analytics tag, such as one tracking
		// parameter.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			if (item.msg.contains(part))
				return true;
		return false;
	}

	@Test
	public void mainMenuLoadsCategoriesAdsAndFirstRunTiles() {
		final BeirutingActivity main = Robolectric.buildActivity(BeirutingActivity.class,
				new Intent(app, BeirutingActivity.class)).setup().get();
		// The first dialog shown is the categories' progress, which may already be gone.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertEquals("Loading for the first time...", shadowOf((ProgressDialog) loading).getMessage().toString());

		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				CategoryCollection cached = CategoryCollection.select(main);
				// Waits for all three loads: the progress gone, the ads pager filled and at least
				// three categories cached.
				return !main.pd.isShowing() && main.imageFlipper.getPager().getAdapter() != null
						&& cached != null && cached.getCollection().size() >= 3;
			}
		}, 10000);
		assertFalse(loading.isShowing());
		ArrayList<String> names = new ArrayList<String>();
		for (CategoryCollection.Category c : CategoryCollection.select(main).getCollection())
			names.add(c.getCategoryName());
		assertTrue(names.containsAll(Arrays.asList("Restaurants", "Cafes", "Galleries")));

		assertEquals(View.VISIBLE, main.findViewById(R.id.beiruting_main_image_flipper).getVisibility());
		// A first run shows six tiles, with Add more last.
		assertEquals(Arrays.asList("Venues", "Events", "Movies", "Latest News", "Latest Albums", "Add more"), tiles(main));
	}

	@Test
	public void onlyActiveAdsShowAndTappingOneSendsEventAndOpensItsLink() {
		BeirutingActivity main = open().get();
		ViewPager pager = main.imageFlipper.getPager();
		// Ad 3 has status "0": only ads 1 and 2 are pages.
		assertEquals(2, pager.getAdapter().getCount());

		ArrayList<String> opened = new ArrayList<String>();
		// Child order may differ from page order, so the links are compared with containsAll.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.viewpager_image).performClick();
			Intent link = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			opened.add(link.getDataString());
		}
		assertTrue(opened.containsAll(Arrays.asList("http://www.example.com/ads/1", "http://www.example.com/ads/2")));
		// The ad tap is logged with its image URL and an Ad label.
		assertTrue(logged("&ea=http://localhost:8087/images/yellow.png"));
		assertTrue(logged("&el=Ad"));
	}

	static BooleanSupplier showing(final ViewPager pager, final int page) {
		return new BooleanSupplier() {
			public boolean getAsBoolean() {
				return pager.getCurrentItem() == page;
			}
		};
	}

	/** Draws the screen's frames, as the device does, until done or time is up. */
	static void drawUntil(final View screen, final BooleanSupplier done, long millis) {
		// The bitmap takes the screen's size, so the screen must already be laid out with a
		// non-zero width and height.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Each poll draws one frame, which lets frame-driven scrolling advance while the
				// condition is checked.
				screen.draw(canvas);
				return done.getAsBoolean();
			}
		}, millis);
	}

	@Test
	public void adsScrollAPageEachDelayUntilTheirScreenGoes() {
		ActivityController<BeirutingActivity> controller = open();
		ViewPager pager = controller.get().imageFlipper.getPager();
		View screen = controller.get().getWindow().getDecorView();
		// The limits, 6000 here and 3000 next, leave room beyond the 2 s delay between pages.
		drawUntil(screen, showing(pager, 1), 6000);
		assertEquals(1, pager.getCurrentItem());
		// The next page, here the first again, follows one delay (2 s) later.
		drawUntil(screen, showing(pager, 0), 3000);
		assertEquals(0, pager.getCurrentItem());

		// Recreated, as on rotation, the old screen's ads scroll no more.
		controller.recreate();
		// 2500 is more than one 2 s delay, so a timer still running on the old pager would have
		// moved it to page 1 by now.
		drawUntil(screen, showing(pager, 1), 2500);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void leavingWhileCategoriesLoadClosesTheirProgress() {
		// The AsyncTasks' background work waits in this executor until runAll, so the screen is
		// destroyed while its categories still load.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<BeirutingActivity> controller = Robolectric.buildActivity(BeirutingActivity.class,
				new Intent(app, BeirutingActivity.class)).setup();
		BeirutingActivity main = controller.get();
		assertTrue(main.pd.isShowing());
		// Destroying the screen by itself must hide the progress.
		controller.pause().stop().destroy();
		assertFalse(main.pd.isShowing());
		// The loads that end afterwards find their screen gone and change nothing.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.pd.isShowing());
	}

	@Test
	public void failedAdsLoadShowsTapToRefreshWhichLoadsAgain() {
		BeirutingActivity main;
		// Only the first load runs with the server down; the server is back before the refresh
		// tap.
		StubServer.stop();
		try {
			main = open().get();
		} finally {
			StubServer.start();
		}
		View container = main.findViewById(R.id.beiruting_main_container_image_flipper);
		ArrayList<View> found = new ArrayList<View>();
		container.findViewsWithText(found, "Tap to refresh", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// The failed pager is hidden, and a single tap-to-refresh view takes its place in the
		// container.
		assertEquals(View.GONE, main.imageFlipper.getVisibility());

		tap(container, "Tap to refresh");
		final ViewPager pager = main.imageFlipper.getPager();
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return pager.getAdapter() != null;
			}
		}, 10000);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.imageFlipper.getVisibility());
		found.clear();
		container.findViewsWithText(found, "Tap to refresh", View.FIND_VIEWS_WITH_TEXT);
		// A successful reload removes the tap-to-refresh view again.
		assertEquals(0, found.size());
	}

	@Test
	public void tilesOpenTheirScreens() {
		// Videos saved before the first run stays saved: the seeding leaves the sixth item alone.
		new MenuItemStorage(app).addItem(new MenuItemCollection().getAllItems(app).getMenuItems().get(5));
		BeirutingActivity main = open().get();
		View menu = main.findViewById(R.id.beiruting_main_menu_flipper);

		tap(menu, "Movies");
		// 700 ms covers the tiles' 600 ms animation, after which the screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
		Intent movies = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewsActivity.class.getName(), movies.getComponent().getClassName());
		// The web tiles pass a name, a title and a link to WebViewsActivity.
		assertEquals("cinema", movies.getStringExtra("name"));
		assertEquals("Movies", movies.getStringExtra("title"));
		assertEquals("http://movies.site.example", movies.getStringExtra("link"));

		tap(menu, "Videos");
		shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
		Intent videos = shadowOf(main).getNextStartedActivity();
		// Videos opens its link with a view intent rather than a screen of this app, and logs its
		// label.
		assertEquals(Intent.ACTION_VIEW, videos.getAction());
		assertEquals("http://www.youtube.com/user/SampleChannel", videos.getDataString());
		assertTrue(logged("&el=Videos"));

		tap(menu, "Venues");
		shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
		assertEquals(VenuesMenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// "Add more" is delivered at once, without the 600 ms animation.
		tap(menu, "Add more");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CategoryPickerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Before a listener is set, a tap on "Add more" does nothing.
		((MenuItemFlipper) menu).setMenuItemFlipperListener(null);
		tap(menu, "Add more");
		shadowOf(Looper.getMainLooper()).idle();
		// null means no screen was started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	static ArrayList<String> titles(List<MenuItem> items) {
		ArrayList<String> titles = new ArrayList<String>();
		for (MenuItem item : items)
			titles.add(item.getTitle());
		return titles;
	}

	@Test
	public void firstRunSeedsOnceAndAddMoreOnlyBelowEightSaved() {
		MenuItemStorage storage = new MenuItemStorage(app);
		ArrayList<MenuItem> all = new MenuItemCollection().getAllItems(app).getMenuItems();
		// The first call seeds the six default items, with Add more last.
		storage.initItemStorage();
		assertEquals(Arrays.asList("Venues", "Events", "Movies", "Latest News", "Latest Albums", "Add more"),
				titles(storage.getSavedItems()));

		// Only the first run seeds: a removed item stays removed.
		storage.removeItem(all.get(0));
		storage.initItemStorage();
		assertEquals(Arrays.asList("Events", "Movies", "Latest News", "Latest Albums", "Add more"),
				titles(storage.getSavedItems()));

		storage.addItem(all.get(0));
		storage.addItem(all.get(5));
		storage.addItem(all.get(6));
		// Five saved plus three added makes eight; the added items go before Add more, which stays
		// last.
		assertEquals(8, storage.getSavedItems().size());
		assertEquals("Add more", storage.getSavedItems().get(7).getTitle());

		storage.addItem(all.get(7));
		assertEquals(8, storage.getSavedItems().size());
		// With eight saved, adding Capture takes the last slot and Add more is dropped, so the
		// count stays at eight.
		assertEquals("Capture", storage.getSavedItems().get(7).getTitle());
	}

	@Test
	public void overflowOpensEditCategoriesNotificationsAndAbout() {
		BeirutingActivity main = open().get();

		VenuesTest.overflow(main, "Edit categories");
		assertEquals(CategoryPickerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		VenuesTest.overflow(main, "Notifications");
		assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		VenuesTest.overflow(main, "About us");
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	static int rightIcon(View row) {
		ImageView icon = (ImageView) row.findViewById(R.id.categorypicker_row_right_image);
		// The resource id the icon's drawable was created from tells remove and add apart.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void categoryPickerTogglesItemsAndTheMenuShowsThemOnReturn() throws Exception {
		// Categories already cached, as on every launch after the first: the main menu reads them.
		CategoryCollection.getCategoriesCollection(Robolectric.buildActivity(Activity.class).setup().get());
		ActivityController<BeirutingActivity> controller = open();
		BeirutingActivity main = controller.get();
		// Android requeries the cursors a screen manages when it comes back, so none may be closed.
		for (Cursor cursor : shadowOf(main).getManagedCursors())
			assertFalse(cursor.isClosed());
		tap(main.findViewById(R.id.beiruting_main_menu_flipper), "Add more");
		shadowOf(Looper.getMainLooper()).idle();
		Intent edit = shadowOf(main).getNextStartedActivity();
		// The menu is paused and stopped while the picker is up, as when another screen covers it.
		controller.pause().stop();

		CategoryPickerActivity picker = Robolectric.buildActivity(CategoryPickerActivity.class, edit).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.categorypicker_list);
		// Tall enough for every row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		// Without a layout pass the list has no children; 4000 is high enough for all eight rows.
		list.layout(0, 0, 480, 4000);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.categorypicker_row_title)).getText().toString());
			// The five saved items offer remove, the others add.
			assertEquals(i < 5 ? R.drawable.remove_icon : R.drawable.add_icon, rightIcon(row));
		}
		assertEquals(Arrays.asList("Venues", "Events", "Movies", "Latest News", "Latest Albums", "Videos",
				"Featured Events", "Capture"), rows);

		tap(list, "Videos");
		tap(list, "Venues");
		// Tapping a row flips its icon: Videos at row 5 now offers remove, and Venues at row 0
		// offers add.
		assertEquals(R.drawable.remove_icon, rightIcon(list.getChildAt(5)));
		assertEquals(R.drawable.add_icon, rightIcon(list.getChildAt(0)));

		picker.finish();
		// Restarting and resuming the menu, as on return from the picker, rebuilds its tiles from
		// the saved items: Venues is gone and Videos sits before Add more.
		controller.restart().resume();
		assertEquals(Arrays.asList("Events", "Movies", "Latest News", "Latest Albums", "Videos", "Add more"), tiles(main));
	}
}
