/*
 * Draws a horizontal progress bar and writes progress over max, for example "3/10", centred on it.
 */
package com.sybera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that draws its progress as a text in its middle, "done/max".
 */
public class TextProgressBar extends ProgressBar {
	private Paint mPaint;

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		// The size is 12 scaled pixels, so the text follows the user's font size setting.
		mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + "/" + getMax();
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// x is half the space left beside the text. y puts the baseline half the text height below
		// the centre, which centres the text's box vertically. For example, a height of 40 and a
		// text height of 10 give a baseline at 25.
		canvas.drawText(text, (getWidth() - rect.width()) / 2, (getHeight() + rect.height()) / 2, mPaint);
	}
}
