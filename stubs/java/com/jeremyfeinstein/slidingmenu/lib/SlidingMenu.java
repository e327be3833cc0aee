package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which can't be had here: a small side menu. The menu (behind
 * view) lies under the content (above view) and is hidden; showMenu() shows it and slides the content
 * aside, leaving the behind offset of the content in sight; a tap on that part shows the content again.
 * The touch, fade and scroll settings are only kept.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Transforms the content's canvas while it is drawn, percentOpen being 0 (closed) or 1 (open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private float fadeDegree;
	private float behindScrollScale;
	private boolean fadeEnabled = true;
	private boolean menuShowing;
	private CanvasTransformer aboveCanvasTransformer;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		// the content is opaque like the window it stands for, so the menu's background stays under it
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackground(a.getDrawable(0));
		a.recycle();
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		update();
	}

	/** Puts the view as the content (above view). */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	/** Puts the view as the menu (behind view). */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
		update();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		update();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		aboveCanvasTransformer = transformer;
		invalidate();
	}

	public void showMenu() {
		menuShowing = true;
		update();
	}

	public void showContent() {
		menuShowing = false;
		update();
	}

	/** Lays the menu on its side (the right one in RIGHT mode, else the left) and slides the content. */
	private void update() {
		boolean right = mode == RIGHT;
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.leftMargin = right ? behindOffset : 0;
		params.rightMargin = right ? 0 : behindOffset;
		behind.setLayoutParams(params);
		behind.setVisibility(menuShowing ? VISIBLE : GONE);
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int shift = menuShowing ? width - behindOffset : 0;
		above.setTranslationX(right ? -shift : shift);
		invalidate();
	}

	/** Whether the touch falls on the content while the menu shows. */
	private boolean onContent(MotionEvent event) {
		return menuShowing && event.getX() >= above.getX() && event.getX() < above.getX() + above.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return onContent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!onContent(event)) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != above || aboveCanvasTransformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int count = canvas.save();
		aboveCanvasTransformer.transformCanvas(canvas, menuShowing ? 1 : 0);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}
}
