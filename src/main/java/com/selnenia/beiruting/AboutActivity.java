/*
 * Shows the about screen with the text from R.string.about_text, four buttons that each open a
 * fixed web address, a share button, a feedback email button and an icon that opens
 * EasterEggActivity. The custom action bar reports to this activity, and only its home button does
 * anything.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;

/**
 * The about text with the links, tell-a-friend and feedback buttons. The info icon opens the
 * Easter egg.
 */
public class AboutActivity extends Activity implements CustomActionBarListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_main);
		// This is called after setContentView because it looks up the action bar in the inflated
		// layout.
		setupActionBar();

		TextView text = (TextView) findViewById(R.id.about_text);
		text.setText(R.string.about_text);

		findViewById(R.id.about_fb_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink("http://www.facebook.com/SamplePage");
			}
		});
		findViewById(R.id.about_twitter_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink("http://twitter.com/SampleAccount");
			}
		});
		findViewById(R.id.about_youtube_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink("http://www.youtube.com/user/SampleChannel");
			}
		});
		findViewById(R.id.about_website_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink("http://www.site.example");
			}
		});
		findViewById(R.id.about_tellafriend_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this city guide");
				// The link is built from getPackageName, so the shared store link follows whatever
				// package this build is installed as.
				shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
				// createChooser shows the picker every time, even when the user has a default app
				// for sending text.
				startActivity(Intent.createChooser(shareIntent, "Share Via"));
			}
		});
		findViewById(R.id.about_feedback_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendFeedback = new Intent(Intent.ACTION_SEND);
				sendFeedback.setType("plain/text");
				sendFeedback.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@site.example"});
				sendFeedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
				startActivity(Intent.createChooser(sendFeedback, "Send Feedback"));
			}
		});
		findViewById(R.id.about_info_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, EasterEggActivity.class));
			}
		});
	}

	void setupActionBar() {
		CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.setActionBarListener(this);
		actionBar.setTitle("About us");
	}

	void openLink(String link) {
		// The address goes to whatever app handles ACTION_VIEW for it, and startActivity throws
		// ActivityNotFoundException when no app does.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	@Override
	public void OnHomeButtonClicked() {
		// Finishing the activity returns to whichever screen started it.
		finish();
	}

	/**
	 * setupActionBar gives the bar no action items, so there is nothing to handle here.
	 */
	@Override
	public void OnAction(ActionItem action) {

	}
}
