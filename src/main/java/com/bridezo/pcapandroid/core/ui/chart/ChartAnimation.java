/*
 * Runs a one-shot animation on a supplied Handler, calling the subclass's animate with the elapsed
 * fraction of the duration about every 16 ms until the duration is passed, then finishing.
 * setAnimationHandler must be called before start. The listener hears of the start and of the end
 * once each.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.os.Handler;
import android.view.animation.AnimationUtils;

public abstract class ChartAnimation {
	static final long DEFAULT_DURATION = 250;
	
	private Runnable animationRunnable = new Runnable() {
		
		@Override
		public void run() {
			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			long totalDuration = currentTime - startTime;
			
			// Animate Value
			float percentComplete = Math.min((float)totalDuration / duration, 1);
			// Capped at 1, so the frame where elapsed equals the duration and the frame after both
			// pass 1. For example, 300 ms into a 250 ms run gives 1.
			animate(percentComplete);
			
			if(totalDuration > duration) {
				finish();
			}
			else {
				handler.postDelayed(this, 16);
			}
		}
	};
	
	private long startTime;
	private long duration = DEFAULT_DURATION;
	private boolean started;
	private boolean ended;
	private Handler handler;
	
	public abstract void animate(float numPercentComplete);
	
	public boolean start() {
		// Returns false with no handler or on a second call, so an animation never restarts.
		if(handler != null && !started) {
			started = true;
			if(listener != null) {
				listener.onAnimationStarted();
			}
			
			startTime = AnimationUtils.currentAnimationTimeMillis();
			handler.post(animationRunnable);
			return true;
		}
		return false;
	}
	
	public void finish() {
		// The end listener fires once, whether finish is called by the runnable or from outside.
		if(ended) {
			return;
		}
		
		ended = true;
		
		if(listener != null) {
			listener.onAnimationEnded();
		}
	}
	
	public long getDuration() {
		return duration;
	}
	
	public interface ChartAnimationListener {
		public void onAnimationStarted();
		public void onAnimationEnded();
	}
	
	private ChartAnimationListener listener;
	
	public void setAnimationHandler(Handler animationHandler) {
		handler = animationHandler;
	}
	
	public void setChartAnimationListener(ChartAnimationListener chartAnimationListener) {
		listener = chartAnimationListener;
	}
	
	public void setDuration(long animationDuration) {
		if(animationDuration < 0) {
			throw new IllegalArgumentException("duration cannot be less than zero");
		}
		
		duration = animationDuration;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public boolean hasStarted() {
		return started;
	}
	
	public boolean hasEnded() {
		return ended;
	}
}
