/*
 * Binds Venue rows showing name, HTML description, address and a logo loaded by Picasso, and
 * supports filtering by name. It keeps two lists: venues, the full source, and filtered, what the
 * adapter shows; both start as the same list. The Filter from getFilter builds, in
 * performFiltering, a new list of venues whose names contain the constraint, ignoring case.
 * publishResults then swaps that list into filtered and refreshes the view. getItem, getCount,
 * getItemId and getView all read filtered, so positions refer to the filtered list. Filtering
 * always scans the full venues list, so a filter can both narrow and widen the result.
 */
package com.selnenia.beiruting.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.Venue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VenueListAdapter extends ArrayAdapter<Venue>{
	Context context;
	ArrayList<Venue> venues;
	List<Venue>filtered;
	
	public VenueListAdapter(Context context,int textViewResourceId,ArrayList<Venue> venues) {
		super(context,textViewResourceId);
		this.context=context;
		this.venues=venues;
		// Until the first filter is published, filtered is the same list object as venues.
		this.filtered=venues;
		}
	
	@Override
	public long getItemId(int pos){
		// Ids come from the filtered list, so a given position can map to a different venue after
		// filtering. parseLong throws NumberFormatException for a non-numeric ID.
		return Long.parseLong(filtered.get(pos).getVenueID());}
	
	@Override
	public Venue getItem(int pos) {
		return filtered.get(pos);}
	
	@Override
	public int getCount() {
		return filtered.size();}
	
	@Override
	public View getView(int pos, View convertview, ViewGroup vg) {
		
		View row = convertview;
		Venue venue =filtered.get(pos); 
		final ViewHolder holder;
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.venue_row, null);
			
			holder = new ViewHolder();
            holder.news_row_image = (ImageView) row.findViewById(R.id.news_row_image);
            holder.venue_row_headtitle = (TextView) row.findViewById(R.id.venue_row_headtitle);
            holder.venue_row_description = (TextView) row.findViewById(R.id.venue_row_description);
            holder.venue_row_address = (TextView) row.findViewById(R.id.venue_row_address);
            
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

		
        holder.venue_row_headtitle.setText(venue.getVenueName());
        // Html.fromHtml turns the description's markup into styled text, so tags are rendered
        // rather than shown.
        holder.venue_row_description.setText(Html.fromHtml(venue.getVenueDescription()));
        
       holder.venue_row_address.setText(venue.getVenueAddress());

       Picasso.with(this.context).load(venue.getVenueLogo()).into(holder.news_row_image);

		return row;
	}
	
	public static class ViewHolder {
        public ImageView news_row_image;
        public TextView venue_row_headtitle;
        public TextView venue_row_description;
        public TextView venue_row_address;

    }
	

	 // Case-insensitive match of venue names against the constraint
	 private List<Venue> getFilteredResults(String constraint){
	        // An empty constraint matches every venue, because contains("") is true. For example,
	        // "cafe" matches "Blue CAFE".
	        List<Venue> results = new ArrayList<Venue>();
	         
	        for(Venue venue: this.venues)
	        {
	            // toLowerCase uses the default locale on both sides.
	            if(venue.getVenueName().toLowerCase().contains(constraint.toLowerCase()))
	            {
	                results.add(venue);
	            }
	        }
	        return results;
	    }
	 
	 @Override
	 public Filter getFilter()
	 {
		 
		// Each call returns a new Filter, and each Filter reads and writes this adapter's lists.
		return new Filter() {

	            @Override
	            protected void publishResults(CharSequence constraint,
	                    FilterResults results) {
	                // Replacing filtered and then notifying makes the list re-read getCount and
	                // getView from the new results.
	                filtered = (List<Venue>) results.values;
	                notifyDataSetChanged();
	            }
	 
	            @Override
	            protected FilterResults performFiltering(CharSequence constraint) {
	                // The constraint must be non-null, because toString is called on it.
	                List<Venue> filteredResults = getFilteredResults(constraint.toString());
	                 
	                FilterResults results = new FilterResults();
	                results.values = filteredResults;
	 
	                return results;
	            }
	        };
	  }

	}
