/*
 * Stacks two children at its top-left corner, with the second drawn over the first, and takes the
 * group's height from the second child. Measuring gives each child the group's own specs, and
 * layout places children only when there are exactly two.
 */
package com.lanvitra.CustomViewGroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomMyVideoVGroup extends ViewGroup {

    public CustomMyVideoVGroup(Context context) {
        super(context);
        init();
    }

    public CustomMyVideoVGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMyVideoVGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get the unchanged parent specs, so each picks its own size within the same
        // bounds the group received.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Height follows the second child.
        if (getChildCount() >= 2) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getChildAt(1).getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With one child, or three or more, no child is positioned.
        if (getChildCount() == 2) {
            View childView = getChildAt(0);
            // Children are placed at their measured size.
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());

            View childView1 = getChildAt(1);
            // Same origin as the first child; drawn later by index, it covers the first where they
            // overlap.
            childView1.layout(0, 0, childView1.getMeasuredWidth(), childView1.getMeasuredHeight());
        }
    }
}
