/*
 * Pages album photos for a ViewPager, one inflated image page per position, from either a list of
 * Image or a list of RecentAlbumImage, chosen once by the recent flag. Each page's view is its own
 * key, so instantiateItem adds it to the pager and destroyItem removes that same view.
 */
package com.selnenia.beiruting.composites.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.Image;
import com.selnenia.beiruting.data.RecentAlbumImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlbumImagePagerAdapter extends PagerAdapter {

	Context context;
	LayoutInflater inflater;
	List<Image> images;
	List<RecentAlbumImage> rImages;
	ImageView.ScaleType scaleType;
	boolean recent;
	
	
	/**
	 * The list is cast to the type the flag names, and only that field is set; the other stays
	 * null, so getCount and instantiateItem must read the same flag.
	 */
	public AlbumImagePagerAdapter(Context context, ArrayList<?> images, boolean recent) {
		this.context = context;
		this.recent = recent;
		if(recent)
			this.rImages = (List<RecentAlbumImage>) images;
		else
			this.images = (List<Image>) images;
		
	}

	@Override
	public boolean isViewFromObject(View view, Object item) {
		return view == item;
	}

	@Override
	public int getCount() {
		if(recent)
			return rImages.size();
		else
			return images.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.albumimage_viewpager_main, null);
		ImageView view = (ImageView) layout.findViewById(R.id.albumimage_image);
		// The flag picks both the list and the getter that supplies the URL Picasso loads.
		if(recent){
			RecentAlbumImage rImage = rImages.get(position);
			Picasso.with(context).load(rImage.getRecentAlbumImage()).into(view);
		}
		else{
			Image image = images.get(position);
			Picasso.with(context).load(image.getImage()).into(view);
		}
		((ViewPager) collection).addView(layout);
		
		return layout;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
}
