/*
 * Shows the venues of one category in a filterable list, using the CategoryName and CategoryId
 * arguments. Each load is an AsyncTask. The UI thread first hides the list and shows progress. A
 * background thread then fills the shared venues field from DataProvider. Back on the UI thread,
 * the fragment shows the list, a "No venues" message or a tap-to-refresh view, and a tap on that
 * view starts another load. Tapping a row opens VenueItemActivity for that venue.
 */
package com.selnenia.beiruting.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.VenueItemActivity;
import com.selnenia.beiruting.adapters.VenueListAdapter;
import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.Venue;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;

import java.util.ArrayList;

public class VenueCategoryFragment extends Fragment{
	
	ListView list;
	LinearLayout loadingPanel;
	View taptorefresh;
	TextView loadingText;
	ProgressBar progressbar;
	LayoutInflater inflater; 
	View progress;
	String categoryName,categoryId;
	AsyncTask<Void,Void,Boolean> loadVenues;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; it stays null
	 * until a load succeeds.
	 */
	ArrayList<Venue> venues;
	       
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
	        View view = inflater.inflate(R.layout.venues_list, container, false);
	        // This is null when no arguments were set, so whoever creates the fragment must supply
	        // a Bundle holding CategoryName and CategoryId.
	        Bundle args = getArguments();
	        list = (ListView) view.findViewById(R.id.listView_venues);
	        categoryName = args.getString("CategoryName");
	        categoryId = args.getString("CategoryId");
	        loadingPanel = (LinearLayout) view.findViewById(R.id.venues_list_loading_panel);
	        // initContainer has to run first, because the task's onPreExecute adds the progress
	        // view that initContainer creates.
	        initContainer();
	        loadVenues();
	        
	        return view;
	        
	    }
	 
	 /**
	  * Method to inflate the progress views
	  */
	 void initContainer(){
		 
		 // These views are inflated with no parent, so they appear only once they are added to
		 // loadingPanel.
		 inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 progress = inflater.inflate(R.layout.progress_loading_main, null);
		 taptorefresh = inflater.inflate(R.layout.taptorefresh_main, null);
		 loadingText = (TextView) progress.findViewById(R.id.progress_loading_text);
		 progressbar = (ProgressBar) progress.findViewById(R.id.progress_loading_progressbar);
		 taptorefresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
				// execute runs onPreExecute at once on the UI thread, so progress is already shown
				// before the tap view is removed.
				loadVenues();
				loadingPanel.removeView(taptorefresh);
			
				}
			});
		 
		 }
	 
	 /**
	  * Method to fetch the venues of a category
	  */
	 public void loadVenues(){
		 
		 loadVenues = new AsyncTask<Void, Void, Boolean>() {
			 DataProvider dt = new DataProvider(getActivity());

			 @Override
			 protected void onPreExecute() {
				 // A view may have only one parent, so progress must be out of loadingPanel before
				 // another load starts.
				 list.setVisibility(View.GONE);
				 loadingPanel.addView(progress);
			 }

			 @Override   
			 protected void onPostExecute(final Boolean success) {

				 	
					// True only means getVenues threw neither exception; the returned list may
					// still be empty.
					if(success)
					{
						// If the fragment is not visible, the result is dropped and the progress
						// view stays.
						if(isVisible()){
		                 if(venues.size()>0 ){
		                    
		                     list.setVisibility(View.VISIBLE);
		 					 loadingPanel.removeView(progress);
		 					 
		 					 // setFilter casts the list's adapter to ArrayAdapter, so this adapter
		 					 // has to be one.
		 					 VenueListAdapter adapter = new VenueListAdapter(getActivity(), R.layout.venue_row,venues);
		                     list.setAdapter(adapter); 
						     
						     list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						         @Override
						         public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						             
						             Intent showVenue = new Intent(getActivity(), VenueItemActivity.class);
						             // The Venue of the tapped row (taken from the adapter, which holds the
						             // filtered list) goes into the Intent as an extra, so it has to be
						             // Parcelable or Serializable.
						             showVenue.putExtra("venue", (Venue) parent.getItemAtPosition(position));
						             startActivity(showVenue);
						         }
						       }); 
		                     
		                     }else{
		                     // The progress view stays in the panel, with its bar hidden and its
		                     // text replaced.
		                     loadingText.setText("No venues");
		                     loadingText.setTextSize(20);
		                     progressbar.setVisibility(View.GONE);
		                     
		                 }
						}

					}else{
						
						
						loadingPanel.removeView(progress);
						// Matching the parent lets the tap target fill the whole panel.
						taptorefresh.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						loadingPanel.addView(taptorefresh);
					}
					



			 }

			 @Override
			 protected Boolean doInBackground(Void... params) {
				 try {
					 venues = dt.getVenues(categoryId);
					
					 return true;
				 } catch (ConnectivityException e) {
					 e.printStackTrace();
					 // Both exception types give false, which leads to the tap-to-refresh view.
					 return false;
					 
				 } catch (DataException e) {
					 e.printStackTrace();
					 return false;
				 }

			 }}.execute(null, null, null);
		 
		 
		 }
	 
	 /**
	  * Method to set a filter in the list
	  * 
	  * @param filter
	  */
	 public void setFilter(String filter){
		 
		 
		 // Before the first list is shown there is no adapter, so the filter is dropped rather
		 // than kept for later.
		 if (list.getAdapter() != null)
		 {
		 
		
		 
			((ArrayAdapter) list.getAdapter()).getFilter().filter(filter);
	 
		 }
		 
	 }
}
