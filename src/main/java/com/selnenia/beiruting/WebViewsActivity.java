/*
 * Shows a web page in a WebView with JavaScript enabled, under a custom action bar. The URL comes
 * from the launching intent's "link" extra and the bar title from its "title" extra. The "name"
 * extra is stored in onCreate and checked again in onStart and onStop: only "cinema" reports
 * activity start and stop to analytics and sends a screen view. The home button finishes the
 * activity.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.selnenia.lib.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class WebViewsActivity extends Activity implements CustomActionBar.CustomActionBarListener
{
	String actName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		this.setContentView(R.layout.webview_main);	
		// The intent must carry a "name" extra, because onStart and onStop call equals on actName.
		actName=this.getIntent().getExtras().getString("name");
		WebView webview=(WebView)this.findViewById(R.id.webview_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(this.getIntent().getStringExtra("link"));   
		
		final CustomActionBar actbar= (CustomActionBar) this.findViewById(R.id.webview_main_actionbar);
		actbar.setTitle(this.getIntent().getStringExtra("title"));
		// Passing this routes the bar's home-button and action callbacks to the methods below.
		actbar.setActionBarListener(this);
	}

	@Override
	public void OnAction(final CustomActionBar.ActionItem item) {}

	@Override
	public void OnHomeButtonClicked() {
		this.finish();
	}
	
		
	@Override
	protected void onStart() {
		super.onStart();
		// The screen-view hit is sent inside this same branch, so names other than "cinema" send
		// nothing to analytics.
		if (actName.equals("cinema")){
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		Tracker t = AppContext.getTracker(this);

		t.setScreenName("Cinema");
		t.send(new HitBuilders.AppViewBuilder().build());}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only start is paired with stop for the same "cinema" case, so the two analytics calls
		// stay balanced.
		if (actName.equals("cinema"))
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}		
}
