/*
 * Shows an album's images in a swipeable pager, starting at the tapped image, with a Share action
 * in a custom action bar. onCreate reads the intent extras and builds the pager adapter from one
 * of two parcelable lists. The "recent" flag picks the list: RecentAlbumImage items or Image
 * items. Share sends the URL of the starting image, which is captured once in onCreate.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import com.selnenia.beiruting.composites.adapters.AlbumImagePagerAdapter;
import com.selnenia.beiruting.data.Image;
import com.selnenia.beiruting.data.RecentAlbumImage;
import com.selnenia.lib.ui.CustomActionBar;
import com.selnenia.lib.ui.CustomActionBar.ActionItem;
import com.selnenia.lib.ui.CustomActionBar.CustomActionBarListener;

import java.util.ArrayList;

public class AlbumImageActivity extends Activity implements CustomActionBarListener{

	/**
	 * Only one of images or rImages is filled, chosen by the "recent" extra; the other stays null.
	 */
	ArrayList<Image> images;
	ArrayList<RecentAlbumImage> rImages;
	String imagePath, imageLink;
	ImageView image;
	ViewPager viewpager;
	boolean recent;
	String venueName;
	int index;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albumimage_main);
		viewpager =(ViewPager)findViewById(R.id.albumimage_viewpager);
		recent=getIntent().getBooleanExtra("recent", false);
		venueName=getIntent().getStringExtra("venueName");
		// The index arrives as a String extra, for example "2" from AlbumItemActivity, and is
		// parsed here. A missing or non-numeric value throws at this point.
		index=Integer.valueOf(getIntent().getStringExtra("index"));
		if(recent)
		{
			rImages=getIntent().getParcelableArrayListExtra("images");
			imagePath=rImages.get(index).getRecentAlbumImage();
			imageLink=rImages.get(index).getRecentAlbumImageUrl();
		}
		else
		{
			images=getIntent().getParcelableArrayListExtra("images");
			imagePath = images.get(index).getImage();
			imageLink=images.get(index).getImageUrl();
		}
		
		AlbumImagePagerAdapter adapter;
		if(recent)
		{
			adapter=new AlbumImagePagerAdapter(this, rImages,true);
		}
		else
		{
			adapter=new AlbumImagePagerAdapter(this, images,false);
		}
		viewpager.setAdapter(adapter);
		// The pager opens at the same index that was used to pick imagePath and imageLink above.
		viewpager.setCurrentItem(index, true);
		setupActionBar();
	}
	
	/**
	 * Bind click listener to the Custom ActionBar.
	 */
	public void setupActionBar() {
		CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.beiruting_main_actionbar);
		actionBar.setActionBarListener(this);
		actionBar.setTitle(venueName);
		actionBar.addAction(new ActionItem("Share", R.drawable.share), false);
	}

	@Override
	public void OnHomeButtonClicked() {
		this.finish();

	}

	@Override
	public void OnAction(ActionItem item) {
		// imageLink is set once from the starting index, so swiping the pager does not change what
		// is shared.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Check out this photo from Beiruting");
		shareIntent.putExtra(Intent.EXTRA_TEXT,imageLink);
		this.startActivity(Intent.createChooser(shareIntent,"Share Via"));

	}
	
}
