/*
 * An activity that only sets the beiruting_main layout when it is created and has no other
 * behavior.
 */
package com.selnenia.beiruting.adapters;

import android.app.Activity;
import android.os.Bundle;

import com.selnenia.beiruting.R;

public class VenueAlbumsAdapter extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.beiruting_main);
		
	}
}
