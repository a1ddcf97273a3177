package com.selnenia.beiruting.composites;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selnenia.beiruting.R;
import com.selnenia.beiruting.animation.EasingType;
import com.selnenia.beiruting.animation.SineInterpolator;
import com.selnenia.beiruting.composites.adapters.ImageAdFlipperAdapter;
import com.selnenia.beiruting.data.ImageAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pager that advances through image ads by itself. It slides in a caption for each page with a
 * non-blank description.
 */
public class ImageFlipper extends FrameLayout {
	
	/**
	 * The duration of the scroll when between pages
	 */
	int SCROLL_DURATION = 600;
	
	/**
	 * The delay between each scroll between pages
	 */
	int SCROLL_DELAY = 2000;
	/**
	 * Taken from the default SCROLL_DELAY when the object is built, so setScrollDelay does not
	 * change the caption's on-screen time.
	 */
	int ANIMATION_IN_DELAY = 0;
	int ANIMATION_OUT_DELAY = SCROLL_DELAY;
	
	
	View imageFlipper;
	
	/**
	 * The images data collection
	 */
	List<ImageAd> flippingImages;
	
	/**
	 * The layout for the whole images body
	 */
	ViewPager flipper;
	
	/**
	 * The layout sliding in and out with the image description
	 */
	LinearLayout descriptor;
	TextView descriptorBody;
	
	Timer timerScroll;
	Timer timerIn;
	Timer timerOut;
	
	TimerTask taskScroll;
	TimerTask taskIn;
	TimerTask taskOut;
	LayoutInflater inflater;
	Context context;
	int currentItem;
	boolean running;
	ImageView.ScaleType scaleType;
	
	/**
	 * Inflates nothing, so the pager and descriptor fields stay null with this constructor.
	 */
	public ImageFlipper(Context context) {
		super(context, null);
		this.context = context;
	}
	
	public ImageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		/**
		 * Create a top-level view
		 * Inflate it and add it to the parent control
		 */
		imageFlipper = inflater.inflate(R.layout.imageflipper_main, this);
		
		flipper = (ViewPager) imageFlipper.findViewById(R.id.flipper_viewpager);
		descriptor = (LinearLayout) imageFlipper.findViewById(R.id.flipper_descriptor);
		descriptorBody = (TextView) imageFlipper.findViewById(R.id.flipper_descriptor_body);
		
		descriptor.setVisibility(View.GONE);
		
		/**
		 * Replace the pager's scroller with one that scrolls at a fixed speed
		 */
		try {
			// Reflects into ViewPager's private scroller. If the field is missing, the exceptions
			// are swallowed and the pager keeps its own timing.
			Field mScroller;

			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(flipper.getContext(), new SineInterpolator(EasingType.Type.IN));
			scroller.setFixedDuration(SCROLL_DURATION);
			mScroller.set(flipper, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {}
		
	}
	
	/**
	 * Initialize the flipper with the given images
	 */
	void init(List<ImageAd> flippingImages) {
		
		// A null or empty list does nothing and starts no timer.
		if (flippingImages != null && flippingImages.size() > 0) {
			/**
			 * Place the images into the pager and set its adapter
			 */
			flipper.setAdapter(new ImageAdFlipperAdapter(context, flippingImages, scaleType));
			flipper.setOnPageChangeListener(new scrollListener());
			
			/**
			 * Reset the current item
			 */
			currentItem = 0;
			
			/**
			 * Start scrolling automatically
			 */
			runAutomaticScroll(true);
			
			/**
			 * Set the initial descriptor
			 */
			setDescriptor(currentItem);
		}
		
	}
	
	/**
	 * Each start makes a new Timer, because a cancelled java.util.Timer cannot be scheduled again.
	 */
	void runAutomaticScroll(boolean running) {
		if (running == false) {
			/**
			 * Stop running
			 */
			this.running = false;
			// timerScroll is null if scrolling never started; the catch absorbs that.
			try {
				timerScroll.cancel();
				timerScroll.purge();
			} catch (Exception e) {}
		} else {
			/**
			 * Schedule the timer that scrolls the pages
			 */
			this.running = true;
			try {
				timerScroll = new Timer();
				taskScroll = new TimerTask() {
					public void run() {
						// Runs on the Timer thread. Page changes go through the scroll handler,
						// which runs on the thread that built this view. context must be an
						// Activity.
						if (((Activity) context).isFinishing()) {
							timerScroll.cancel();
						}
						scroll.sendEmptyMessage(0);
					}
				};
				
				// First step after SCROLL_DELAY ms, then one every SCROLL_DELAY ms.
				timerScroll.schedule(taskScroll, SCROLL_DELAY, SCROLL_DELAY);
			} catch (Exception e) {}
		}
	}
	
	class scrollListener implements ViewPager.OnPageChangeListener {
		
		boolean dragged;
		
		/**
		 * Sets the counter to the page after the visible one, so automatic scrolling carries on
		 * from a page the user dragged to.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			/**
			 * Set the current item index for the notion controlling the handler
			 */
			currentItem = position + 1;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			int position = flipper.getCurrentItem();

			switch (state) {
			/**
			 * When the item is scrolled and settled in a page
			 */
			case ViewPager.SCROLL_STATE_IDLE:
				stopAnimation();
				setDescriptor(position);

				if (dragged == true) {
					/**
					 * Restart the automatic scroll after a manual drag
					 */
					dragged = false;
					restartAutomaticScroll();
				}
			
				break;
			/**
			 * When the item is dragged or scrolled
			 */
			case ViewPager.SCROLL_STATE_DRAGGING:
				// Only a user drag sets this. Idle after an automatic scroll does not restart the
				// timer.
				dragged = true;
				stopAnimation();
				break;
				
			/**
			 * When the pager is settling
			 */
			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			}
		}

		@Override
		public void onPageSelected(int arg0) {}
    }
	
	
	/**
	 * Handles the animation of starting the animation in-out
	 */
	Handler animate = new Handler() {
		// Message 0 slides the caption in and 1 slides it out. Only the slide-in has a listener,
		// and its end schedules the slide-out.
		public void handleMessage(Message msg) {
			Animation animation;
			
			switch (msg.what) {
			case 0:
				animation = AnimationUtils.loadAnimation(context, R.anim.imageflipper_slide_in_up);
				animation.setInterpolator(new SineInterpolator(EasingType.Type.IN));
				animation.setAnimationListener(animationListener);
				descriptor.setVisibility(View.VISIBLE);			
				descriptor.setAnimation(animation);
				break;
			case 1:
				animation = AnimationUtils.loadAnimation(context, R.anim.imageflipper_slide_in_down);
				animation.setInterpolator(new SineInterpolator(EasingType.Type.IN));
				descriptor.setAnimation(animation);
				descriptor.setVisibility(View.GONE);			
				break;
			}
		}
	};
	
