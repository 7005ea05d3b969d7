/*
 * Arranges its visible children in a grid of equal cells, three to a row, each cell 0.43 as tall
 * as it is wide. onMeasure keeps the width the parent offers, gives each cell a third of it and
 * sets the height to the number of rows needed. onLayout then walks the children in index order,
 * filling each row from left to right. Children whose visibility is GONE are left out of both
 * passes, so they leave no gap.
 */
package com.lanvitra.CustomViewGroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitra.Utils.Constants;

public class CustomDashDirVGroup extends ViewGroup implements Constants {

    /**
     * Number of cells per row; both the cell width and the row-wrap test divide by it.
     */
    private int VIEW_IN_ROW = 3;

    public CustomDashDirVGroup(Context context) {
        super(context);
        inIt();
    }

    public CustomDashDirVGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt();
    }

    public CustomDashDirVGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt();
    }

    private void inIt() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int singleChildWidth = (int) ((float) getMeasuredWidth() / VIEW_IN_ROW);
        int singleChildHeight = (int) (singleChildWidth * 0.43f);
        int childCount = getChildCount();

        // Counting only non-GONE children makes the row count match what onLayout actually places.
        int actualChildCounts = 0;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).getVisibility() != GONE)
                actualChildCounts++;
        }

        measureChildren(MeasureSpec.makeMeasureSpec(singleChildWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(singleChildHeight, MeasureSpec.EXACTLY));
        // Width 1080 gives 360 by 154 cells (360 × 0.43 = 154.8, truncated). Seven visible
        // children need (7 − 1) / 3 + 1 = 3 rows, a height of 462. With none visible, (−1) / 3
        // truncates to 0, so one row of height is still kept.
        setMeasuredDimension(getMeasuredWidth(), ((actualChildCounts - 1) / VIEW_IN_ROW + 1) * singleChildHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        //Set the initial coordinate top-left.
        int left = 0;
        int top = 0;

        int viewVisibleCount = 0;

        for (int i = 0; i < childCount; i++) {
            View videoFrameView = getChildAt(i);

            if (videoFrameView.getVisibility() != GONE) {
                videoFrameView.layout(left, top, left + videoFrameView.getMeasuredWidth(), top + videoFrameView.getMeasuredHeight());
                left += videoFrameView.getMeasuredWidth();

                viewVisibleCount++;

                // Wrapping on the visible count rather than the index keeps rows full when a child
                // in the middle is GONE.
                if (viewVisibleCount % VIEW_IN_ROW == 0) {
                    top += videoFrameView.getMeasuredHeight();
                    left = 0;
                }
            }
        }
    }
}
