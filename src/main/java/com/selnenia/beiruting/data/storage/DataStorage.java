package com.selnenia.beiruting.data.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selnenia.beiruting.data.CategoryCollection;

import java.util.ArrayList;

public class DataStorage{
	
	Context context;
	
	public DataStorage(Context context){

		this.context = context;
	}
	
	/**
	 * Inserts the categories in the cache
	 *
	 * @param categories
	 * @return boolean
	 */
	public boolean insertCategories(ArrayList<CategoryCollection.Category> categories) {
		
		// Holds the lock shared by every SQLAdapter, so only one holder at a time opens, writes
		// and closes the database.
		synchronized (SQLAdapter.getSyncObject()) { //multithreaded operation 
	        SQLAdapter dbAdapter = new SQLAdapter(context);
	        SQLiteDatabase connection  = dbAdapter.getWritableDatabase();
	        boolean success = true;
	        
	        ContentValues initialValues = new ContentValues();
	        for(int i=0 ; i< categories.size() ; i++){
	            CategoryCollection.Category cat = categories.get(i);
	            // Each category is one row of the table's id and categoryName columns.
	            initialValues.put("id", cat.getCategoryID());
	            initialValues.put("categoryName", cat.getCategoryName());
	           
	            // insert returns -1 on error, which makes the result false.
	            success &= (connection.insert("categories", null, initialValues) > -1);
	        }       
	       
	        connection.close();
	        dbAdapter.close();
	        return success;
	    }
	}
	
}
