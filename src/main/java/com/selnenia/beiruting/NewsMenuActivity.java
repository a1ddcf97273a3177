/*
 * Loads the news list in the background and shows it. onCreate prepares the action bar and the
 * tap-to-refresh view, then calls loadData. The task replaces the shared news list; on success
 * onPostExecute installs NewsListAdapter and an item listener that opens NewsItemActivity with the
 * chosen item. On failure it shows tap-to-refresh in the action bar, which starts a new load. Home
 * and back both cancel the task before leaving, and onStart and onStop report the screen to Google
 * Analytics.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.selnenia.beiruting.adapters.NewsListAdapter;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.News;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obtalia.reloaded.networking.HttpDownloadBuffer;

import java.util.ArrayList;

public class NewsMenuActivity extends Activity implements CustomActionBarListener {
	/**
	 * Replaced on the background thread and read on the UI thread by the adapter and the click
	 * handler, which indexes it by list position.
	 */
	ArrayList<News> news;
	ListView listNews;
	CustomActionBar actionBar;
	View progress, taptorefresh;
	LayoutInflater inflater;
	HttpDownloadBuffer buffer;
	AsyncTask<Void, Void, Boolean> task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_main);
		listNews = (ListView) findViewById(R.id.listView_news);
		setupActionBar();
		initContainer();
		loadData();
	}

	public void setupActionBar() {
		actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.setActionBarListener(this);
		actionBar.setTitle("News");
	}

	void initContainer() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progress = inflater.inflate(R.layout.progress_loading_main, null);
		taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
		taptorefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
				// loadData's onPreExecute runs inside execute, so the new progress view is added
				// before taptorefresh is removed.
				actionBar.removeView(taptorefresh);

			}
		});
	}

	public void loadData() {
		// The inflater is fetched again on every load, replacing the one from initContainer.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		task = new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				listNews.setVisibility(View.GONE);
				// Each load inflates a fresh progress view into the field, replacing the one from
				// initContainer. onPostExecute removes whatever view the field then holds.
				progress = inflater.inflate(R.layout.progress_loading_main, null);
				actionBar.addView(progress);

			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					actionBar.removeView(progress);
					listNews.setVisibility(View.VISIBLE);
					listNews.setAdapter(new NewsListAdapter(NewsMenuActivity.this, 0, news));
					listNews.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent showNews = new Intent(NewsMenuActivity.this, NewsItemActivity.class);
							// The item travels under "news", which NewsItemActivity reads with get
							// and a cast.
							showNews.putExtra("news", news.get(position));
							startActivity(showNews);

						}
					});
				} else {
					actionBar.removeView(progress);
					// Full-size params are set because the view was inflated with no parent.
					taptorefresh.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					actionBar.addView(taptorefresh);
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				DataProvider dt = new DataProvider(NewsMenuActivity.this);
				// Starts as an empty list. If getNews throws, the empty list stays, but the false
				// result keeps it from being shown.
				news = new ArrayList<News>();
				try {
					news = dt.getNews();
				} catch (ConnectivityException e) {
					e.printStackTrace();
					return false;
				} catch (DataException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		};
		// The three null Void arguments are not read by doInBackground.
		task.execute(new Void[] { null, null, null });
	}

	@Override
	public void OnHomeButtonClicked() {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the list is not
		// touched after finish.
		if (task != null)
			task.cancel(true);
		finish();

	}

	@Override
	public void OnAction(ActionItem action) {

	}

	@Override
	public void onBackPressed() {
		// Same cancel as the home button, so a back press during loading does not update a
		// finishing screen.
		if (task != null)
			task.cancel(true);
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		Tracker t = AppContext.getTracker(this);
		// Each start sends one screen-view hit named "News", paired with reportActivityStop in
		// onStop.
		t.setScreenName("News");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
