/*
 * Loads the menu items from a raw JSON resource into a list, and separately groups the items that
 * MenuItemStorage has saved into MenuItemFlipper pages. The two methods are independent:
 * getMenuItemPages reads the saved items, not the list that getAllItems fills.
 */
package com.selnenia.beiruting.composites;

import android.content.Context;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.MenuItem;
import com.selnenia.beiruting.data.MenuItemStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every menu item, read from res/raw/items: a JSON list of {"id","title","image","activity"}.
 */
public class MenuItemCollection {
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

	/**
	 * Replaces any earlier list and returns this, so calls chain as new
	 * MenuItemCollection().getAllItems(context).getMenuItems().
	 */
	public MenuItemCollection getAllItems(Context context) {
		menuItems = new ArrayList<MenuItem>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.items), "UTF-8"));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips the line breaks, which JSON does not need between tokens.
				text.append(line);
			}
			reader.close();

			JSONArray items = new JSONArray(text.toString());
			for (int i = 0; i < items.length(); i++) {
				JSONObject obj = items.getJSONObject(i);
				menuItems.add(new MenuItem(obj.getInt("id"), obj.getString("title"),
						obj.getString("image"), obj.getString("activity")));
			}
		} catch (IOException e) {
			// The error is rethrown unchecked, so getAllItems never returns after a missing or
			// malformed resource.
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	public ArrayList<MenuItem> getMenuItems() {
		return menuItems;
	}

	/**
	 * The saved items, six tiles to a page.
	 */
	public ArrayList<MenuItemFlipper> getMenuItemPages(Context context) {
		ArrayList<MenuItemFlipper> pages = new ArrayList<MenuItemFlipper>();
		ArrayList<MenuItem> items = new MenuItemStorage(context).getSavedItems();

		MenuItemFlipper page = null;
		for (int i = 0; i < items.size(); i++) {
			// Index 0 always starts a page, so page is set before the first addItem. With 14 saved
			// items, pages start at 0, 6 and 12 and hold 6, 6 and 2 tiles. No saved items give an
			// empty list.
			if (i % 6 == 0) {
				page = new MenuItemFlipper(context, null);
				pages.add(page);
			}
			page.addItem(items.get(i));
		}
		return pages;
	}
}
