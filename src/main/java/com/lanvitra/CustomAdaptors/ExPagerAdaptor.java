/*
 * Supplies a fixed six-page ViewPager of example images, building a new ImageView with 40 dp
 * horizontal padding for each page as the pager requests it and removing it when the page is
 * dropped.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.Utils;

public class ExPagerAdaptor extends android.support.v4.view.PagerAdapter implements Constants {

    private Context mContext;
    /**
     * Page count returned by getCount; it must match the drawable cases in instantiateItem, since
     * any other position falls through to default and shows an empty ImageView.
     */
    private int noIfPages = 6;

    public ExPagerAdaptor(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return noIfPages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView imageView = new ImageView(mContext);
        // dpToPx converts to pixels for this context's density; the same value is used for both
        // sides so the left and right margins match.
        int leftPadding = Utils.dpToPx(mContext, 40);
        int rightPadding = leftPadding;
        int bottomPadding = 0;
        int topPadding = 0;
        imageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.ex_1);
                break;

            case 1:
                imageView.setImageResource(R.drawable.ex_2);
                break;

            case 2:
                imageView.setImageResource(R.drawable.ex_3);
                break;

            case 3:
                imageView.setImageResource(R.drawable.ex_4);
                break;

            case 4:
                imageView.setImageResource(R.drawable.ex_5);
                break;

            case 5:
                imageView.setImageResource(R.drawable.ex_6);
                break;

            default:
                break;
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The ImageView returned by instantiateItem is itself the page key.
        return view == object;
    }

}
