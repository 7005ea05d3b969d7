/*
 * Lays out its children in a grid of equal cells, three to a row and in child index order, each
 * cell 0.8 as tall as it is wide. Both the row count and the row wrapping use the raw child count
 * and index, so a GONE child still takes a slot in the grid.
 */
package com.lanvitra.CustomViewGroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitra.Utils.Constants;

public class CustomHomeItemsVGroup extends ViewGroup implements Constants {

    private int VIEW_IN_ROW = 3;

    public CustomHomeItemsVGroup(Context context) {
        super(context);
        inIt();
    }

    public CustomHomeItemsVGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt();
    }

    public CustomHomeItemsVGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt();
    }

    private void inIt() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int singleChildWidth = (int) ((float) getMeasuredWidth() / VIEW_IN_ROW);
        int singleChildHeight = (int) (singleChildWidth * 0.8f);

        measureChildren(MeasureSpec.makeMeasureSpec(singleChildWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(singleChildHeight, MeasureSpec.EXACTLY));
        // Width 1080 gives 360 by 288 cells; four children need (4 − 1) / 3 + 1 = 2 rows, a height
        // of 576.
        setMeasuredDimension(getMeasuredWidth(), ((getChildCount() - 1) / VIEW_IN_ROW + 1) * singleChildHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        //Set the initial coordinate top-left.
        int left = 0;
        int top = 0;

        for (int i = 0; i < childCount; i++) {
            View videoFrameView = getChildAt(i);
            videoFrameView.layout(left, top, left + videoFrameView.getMeasuredWidth(), top + videoFrameView.getMeasuredHeight());
            left += videoFrameView.getMeasuredWidth();

            // Every third child by index ends a row: after children 2, 5 and 8, the next child
            // starts at the left edge one cell lower.
            if ((i + 1) % VIEW_IN_ROW == 0) {
                top += videoFrameView.getMeasuredHeight();
                left = 0;
            }
        }
    }
}
