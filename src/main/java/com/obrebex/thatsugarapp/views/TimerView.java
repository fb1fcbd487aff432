/*
 * A compound view that inflates timer_view, shows a CircularProgressDrawable in its ImageView and
 * drives it from a worker thread. setTime converts seconds to a tick count and sets the drawable's
 * step. start stops any earlier task, resets the drawable and runs a new TimerCountTask, which
 * ticks roughly once per millisecond and posts each tick to the UI thread through updateProgress.
 * pause and resume reach the current task only while it is unfinished, and onDetachedFromWindow
 * stops it. setTime must precede start, because start reads mTime.
 */
package com.obrebex.thatsugarapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrebex.thatsugarapp.R;

public class TimerView extends FrameLayout {
	private static final int MILLISECONDS_IN_SECOND = 1000;
	private static final float DEFAULT_TEXT_SIZE = 30f;
	private static final int DEFAULT_PROGRESS_WIDTH = 20;
	private static final int DEFAULT_BACKGROUND_WIDTH = 25;
	/**
	 * These direction constants are shared with CircularProgressDrawable and match the timer_type
	 * attribute.
	 */
	public static final int DEFAULT = 0;
	public static final int REVERSE = 1;
	private ImageView mProgressView;
	private CircularProgressDrawable mTimerDrawable;
	private Thread mThread;
	private TimerCountTask mTimerTask;
	private int mTime;
	private TextView mProgressText;
	private float mProgress;
	private int mType;
	private TextView mTvStartOrEditChallenge;

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public int getType() {
		return mType;
	}

	public void setType (int type) {
		mType = type;
		mTimerDrawable.setType(type);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimerView, 0, 0);
		int colorProgress;
		int colorBackground;
		int widthProgress;
		int widthBackground;
		float textSize;
		int colorButton;

		// The reads sit inside try so the TypedArray is recycled even if one throws. Missing
		// attributes fall back to a gray ring, a yellow arc, 25 and 20 px widths, text size 30 and
		// a transparent button.
		try {
			mType = a.getInteger(R.styleable.TimerView_timer_type, DEFAULT);
			colorBackground = a.getColor(R.styleable.TimerView_timer_background_color, Color.GRAY);
			colorProgress = a.getColor(R.styleable.TimerView_timer_progress_color, Color.YELLOW);
			widthBackground = a.getDimensionPixelSize(R.styleable.TimerView_timer_background_width, DEFAULT_BACKGROUND_WIDTH);
			widthProgress = a.getDimensionPixelSize(R.styleable.TimerView_timer_progress_width, DEFAULT_PROGRESS_WIDTH);
			textSize = a.getDimension(R.styleable.TimerView_timer_text_size, DEFAULT_TEXT_SIZE);
			colorButton = a.getColor(R.styleable.TimerView_timer_button_color, Color.TRANSPARENT);

		} finally {
			a.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.timer_view, null);

		mProgressText = (TextView) layout.findViewById(R.id.textview_progress);
		mProgressText.setTextSize(textSize);
		mTvStartOrEditChallenge = (TextView)layout.findViewById(R.id.tvStartOrEditChallenge);

		mProgressView = (ImageView) layout.findViewById(R.id.timer);
		mTimerDrawable = new CircularProgressDrawable(colorProgress, colorBackground, widthProgress, widthBackground, mType,
				BitmapFactory.decodeResource(getResources(), R.drawable.challenge_button),
				colorButton);

		mProgressView.setImageDrawable(mTimerDrawable);
		addView(layout);
	}

	/**
	 * The progress argument is unused. Each call posts one update() to the UI thread, so the
	 * drawable changes only there.
	 */
	public void updateProgress(final int progress) {
		mProgressView.post(new Runnable() {
			@Override
			public void run() {
				mTimerDrawable.update();
			}
		});
	}

	/**
	 * Example: 10 s at progress 0.5 gives 10000 ticks, a step of 0.018°, and "50%". After all
	 * ticks the arc has moved 180°, which is the given fraction of a turn.
	 */
	public void setTime(int time, float progress) {
		mTime = time*MILLISECONDS_IN_SECOND;
		mTimerDrawable.setTime(mTime, progress);
		mProgressText.setText((int)(progress*100) + "%");
	}

	/**
	 * onFinish pauses the old task and marks it finished. The interrupt then wakes it from sleep
	 * or wait, and run returns.
	 */
	public void start() {
		if (mThread != null) {
			if (mTimerTask != null && !mTimerTask.isFinished()) {
				mTimerTask.onFinish();
			}

			mThread.interrupt();
		}

		// The drawable is reset before the new task starts, so its arc begins from its initial
		// angle.
		reset();

		mTimerTask = new TimerCountTask(mTime);
		mThread = new Thread(mTimerTask);
		mThread.start();
	}

	public void reset() {
		mTimerDrawable.reset();
	}

	/**
	 * The view is gone with its screen, so a running task is stopped as start() stops it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mThread != null) {
			if (mTimerTask != null && !mTimerTask.isFinished()) {
				mTimerTask.onFinish();
			}
			mThread.interrupt();
		}
	}

	/**
	 * Counts mElapsedTime from 0 up to mTime with a 1 ms sleep per tick, so a run lasts at least
	 * mTime milliseconds.
	 */
	private class TimerCountTask implements Runnable {
		private int mTime;
		private int mElapsedTime;
		private final Object mPauseLock = new Object();
		private boolean mPaused = false;
		private boolean mFinished = false;
		private boolean isRunning;

		public TimerCountTask(int time) {
			mTime = time;
		}

		public boolean isFinished() {
			return mFinished;
		}

		@Override
		public void run() {
			// The inner loop runs once and then mFinished is set, so this outer loop ends after
			// one pass.
			while(!mFinished) {
				isRunning = true;
				while (mElapsedTime < mTime) {
					mElapsedTime++;
					updateProgress(mElapsedTime);
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						// The interrupt flag is restored, so the next wait below throws at once
						// and run returns.
						Thread.currentThread().interrupt();
					}
					// Pause is checked after every tick; the thread waits here until onResume
					// clears mPaused and notifies.
					synchronized (mPauseLock) {
						while (mPaused) {
							try {
								mPauseLock.wait();
							} catch (InterruptedException e) {
								// interrupted while paused: the task was stopped
								return;
							}
						}
					}
				}
				mFinished = true;
				isRunning = false;
			}
		}
		public boolean isRunning() {
			return isRunning;
		}

		public void onPause() {
			synchronized (mPauseLock) {
				mPaused = true;
				isRunning = false;
			}
		}

		public void onResume() {
			synchronized (mPauseLock) {
				mPaused = false;
				mPauseLock.notifyAll();
				isRunning = true;
			}
		}

		/**
		 * Pausing first makes a running loop park at the pause check instead of ticking on before
		 * the caller's interrupt.
		 */
		public void onFinish() {
			onPause();
			mFinished = true;
		}
	}

	/**
	 * Returns true while a task exists and has not finished, including while it is paused.
	 */
	public boolean isInited() {
		return mTimerTask != null && !mTimerTask.isFinished();
	}

	public void pause() {
		if (mTimerTask != null && !mTimerTask.isFinished()) {
			mTimerTask.onPause();
		}
	}

	public void resume() {
		if (mTimerTask != null && !mTimerTask.isFinished()) {
			mTimerTask.onResume();
		}
	}
	/**
	 * This needs start() to have been called first, because it reads mTimerTask without a null
	 * check.
	 */
	public boolean isRunning() {
		return mTimerTask.isRunning();
	}

	public TextView getTvStartOrEditChallenge() {
		return mTvStartOrEditChallenge;
	}
}
