package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenia.beiruting.BeirutingActivity;
import com.selnenia.beiruting.R;
import com.selnenia.beiruting.SplashActivity;
import com.selnenia.beiruting.composites.ImageFlipper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the app's host here. Starts the stub server, launches SplashActivity as
 * Android's launcher would, follows the activity it starts and prints what the main menu shows.
 * Run with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		StubServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return false;
			}
		}, 1200);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash finished: " + splash.isFinishing() + ", started " + next.getComponent().getShortClassName());
		final BeirutingActivity main = Robolectric.buildActivity(BeirutingActivity.class, next).setup().get();
		final ImageFlipper flipper = (ImageFlipper) main.findViewById(R.id.beiruting_main_image_flipper);
		settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return flipper.getPager().getAdapter() != null;
			}
		}, 10000);
		System.out.println("Main menu tiles: " + texts(main.findViewById(R.id.beiruting_main_menu_flipper), R.id.menu_item_flipper_item_text));
		ViewPager pager = flipper.getPager();
		System.out.println("Ads in the flipper: " + (pager.getAdapter() == null ? "none (tap to refresh)" : pager.getAdapter().getCount()));
		StubServer.stop();
	}

	/** Runs the main looper, letting background work finish, until done or time is up. */
	public static void settle(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Texts of the views with the given id below root, in layout order. */
	public static ArrayList<String> texts(View root, int id) {
		ArrayList<String> found = new ArrayList<String>();
		if (root.getId() == id && root instanceof TextView)
			found.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		return found;
	}
}
