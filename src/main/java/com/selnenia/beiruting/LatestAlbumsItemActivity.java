/*
 * Shows one album passed in the "album" extra: title, description, venue as the action bar title,
 * a "more" button for the album URL, and a background-loaded image grid. The task fills the shared
 * images field, then builds an HTML table of four cells per row and loads it into a WebView. Each
 * cell links to its own index, and a WebViewClient catches that navigation to open
 * AlbumImageActivity with the whole list and the tapped index. On load failure, loadingPanel swaps
 * its progress view for a tap-to-refresh view that restarts the load. The Share action sends the
 * title and URL as plain text.
 */
package com.selnenia.beiruting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.RecentAlbum;
import com.selnenia.beiruting.data.RecentAlbumImage;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;

import java.util.ArrayList;

public class LatestAlbumsItemActivity extends Activity implements CustomActionBarListener {

    /**
     * Must be set before setupActionBar, which reads the venue for the title.
     */
    RecentAlbum recentAlbum;
    TextView latestAlbumDescription, latestAlbumName, latestAlbumAddress;
    /**
     * Filled on the background thread, then read on the UI thread to build the grid and passed
     * whole to AlbumImageActivity.
     */
    ArrayList<RecentAlbumImage> images;
    AsyncTask<Void, Void, Boolean> loadImages;
    ImageView  more;
    WebView web;
    LinearLayout loadingPanel;
    View progress, taptorefresh;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.latestalbum_item_main);
        // The activity expects the "album" extra; without it the getters just below throw a
        // NullPointerException.
        recentAlbum = getIntent().getExtras().getParcelable("album");
        latestAlbumDescription = (TextView) findViewById(R.id.latestalbum_item_album_description);
        latestAlbumName = (TextView) findViewById(R.id.latestalbum_item_album_name);
        more = (ImageView) findViewById(R.id.latestalbum_item_imgmore);
        loadingPanel = (LinearLayout) findViewById(R.id.latestalbum_item_loading_albumimages);
        web = (WebView) findViewById(R.id.webview);
        latestAlbumDescription.setText(recentAlbum.getRecentAlbumDescription());
        latestAlbumName.setText(recentAlbum.getRecentAlbumTitle());
        // The button shows only for a non-null, non-empty URL; otherwise it keeps the visibility
        // set in the layout, though its click listener is attached either way.
        if (recentAlbum.getRecentAlbumUrl() != null && !recentAlbum.getRecentAlbumUrl().equals("")) {

            more.setVisibility(View.VISIBLE);
        }
        more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent imagePage = new Intent(Intent.ACTION_VIEW, Uri.parse(recentAlbum.getRecentAlbumUrl()));
                startActivity(imagePage);
            }
        });
        // Order matters: initContainer must inflate progress before loadAlbumImages's onPreExecute
        // adds it to loadingPanel.
        setupActionBar();
        initContainer();
        loadAlbumImages();
    }

    public void setupActionBar() {

        CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);

        // The only action added; OnAction does not check which action fired, so any action shares.
        actionBar.addAction(new ActionItem("Share", R.drawable.share), false);
        actionBar.setActionBarListener(this);
        actionBar.setTitle(recentAlbum.getRecentAlbumVenue());

    }

    void initContainer() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progress = inflater.inflate(R.layout.progress_loading_main, null);
        taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
        taptorefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new task's onPreExecute runs during execute, so progress is in loadingPanel
                // before taptorefresh leaves it.
                loadAlbumImages();
                loadingPanel.removeView(taptorefresh);

            }
        });
    }

    public void loadAlbumImages() {
        loadImages = new AsyncTask<Void, Void, Boolean>() {
            DataProvider dt = new DataProvider(LatestAlbumsItemActivity.this);

            protected void onPreExecute() {
                // The grid stays hidden until images arrive; a failed load leaves it hidden.
                web.setVisibility(View.GONE);
                loadingPanel.addView(progress);
            }

            @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    web.setVisibility(View.VISIBLE);
                    loadingPanel.removeView(progress);
                    String html = "<HTML><body><TABLE width='100%'> ";
                    // Rows step by four. For example, 10 images give i = 0, 4 and 8, and the last
                    // row holds only cells 8 and 9. An empty list yields a table with no rows.
                    for (int i = 0; i < images.size(); i += 4) {
                        html += "<TR>";
                        for (int j = i; (j < i + 4 && j < images.size()); j++) {
                            // the image address is escaped so it cannot break out of the attribute
                            html += "<TD width='25%'><div style='background-image:url(place_holder_image_album.png);background-position:center;background-size:100% 100%;width: 100%; height: 50px; overflow: hidden'><a href='" + j + "' ><img src='" + TextUtils.htmlEncode(String.valueOf(images.get(j).getRecentAlbumImage())) + "' width='100%' /> </a></div></TD>";
                        }
                        html += "</TR>";
                    }
                    html += "</TABLE></body></HTML>";

                    // The asset base URL lets relative links and the placeholder image resolve,
                    // and shouldOverrideUrlLoading strips this same prefix to get the index back.
                    web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

                    // JavaScript, plugins and DOM storage are switched on for this WebView after
                    // the page data has been handed to it.
                    WebSettings webSettings = web.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setPluginState(PluginState.ON);
                    webSettings.setDomStorageEnabled(true);
                    web.setClickable(true);
                    web.setWebViewClient(new WebViewClient() {

                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Intent intent = new Intent(LatestAlbumsItemActivity.this, AlbumImageActivity.class);
                            String index = url.replace("file:///android_asset/", "");
                            intent.putExtra("image", url);
                            intent.putExtra("recent", true);
                            intent.putExtra("venueName", recentAlbum.getRecentAlbumVenue());
                            // The index is sent as a String, not an int, and the raw URL goes
                            // under "image".
                            intent.putExtra("index", index);
                            // putParcelableArrayListExtra requires the element type to be
                            // Parcelable, so the whole list is copied into the intent.
                            intent.putParcelableArrayListExtra("images", images);
                            startActivity(intent);

                            return true;
                        }

                    });

                } else {
                    // Failure path: progress leaves loadingPanel and the full-size tap-to-refresh
                    // view takes its place.
                    loadingPanel.removeView(progress);
                    taptorefresh.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                    loadingPanel.addView(taptorefresh);

                }

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // On either exception images keeps its previous value, and the false result
                    // routes to tap-to-refresh without reading it.
                    images = dt.getRecentAlbumImages(recentAlbum.getRecentAlbumID());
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
        loadImages.execute(new Void[]{null, null, null});
    }

    @Override
    public void OnHomeButtonClicked() {
        // Cancelling means onPostExecute will not run, so the WebView is not filled after finish.
        if (loadImages != null)
            loadImages.cancel(true);
        finish();
    }

    @Override
    public void OnAction(ActionItem action) {
        // Opens a chooser for a plain-text share; string concatenation writes a null URL as the
        // word "null".
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this album on Beiruting");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, recentAlbum.getRecentAlbumTitle() + " " + recentAlbum.getRecentAlbumUrl());
        startActivity(Intent.createChooser(sharingIntent, "Share Via"));

    }

}
