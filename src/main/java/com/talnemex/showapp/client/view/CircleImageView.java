/*
 * Cuts ImageView drawing down to a circle inside the padding. ImageView scales and draws the image
 * as usual, and only the part outside the circle is clipped away.
 */
package com.talnemex.showapp.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把任意图片（Picasso、UIL 或 setImageBitmap 给的）裁成内切圆显示。
 */
public class CircleImageView extends ImageView {
	private final Path mPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is centred in the padded content area, its diameter the shorter side.
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The path is reused between draws, so it is reset first. A 100×80 view without padding
		// gets centre (50, 40) and radius 40.
		mPath.reset();
		mPath.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2,
				Math.min(w, h) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring the saved state removes the clip before anything else draws on this canvas.
		canvas.restoreToCount(save);
	}
}
