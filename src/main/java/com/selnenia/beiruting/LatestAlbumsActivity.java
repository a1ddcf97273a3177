/*
 * Loads recent albums off the main thread and lists them. setupActionBar and initContainer must
 * run before loadLatestAlbums, because the task puts the prebuilt progress view into actionBar.
 * doInBackground fills the shared recentAlbums field, and onPostExecute reads it on the UI thread.
 * On success with items, it installs an adapter and an item listener that opens
 * LatestAlbumsItemActivity with the chosen album. On failure, it swaps the progress view for a
 * tap-to-refresh view that restarts the load; onStart and onStop report the screen to Google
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.beiruting.adapters.LatestAlbumsListAdapter;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.RecentAlbum;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class LatestAlbumsActivity extends Activity implements CustomActionBarListener {
    /**
     * Written on the background thread and read on the UI thread. The click handler indexes it by
     * list position, so it must stay the same list the adapter was given.
     */
    ArrayList<RecentAlbum> recentAlbums;
    /**
     * Kept so OnHomeButtonClicked can cancel the running load; each call to loadLatestAlbums
     * replaces it with a new task.
     */
    AsyncTask<Void, Void, Boolean> loadAlbums;
    ListView recentAlbumsList;
    CustomActionBar actionBar;
    LayoutInflater inflater;
    /**
     * Both views are inflated once in initContainer and reused across reloads, being added to and
     * removed from actionBar.
     */
    View progress, taptorefresh;
    TextView loadingText;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.latestalbums_main);
        recentAlbumsList = (ListView) findViewById(R.id.listView_latestalbums);
        setupActionBar();
        initContainer();
        // Order matters: actionBar and progress must be set before the task's onPreExecute adds
        // progress to actionBar.
        loadLatestAlbums();
    }

    public void setupActionBar() {
        actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
        actionBar.setActionBarListener(this);
    }

    void initContainer() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so no layout params come from a parent; the failure path
        // sets FILL_PARENT params on taptorefresh before adding it.
        progress = inflater.inflate(R.layout.progress_loading_main, null);
        taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
        // Looked up inside progress so the empty-result case can turn the spinner into a "No
        // Albums" message in place.
        loadingText = (TextView) progress.findViewById(R.id.progress_loading_text);
        progressbar = (ProgressBar) progress.findViewById(R.id.progress_loading_progressbar);
        taptorefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // execute runs onPreExecute on this thread at once, so the progress view is
                // already added when taptorefresh is removed.
                loadLatestAlbums();
                actionBar.removeView(taptorefresh);

            }
        });


    }

    public void loadLatestAlbums() {
        loadAlbums = new AsyncTask<Void, Void, Boolean>() {
            // One DataProvider per task, built when the task object is created on the UI thread.
            DataProvider dt = new DataProvider(LatestAlbumsActivity.this);

            protected void onPreExecute() {
                recentAlbumsList.setVisibility(View.GONE);
                actionBar.addView(progress);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // With zero albums, progress stays in the action bar with its spinner hidden
                    // and its text changed, the list stays hidden, and no tap-to-refresh is
                    // offered.
                    if (recentAlbums.size() > 0) {
                        actionBar.removeView(progress);
                        recentAlbumsList.setVisibility(View.VISIBLE);
                        LatestAlbumsListAdapter adapter = new LatestAlbumsListAdapter(LatestAlbumsActivity.this, R.drawable.place_holder_image_album, recentAlbums);
                        recentAlbumsList.setAdapter(adapter);
                        recentAlbumsList.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent showAlbum = new Intent(LatestAlbumsActivity.this, LatestAlbumsItemActivity.class);
                                // The album travels as an extra under "album", the key
                                // LatestAlbumsItemActivity reads with getParcelable.
                                showAlbum.putExtra("album", recentAlbums.get(position));
                                startActivity(showAlbum);

                            }
                        });
                    } else {
                        loadingText.setText("No Albums");
                        loadingText.setTextSize(20f);
                        progressbar.setVisibility(View.GONE);
                    }
                } else {
                    // Failure path: the spinner is replaced by the tap-to-refresh view, whose
                    // click starts a new load.
                    actionBar.removeView(progress);
                    taptorefresh.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                    actionBar.addView(taptorefresh);

                }

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // On either exception recentAlbums keeps its previous value, but the false
                    // result keeps onPostExecute from reading it.
                    recentAlbums = dt.getRecentAlbums();
                    return true;
                } catch (ConnectivityException e) {
                    e.printStackTrace();
                    return false;
                } catch (DataException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
        // The three null Void arguments are not read by doInBackground.
        loadAlbums.execute(new Void[]{null, null, null});
    }

    @Override
    public void OnHomeButtonClicked() {
        // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so the views are not touched after finish.
        if (loadAlbums != null)
            loadAlbums.cancel(true);
        finish();

    }

    @Override
    public void OnAction(ActionItem action) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, and followed by one screen-view hit named
        // "Latest Albums" per start.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        Tracker t = AppContext.getTracker(this);
        t.setScreenName("Latest Albums");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
