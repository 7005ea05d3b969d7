/*
 * Draws a square badge: a filled circle in a caller-chosen colour, with a bold white count above a
 * plain white label, both centred. setValues replaces all three values at once and redraws. One
 * Paint is reused for every shape, and its colour and bold flag are switched between draws.
 */
package com.lanvitra.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvitra.Utils.Utils;

public class CustomDashboardCircleView extends View {

    private int count = 0, circleColor = Color.BLACK;
    private String string = "Text";
    private Paint rPaint = null;

    public CustomDashboardCircleView(Context context) {
        super(context);
        inIt();
    }

    public CustomDashboardCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt();
    }

    public CustomDashboardCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt();
    }

    private void inIt() {
        rPaint = new Paint();
        rPaint.setAntiAlias(true);
        rPaint.setTextSize(Utils.dpToPx(getContext(), 14));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height copies the measured width, so the view is square and the circle fills it.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rPaint.setColor(circleColor);
        // The radius is one pixel less than half the width, keeping the anti-aliased edge inside
        // the bounds; a 300 px view gives centre (150, 150) and radius 149.
        canvas.drawCircle((float) getWidth() / 2, (float) getHeight() / 2, ((float) getWidth() / 2) - 1, rPaint);

        rPaint.setColor(Color.WHITE);
        rPaint.setFakeBoldText(true);
        // The count is centred at 40% of the height and the label at 60%, which is y = 120 and y =
        // 180 in a 300 px view.
        canvas.drawText("" + count, (getWidth() / 2) - (rPaint.measureText("" + count) / 2), (float) getHeight() * 0.4f - ((rPaint.ascent() + rPaint.descent()) / 2), rPaint);

        // The paint is shared, so the bold flag must be cleared here or the label would also be
        // drawn bold.
        rPaint.setFakeBoldText(false);
        canvas.drawText("" + string, (getWidth() / 2) - (rPaint.measureText("" + string) / 2), (float) getHeight() * 0.6f - ((rPaint.ascent() + rPaint.descent()) / 2), rPaint);
    }

    public void setValues(int count, String string, int circleColor) {
        this.count = count;
        this.string = string;
        this.circleColor = circleColor;
        invalidate();
    }
}
