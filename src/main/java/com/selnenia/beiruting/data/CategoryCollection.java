/*
 * Caches the list of venue categories in the local SQLite table "categories" and refreshes it from
 * the web API. Reads go through getCategoriesCollection, which uses select for the stored rows. If
 * those are missing it falls back to fetch, the network download parsed by create, then replaces
 * the table with clean followed by store. Every database access holds the lock from
 * SQLAdapter.getSyncObject, so the background refresh thread and foreground reads don't interleave
 * a delete with an insert or query. Category is an inner class, so each one is created through an
 * owning CategoryCollection.
 */
package com.selnenia.beiruting.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.data.exceptions.ConnectivityException;
import com.selnenia.beiruting.data.exceptions.DataException;
import com.selnenia.beiruting.data.storage.SQLAdapter;
import com.obtalia.reloaded.networking.HttpDownload;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryCollection {

	ArrayList<Category> collection = new ArrayList<CategoryCollection.Category>();
	Context context;

	/**
	 * Private, so instances come only from select and create.
	 */
	private CategoryCollection(Context context){
		this.context = context;
	}

	/**
	 * @return the collection
	 */
	public ArrayList<Category> getCollection() {
		return collection;
	}

	/**
	 * @param collection the collection to set
	 */
	public void setCollection(ArrayList<Category> collection) {
		this.collection = collection;
	}

	/**
	 * Inserts every category even after one fails; the returned flag is true only if no insert
	 * returned -1. One ContentValues is reused, and each put overwrites the previous row's id and
	 * categoryName.
	 */
	public boolean store(){

		synchronized (SQLAdapter.getSyncObject()) {
			SQLAdapter adapter = new SQLAdapter(context);
			SQLiteDatabase connection = adapter.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			boolean result = true;

			Category cat;
			for (int i = 0; i < this.collection.size(); i++) {

				cat = collection.get(i);

				initialValues.put("id",cat.getCategoryID());
				initialValues.put("categoryName",cat.getCategoryName());
				
                result &= (connection.insert("categories", null, initialValues) > -1);
			}

			connection.close();
			adapter.close();
			return result;
		}
	}

	/**
	 * Runs fetch, clean and store on a new thread and returns at once, so the declared exceptions
	 * never reach the caller. A network or parse failure, or a null result, exits before clean and
	 * leaves the old rows in place.
	 */
	public static void refresh(final Context context)
			throws ConnectivityException, DataException {

		Runnable runnable = new Runnable() {
			public void run() {

				CategoryCollection collection;
				try {
					collection = fetch(context);
					if (collection == null)
						return;

				} catch (ConnectivityException e) {//fail silently
					return;
				} catch (DataException e) {//fail silently
					return;
				}
				clean(context);
				collection.store();
			}
		};
		Thread th = new Thread(runnable);
		th.start();

	}

	public static boolean clean(Context context) {

		synchronized (SQLAdapter.getSyncObject()) {

			SQLAdapter adapter = new SQLAdapter(context);
			SQLiteDatabase connection = adapter.getWritableDatabase();
            // A where clause of "1" matches every row, so the whole table is emptied; the result
            // is true only if at least one row was removed.
            boolean result = (connection.delete("categories", "1", null) > 0);

			connection.close();
			adapter.close();
			return result;
		}
	}

	/**
	 * The context must be an Activity, because it is cast to manage the cursor. Returns null, not
	 * an empty collection, when the table has no rows. Otherwise it returns one Category per row
	 * in cursor order, read by column index 0 for id and 1 for categoryName, as listed in fields.
	 */
	public static CategoryCollection select(Context context) {

		synchronized (SQLAdapter.getSyncObject()) {
			SQLAdapter adapter = new SQLAdapter(context);
			SQLiteDatabase connection = adapter.getReadableDatabase();

			String[] fields = { "id","categoryName" };

            Cursor cursor = connection.query("categories",
                    fields,
                    null,
                    null,
                    null, null, null);
			((Activity) context).startManagingCursor(cursor);
			CategoryCollection categories = null;
			if (cursor == null || cursor.getCount() == 0) {
				// Released as at the end: unmanaged, then the cursor and the database closed.
				((Activity) context).stopManagingCursor(cursor);
				if (cursor != null)
					cursor.close();
				connection.close();
				adapter.close();
				return categories;
			}

			cursor.moveToFirst();

			Category item;
			categories = new CategoryCollection(context);

			for (int i = 0; i < cursor.getCount(); i++) {

				item = categories.new Category();

				item.setCategoryID(cursor.getString(0));
				item.setCategoryName(cursor.getString(1));

				categories.collection.add(item);

				cursor.moveToNext();
			}

			// A closed cursor cannot be requeried when the activity restarts.
			((Activity) context).stopManagingCursor(cursor);
			cursor.close();
			connection.close();
			adapter.close();

			return categories;
		}
	}

	public static CategoryCollection create(Context context,JSONArray data)
			throws DataException {
		CategoryCollection categories = new CategoryCollection(context);
		try {

			ArrayList<Category> collection = categories.getCollection();

			Category category;
			JSONObject obj;


		for (int i = 0; i < data.length(); i++) {
			
			obj = data.getJSONObject(i);

			category = categories.new Category(); 

			category.setCategoryID(obj.getString("id"));
			category.setCategoryName(obj.getString("name"));
									
			collection.add(category);
		}

		return categories;
		} catch (JSONException e) {
			throw new DataException("Wrong data format");
		}
	}

	/**
	 * A result without success becomes ConnectivityException; a body that isn't JSON or lacks the
	 * "VenueCategories" array becomes DataException.
	 */
	public static CategoryCollection fetch(Context context)
			throws ConnectivityException, DataException {

		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(
				context.getString(R.string.api_getCategories),
				(short) 1);
		HttpDownload http = new HttpDownload(request);
		try {
			HttpDownload.HttpDownloadResult result = http.startSync();
			if (!result.getSuccess()) {
				throw new ConnectivityException("Unable to connect");

			}
			JSONObject jObj = new JSONObject(result.getStringData());
			JSONArray data = jObj.getJSONArray("VenueCategories");
			
			return create(context,data);

		} catch (JSONException e) {
			throw new DataException("Wrong response format");
		}
	}


	/**
	 * Example: an empty table makes select return null, so fetch runs; if it yields 12 categories,
	 * the table is cleared and those 12 are stored and returned. If fetch yields none,
	 * DataException is thrown and the table is left untouched.
	 */
	public static CategoryCollection getCategoriesCollection(
			Context context)  throws ConnectivityException, DataException {
		CategoryCollection categories = select(context);
		if (categories == null
				|| categories.getCollection().size() == 0) {
			categories = fetch(context);
			if (categories == null
					|| categories.getCollection().size() == 0) {
				throw new DataException("Could not retrieve data");

			}
			
			clean(context);//delete old
			categories.store();//store the new
		}
		return categories;
	}

	public class Category {

		private String categoryID;
		private String categoryName;

		public String getCategoryID() {
			return categoryID;
		}

		public void setCategoryID(String categoryID) {
			this.categoryID = categoryID;
		}

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

	}

}
