/*
 * Draws one day's bar: a filled bar whose height grows with a spoon count, that count in white
 * near the bar's top, the weekday label below, and a grey line at an average level. setData stores
 * the values, recomputes the geometry through calculateContentHeight, picks the bar colour in
 * setColors and redraws. onMeasure fixes the width and height and recomputes the same geometry
 * from them. Until onMeasure has run, mScaleFactor is 0, so every bar and the average line
 * collapse onto the bottom padding. onDraw needs setData to have run first, since it draws the
 * strings that setData builds.
 */
package com.obrebex.thatsugarapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.obrebex.thatsugarapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BarChart extends View {

	private static final String TAG = BarChart.class.getSimpleName();
	private static final int MIN_WIDTH = 50;

	private int mWidth;
	private int mHeight;
	private int mSidePadding;
	private int mBottomPadding;
	/**
	 * Y coordinate, in pixels from the top, of the average line.
	 */
	private int mAverageLevel;
	private int mAverage;
	private int mBarHeight;
	private int mBarWidth;
	private Rect mContentRect;

	private String mDayOfWeek;
	private String mSpoonsCountAsString;
	private int mSpoonsCount;
	
	private Paint mCountTextPaint;
	private Paint mDayTextPaint;
	private Paint mBarPaint;
	private Paint mLinePaint;
	private Paint mDayOfWeekPaint;

	private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("E");
	/**
	 * Multiplier from spoonsToPixels units to screen pixels; it stays 0 until onMeasure.
	 */
	private float mScaleFactor;

	public BarChart(Context context) {
		super(context);
		initialise();
	}

	public BarChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialise();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Resources res = getResources();
		
		// Width of chart is determined by the content, not by the parent layout
		int chartWidth = res.getDimensionPixelSize(R.dimen.bar_chart_width);
		int chartPadding = res.getDimensionPixelSize(R.dimen.bar_chart_side_padding);
		
		// The width ignores widthMeasureSpec entirely: it is the content width plus one padding on
		// each side.
		mWidth = chartWidth + (2 * chartPadding);

		// The size is taken from the spec whatever its mode, so the parent decides the height.
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		mSidePadding = res.getDimensionPixelSize(R.dimen.bar_chart_side_padding);
		mBottomPadding = res.getDimensionPixelSize(R.dimen.bar_chart_bottom_padding);

		// Scale so that the tallest bar (326) fills the height above the bottom padding
		mScaleFactor = (float)(mHeight - mBottomPadding) / 326;
		
		calculateContentHeight();
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Converts the count and the average to pixel heights and stacks them upward from the bottom
	 * padding. Example: height 400 and bottom padding 74 give a scale of (400-74)/326 = 1.0. Then
	 * 10 spoons give (int)(31.65+63.5) = 95, so the bar spans y 231 to 326.
	 */
	private void calculateContentHeight() {
		int pixels = spoonsToPixels(mSpoonsCount);

		mBarHeight = (int)(pixels * mScaleFactor);
		mBarWidth = mWidth - (2 * mSidePadding);

		mContentRect.set(mSidePadding, mHeight - mBarHeight - mBottomPadding,
				mWidth - mSidePadding, mHeight - mBottomPadding);
		
		int averagePixels = spoonsToPixels(mAverage);
		mAverageLevel = mHeight - (int)(averagePixels * mScaleFactor) - mBottomPadding;
	}

	private void initialise() {
		mContentRect = new Rect();
		mDayTextPaint = new Paint();
		mBarPaint = new Paint();
		mCountTextPaint = new Paint();
		mLinePaint = new Paint();
		mDayOfWeekPaint = new Paint();
		
		setColors();
		mDayTextPaint.setTextSize(14 * mScaleFactor);

		mBarPaint.setStyle(Paint.Style.FILL);
		String fontSourceSansProBold = getResources().getString(R.string.font_source_sans_pro_bold);
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontSourceSansProBold);
		
		mCountTextPaint.setTextSize(getResources().getDimension(R.dimen.bar_chart_count_text_size));
		mCountTextPaint.setTypeface(font);
		
		mDayOfWeekPaint.setTextSize(getResources().getDimension(R.dimen.bar_chart_count_text_size));
		mDayOfWeekPaint.setTypeface(font);
		
		mLinePaint.setColor(getResources().getColor(R.color.bar_chart_line_grey));
		mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.bar_chart_line_width));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The average line is always drawn across both side paddings. The segment over the bar is
		// added only when the bar's top lies at or below the line, meaning the bar does not reach
		// above the average.
		canvas.drawLine(0, mAverageLevel, mSidePadding, mAverageLevel, mLinePaint);
		canvas.drawLine(mWidth - mSidePadding, mAverageLevel, mWidth, mAverageLevel, mLinePaint);

		if ( mContentRect.top >= mAverageLevel ) {
			canvas.drawLine(mSidePadding, mAverageLevel, mWidth - mSidePadding, mAverageLevel, mLinePaint);
		}

		canvas.drawRect(mContentRect, mBarPaint);
		// The count is centred horizontally, with its baseline one text size below the bar top so
		// it sits inside the bar. Math.max keeps that baseline from going negative.
		canvas.drawText(mSpoonsCountAsString,
				(canvas.getWidth()/2) - (mCountTextPaint.measureText(mSpoonsCountAsString)/2),
				Math.max(mHeight - mBarHeight - mBottomPadding + mCountTextPaint.getTextSize(), 0), mCountTextPaint);
		// The weekday baseline sits half a text size above the view's bottom edge.
		canvas.drawText(mDayOfWeek,
				(canvas.getWidth()/2) - (mDayOfWeekPaint.measureText(mDayOfWeek)/2),
				mHeight - (mDayOfWeekPaint.getTextSize()*0.5f), mDayOfWeekPaint);
	}

	/**
	 * The count is rounded before banding; for example 25.5 becomes 26, which falls in the yellow
	 * band. The date is formatted with pattern "E", the short weekday name in the default locale.
	 * Calling setColors here also undoes any earlier set30opac or set50opac.
	 */
	public void setData(float spoonsCount, long date, int average) {
		mSpoonsCount = Math.round(spoonsCount);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);

		mDayOfWeek = sDateFormat.format(new Date(date));

		mSpoonsCountAsString = String.valueOf(mSpoonsCount);
		mAverage = average;
		
		calculateContentHeight();
		setColors();
		invalidate();
	}

	/**
	 * The bands are: above 40 is crimson, 26 to 40 is yellow, 11 to 25 is light blue, and anything
	 * 10 or less, including 0 and negatives, is green.
	 */
	private void setColors() {
		Resources res = getResources();
		
		// set color of bars depending on number of spoons.
		if (mSpoonsCount > 40) {
			mBarPaint.setColor(res.getColor(R.color.crimson));

		} else if (mSpoonsCount <= 40 && mSpoonsCount >= 26) {
			mBarPaint.setColor(res.getColor(R.color.yellow_bar));

		} else if (mSpoonsCount > 10 && mSpoonsCount <= 25) {
			mBarPaint.setColor(res.getColor(R.color.background_shape_blue_light));

		} else {
			mBarPaint.setColor(res.getColor(R.color.green));
		}
		
		mCountTextPaint.setColor(res.getColor(R.color.white));
		mDayOfWeekPaint.setColor(res.getColor(R.color.crimson));
		
		
	}
	
	/**
	 * Uses the same bands as setColors with the _30_opac colours and leaves the weekday colour
	 * alone. It does not call invalidate, so the change appears on the next redraw.
	 */
	public void set30opac() {
		Resources res = getResources();
		if (mSpoonsCount > 40) {
			mBarPaint.setColor(res.getColor(R.color.crimson_30_opac));

		} else if (mSpoonsCount <= 40 && mSpoonsCount >= 26) {
			mBarPaint.setColor(res.getColor(R.color.yellow_bar_30_opac));

		} else if (mSpoonsCount > 10 && mSpoonsCount <= 25) {
			mBarPaint.setColor(res.getColor(R.color.background_shape_blue_light_30_opac));

		} else {
			mBarPaint.setColor(res.getColor(R.color.green_30_opac));
		}
		
		mCountTextPaint.setColor(res.getColor(R.color.white_30_opac));
	}
	
	/**
	 * Same bands with the _50_opac colours. It also does not invalidate.
	 */
	public void set50opac() {
		Resources res = getResources();
		if (mSpoonsCount > 40) {
			mBarPaint.setColor(res.getColor(R.color.crimson_50_opac));

		} else if (mSpoonsCount <= 40 && mSpoonsCount >= 26) {
			mBarPaint.setColor(res.getColor(R.color.yellow_bar_50_opac));

		} else if (mSpoonsCount > 10 && mSpoonsCount <= 25) {
			mBarPaint.setColor(res.getColor(R.color.background_shape_blue_light_50_opac));

		} else {
			mBarPaint.setColor(res.getColor(R.color.green_50_opac));
		}
		
		mCountTextPaint.setColor(res.getColor(R.color.white_50_opac));
	}
	
	/**
	 * From 1 to 40 spoons the height is linear: 1 gives 38 and 40 gives (int)285.65 = 285.
	 * Anything above 40 jumps to the 326 cap. Zero or a negative count gives the small dp2
	 * dimension, so an empty day still shows a sliver.
	 */
	private int spoonsToPixels(int spoons) {
		if ( spoons > 40 ) {
			return 326;

		} else if ( spoons > 0 && spoons <= 40) {
			return (int)(31.65+spoons*6.35);

		} else {
			return getResources().getDimensionPixelSize(R.dimen.dp2);
		}
	}
}
