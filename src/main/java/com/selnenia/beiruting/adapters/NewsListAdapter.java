/*
 * Binds News objects to rows showing a trimmed title, a formatted date and an icon loaded by
 * Picasso. Rows are recycled through a ViewHolder kept as the view's tag. The date goes in the
 * second text view, which is the row's only other text. Data and ids are read from the news field,
 * and each id is the item's ID string parsed as a long.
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
import com.selnenia.beiruting.data.News;
import com.squareup.picasso.Picasso;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsListAdapter extends ArrayAdapter<News>{
	Context context;
	ArrayList<News> news;
	
	public NewsListAdapter(Context context,int textViewResourceId,ArrayList<News> news) {
		super(context,textViewResourceId);
		this.context=context;
		this.news=news;
		}
	
	@Override
	public long getItemId(int pos){
		// parseLong throws NumberFormatException for an ID that is not a plain decimal number.
		return Long.parseLong(news.get(pos).getNewsID());}
	
	@Override
	public News getItem(int pos) {
		return news.get(pos);}
	
	@Override
	public int getCount() {
		return news.size();}
	
	@Override
	
	public View getView(int pos, View convertview, ViewGroup vg) {
		
		View row = convertview;
		News _news =news.get(pos); 
		final ViewHolder holder;
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.news_row, null);
			
			// The text views are found by the venue_row ids inside the news_row layout, and they
			// are cached once per inflated row.
			holder = new ViewHolder();
            holder.news_row_image = (ImageView) row.findViewById(R.id.news_row_image);
            holder.news_row_title = (TextView) row.findViewById(R.id.venue_row_headtitle);
            holder.news_row_description = (TextView) row.findViewById(R.id.venue_row_description);
            
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

		
			
        holder.news_row_title.setText(_news.getNewsTitle().trim());
        
     // Extract the millisecond timestamp from the wrapped date string
     long dateMilliSeconds=Long.parseLong(_news.getNewsDate().trim().substring(6, _news.getNewsDate().trim().length()-2));
     // The trimmed date string must be at least 8 characters long, with digits between the first 6
     // and last 2 characters, or substring or parseLong throws.
     Date date=new Date(dateMilliSeconds);
     // The month prints as an abbreviated name in the device locale, using the default time zone.
     SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
     String dateString = formatter.format(date);
     holder.news_row_description.setText(dateString);

     // The image loads asynchronously into the recycled row's ImageView.
     Picasso.with(this.context).load(_news.getNewsIcon()).into(holder.news_row_image);
       


		return row;
	}
	
	public static class ViewHolder {
        public ImageView news_row_image;
        public TextView news_row_title;
        public TextView news_row_description;

    }
}
