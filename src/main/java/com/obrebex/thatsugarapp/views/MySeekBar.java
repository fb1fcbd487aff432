/*
 * Keeps its own reference to whatever drawable was last passed to setThumb and returns it through
 * getSeekBarThumb.
 */
package com.obrebex.thatsugarapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that hands out its thumb, so labels can follow the thumb's bounds.
 */
public class MySeekBar extends SeekBar {

    /**
     * Null until setThumb runs; having no initializer, it keeps a thumb recorded if the parent
     * constructor calls this override while applying the style.
     */
    private Drawable mThumb;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return mThumb;
    }
}
