/*
 * Lists MenuItemStorage entries for picking categories. Each row shows the menu item's title, a
 * left icon looked up by drawable name and a right icon showing whether the item is saved. Tapping
 * a row flips that saved state through MenuItemStorage and swaps the right icon to match. Rows
 * come from the adapter's own list, not from ArrayAdapter's storage, which stays empty. That is
 * why getItem and getCount are overridden.
 */
package com.selnenia.beiruting.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.MenuItemStorage;

import java.util.ArrayList;

public class CategoryPickerAdapter extends ArrayAdapter<MenuItemStorage>
{
	Context context;
	ArrayList<MenuItemStorage>items;
	
	public CategoryPickerAdapter(Context context,ArrayList<MenuItemStorage>items){
		// Resource id 0 is never used, because getView inflates its own row layout.
		super(context,0);
		this.context=context;
		this.items=items;		
	}
	
	@Override
	public MenuItemStorage getItem(int pos){
		return items.get(pos);
	}
	
	@Override
	public int getCount(){
		return items.size();
	}
	
	@Override
	public View getView(int pos,View v,ViewGroup vg)
	{
		final MenuItemStorage item=items.get(pos);
		
		// Recycled rows are reused as they are, so every view below must be set again on each
		// call.
		if (v==null){
			LayoutInflater inflater = (LayoutInflater) context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v= inflater.inflate(R.layout.categorypicker_row,null);
		}
		ImageView iconleft = (ImageView) v.findViewById(R.id.categorypicker_row_left_image);
		TextView  title = 	 (TextView) v.findViewById(R.id.categorypicker_row_title);
		final ImageView iconright = (ImageView) v.findViewById(R.id.categorypicker_row_right_image);
		title.setText(item.getMenuItem().getTitle());
		// The left icon is resolved by name at run time: the string from getImageViewID is looked
		// up as a drawable in this app's package.
		iconleft.setImageResource(context.getResources().
				getIdentifier(item.getMenuItem().getImageViewID(), 
						"drawable", 
						context.getPackageName()));
		
		// Saved state is read when the row is bound, so the icon matches storage at that moment.
		if (MenuItemStorage.isSaved(item.getMenuItem()))
			iconright.setImageResource(R.drawable.remove_icon);
		else
			iconright.setImageResource(R.drawable.add_icon);
		
		LinearLayout main=(LinearLayout) v.findViewById(R.id.categorypicker_main);
		
		// Toggle the item's saved state and update the icon accordingly
		main.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The saved state is checked again when the row is tapped rather than taken from
				// bind time. The listener is replaced on every getView, so a recycled row always
				// toggles the item it currently shows.
				MenuItemStorage store= new MenuItemStorage(context);
				if (MenuItemStorage.isSaved(item.getMenuItem())){
					store.removeItem(item.getMenuItem());
					iconright.setImageResource(R.drawable.add_icon);}
				else{
					store.addItem(item.getMenuItem());
					iconright.setImageResource(R.drawable.remove_icon);}
			}
			
		});
		
		return v;
	}
}
