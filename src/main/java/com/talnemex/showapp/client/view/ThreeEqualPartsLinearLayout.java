/*
 * Lays children out side by side, each given a third of the width this view is offered, so three
 * children fill it and more run past it. onMeasure sizes every child to exactly its third minus
 * its horizontal margins and records the total width. onLayout then places child i at i times that
 * slot width.
 */
package com.talnemex.showapp.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class ThreeEqualPartsLinearLayout extends LinearLayout {
    OverScroller mOverScroller;

    @SuppressLint("NewApi")
    public ThreeEqualPartsLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Called after super, so this overrides any orientation set in XML.
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public ThreeEqualPartsLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeEqualPartsLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed on every layout pass, as they may be added or resized while this
        // view's bounds stay the same.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
                    .getLayoutParams();
            // Adding the margins back gives the slot width, width / 3. For example, with width 900
            // and margins 10 + 10, the child measures 280, the slot is 300, and child 1 spans 310
            // to 590.
            int width = params.leftMargin + params.rightMargin
                    + v.getMeasuredWidth();
            int left = i * width + params.leftMargin;
            int right = (i + 1) * width - params.rightMargin;
            // The bottom uses this view's measured height, not the child's.
            v.layout(left, params.topMargin, right, params.topMargin
                    + getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        // each child takes a third of the available width
        int totallWidth = width / 3 * childCount;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
                    .getLayoutParams();
            int childMargin = params.leftMargin + params.rightMargin;
            v.measure(
                    MeasureSpec.makeMeasureSpec(width / 3 - childMargin,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The reported height ends as the last child's height. With no children it stays the
            // spec size.
            height = v.getMeasuredHeight();
        }
        setMeasuredDimension(totallWidth, height);
    }
}
