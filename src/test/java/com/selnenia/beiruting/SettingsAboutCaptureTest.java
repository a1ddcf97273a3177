/*
 * Robolectric tests for the notifications setting, the About and easter-egg screens, the movies
 * web view with its analytics hit, and photo capture, all with the local stub server started
 * before each test. The notification tests read the toggle's preference locally and the
 * per-setting flags the server holds for the registration the splash screen made. The About tests
 * click each button and check the intent Robolectric recorded, unwrapping chooser intents through
 * their EXTRA_INTENT extra. The capture tests feed a camera result back to CaptureActivity and
 * look for the saved file, its gallery entry and the mail chooser; the nested ImageDecoder shadow
 * lets the gallery insert decode that file.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obtalia.reloaded.push.c2dm.Registration;
import com.selnenia.beiruting.utils.AppPreferences;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppLauncher;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutCaptureTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** The Notifications dialog as the main menu's overflow opens it. */
	static ToggleButton openSettings(Activity host) {
		// The dialog is built and shown directly on the given host, so any activity can serve as
		// its owner.
		SettingsDialog dialog = new SettingsDialog(host);
		dialog.show();
		return (ToggleButton) dialog.findViewById(R.id.settings_notifications_toggle);
	}

	/** Taps the toggle and waits until the preference holds the given status. */
	static void tapAndWait(ToggleButton toggle, final AppPreferences prefs, final boolean status) {
		// The server update runs in the background, so the wait ends only when the stored
		// preference reaches the requested status.
		toggle.performClick();
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return prefs.getNotificationStatus() == status;
			}
		}, 10000);
	}

	static ArrayList<Boolean> enabledFlags(String registrationId) throws Exception {
		// Reads the server's settings array for the registration and returns one Boolean per
		// setting in server order; the list's toString gives strings such as "[false, false]".
		JSONArray settings = StubServer.registrationOf(registrationId).getJSONArray("settings");
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (int i = 0; i < settings.length(); i++)
			flags.add(settings.getJSONObject(i).getBoolean("enabled"));
		return flags;
	}

	@Test
	public void notificationsToggleUpdatesEverySettingAndStoresThePreference() throws Exception {
		// The registration made at start, as the splash screen makes it.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A splash built without a launcher intent still registers, and the id it stores is the
		// one whose server flags are checked.
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return Registration.isStored(splash);
			}
		}, 10000);
		String id = Registration.getStored(splash).getRegistrationID();

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppPreferences prefs = new AppPreferences(host);
		ToggleButton toggle = openSettings(host);
		// On a new preference the toggle starts checked.
		assertTrue(toggle.isChecked());

		// Turning off sets every server setting to false, not just one, and turning on sets them
		// all back to true.
		tapAndWait(toggle, prefs, false);
		assertFalse(prefs.getNotificationStatus());
		assertFalse(toggle.isChecked());
		assertEquals("[false, false]", enabledFlags(id).toString());

		tapAndWait(toggle, prefs, true);
		assertTrue(prefs.getNotificationStatus());
		assertTrue(toggle.isChecked());
		assertEquals("[true, true]", enabledFlags(id).toString());
		// No error toast appears through either update.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationsToggleTurnsBackWhenTheUpdateFails() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// No registration stored: the push server cannot be asked.
		Registration.clearStored(host);
		AppPreferences prefs = new AppPreferences(host);
		ToggleButton toggle = openSettings(host);

		// The click flips the toggle to unchecked at once, before the background update has
		// failed.
		toggle.performClick();
		assertFalse(toggle.isChecked());
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		}, 10000);
		// When the update fails, an error toast is shown, the toggle is turned back on and the
		// preference stays true.
		assertEquals("An error has occured, please try again...", ShadowToast.getTextOfLatestToast());
		assertTrue(toggle.isChecked());
		assertTrue(prefs.getNotificationStatus());
	}

	@Test
	public void aboutShowsItsTextAndItsButtonsStartTheirIntents() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		assertEquals(about.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.about_text)).getText().toString());
		ArrayList<View> title = new ArrayList<View>();
		// The action bar shows the screen's title "About us" exactly once.
		about.findViewById(R.id.beiruting_main_actionbar).findViewsWithText(title, "About us",
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());

		int[] links = { R.id.about_fb_btn, R.id.about_twitter_btn, R.id.about_youtube_btn, R.id.about_website_btn };
		String[] pages = { "http://www.facebook.com/SamplePage", "http://twitter.com/SampleAccount",
				"http://www.youtube.com/user/SampleChannel", "http://www.site.example" };
		// links[i] pairs with pages[i], so both arrays must keep the same length and order.
		for (int i = 0; i < links.length; i++) {
			about.findViewById(links[i]).performClick();
			Intent started = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(pages[i], started.getDataString());
		}

		about.findViewById(R.id.about_tellafriend_btn).performClick();
		// The started intent is a chooser whose EXTRA_INTENT holds the SEND intent carrying the
		// app's store link.
		Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.selnenia.beiruting",
				share.getStringExtra(Intent.EXTRA_TEXT));

		about.findViewById(R.id.about_feedback_btn).performClick();
		// Feedback is sent the same way: a chooser wrapping a mail intent with one address and the
		// subject "Feedback".
		Intent feedback = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "feedback@site.example" }, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void easterEggPlaysTheCreditsAndTheQuoteOpensTheMailChooser() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_info_icon).performClick();
		Intent open = shadowOf(about).getNextStartedActivity();
		assertEquals(EasterEggActivity.class.getName(), open.getComponent().getClassName());

		EasterEggActivity egg = Robolectric.buildActivity(EasterEggActivity.class, open).setup().get();
		int[] credits = { R.id.easteregg_management, R.id.easteregg_mario, R.id.easteregg_coordination,
				R.id.easteregg_ziad, R.id.easteregg_developers, R.id.easteregg_chris, R.id.easteregg_francois,
				R.id.easteregg_marwan, R.id.easteregg_samer, R.id.easteregg_graphics, R.id.easteregg_jad,
				R.id.easteregg_joanne };
		// The credits slide in from 3 s, 300 ms apart; the quote comes 6 s after the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
		// Twelve credits from 3000 ms, 300 ms apart, put the last at 3000 + 11 × 300 = 6300 ms;
		// the quote at 3000 + 6000 = 9000 ms falls exactly on the end of the advanced time.
		for (int id : credits)
			assertEquals(View.VISIBLE, egg.findViewById(id).getVisibility());
		View quote = egg.findViewById(R.id.easteregg_quote);
		assertEquals(View.VISIBLE, quote.getVisibility());

		// Tapping the quote opens a chooser wrapping a mail intent addressed to the team.
		quote.performClick();
		Intent chooser = shadowOf(egg).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "androidteam@team.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	static Intent moviesTile(String name) {
		// As the main menu's Movies tile sends it.
		return new Intent(RuntimeEnvironment.getApplication(), WebViewsActivity.class)
				.putExtra("link", "http://movies.site.example").putExtra("title", "Movies").putExtra("name", name);
	}

	/** The hits the analytics stand-in has logged. */
	static ArrayList<String> analyticsHits() {
		ArrayList<String> hits = new ArrayList<String>();
		// Keeps only the "Analytics" log lines that start with "hit ", so other lines under that
		// tag are not counted.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			if (item.msg.startsWith("hit "))
				hits.add(item.msg);
		return hits;
	}

	@Test
	public void moviesLoadsItsLinkUnderItsTitleAndOnlyCinemaIsReported() {
		// Hits are counted relative to the number already logged, so earlier entries do not affect
		// the checks.
		int before = analyticsHits().size();
		WebViewsActivity movies = Robolectric.buildActivity(WebViewsActivity.class, moviesTile("cinema")).setup().get();
		assertEquals("http://movies.site.example",
				shadowOf((WebView) movies.findViewById(R.id.webview_webview)).getLastLoadedUrl());
		ArrayList<View> title = new ArrayList<View>();
		movies.findViewById(R.id.webview_main_actionbar).findViewsWithText(title, "Movies", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
		ArrayList<String> hits = analyticsHits();
		assertEquals(before + 1, hits.size());
		// The "cinema" name logs one hit whose text holds "&cd=Cinema".
		assertTrue(hits.get(before).contains("&cd=Cinema"));

		// With the name "other" the same screen logs no hit.
		Robolectric.buildActivity(WebViewsActivity.class, moviesTile("other")).setup();
		assertEquals(before + 1, analyticsHits().size());
	}

	static File[] captures() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "CityGuide").listFiles();
		// listFiles returns null while the directory does not exist, so the helper gives an empty
		// array and a count of 0 before the first capture.
		return files == null ? new File[0] : files;
	}

	/**
	 * Robolectric's ImageDecoder shadow (legacy graphics) lacks the SDK 31+ nCreate for a file, which
	 * the gallery's insertImage(path) reaches; this decodes the file through the shadow's stream one.
	 */
	@Implements(ImageDecoder.class)
	public static class FileImageDecoderShadow extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
				ImageDecoder.Source src) throws IOException {
			// The descriptor is wrapped in a stream and handed to the shadow's stream-based
			// nCreate with a 16 KB buffer.
			return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
		}
	}

	@Test
	@Config(shadows = FileImageDecoderShadow.class)
	public void capturedPhotoIsSavedAddedToTheGalleryAndMailed() {
		int before = captures().length;
		Intent tile = new Intent().setClassName(RuntimeEnvironment.getApplication(), CaptureActivity.class.getName());
		// CaptureActivity starts the camera as soon as it is created, and the test takes that
		// intent from the recorded starts.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, tile).setup().get();
		Intent camera = shadowOf(capture).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
		// The result carries a 4 × 3 bitmap in the "data" extra, as a camera's small capture
		// result does; handling it saves the file and finishes the activity.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, photo);
		assertTrue(capture.isFinishing());

		File[] saved = captures();
		assertEquals(before + 1, saved.length);
		File newest = saved[0];
		// The newest file is the one with the greatest name; for names like "CityGuide-1699.jpg"
		// and "CityGuide-1700.jpg" this string order matches the number order only while the digit
		// runs have the same length.
		for (File file : saved)
			if (file.getName().compareTo(newest.getName()) > 0)
				newest = file;
		assertTrue(newest.getName().matches("CityGuide-\\d+\\.jpg") && newest.length() > 0);

		Intent chooser = shadowOf(capture).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "contributions@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The attachment is the photo's entry in the gallery.
		Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// Querying the attached URI's DISPLAY_NAME ties the attachment to the gallery entry for
		// the saved file.
		Cursor entry = capture.getContentResolver().query(attached,
				new String[] { MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null);
		assertTrue(entry.moveToFirst());
		assertEquals(newest.getName(), entry.getString(0));
		entry.close();
	}

	@Test
	public void cancelledCaptureJustCloses() {
		int before = captures().length;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Intent camera = shadowOf(capture).getNextStartedActivity();
		// A cancelled result with no data finishes the activity, starts nothing and saves no file.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(capture.isFinishing());
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertEquals(before, captures().length);
	}
}