	/**
	 * Handles the scrolling animation for the viewpager
	 */
	Handler scroll = new Handler() {
		public void handleMessage(Message msg) {
			// Wraps after the last page. With 3 images the counter goes 0, 1, 2 and then back to
			// 0.
			if (currentItem == flippingImages.size()) {
				currentItem = 0;
			}
			
			flipper.setCurrentItem(currentItem, true);
			
			currentItem += 1;
		}
	};
	
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			// stopAnimation cancels this if the page changes before the slide-out fires.
			timerOut = new Timer();
			taskOut = new TimerTask() {
				public void run() {
					animate.sendEmptyMessage(1);
				}
			};
			// The caption stays up ANIMATION_OUT_DELAY ms after sliding in, 2000 by default.
			timerOut.schedule(taskOut, ANIMATION_OUT_DELAY);
		}
    };
	
	/**
	 * A flipper taken off its window (its activity destroyed or recreated) stops scrolling.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		runAutomaticScroll(false);
	}

    /**
     * Restart the automatic scrollable item
     */
    void restartAutomaticScroll() {
    	// Stop then start, so the full delay counts again from now.
    	runAutomaticScroll(false);
		runAutomaticScroll(true);
    }
	
	/**
	 * Stops the animation of one or both of the animation threads if needed
	 */
	void stopAnimation() {
		// Both timers are null until the first caption is shown.
		if (timerIn != null) {
			try {
				timerIn.cancel();
				timerIn.purge();
			} catch (Exception e) {}
		}
		if (timerOut != null) {
			try {
				timerOut.cancel();
				timerOut.purge();
			} catch (Exception e) {}
		}
		// Hides at once without the slide-out animation.
		descriptor.setVisibility(View.GONE);
	}
	
	/**
	 * Change the body of the image descriptor (which slides in and out)
	 */
	void setDescriptor(int position) {
		/**
		 * Make sure that the items index ranges from 0 to N - (1)
		 */
		if (flippingImages.size() > position) {
			// Only positions below the list size are read.
			ImageAd image = flippingImages.get(position);
			String desc = image.getImageDesc();
			
			// Set even when blank, so the previous page's text is never left behind.
			descriptorBody.setText(image.getImageDesc());
			
			if (desc != null && !desc.trim().equals("")) {
				/**
				 * Animate the descriptor 
				 */
					timerIn = new Timer();
					// With a delay of 0 this fires at once on the Timer thread. The handler moves
					// the work onto the view's thread.
					taskIn = new TimerTask() {
						public void run() {
							animate.sendEmptyMessage(0);
						}
					};
					
					timerIn.schedule(taskIn, ANIMATION_IN_DELAY);				
			}
		}
		
	}
	
	public TextView getAdBody() {
		return descriptorBody;
	}
	
	public LinearLayout getDescriptionLayout() {
		return descriptor;
	}
	
	public ViewPager getPager() {
		return flipper;
	}
	
	public void initFlipper() {
		init(this.flippingImages);
	}
	
	public void initFlipper(List<ImageAd> images) {
		this.flippingImages = images;
		init(this.flippingImages);
	}
	
	public void addImage(ImageAd image) {
		if (this.flippingImages == null) {
			this.flippingImages = new ArrayList<ImageAd>();
		}
		this.flippingImages.add(image);
	}
	
	public void removeImage(ImageAd image) {
		if (this.flippingImages != null) {
			if (this.flippingImages.contains(image)) {
				this.flippingImages.remove(image);
			}
		}
	}
	
	public void removeImageAtIndex(int index) {
		if (this.flippingImages != null) {
			if (this.flippingImages.size() > index) {
				this.flippingImages.remove(index);
			}
		}
	}
	
	/**
	 * The constructor has already installed the scroller with its duration, so this value does not
	 * reach it.
	 */
	public void setScrollDuration(int duration) {
		SCROLL_DURATION = duration;
	}
	
	/**
	 * Used at the next timer start; a running timer keeps its period.
	 */
	public void setScrollDelay(int delay) {
		SCROLL_DELAY = delay;
	}
	
	/**
	 * Must be set before init to reach the adapter.
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType= scaleType;
	}
	
    /**
     * Scroller class which overrides the scroll speed of an item
     */
	class FixedSpeedScroller extends Scroller {
		/**
		 * Every scroll uses this duration whatever the caller asks for; 1000 ms until
		 * setFixedDuration.
		 */
		private int mDuration = 1000;
	
		public FixedSpeedScroller(Context context) {
			super(context);
		}
	
		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
	 
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	 
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
		 
		public void setFixedDuration(int duration) {
			this.mDuration = duration;
		}
	 
	}
	
}
