package com.lanvitra.PinchToZoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the centre, zooms it by pinch (1x to 3x) and pans it by
 * drag while zoomed. The image never leaves the view: a side smaller than the view stays centred.
 * While zoomed it reports horizontal scrollability, so ExtendedViewPager pans the image instead
 * of changing page until its edge is reached.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix matrix;
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private int mode = NONE;
    // Zoom relative to the fitted image, so 1 is "not zoomed".
    private float normalizedScale = 1f;
    private int viewWidth = 0;
    private int viewHeight = 0;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
    }

    /**
     * Scales the image to fit the view, centred, and resets the zoom.
     */
    private void fitImageToView() {
        // The super constructor may set an image before the fields exist.
        if (matrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);

        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        normalizedScale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(curr);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float deltaX = curr.x - last.x;
                    float deltaY = curr.y - last.y;
                    // A side that fits in the view does not move.
                    if (getContentWidth() <= viewWidth) {
                        deltaX = 0;
                    }
                    if (getContentHeight() <= viewHeight) {
                        deltaY = 0;
                    }
                    matrix.postTranslate(deltaX, deltaY);
                    fixTranslation();
                    last.set(curr);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        setImageMatrix(matrix);
        return true;
    }

    /**
     * False when not zoomed, or when the image already shows its edge on that side, so the pager
     * may then take the swipe.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (matrix == null || normalizedScale <= MIN_SCALE) {
            return false;
        }
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float contentWidth = getContentWidth();

        if (contentWidth < viewWidth) {
            return false;
        } else if (transX >= -1 && direction < 0) {
            return false;
        } else if (Math.abs(transX) + viewWidth + 1 >= contentWidth && direction > 0) {
            return false;
        }
        return true;
    }

    private float getContentWidth() {
        matrix.getValues(matrixValues);
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X];
    }

    private float getContentHeight() {
        matrix.getValues(matrixValues);
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y];
    }

    /**
     * Keeps the image inside the view: a side larger than the view may not show a gap at either
     * edge, a smaller side is centred.
     */
    private void fixTranslation() {
        matrix.getValues(matrixValues);
        float fixTransX = getFixTranslation(matrixValues[Matrix.MTRANS_X], viewWidth, getContentWidth());
        float fixTransY = getFixTranslation(matrixValues[Matrix.MTRANS_Y], viewHeight, getContentHeight());
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    private float getFixTranslation(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        float minTrans = viewSize - contentSize;
        if (trans < minTrans) {
            return minTrans - trans;
        } else if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origScale = normalizedScale;
            normalizedScale *= scaleFactor;
            if (normalizedScale > MAX_SCALE) {
                normalizedScale = MAX_SCALE;
                scaleFactor = MAX_SCALE / origScale;
            } else if (normalizedScale < MIN_SCALE) {
                normalizedScale = MIN_SCALE;
                scaleFactor = MIN_SCALE / origScale;
            }
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The next finger down starts a new drag.
            mode = NONE;
        }
    }
}
