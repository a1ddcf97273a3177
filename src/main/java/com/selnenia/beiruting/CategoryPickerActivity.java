/*
 * Shows the menu items from MenuItemStorage.getStoredItems in a list driven by
 * CategoryPickerAdapter, under the custom action bar whose home button closes the screen.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.selnenia.beiruting.adapters.CategoryPickerAdapter;
import com.selnenia.beiruting.data.MenuItemStorage;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;

/**
 * Every menu item with its add or remove icon; a tap toggles it. The main menu rebuilds its tiles
 * in onResume.
 */
public class CategoryPickerActivity extends Activity implements CustomActionBarListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.categorypicker_main);

		CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.setActionBarListener(this);
		actionBar.setTitle("Edit categories");

		ListView list = (ListView) findViewById(R.id.categorypicker_list);
		// The items are read once, when the screen is created. The adapter gets that list, and
		// this activity keeps no reference to it.
		list.setAdapter(new CategoryPickerAdapter(this, new MenuItemStorage(this).getStoredItems()));
	}

	@Override
	public void OnHomeButtonClicked() {
		finish();
	}

	@Override
	public void OnAction(ActionItem action) {

	}
}
