package com.lanvitra.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bundled drawables (placeholders, default logos) into bitmaps.
 */
public class ImageFactory {

    /**
     * Returns null if the resource is not a bitmap image (for example a vector or shape drawable).
     */
    public static Bitmap getBitmapFromFactory(Context context, int drawableId) {
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }
}
