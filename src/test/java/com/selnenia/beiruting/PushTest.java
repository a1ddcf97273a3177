/*
 * Robolectric tests for push messaging, run against the local stub server that also acts as the
 * push server. The launch helper starts the splash screen the way the launcher does and waits
 * until its push registration is stored; the later tests read that stored registration and compare
 * it with what the server recorded. Other tests check PushController's settings and disable calls,
 * the exceptions the registrar throws when the server refuses or is down, the dialog
 * BeirutingActivity shows for a push intent, and a push message broadcast turned into a
 * notification whose tap opens that dialog. The app field is set in @Before and is shared by every
 * test and helper.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obtalia.reloaded.push.c2dm.PushException;
import com.obtalia.reloaded.push.c2dm.PushServerRegistrar;
import com.obtalia.reloaded.push.c2dm.Registration;
import com.obtalia.reloaded.push.c2dm.RegistrationSetting;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.AppLauncher;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	Application app;

	@Before
	public void startServer() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** SplashActivity as the launcher starts it, once its push registration is stored. */
	SplashActivity launch() {
		// MAIN plus LAUNCHER is the intent the launcher sends; registration runs in the
		// background, hence the wait on the stored registration.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return Registration.isStored(app);
			}
		}, 10000);
		return splash;
	}

	@Test
	public void splashRegistersForPushThenOpensTheMainMenu() throws Exception {
		// The count is read before launching, so the check counts only the registration this
		// launch adds, whatever the server already held.
		int before = StubServer.registrationCount();
		SplashActivity splash = launch();

		String id = Registration.getStored(app).getRegistrationID();
		JSONObject atServer = StubServer.registrationOf(id);
		// Exactly one new registration reached the server, recorded with the app's package and the
		// app id it registered with.
		assertEquals(before + 1, StubServer.registrationCount());
		assertEquals("com.selnenia.beiruting", atServer.getString("package"));
		assertEquals("YOUR_APP_ID", atServer.getString("appId"));

		// The splash waits a second before opening the main menu; advancing the main looper's
		// clock by one second runs that delayed step.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(BeirutingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Left with Back before its second is up, the splash opens nothing.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void pushLibraryCallsReachThePushServer() throws Exception {
		launch();
		String id = Registration.getStored(app).getRegistrationID();
		// getRegistrationID returns the token the server stores under "gcmId", which differs from
		// the registration id used as the server's key.
		assertEquals(StubServer.registrationOf(id).getString("gcmId"), PushController.getRegistrationID(app));

		final PushController pc = new PushController();
		List<RegistrationSetting> settings = pc.getRegistrationSettings(app);
		// The server holds two settings for a new registration; the first is named "News" and both
		// start enabled.
		assertEquals(2, settings.size());
		assertEquals("News", settings.get(0).getName());
		assertTrue(settings.get(0).isEnabled());
		assertTrue(settings.get(1).isEnabled());

		// Only the first flag is changed; the re-read shows only that one off, so the update sends
		// each setting's own flag.
		settings.get(0).setEnabled(false);
		assertTrue(pc.updateRegistrationSettings(app, settings));
		settings = pc.getRegistrationSettings(app);
		assertFalse(settings.get(0).isEnabled());
		assertTrue(settings.get(1).isEnabled());

		// disable runs in the background, so the test waits until isEnabled reports false before
		// checking the server and the local store.
		pc.disable(app);
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !pc.isEnabled(app);
			}
		}, 10000);
		assertNull(StubServer.registrationOf(id));
		assertFalse(Registration.isStored(app));
		// After disabling, the registration is gone from the server, nothing is stored locally and
		// the token getter returns an empty string.
		assertEquals("", PushController.getRegistrationID(app));
	}

	@Test
	public void pushServerRefusalsThrowPushException() {
		// Three refusals must each raise PushException: no stored registration, an id the server
		// does not know, and a stopped server.
		try {
			new PushController().getRegistrationSettings(app);
			fail("no registration stored");
		} catch (PushException expected) {
		}
		try {
			PushServerRegistrar.unregister(app, "no-such-registration", true);
			fail("unknown registration");
		} catch (PushException expected) {
		}
		StubServer.stop();
		try {
			PushServerRegistrar.register(app, "gcm-token", "YOUR_APP_ID", true);
			fail("server down");
		} catch (PushException expected) {
		} finally {
			// Restarts the server whether or not register threw as expected.
			StubServer.start();
		}
	}

	/**
	 * Opens the intent through MainMenuTest.open and returns the latest dialog Robolectric
	 * recorded, which is the push dialog for these intents.
	 */
	static Dialog pushDialog(Intent intent) {
		MainMenuTest.open(intent);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void pushLaunchShowsThePushDialog() {
		// The Title, Body and Link extras fill the dialog's three views; the link view is shown
		// only when a Link extra is present.
		Intent push = new Intent(app, BeirutingActivity.class).putExtra("Title", "Jazz tonight")
				.putExtra("Body", "Open-Air Jazz Evening starts at eight").putExtra("Link", "http://www.example.com/jazz");
		Dialog dialog = pushDialog(push);
		assertTrue(dialog.isShowing());
		assertEquals("Jazz tonight", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());
		assertEquals("Open-Air Jazz Evening starts at eight", ((TextView) dialog.findViewById(R.id.push_dialog_body)).getText().toString());
		TextView link = (TextView) dialog.findViewById(R.id.push_dialog_link);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals("http://www.example.com/jazz", link.getText().toString());

		// Without a Link extra the link view is set to GONE.
		dialog = pushDialog(new Intent(app, BeirutingActivity.class).putExtra("Title", "No link").putExtra("Body", "Body only"));
		assertEquals("No link", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.push_dialog_link).getVisibility());
	}

	@Test
	public void gcmMessageBecomesANotificationThatOpensThePushDialog() throws Exception {
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.selnenia.beiruting")
				.setPackage("com.selnenia.beiruting").putExtra("Title", "Market today").putExtra("Body", "Street Food Market");
		// The broadcast is delivered on the main looper, so idling it runs the receiver, which
		// starts PushController as a service.
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushController.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the service is built and started here with
		// the recorded intent, with flags 0 and start id 1.
		Robolectric.buildService(PushController.class, service).create().startCommand(0, 1);
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification is posted in the background, so the test waits until the manager holds
		// one.
		AppLauncher.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notifications.size() > 0;
			}
		}, 10000);
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Market today", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Street Food Market", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the notification's content intent starts BeirutingActivity with the message
		// extras, which then show in the push dialog.
		PendingIntent tap = notification.contentIntent;
		tap.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(BeirutingActivity.class.getName(), opened.getComponent().getClassName());
		Dialog dialog = pushDialog(opened);
		assertEquals("Market today", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());
		assertEquals("Street Food Market", ((TextView) dialog.findViewById(R.id.push_dialog_body)).getText().toString());
	}
}
