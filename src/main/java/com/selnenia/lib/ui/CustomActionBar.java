/*
 * Builds an action bar in code and puts it first in a vertical layout. The bar is a 48 dp row
 * holding a home icon, a title that shares its width with a hidden search field, icon actions, a
 * search toggle and an overflow button. Home and action taps go to one CustomActionBarListener.
 * Search typing and submits go to a SearchEventListener, which starts as a do-nothing instance.
 * After construction, callers add actions with addAction: icon actions become buttons in the row,
 * and overflow actions go into a list that the popup menu is rebuilt from on each tap.
 */
package com.selnenia.lib.ui;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selnenia.supportlibrary.R;

/**
 * A vertical layout whose first child is the bar (home icon, title, actions, search, overflow);
 * the children from the layout and from addView go below it.
 */
public class CustomActionBar extends LinearLayout {

	/**
	 * The action's label, which is also its button's content description, and the drawable
	 * resource shown when it is an icon action.
	 */
	public static class ActionItem {
		private String title;
		private int drawable;

		public ActionItem(String title, int drawable) {
			this.title = title;
			this.drawable = drawable;
		}

		public String getTitle() {
			return title;
		}
	}

	public interface CustomActionBarListener {
		void OnHomeButtonClicked();

		void OnAction(ActionItem item);
	}

	/**
	 * Both callbacks do nothing here; callers override the ones they need, and this default
	 * instance receives the calls until another is set.
	 */
	public static class SearchEventListener {
		public void OnSubmit(String query, int fragmentId) {
		}

		public void OnKey(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * Must be set before the first home or action tap, as the click handlers call it directly.
	 */
	CustomActionBarListener listener;
	SearchEventListener searchListener = new SearchEventListener();
	/**
	 * Overflow actions in the order added; an item's index is its popup menu id, which is how a
	 * menu click maps back to the item.
	 */
	ArrayList<ActionItem> overflowItems = new ArrayList<ActionItem>();
	LinearLayout row;
	TextView title;
	EditText searchField;
	ImageButton searchButton;
	ImageButton overflowButton;
	/**
	 * The pixel size of 48 dp, used as the row height and the side of every square button; at
	 * density 2.0 it is 96.
	 */
	int size;

	public CustomActionBar(Context context) {
		this(context, null);
	}

	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

		row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setBackgroundColor(Color.parseColor("#2b2b2b"));
		// The row is added here, before any children from the layout are inflated into this view,
		// so it stays first.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));

		ImageView home = new ImageView(context);
		home.setImageResource(R.drawable.ic_launcher);
		home.setContentDescription("Home");
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnHomeButtonClicked();
			}
		});
		row.addView(home, new LayoutParams(size, size));

		title = new TextView(context);
		title.setText(R.string.app_name);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine(true);
		title.setGravity(Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 lets the title fill the space the fixed-size buttons leave; the
		// search field uses the same params and takes that space when the toggle shows it.
		row.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		searchField = new EditText(context);
		searchField.setSingleLine(true);
		searchField.setHint("Search");
		searchField.setTextColor(Color.WHITE);
		searchField.setHintTextColor(Color.LTGRAY);
		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchField.setVisibility(GONE);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchListener.OnKey(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The callers keep one pager per bar, so the bar's own id names the fragment.
				searchListener.OnSubmit(v.getText().toString(), getId());
				// Returning true consumes every editor action, so the field does not also handle
				// the key.
				return true;
			}
		});
		row.addView(searchField, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		searchButton = newButton(android.R.drawable.ic_menu_search, "Search");
		searchButton.setVisibility(GONE);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the title and the search field.
				boolean show = searchField.getVisibility() != VISIBLE;
				searchField.setVisibility(show ? VISIBLE : GONE);
				title.setVisibility(show ? GONE : VISIBLE);
				// Focus moves to the field only when it opens; closing hides it without clearing
				// its text.
				if (show)
					searchField.requestFocus();
			}
		});
		row.addView(searchButton, new LayoutParams(size, size));

		overflowButton = newButton(android.R.drawable.ic_menu_more, "More");
		// Stays hidden until addAction adds the first overflow item.
		overflowButton.setVisibility(GONE);
		overflowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap, so items added since the last tap appear;
				// each menu id and order equals the item's list index.
				PopupMenu popup = new PopupMenu(getContext(), v);
				for (int i = 0; i < overflowItems.size(); i++)
					popup.getMenu().add(0, i, i, overflowItems.get(i).getTitle());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						listener.OnAction(overflowItems.get(menuItem.getItemId()));
						return true;
					}
				});
				popup.show();
			}
		});
		row.addView(overflowButton, new LayoutParams(size, size));
	}

	ImageButton newButton(int drawable, String description) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(drawable);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setContentDescription(description);
		return button;
	}

	/** Icon actions go before the search and overflow buttons; overflow actions into its menu. */
	public void addAction(final ActionItem item, boolean overflow) {
		if (overflow) {
			overflowItems.add(item);
			overflowButton.setVisibility(VISIBLE);
			return;
		}
		ImageButton button = newButton(item.drawable, item.getTitle());
		// Inserting at the search button's current index keeps icons in the order added, ahead of
		// search and overflow; with home, title, field, search and overflow at 0 to 4, the first
		// action goes to 3 and the second to 4.
		row.addView(button, row.indexOfChild(searchButton), new LayoutParams(size, size));
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnAction(item);
			}
		});
	}

	public void setActionBarListener(CustomActionBarListener listener) {
		this.listener = listener;
	}

	public void setTitle(String text) {
		// Replaces the app name set in the constructor.
		title.setText(text);
	}

	public void setShowSearchButton(boolean show) {
		searchButton.setVisibility(show ? VISIBLE : GONE);
	}

	public void setSearchEventListener(SearchEventListener searchListener) {
		this.searchListener = searchListener;
	}
}
