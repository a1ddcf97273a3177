/*
 * Main menu screen. On creation it sets up a spinner and retry area for ads, then starts two
 * background loads: one fetches image ads into the image flipper, the other refreshes the category
 * collection behind a cancellable progress dialog. The ads area moves between spinner, flipper and
 * a tap-to-refresh view, and the shared Ads list is written by the ads task and read when the
 * flipper is filled. Action bar actions and menu item clicks open other screens or external
 * intents, and a push payload in the launch intent is shown in a dialog. The menu flipper is
 * rebuilt on each resume, and start and stop are reported to analytics.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnenia.beiruting.composites.ImageFlipper;
import com.selnenia.beiruting.composites.MenuItemFlipper;
import com.selnenia.beiruting.composites.MenuItemFlipper.MenuItemFlipperListener;
import com.selnenia.beiruting.data.CategoryCollection;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.ImageAd;
import com.selnenia.beiruting.data.MenuItem;
import com.selnenia.beiruting.data.MenuItemStorage;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class BeirutingActivity extends Activity implements
		CustomActionBarListener, MenuItemFlipperListener {
	/**
	 * Written by the ads task's background step and read by setupImageFlipper only after that task
	 * reports success; it is replaced by an empty list at the start of each load.
	 */
	ArrayList<ImageAd> Ads;
	/**
	 * Kept so killThreads can cancel an ads load that is still running; it is reassigned on every
	 * loadAds call, including retries from the tap-to-refresh view.
	 */
	AsyncTask<Void, Void, Boolean> adsTask;
	/**
	 * Referenced inside its own callbacks so that the progress dialog's cancel listener can stop
	 * it.
	 */
	AsyncTask<Void, Void, Boolean> categoriesTask;
	ImageFlipper imageFlipper;
	LinearLayout imageFlipper_container;
	LayoutInflater inflater;
	/**
	 * Created in the categories task's onPreExecute and null until then, which onDestroy checks
	 * before dismissing it.
	 */
	ProgressDialog pd;
	View progress;
	View taptorefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.beiruting_main);

		// initAdsContainer has to run before loadAds, because execute calls onPreExecute at once
		// on this thread, and that step uses the container, the flipper and the progress view set
		// up here.
		initAdsContainer();

		loadAds();

		setupActionBar();

		loadCategories();

		Intent intent = getIntent();
		// Only a launch carrying a Title extra shows the push dialog; Body and Link are passed as
		// given and may be null.
		if (intent.hasExtra("Title")) {
			displayPush(intent.getStringExtra("Title"),
					intent.getStringExtra("Body"),
					intent.getStringExtra("Link"));
		}
	}

	private void displayPush(String title, String body, String link) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.push_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView titledialog = (TextView) dialog
				.findViewById(R.id.push_dialog_title);
		TextView bodydialog = (TextView) dialog
				.findViewById(R.id.push_dialog_body);
		TextView linkdialog = (TextView) dialog
				.findViewById(R.id.push_dialog_link);

		titledialog.setText(title);
		bodydialog.setText(body);
		// A null link hides the link row instead of showing empty text.
		if (link != null)
			linkdialog.setText(link);
		else
			linkdialog.setVisibility(View.GONE);

		dialog.show();
	}

	public void setupActionBar() {
		CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);

		// OnAction matches these actions by their exact title strings, so a title changed here
		// must be changed there too.
		actionBar.addAction(new ActionItem("Edit categories",
				0), true);
		actionBar.addAction(new ActionItem("Notifications",
				0), true);
		actionBar.addAction(new ActionItem("About us",
				0), true);

		actionBar.setActionBarListener(this);

	}

	// ActionBar Events
	@Override
	public void OnHomeButtonClicked() {
		// Only the ads task is cancelled before the activity closes.
		killThreads();
		finish();
	}

	@Override
	public void onBackPressed() {
		killThreads();
		super.onBackPressed();
	}

	@Override
	public void OnAction(ActionItem item) {
		// A title matching none of the three strings is ignored.
		if (item.getTitle().equals("About us")) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (item.getTitle().equals("Notifications")) {
			SettingsDialog dialog = new SettingsDialog(this);
			dialog.show();
		} else if (item.getTitle().equals("Edit categories")) {
			Intent intent = new Intent(this, CategoryPickerActivity.class);
			startActivity(intent);
		}
	}

	public void setupItemFlipper() {
		// Item storage is initialised before the flipper refreshes. This runs from onResume, so
		// the menu is rebuilt each time the activity returns to the foreground.
		MenuItemStorage items = new MenuItemStorage(this);
		items.initItemStorage();

		MenuItemFlipper itemflipper = (MenuItemFlipper) findViewById(R.id.beiruting_main_menu_flipper);
		itemflipper.setMenuItemFlipperListener(this);
		itemflipper.refresh();
	}

	public void setupImageFlipper() {
		// Looks up the same view as the imageFlipper field and fills it from Ads, so it is called
		// only from the ads task's success path, once Ads holds the loaded list.
		ImageFlipper imageFlipper = (ImageFlipper) findViewById(R.id.beiruting_main_image_flipper);

		imageFlipper.getPager()
				.setBackgroundColor(Color.parseColor("#f3f3f3"));
		imageFlipper.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageFlipper.initFlipper(Ads);
	}

	public void loadCategories() {
		// Loading Data in the background
		categoriesTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(BeirutingActivity.this);
				// Back cancels the dialog but a touch outside does not; cancelling stops the load
				// without interrupting its thread and closes the activity.
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("Loading for the first time...");
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (categoriesTask.getStatus() == Status.RUNNING) {
							categoriesTask.cancel(false);
						}
						finish();

					}
				});
				pd.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (pd.isShowing()) {
					pd.dismiss();
				}

				if (!result) {
					if (categoriesTask.getStatus() == Status.RUNNING) {
						categoriesTask.cancel(false);
					}
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The refresh runs first, then the collection is read. A connectivity or data
					// failure in either returns false, while any other exception propagates out of
					// the background step.
					CategoryCollection.refresh(BeirutingActivity.this);
					CategoryCollection
							.getCategoriesCollection(BeirutingActivity.this);
				} catch (ConnectivityException e) {
					e.printStackTrace();
					return false;
				} catch (DataException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		}.execute(null, null, null);
	}

	@Override
	public void onMenuItemClicked(MenuItem menuItem) {
		Intent i = new Intent();
		// The default target is the package name plus the item's activity name, so an activity
		// name of "Foo" gives "com.selnenia.beiruting.Foo"; only the last branch uses it.
		String activity = "com.selnenia.beiruting." + menuItem.getActivityName();
        // Id 6 logs a "Videos" click event and opens an external URL with a view intent rather
        // than an activity of this app.
        if(menuItem.getId() == 6) { //si c'est les vidéos
            Tracker t = AppContext.getTracker(this);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("MainActivity")
                    .setAction("Click")
                    .setLabel("Videos")
                    .build());
            Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/user/SampleChannel"));
            startActivity(j);
        }else if (menuItem.getId() == 3){
		    i.putExtra("link", "http://movies.site.example");
            i.putExtra("title", menuItem.getTitle());
            i.putExtra("name", "cinema");
            i.setClass(this, WebViewsActivity.class);
            startActivity(i);
        } else {
		    // Any other id starts the class named above; if no such activity is declared,
		    // startActivity throws ActivityNotFoundException.
		    i.setClassName(this, activity);
            startActivity(i);
        }

	}

	// Functions to responsively load ads
	void initAdsContainer() {
		inflater = (LayoutInflater) BeirutingActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageFlipper_container = (LinearLayout) BeirutingActivity.this
				.findViewById(R.id.beiruting_main_container_image_flipper);
		imageFlipper = (ImageFlipper) BeirutingActivity.this
				.findViewById(R.id.beiruting_main_image_flipper);
		// Both views are inflated once without a parent and reused on every load, added to and
		// removed from the container as the load state changes.
		progress = inflater.inflate(R.layout.progress_loading_main, null);
		taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);

		// Listeners for buttons
		taptorefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// loadAds runs onPreExecute right away and adds the progress view, so the spinner
				// appears before this retry view is taken out.
				loadAds();
				imageFlipper_container.removeView(taptorefresh);
			}
		});
	}

	public void loadAds() {
		// Loading Data in the background
		adsTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				// Hides the flipper and shows the spinner in its container while the ads download.
				imageFlipper.setVisibility(View.GONE);
				imageFlipper_container.addView(progress);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On success the spinner gives way to the flipper, filled from Ads; on failure it
				// gives way to the tap-to-refresh view stretched to fill the container.
				if (result) {
					imageFlipper_container.removeView(progress);
					imageFlipper.setVisibility(View.VISIBLE);
					setupImageFlipper();
				} else {
					imageFlipper_container.removeView(progress);
					taptorefresh.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					imageFlipper_container.addView(taptorefresh);
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				DataProvider dt = new DataProvider(BeirutingActivity.this);
				// Ads is reset before the fetch, so after a failure it holds an empty list rather
				// than the ads of an earlier load. It is written on the background thread and read
				// in onPostExecute on the UI thread.
				Ads = new ArrayList<ImageAd>();
				Boolean b;
				try {
					Ads = dt.getAds();
					b = true;
				} catch (ConnectivityException e) {
					e.printStackTrace();
					b = false;
				} catch (DataException e) {
					e.printStackTrace();
					b = false;
				}
				return b;
			}
		}.execute(null, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupItemFlipper();
	}

	@Override
	protected void onDestroy() {
		// The categories' progress dialog goes with this window; onPostExecute then finds it
		// hidden.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	private void killThreads() {
		// adsTask is set by loadAds during onCreate, so it is non-null here. A task that has
		// already finished is left alone, and a running one is cancelled with its thread
		// interrupted.
		if (adsTask.getStatus() == AsyncTask.Status.RUNNING) {
			adsTask.cancel(true);
		}
	}

    @Override
    protected void onStart() {
        super.onStart();

        // Report the activity start to Analytics and send a screen view
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // Each start reports to analytics and sends a screen view under a fixed screen name;
        // onStop reports the matching stop.
        Tracker t = AppContext.getTracker(this);
        t.setScreenName("Main Menu Activity");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
