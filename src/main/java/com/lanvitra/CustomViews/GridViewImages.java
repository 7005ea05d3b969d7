/*
 * Arranges one to five children in fixed collage patterns, using whatever width the parent offers
 * and deriving the height from it. onMeasure sets the group's size first and then measures each
 * child from it, because the child specs read getMeasuredWidth and getMeasuredHeight. onLayout
 * then places the children in index order. Left and top edges come from the measured sizes, while
 * the last cell in a row or column reaches the group's own right or bottom edge. With no children
 * or more than five, no child is measured or laid out.
 */
package com.lanvitra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridViewImages extends ViewGroup {

    public GridViewImages(Context context) {
        super(context);
    }

    public GridViewImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = getChildCount();

        if (childCount == 1) {
            // One child fills a frame half as tall as it is wide: a width of 1080 gives 1080 by
            // 540.
            setMeasuredDimension(getMeasuredWidth(), (int) ((float) getMeasuredWidth() * 0.5f));
            measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else if (childCount == 2) {
            setMeasuredDimension(getMeasuredWidth(), (int) ((float) getMeasuredWidth() * 0.5f));
            // Two children sit side by side, each a square half the width: 540 by 540 at a width
            // of 1080.
            measureChildren(MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else if (childCount == 3) {
            // Three children need a square frame: one full-width banner above two half-width
            // squares.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            // getMeasuredHeight here is the square height just set, so half of it equals half the
            // width.
            measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredHeight() * 0.5f), MeasureSpec.EXACTLY));
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredHeight() * 0.5f), MeasureSpec.EXACTLY));
            measureChild(getChildAt(2), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredHeight() * 0.5f), MeasureSpec.EXACTLY));
        } else if (childCount == 4) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            // Four children form a two-by-two grid of half-width squares.
            measureChildren(MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredHeight() * 0.5f), MeasureSpec.EXACTLY));
        } else if (childCount == 5) {
            // Five children take a row of two half-width squares above a row of three third-width
            // squares; at a width of 1080 that is 540 + 360 = 900 tall.
            setMeasuredDimension(getMeasuredWidth(), (int) ((float) getMeasuredWidth() * 0.5f + (getMeasuredWidth() / 3f)));

            measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY));
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * 0.5f), MeasureSpec.EXACTLY));
            // The bottom cells use a third of the width for both sides, so at a width of 1080 each
            // is a 360 px square.
            measureChild(getChildAt(2), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / 3f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / 3f), MeasureSpec.EXACTLY));
            measureChild(getChildAt(3), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / 3f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / 3f), MeasureSpec.EXACTLY));
            measureChild(getChildAt(4), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / 3f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / 3f), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        if (childCount == 1) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        } else if (childCount == 2) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

            View child1 = getChildAt(1);
            // The right edge is the group's width rather than the child's, so with an odd width
            // the spare pixel goes to this cell; at 1001 it spans 500 to 1001.
            child1.layout(child.getMeasuredWidth(), 0, getMeasuredWidth(), child1.getMeasuredHeight());
        } else if (childCount == 3) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

            View child1 = getChildAt(1);
            // The two bottom cells start below the banner and reach the group's bottom edge.
            child1.layout(0, child.getMeasuredHeight(), child1.getMeasuredWidth(), getMeasuredHeight());

            View child2 = getChildAt(2);
            child2.layout(child1.getMeasuredWidth(), child.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
        } else if (childCount == 4) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

            View child1 = getChildAt(1);
            child1.layout(child.getMeasuredWidth(), 0, getMeasuredWidth(), child1.getMeasuredHeight());

            View child2 = getChildAt(2);
            child2.layout(0, child.getMeasuredHeight(), child2.getMeasuredWidth(), getMeasuredHeight());

            View child3 = getChildAt(3);
            // Its top uses the second child's height, which equals the first child's because all
            // four are measured alike.
            child3.layout(child2.getMeasuredWidth(), child1.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
        } else if (childCount == 5) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

            View child1 = getChildAt(1);
            child1.layout(child.getMeasuredWidth(), 0, getMeasuredWidth(), child1.getMeasuredHeight());

            View child2 = getChildAt(2);
            child2.layout(0, child.getMeasuredHeight(), child2.getMeasuredWidth(), getMeasuredHeight());

            View child3 = getChildAt(3);
            // The middle bottom cell ends at the sum of the first two bottom widths: 360 + 360 =
            // 720 at a width of 1080.
            child3.layout(child2.getMeasuredWidth(), child.getMeasuredHeight(), child2.getMeasuredWidth() + child3.getMeasuredWidth(), getMeasuredHeight());

            View child4 = getChildAt(4);
            // Its top is the height of the top row, and the last cell stretches to the right edge:
            // 720 to 1080 at a width of 1080.
            child4.layout(child2.getMeasuredWidth() + child3.getMeasuredWidth(), child1.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
