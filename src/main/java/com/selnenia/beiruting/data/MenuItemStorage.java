/*
 * Records in SharedPreferences which menu items the user has chosen to show, as one boolean per
 * item keyed "item-" plus its id. The public constructor must run first, since it sets the static
 * preferences that isVirgin, isSaved and the item methods read. initItemStorage seeds the flags
 * once on first launch. getStoredItems pairs every known menu item with a storage wrapper, and
 * getSavedItems filters those by their flag.
 */
package com.selnenia.beiruting.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnenia.beiruting.composites.MenuItemCollection;

import java.util.ArrayList;

public class MenuItemStorage
{
	private MenuItem menuItem;
	private Context context;
	private static SharedPreferences prefs;
		
	public MenuItemStorage(Context context)
	{
		this.context = context;
		prefs = context.getSharedPreferences("menuitems", Context.MODE_PRIVATE);
	}

	private MenuItemStorage(MenuItem menuItem, boolean isSaved)
	{
		this.menuItem = menuItem;
	}
	
	/**
	 * Consumes the first-run flag: the first call after install returns true and stores false, so
	 * every later call returns false.
	 */
	public static boolean isVirgin()
	{
		boolean virgin = prefs.getBoolean("virgin", true);
		if(virgin)
		{
			prefs.edit().putBoolean("virgin", false).commit();
			return true;
		}
		return false;
	}
	
	public void addItem(MenuItem item)
	{
		prefs.edit().putBoolean("item-"+item.getId(), true).commit();
	}
	
	public void removeItem(MenuItem item)
	{
		prefs.edit().putBoolean("item-"+item.getId(), false).commit();
	}
	
	/**
	 * On first run only, items at positions 0 to 4 are marked shown along with the "Add more"
	 * item. Position 5 is left unset and so reads as hidden, and positions 6 onward are marked
	 * hidden.
	 */
	public void initItemStorage()
	{
		if(isVirgin())
		{
	        MenuItemCollection miCollection = new MenuItemCollection();
	        ArrayList<MenuItem> menuItems = miCollection.getAllItems(context).getMenuItems();
	        
	        for(int i=0; i<menuItems.size(); i++)
	        {
				if(i < 5){
					addItem(menuItems.get(i));
					addItem(new MenuItem(10, "Add more", "cat_addmore", "CategoryPickerActivity"));	
				}
				else if(i >= 6)
					removeItem(menuItems.get(i));
	        }
		}
	}
	
	//These must be saved
	public ArrayList<MenuItem> getSavedItems()
	{
		ArrayList<MenuItem> menuitems = new ArrayList<MenuItem>();
		ArrayList<MenuItemStorage> storage = getStoredItems();
		
		for(int i=0; i<storage.size(); i++)
		{
			if(prefs.getBoolean("item-"+storage.get(i).getMenuItem().getId(), false)){
				menuitems.add(storage.get(i).getMenuItem());
			}
		}
		
		// The "Add more" entry is appended whenever fewer than 8 items are saved; for example, 5
		// saved items give a list of 6.
		if(menuitems.size() < 8){
			menuitems.add(new MenuItem(10, "Add more", "cat_addmore", "CategoryPickerActivity"));
		}
		
		return menuitems;
	}
	
	//regardless of true or false it must be stored
	public ArrayList<MenuItemStorage> getStoredItems()
	{
		ArrayList<MenuItemStorage> storage = new ArrayList<MenuItemStorage>();
		MenuItemCollection miCollection = new MenuItemCollection();
		ArrayList<MenuItem> menuItems = miCollection.getAllItems(context).getMenuItems();

		for(int i=0; i<menuItems.size(); i++)
		{
			if(prefs.getBoolean("item-"+menuItems.get(i).getId(), false))
				storage.add(new MenuItemStorage(menuItems.get(i), true));
			else
				storage.add(new MenuItemStorage(menuItems.get(i), false));
		}
		
		return storage;
	}
	
	public MenuItem getMenuItem()
	{
		return menuItem;
	}
	
	public void setMenuItem(MenuItem menuItem)
	{
		this.menuItem = menuItem;
	}
	
	public static boolean isSaved(MenuItem menuItem)
	{
		return prefs.getBoolean("item-"+menuItem.getId(), false);
	}
}
