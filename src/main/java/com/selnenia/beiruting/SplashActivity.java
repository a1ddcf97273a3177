/*
 * Shows the splash layout and enables push through PushController. After a one-second delay it
 * opens BeirutingActivity and finishes itself, so Back does not return to the splash.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class SplashActivity extends Activity {

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			startActivity(new Intent(SplashActivity.this, BeirutingActivity.class));
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_main);
		PushController pc = new PushController();
		pc.enable(this);
		// The handler reacts to any message the same way; message 0 is the one onDestroy removes.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Left by Back or by a rotation (which posts again), the pending message must not fire.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
