/*
 * Builds a menu panel of tappable item tiles in two rows, plus a pager of such panels with a page
 * indicator. addItem inflates a tile sized from the screen and puts it in a row. It wires a click
 * that either notifies at once or first fades the other tiles, enlarges the tapped one, and
 * notifies after the 600 ms animation. refresh fills the pager from a MenuItemCollection and keeps
 * a ScrollIndicatorBuilder in step with the selected page. The listener is static, so setting it
 * on any instance sets it for every instance.
 */
package com.selnenia.beiruting.composites;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.composites.adapters.MenuItemFlipperAdapter;
import com.selnenia.beiruting.data.MenuItem;

import java.util.ArrayList;

public class MenuItemFlipper extends LinearLayout {

	private LinearLayout level1;
	private LinearLayout scrollContainer;
	private LinearLayout level2;
	private Context context;
	/**
	 * Static, so each call to setMenuItemFlipperListener replaces the listener shared by all
	 * flippers.
	 */
	private static MenuItemFlipperListener menuItemFlipperListener;
	private ArrayList<View> allViews;
	private ViewPager pager;
	
	private View itemFlipper;
	
	public MenuItemFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		this.context = context;
		itemFlipper = inflate(context, R.layout.menu_item_flipper, this);
		
		level1 = (LinearLayout) itemFlipper.findViewById(R.id.menu_item_flipper_level1);
		level2 = (LinearLayout) itemFlipper.findViewById(R.id.menu_item_flipper_level2);
		
		pager = (ViewPager) itemFlipper.findViewById(R.id.menu_item_flipper_pager);
		
		if (allViews == null) {
			allViews = new ArrayList<View>();
		}
	}
	
	/**
	 * This constructor inflates nothing, and level1, level2 and pager are set only by the other
	 * constructor; addItem and refresh rely on them.
	 */
	public MenuItemFlipper(Context context) {
		super(context, null);
		this.context = context;
	}
	
	public void addItem(final MenuItem menuItem) {

		if (allViews == null) {
			allViews = new ArrayList<View>();
		}
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Tiles take a third of the screen width and a seventh of its height; a 1080×1920 screen
		// gives 360×274 px.
		final int itemWidth = displayMetrics.widthPixels / 3;
		final int itemHeight = displayMetrics.heightPixels / 7;
		
		// The tile is inflated with no root, so its layout params are set explicitly below.
		View v = inflate(context, R.layout.menu_item_flipper_item, null);
		v.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
		
		ImageView image = (ImageView) v.findViewById(R.id.menu_item_flipper_item_image);
		TextView text = (TextView) v.findViewById(R.id.menu_item_flipper_item_text);
		
		/**
		 * Set the item details
		 */
		image.setImageResource(context.getResources().getIdentifier(menuItem.getImageViewID(), "drawable", context.getPackageName()));
		text.setText(menuItem.getTitle());
		
		// The list keeps every tile this instance added, so a click can animate all its siblings.
		allViews.add(v);
		
		/**
		 * Register the click event for the current item 
		 */
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				Message msg = new Message();
				msg.obj = menuItem;
				
				// An item with id 10 skips the animation and is handed to the handler at once.
				// Other items are delayed by 600 ms to match the animations below, and are only
				// queued when a listener is set.
				if (menuItem.getId() != 10) {
					if (menuItemFlipperListener != null) {
						mHandler.sendMessageDelayed(msg, 600L);
					}
					
					for (int i = 0; i < allViews.size(); i++) {
						AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
						animation.setDuration(600L);
						animation.setFillAfter(true);
						
						View temp = allViews.get(i);
						// Tiles are compared as the same view. Every other tile fades to
						// transparent, and fill-after keeps it faded once the animation ends.
						if (!temp.equals(v)) {
							temp.startAnimation(animation);
						} else {
							// The pivots of 0.5 relative to the view scale the tapped tile by 25%
							// about its own center.
							ScaleAnimation animationScale = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
							animationScale.setDuration(600L);
							animationScale.setFillAfter(true);
							temp.startAnimation(animationScale);
						}	
					}
				} else {
					mHandler.sendMessage(msg);
				}
			}
		});
		
		/**
		 * Add the item view to the view hierarchy
		 */
		if (level1.getChildCount() < 3) {
			// The first three tiles go to the top row and all later ones to the second; a fifth
			// item, for example, lands in level2.
			level1.addView(v);
		} else {
			level2.addView(v);
		}
	}
	
	public void refresh() {
	
		MenuItemCollection collection = new MenuItemCollection();
		// Each page of the pager is itself a MenuItemFlipper supplied by the collection.
		final ArrayList<MenuItemFlipper> pages = collection.getMenuItemPages(context);
		MenuItemFlipperAdapter adapter = new MenuItemFlipperAdapter(pages);
		
		// Fill the viewpager with the menu pages
		pager.setAdapter(adapter);
		
		// Determines the logical background for all the scroll items
		if (scrollContainer == null) {
			// The container is looked up once and reused on later refreshes.
			scrollContainer = (LinearLayout) itemFlipper.findViewById(R.id.menu_item_flipper_scroll_container);
		}
		
		// The builder clears the container and adds one dot per page on every refresh.
		final ScrollIndicatorBuilder builder = new ScrollIndicatorBuilder(context, scrollContainer, pages.size());
		
		builder.setPage(0);
	
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Lights the dot of the page the pager settled on.
				builder.setPage(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the thread that built this view. Without a listener the tap does nothing.
			if (menuItemFlipperListener != null)
				menuItemFlipperListener.onMenuItemClicked((MenuItem) msg.obj);
		}
	};
	
	public void setMenuItemFlipperListener(MenuItemFlipperListener menuItemFlipperListener) {
		// Assigned through the class because the field is static.
		MenuItemFlipper.menuItemFlipperListener = menuItemFlipperListener;
	}
	
	public interface MenuItemFlipperListener {
		public void onMenuItemClicked(MenuItem menuItem);
	}
	
}
