/*
 * Shows one News item from the "news" extra: a Picasso-loaded icon, title and description with
 * markup stripped, and a date parsed from a wrapped millisecond string. The "more" image and the
 * "Website" action both go through golink, which opens the item's URL or shows a toast.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.beiruting.data.News;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;
import com.squareup.picasso.Picasso;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class NewsItemActivity extends Activity implements CustomActionBarListener {
	News news;
	ImageView icon, more;
	TextView title, desc, date;
	CustomActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_item_main);
		// Must run before setNewsItem, which finds its views through actionBar.
		setupActionBar();
		news = (News) getIntent().getExtras().get("news");
		setNewsItem();

	}

	void setupActionBar() {
		actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		// OnAction recognises this item by its title, so the "Website" string there must match.
		actionBar.addAction(new ActionItem("Website", 0), true);
		actionBar.setActionBarListener(this);

	}

	void setNewsItem() {
		// Looked up through actionBar rather than the activity, so these views must lie inside the
		// action bar's view tree.
		icon = (ImageView) actionBar.findViewById(R.id.news_item_image);
		title = (TextView) actionBar.findViewById(R.id.news_item_title);
		date = (TextView) actionBar.findViewById(R.id.news_item_date);
		desc = (TextView) actionBar.findViewById(R.id.news_item_desc);
		more = (ImageView) actionBar.findViewById(R.id.news_item_imgmore);
		// Without a news extra the views stay empty and "more" gets no click listener.
		if (news != null) {
			Picasso.with(this).load(news.getNewsIcon()).into(icon);
			// Html.fromHtml followed by toString keeps the text and drops markup and spans.
			title.setText(Html.fromHtml(news.getNewsTitle()).toString());
			desc.setText(Html.fromHtml(news.getNewsDescription()).toString());
			// Trims, then drops the first six characters and the last two. For example,
			// "abcdef1234567zz" yields 1234567, which java.sql.Date takes as milliseconds. A string
			// shorter than eight characters or a non-numeric middle throws and ends onCreate.
			long dateMilliSeconds = Long.parseLong(news.getNewsDate().trim().substring(6, news.getNewsDate().trim().length() - 2));
			Date newsDate = new Date(dateMilliSeconds);
			// Day, abbreviated month name in the default locale, and four-digit year.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

			date.setText(dateFormat.format(newsDate));
			more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					golink();

				}
			});

		}

	}

	@Override
	public void OnHomeButtonClicked() {
		finish();

	}

	@Override
	public void OnAction(ActionItem action) {
		// golink reads news directly, so this path assumes the extra was present.
		if (action.getTitle().equals("Website"))
			golink();

	}

	void golink() {
		// A null or empty URL shows a short toast instead of starting a browser intent.
		if (news.getNewsUrl() != null && !news.getNewsUrl().equals("")) {

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getNewsUrl()));
			startActivity(i);

		} else {
			Toast.makeText(this, " Website not available ", Toast.LENGTH_SHORT).show();
		}

	}
}
