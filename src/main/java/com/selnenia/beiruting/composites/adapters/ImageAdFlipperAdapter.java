/*
 * Builds the pages of a ViewPager that flips through image ads, loading each ad's image with
 * Picasso into an inflated page. Each page's image carries its ImageAd as a tag. Tapping it sends
 * an analytics event and opens the ad's link in whatever app handles ACTION_VIEW for that URI. The
 * inflated page is both added to the pager and returned as the key, which isViewFromObject
 * compares by identity and destroyItem removes.
 */
package com.selnenia.beiruting.composites.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnenia.beiruting.AppContext;
import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.ImageAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdFlipperAdapter extends PagerAdapter {

    Context context;
    List<ImageAd> flippingImages;
    LayoutInflater inflater;
    ImageView.ScaleType scaleType;

    public ImageAdFlipperAdapter(Context context, List<ImageAd> flippingImages) {
        this.context = context;
        this.flippingImages = flippingImages;
    }

    public ImageAdFlipperAdapter(Context context, List<ImageAd> flippingImages, ImageView.ScaleType scaleType) {
        this.context = context;
        this.flippingImages = flippingImages;
        this.scaleType = scaleType;
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return view == item;
    }

    @Override
    public int getCount() {
        return flippingImages.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        final ImageAd image = flippingImages.get(position);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.imageflipper_viewpager_main, null);
        ImageView view = (ImageView) layout.findViewById(R.id.viewpager_image);
        // String.valueOf turns a null path into the text "null" rather than passing null to load.
        Picasso.with(context).load(String.valueOf(image.getImagePath())).into(view);

        // The tag lets the listener read the ad back from the clicked view.
        view.setTag(image);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageAd img = (ImageAd) v.getTag();

                // Any exception from tracking, URI parsing or starting the activity is caught and
                // dropped, so a failed click leaves the user on the current screen.
                try {
                    Tracker t = AppContext.getTracker(context);
                    // The event's action is the image path and its label is "Ad", so clicks are
                    // grouped per ad image.
                    t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction(img.getImagePath()).setLabel("Ad").build());

                    Uri uri = Uri.parse(img.getImageLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);

                    Log.d("Ads Click", image.getImagePath());
                } catch (Exception ex) {
                }
            }
        });

        ((ViewPager) collection).addView(layout);

        return layout;

    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

}
