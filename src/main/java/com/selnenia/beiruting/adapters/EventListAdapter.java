/*
 * Binds Event objects to rows that show a title, a formatted date and an icon loaded by Picasso.
 * Rows are recycled through a ViewHolder kept as the view's tag, so findViewById runs only when a
 * row is first inflated. Data is read from the events field rather than ArrayAdapter's storage.
 * Row ids are the event's ID string parsed as a long.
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
import com.selnenia.beiruting.data.Event;
import com.squareup.picasso.Picasso;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EventListAdapter extends ArrayAdapter<Event> {
	Context context;
	ArrayList<Event> events;
	
	public EventListAdapter(Context context,int textViewResourceId,ArrayList<Event> events) {
		super(context,textViewResourceId);
		this.context=context;
		this.events=events;
		}
	
	@Override
	public long getItemId(int pos){
		// parseLong throws NumberFormatException if the ID is not a plain decimal number.
		return Long.parseLong(events.get(pos).getEventID());}
	
	@Override
	public Event getItem(int pos) {
		return events.get(pos);}
	
	@Override
	public int getCount() {
		return events.size();}
	
	@Override
	public View getView(int pos, View convertview, ViewGroup vg) {
		
		Event event =events.get(pos); 
		View v=convertview;
		
		final ViewHolder holder;

	
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.event_row, null);
			
			// The holder caches the three child views, and setTag ties it to this row for later
			// reuse.
			holder = new ViewHolder();
            holder.event_row_image = (ImageView) v.findViewById(R.id.event_row_image);
            holder.event_row_title = (TextView) v.findViewById(R.id.event_row_headtitle);
            holder.event_row_description = (TextView) v.findViewById(R.id.event_row_description);
            
            v.setTag(holder);

        } else {
            // A recycled row always carries a holder, because every inflated row gets one before
            // it is returned.
            holder = (ViewHolder) v.getTag();
        }

		
			
        holder.event_row_title.setText(event.getEventTitle());
        
        // Extract the millisecond timestamp from the wrapped date string
        long dateMilliSeconds=Long.parseLong(event.getEventDate().substring(6, event.getEventDate().length()-2));
     // substring drops the first 6 and last 2 characters, so the date string needs at least 8
     // characters with only digits between them. For example, a 21-character value keeps
     // characters 6 to 18, a 13-digit millisecond count.
     Date date=new Date(dateMilliSeconds);
     // The formatter uses the device's default time zone, so the day shown can differ from the UTC
     // day.
     SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
     String dateString = formatter.format(date);
     holder.event_row_description.setText(dateString);
     

      // Picasso loads the icon asynchronously into the holder's ImageView.
      Picasso.with(this.context).load(events.get(pos).getEventIcon()).into(holder.event_row_image);
       


		return v;
	}
	
	/**
	 * Holds a row's child views so that a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
        public ImageView event_row_image;
        public TextView event_row_title;
        public TextView event_row_description;

    }
}
