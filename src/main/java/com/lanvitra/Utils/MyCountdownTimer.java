/*
 * Runs a repeating countdown on a Handler tied to the constructing thread's Looper, calling onTick
 * at each step and onFinish once the time is used up. start restarts from the full duration, and
 * stop cancels the pending step.
 */
package com.lanvitra.Utils;

import android.os.Handler;
import android.util.Log;

public abstract class MyCountdownTimer {

	private long TOTAL_TIME = 0;
	private long millisInFuture = 0;
	private long countdownInterval = 0;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Log.d("Runnable", "Runnable");
			// Time is subtracted before it is reported: with 3000 and 1000, the ticks report 2000
			// and 1000, then onFinish fires at about 3000 ms.
			millisInFuture = millisInFuture - countdownInterval;

			if (millisInFuture <= 0) {
				onFinish();
				handler.removeCallbacks(runnable);
			} else {
				onTick(millisInFuture);
				handler.postDelayed(runnable, countdownInterval);
			}
		}
	};

	public MyCountdownTimer(long millisInFuture, long countdownInterval) {
		this.millisInFuture = millisInFuture;
		TOTAL_TIME = millisInFuture;
		this.countdownInterval = countdownInterval;
	}

	public void start() {
		millisInFuture = TOTAL_TIME;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, countdownInterval);
	}
	
	public void stop() {
		handler.removeCallbacks(runnable);
	}
	protected abstract void onFinish();

	protected abstract void onTick(long millisUntilFinished);
}
