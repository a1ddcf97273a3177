/*
 * Full-screen animated credits. Timed fades bring in smoke layers and a logo, then a dozen text
 * views slide in one after another from alternating sides, and finally a quote fades in that opens
 * a mail chooser when tapped. All timing comes from Handler.postDelayed calls on the main thread,
 * measured from onCreate, and startCredits schedules its own offsets relative to when it runs.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnenia.beiruting.animation.EasingType;
import com.selnenia.beiruting.animation.ElasticInterpolator;

public class EasterEggActivity extends Activity {
	LinearLayout smoke1 , smoke2, smoke_fill;
	ImageView logo;
	/**
	 * Twelve credit lines plus the quote; each is made visible right before its animation starts.
	 */
	TextView chris, sam, marwan, francois, mario, ziad, jad, joanne
	, developers, graphics, coordination, management, quote;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.easteregg_main);
		
		smoke1 = (LinearLayout)findViewById(R.id.easteregg_smoke1);
		smoke2 = (LinearLayout)findViewById(R.id.easteregg_smoke2);
		smoke_fill = (LinearLayout)findViewById(R.id.easteregg_smoke_fill);
		logo = (ImageView)findViewById(R.id.easteregg_selnenia);
		chris = (TextView)findViewById(R.id.easteregg_chris);
		sam = (TextView)findViewById(R.id.easteregg_samer);
		marwan = (TextView)findViewById(R.id.easteregg_marwan);
		francois = (TextView)findViewById(R.id.easteregg_francois);
		mario = (TextView)findViewById(R.id.easteregg_mario);
		ziad = (TextView)findViewById(R.id.easteregg_ziad);
		jad = (TextView)findViewById(R.id.easteregg_jad);
		joanne= (TextView)findViewById(R.id.easteregg_joanne);
		developers = (TextView)findViewById(R.id.easteregg_developers);
		graphics = (TextView)findViewById(R.id.easteregg_graphics);
		management = (TextView)findViewById(R.id.easteregg_management);
		coordination = (TextView)findViewById(R.id.easteregg_coordination);
		quote = (TextView)findViewById(R.id.easteregg_quote);
		
		// Timeline from onCreate: the first smoke layer fades in over 0 to 3000 ms, the second
		// over 3000 to 4000 ms, the fill over 0 to 5000 ms and the logo over 0 to 6000 ms.
		// Fill-after keeps each one at full opacity once its fade is done.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				// Display smoke effects
				AlphaAnimation a = new AlphaAnimation(0,1);
				a.setDuration(3000);
				a.setFillAfter(true);
				 smoke1.setVisibility(View.VISIBLE);
				 smoke1.startAnimation(a);
			}
		}, 0);
		
		new Handler().postDelayed(new Runnable(){
			public void run(){
				// Display smoke effects
				AlphaAnimation a = new AlphaAnimation(0,1);
				a.setDuration(1000);
				a.setFillAfter(true);
				 smoke2.setVisibility(View.VISIBLE);
				 smoke2.startAnimation(a);
			}
		}, 3000);
		
		AlphaAnimation a2 = new AlphaAnimation(0,1);
		a2.setDuration(5000);
		a2.setFillAfter(true);
		smoke_fill.setVisibility(View.VISIBLE);
		smoke_fill.startAnimation(a2);
		
		AlphaAnimation a3 = new AlphaAnimation(0,1);
		a3.setDuration(6000);
		a3.setFillAfter(true);
		logo.setVisibility(View.VISIBLE);
		logo.startAnimation(a3);
		
		// The credits start at 3000 ms, together with the second smoke layer.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				startCredits();
			}
		}, 3000);
		
		
	}

	public void startCredits(){
		final Interpolator interpolator = new ElasticInterpolator(
				EasingType.Type.INOUT, 1.0f, 0.3f);
		
		final TextView[] viewsToAnimate = new TextView[] {
				management, mario, coordination, ziad, developers, chris, francois, marwan, sam, graphics, jad, joanne
		};
		
		// View i starts i*300 ms after startCredits runs, so with twelve views the last begins at
		// 3300 ms, which is 6300 ms after onCreate.
		for(int i = 0; i < viewsToAnimate.length ; i++) {
			// j copies the loop index into a final local so the delayed runnable can capture it.
			final int j = i;
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	Animation anim;
	        		// Even positions slide in from the left and odd ones from the right, so the
	        		// list alternates sides starting with the left.
	        		if (j % 2 == 0)
		    			anim = AnimationUtils.loadAnimation(
		    					EasterEggActivity.this,
		    					R.anim.slide_in_left);
		    		else
		    			anim = AnimationUtils.loadAnimation(
		    					EasterEggActivity.this,
		    					R.anim.slide_in_right);
		    		anim.setInterpolator(interpolator);
		    		viewsToAnimate[j].setVisibility(View.VISIBLE);
		    		viewsToAnimate[j].startAnimation(anim);
	            }
	        }, i*300); 
		}
		
		// The quote appears 6000 ms after startCredits, 9000 ms after onCreate, well after the
		// last credit line has begun, and it becomes clickable only then.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				final AlphaAnimation a4 = new AlphaAnimation(0,1);
				a4.setDuration(3000);
				 quote.setVisibility(View.VISIBLE);
				 quote.startAnimation(a4);
				 quote.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Opens a chooser for a prefilled feedback mail with a fixed address and
						// subject.
						Intent sendFeedback = new Intent(Intent.ACTION_SEND);
			             sendFeedback.setType("plain/text");
			             sendFeedback.putExtra(Intent.EXTRA_EMAIL,
			                     new String[] {"androidteam@team.example"});
			             sendFeedback.putExtra(Intent.EXTRA_SUBJECT,
			                     "You guys are awesome!");
			             startActivity(Intent.createChooser(sendFeedback,
			                                               "Android Team")); 
					}					 
				 });
			}
		}, 6000);
		
	}
}
