/*
 * Draws a circular timer: a tinted button bitmap, a full background ring and a progress arc that
 * starts at the top of the circle. The owning view fixes the degrees per tick with setTime and
 * calls update once per tick. In DEFAULT mode the sweep grows from 0; in REVERSE it shrinks from
 * 360 toward 0. onBoundsChange sets the ring's rectangle and rescales the button, so until bounds
 * are set, draw uses an empty rectangle and the unscaled icon.
 */
package com.obrebex.thatsugarapp.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {
	private static final float INITIAL_CIRCLE_RADIUS = 0;

	/**
	 * Degrees of the progress arc, measured clockwise from mStartAngle.
	 */
	private float mSweepAngle;
	private float mStartAngle;
	private float mStep;

	private Paint mPaintProgress;
	private Paint mPaintBackground;
	private Paint mPaintShadow;
	
	private Bitmap mButton;
	private Bitmap mIcon;
	private RectF mRectF = new RectF();
	private int mType;
	
	private Paint mButtonPaint;
	private boolean isClear;
	

	public CircularProgressDrawable(int colorProgress, int colorBackground, float widthProgress, float widthBackground, int type, Bitmap icon, int colorButton) {
		mType = type;
		// REVERSE starts from a full circle and counts down; DEFAULT starts empty.
		mSweepAngle = (mType == TimerView.REVERSE) ? 360 : 0;
		// On a Canvas, 0° points right and angles run clockwise, so 270° is the top.
		mStartAngle = 270;

		mPaintProgress = new Paint();
		mPaintProgress.setAntiAlias(true);
		mPaintProgress.setStyle(Paint.Style.STROKE);
		mPaintProgress.setStrokeWidth(widthProgress);
		mPaintProgress.setColor(colorProgress);
		
		mPaintBackground = new Paint();
		mPaintBackground.setAntiAlias(true);
		mPaintBackground.setStyle(Paint.Style.STROKE);
		mPaintBackground.setStrokeWidth(widthBackground);
		mPaintBackground.setStrokeCap(Cap.ROUND);
		mPaintBackground.setColor(colorBackground);
		
		mPaintShadow = new Paint();
		mPaintShadow.setAntiAlias(true);
		mPaintShadow.setColor(Color.GRAY);
		mPaintShadow.setStyle(Paint.Style.FILL);
		
		mButtonPaint = new Paint();
		// LightingColorFilter multiplies each RGB channel of the bitmap by colorButton's channel,
		// tinting the icon.
		mButtonPaint.setColorFilter(new LightingColorFilter(colorButton, 0x000000)); //last color is added to the result
		mButton = icon;
		mIcon = icon;
	}

	/**
	 * Resets the drawable so the sweep restarts from the end that matches the new direction.
	 */
	public void setType(int type) {
		mType = type;
		reset();
	}

	public void setTime(int time, float startProgress) {
		// Degrees added or removed per update(). For example, time 10000 and startProgress 0.5
		// give 0.018. A time of 0 gives Infinity, or NaN when startProgress is also 0.
		mStep = 360*startProgress/time;
	}

	/**
	 * In DEFAULT mode the sweep has no upper clamp. In REVERSE mode, once fewer degrees remain
	 * than one step, the sweep snaps to 0 rather than going negative.
	 */
	public void update() {
		switch(mType) {
		case TimerView.DEFAULT:
			mSweepAngle += mStep; 
			break;
		case TimerView.REVERSE:
			mSweepAngle -= mStep;
			if (mSweepAngle < mStep) {
				mSweepAngle = 0;
			}
			break;
		}
		invalidateSelf();
	}

	public void reset() {
		isClear = true;
		mSweepAngle = (mType == TimerView.REVERSE) ? 360 : 0;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if ( isClear ) {
			canvas.drawColor(Color.TRANSPARENT);
		}
		
		//Draw button
		canvas.drawBitmap(mButton, mRectF.left + mPaintBackground.getStrokeWidth()/2, mRectF.top + mPaintBackground.getStrokeWidth()/2+2, mButtonPaint);
		//Draw background
		canvas.drawArc(mRectF, 0, 360, false, mPaintBackground);
		//Draw progress
		canvas.drawArc(mRectF, mStartAngle, mSweepAngle, false, mPaintProgress);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		
		// A stroke is centred on the oval's edge, so this 20 px inset keeps strokes up to 40 px
		// wide within the bounds.
		mRectF.left = bounds.left + 20;
		mRectF.right = bounds.right - 20;
		mRectF.top = bounds.top + 20;
		mRectF.bottom = bounds.bottom - 20;
		
		// Replaces mButton with a copy of the original icon sized to fit inside the ring's stroke.
		// Bounds too small for the inset plus the stroke give a non-positive size, which
		// createScaledBitmap rejects.
		mButton = Bitmap.createScaledBitmap(mIcon,
				(int)(mRectF.width() - mPaintBackground.getStrokeWidth()),
				(int)(mRectF.height() - mPaintBackground.getStrokeWidth()),
				true);
	}

}
