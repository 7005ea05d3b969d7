/*
 * Draws a one-row tab strip: a navy background, a white label centred in each equal-width tab, and
 * a white underline beneath the selected tab. onMeasure fixes the height at 7% of the screen
 * height and derives the tab width from the label count. onDraw and onTouchEvent both depend on
 * that width, so a measure must happen before touches map to tabs. Lifting a finger selects a tab,
 * redraws the strip and then notifies the registered listener with the new index.
 */
package com.lanvitra.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanvitra.Models.OnCustomTabsClickListener;
import com.lanvitra.R;
import com.lanvitra.Utils.Utils;

public class CustomBusinessDetailTabView extends View {

    private String[] strings = {"About","Services","Products","Videos","Reviews"};
    /**
     * Index of the underlined tab. Touch input clamps it to the label range; setCurrentTab does
     * not.
     */
    private int currentTab = 0;
    /**
     * Width of one tab in pixels, set in onMeasure and zero until the first measure.
     */
    private float singleTabWidth = 0;
    private Paint paint = null;

    /**
     * Full display height in pixels, read once at construction; the view's height is a fraction of
     * it.
     */
    private int screenHeight = 0;
    private OnCustomTabsClickListener onCustomTabsClickListener = null;

    /**
     * The tab width is derived from the array length in onMeasure, so new strings ask for a new
     * measure as well as a redraw.
     */
    public void setStrings(String[] strings) {
        this.strings = strings;
        requestLayout();
        invalidate();
    }

    public CustomBusinessDetailTabView(Context context) {
        super(context);
        inIt();
    }

    public CustomBusinessDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt();
    }

    public CustomBusinessDetailTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt();
    }

    private void inIt() {
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(Utils.spToPixel(getContext(), 12));
        paint.setColor(Color.WHITE);
        // The stroke width sets both the underline's thickness and, tripled, its distance from the
        // bottom edge.
        paint.setStrokeWidth(Utils.dpToPx(getContext(), 3));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // On a screen 1920 px tall, the height is (int) 134.4 = 134.
        setMeasuredDimension(widthMeasureSpec, (int) (screenHeight * 0.07f));

        // A width of 1080 px with five labels gives tabs 216 px wide.
        singleTabWidth = (float) MeasureSpec.getSize(widthMeasureSpec) / strings.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.navy_blue));

        // Labels are centred on each tab's middle: 108, 324, 540 and so on for 216 px tabs.
        // Because left is an int, each += truncates the running sum.
        int left = (int) (singleTabWidth * 0.5f);
        int centerY = getHeight() / 2;

        for (int i = 0; i < strings.length; i++) {
            // Moving x back by half the text width centres the label horizontally. Subtracting
            // half of ascent plus descent (ascent is negative) puts the text's vertical middle on
            // centerY.
            canvas.drawText(strings[i], left - (paint.measureText(strings[i]) / 2), centerY - ((paint.ascent() + paint.descent()) / 2), paint);
            left += singleTabWidth;
        }

        // For tab 2 with 216 px tabs the tab starts at 432, and a 10% margin of 21 px draws the
        // underline from 453 to 627.
        int leftCurrentLine = (int) (currentTab * singleTabWidth);
        int lineMargin = (int) (singleTabWidth * 0.1f);

        canvas.drawLine(leftCurrentLine + lineMargin, (getHeight() - (paint.getStrokeWidth() * 3)), leftCurrentLine + singleTabWidth - lineMargin, (getHeight() - (paint.getStrokeWidth() * 3)), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            final int x = (int) event.getX();
            // The tab index is x / tab width, so x = 500 with 216 px tabs selects tab 2. A finger
            // lifted past either edge selects the first or last tab.
            setCurrentTab(Math.max(0, Math.min(strings.length - 1, (int)((float)x / singleTabWidth))));

            if (onCustomTabsClickListener != null) {
                // This runs after setCurrentTab, so the listener receives the clamped index.
                onCustomTabsClickListener.onCustomTabsClick(currentTab);
            }
        }
        // Returning true for every event consumes the down event, so the later ACTION_UP is
        // delivered here.
        return true;
    }

    public void setOnCustomTabClickListener(OnCustomTabsClickListener onCustomTabsClickListener) {
        this.onCustomTabsClickListener = onCustomTabsClickListener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // Only a redraw is needed, because the tab width does not change.
        invalidate();
    }
}
