/*
 * Text view that swaps its typeface for a Baskerville font asset fetched through FontCache, chosen
 * by the android:textStyle value in the layout's attributes. applyCustomFont reads attrs directly,
 * so the view must be built with a non-null attribute set.
 */
package com.lanvitra.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanvitra.Models.FontCache;

public class CoustomTextView extends AppCompatTextView {

    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public CoustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CoustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Reads the raw attribute from the android namespace, so only a textStyle among the tag's
        // own attributes is seen; when it is absent, NORMAL is used.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setTypeface(customFont);
    }

    private Typeface selectTypeface(Context context, int textStyle) {
        // Each of the three styled values maps to its own font file; any other value falls through
        // to the regular face.
        switch (textStyle) {
            case Typeface.BOLD:
                return FontCache.getTypeface("fonts/baskerville-bt-bold.ttf", context);

            case Typeface.ITALIC:
                return FontCache.getTypeface("fonts/baskerville-bt-italic.ttf", context);

            case Typeface.BOLD_ITALIC:
                return FontCache.getTypeface("fonts/baskerville-bt-bold-italic.ttf", context);

            case Typeface.NORMAL:
            default:
                return FontCache.getTypeface("fonts/baskerville-bt_regular.ttf", context);
        }
    }
}
