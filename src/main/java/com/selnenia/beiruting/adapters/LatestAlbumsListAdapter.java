/*
 * Binds RecentAlbum objects to rows showing a title, a description, a date and an icon loaded by
 * Picasso. It follows the same ViewHolder reuse as the other list adapters, with a fourth view for
 * the date. Title and description are trimmed before display. The date string is trimmed before
 * its wrapper characters are cut off. Data and ids are read from latestAlbums, and each id is the
 * album's ID string parsed as a long.
 */
package com.selnenia.beiruting.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.RecentAlbum;
import com.squareup.picasso.Picasso;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LatestAlbumsListAdapter extends ArrayAdapter<RecentAlbum> {
	Context context;
	ArrayList<RecentAlbum> latestAlbums;
	
	public LatestAlbumsListAdapter(Context context,int textViewResourceId,ArrayList<RecentAlbum> latestAlbums) {
		super(context,textViewResourceId);
		this.context=context;
		this.latestAlbums=latestAlbums;
		}
	
	@Override
	public long getItemId(int pos){
		// parseLong throws NumberFormatException for any ID that is not a plain decimal number.
		return Long.parseLong(latestAlbums.get(pos).getRecentAlbumID());}
	
	@Override
	public RecentAlbum getItem(int pos) {
		return latestAlbums.get(pos);}
	
	@Override
	public int getCount() {
		return latestAlbums.size();}
	
	@Override
	public View getView(int pos, View convertview, ViewGroup vg) {
		
		RecentAlbum item =latestAlbums.get(pos); 
		View v=convertview;
		
		final ViewHolder holder;

	
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.latestalbums_row, null);
			
			// The holder is built once per inflated row and stored as the tag; recycled rows fetch
			// it from there.
			holder = new ViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.latestalbums_row_image);
            holder.title = (TextView) v.findViewById(R.id.latestalbums_row_headtitle);
            holder.desc = (TextView) v.findViewById(R.id.latestalbums_row_description);
            holder.date = (TextView) v.findViewById(R.id.latestalbums_row_date);
            
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

		// Extract the millisecond timestamp from the wrapped date string
		long dateMilliSeconds=Long.parseLong(item.getRecentAlbumDate().trim().substring(6, item.getRecentAlbumDate().trim().length()-2));
	    // The date string is trimmed before both substring bounds are taken, so surrounding
	    // whitespace does not shift the 6 and 2 character cuts.
	    Date date=new Date(dateMilliSeconds);
	    // "dd MMM yyyy" writes the month as an abbreviated name in the device locale, in the
	    // default time zone.
	    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
	    

        // Trimming strips leading and trailing whitespace from the text before it is displayed.
        holder.title.setText(item.getRecentAlbumTitle().trim());
        holder.desc.setText(item.getRecentAlbumDescription().trim());
        holder.date.setText(formatter.format(date));

		// The icon loads asynchronously into this row's ImageView.
		Picasso.with(this.context).load(latestAlbums.get(pos).getRecentAlbumIcon()).into(holder.image);

		return v;
	}
	
	public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView desc;
        public TextView date;

    }
}
