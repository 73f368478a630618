/*
 * Draws a filled circle centered on the midpoint of one edge, chosen by the position attribute, so
 * the view's bounds cut it to a half circle. The radius also comes from attributes.
 */
package com.valravia.education.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valravia.education.R;

/**
 * Description : 在屏幕边缘的半圆
 */
public class SemiArcView extends View {

	private boolean mUseCenter = false;
	private String mPosition;
	private float radius;

	private Paint mPaint;
	private RectF mRectF;


	public SemiArcView(Context context) {
		super(context);
	}

	public SemiArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrValue(context, attrs);
	}

	public SemiArcView(Context context, AttributeSet attrs,
	                   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrValue(context, attrs);
	}

	private void initAttrValue(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
				.SemiArcView);
		if (a == null) {
			return;
		}
		// attribute indices: 0 position, 1 radius
		mPosition = a.getString(0);
		// Defaults to 10 px when the attribute is absent. The context-only constructor skips this
		// step and leaves radius at 0.
		radius = a.getDimensionPixelSize(1, 10);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setPaint();
		float cx = 0;
		float cy = 0;

		// A null, empty or unmatched position keeps the center at the top-left corner, where only
		// a quarter of the circle shows.
		if (!TextUtils.isEmpty(mPosition)) {
			if (mPosition.equals("left")) {
				cx = 0;
				// Integer division: a height of 101 gives 50.
				cy = getHeight() / 2;
			} else if (mPosition.equals("top")) {
				cx = getWidth() / 2;
				cy = 0;
			} else if (mPosition.equals("right")) {
				cx = getWidth();
				cy = getHeight() / 2;
			} else if (mPosition.equals("bottom")) {
				cx = getWidth() / 2;
				cy = getHeight();
			}
		}
		canvas.drawCircle(cx, cy, radius, mPaint);

		super.onDraw(canvas);
	}

	private void setPaint() {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// The paint is created once and reset on every draw with a fixed light fill color.
		mPaint.setColor(Color.parseColor("#f7f7fa"));
	}

	private void setRectF() {
		if (mRectF == null) {
			mRectF = new RectF();
		}
		mRectF.set(0, getHeight() / 2.0F, getWidth(), getHeight());
	}
}
