package com.selnenia.beiruting.data.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * SQL adapter to manage operations
 * of the SQLite Database
 *
 */
public class SQLAdapter extends SQLiteOpenHelper  {
	

	private static final String DATABASE_NAME = "data";
    /**
     * Raising this runs onUpgrade, which drops and recreates categories and loses the cached rows.
     */
    private static final int DATABASE_VERSION = 1;
	/**
	 * Single lock for all instances; DataStorage synchronizes on it around open, insert and close.
	 */
	private static Object sync = new Object();
	
	/**
	 * Constructor to create the
	 * database
	 * 
	 * @param context the caller class context
	 */
	 public SQLAdapter(Context context) { 
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);       
	    } 
	
	 public static Object getSyncObject(){
		 
		 return sync;
	 }
	 

	@Override
	public void onCreate(SQLiteDatabase db) {
		 // Table has two text columns, id and categoryName, and no key or constraints.
		 String DATABASE_CREATE = "create table categories (id text, categoryName text);";
         
	        // Create tables   
	        db.execSQL(DATABASE_CREATE);
	        
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop the table and then create it again
        String DATABASE_UPGRADE = "DROP TABLE IF EXISTS categories" + ";";
        // The drop must come first because onCreate's create table fails if categories already
        // exists.
        db.execSQL(DATABASE_UPGRADE);
        onCreate(db);		
	}
	
}
