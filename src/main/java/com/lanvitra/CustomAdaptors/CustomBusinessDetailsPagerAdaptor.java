/*
 * Hands a caller-built list of views to a ViewPager: the view at a position is tagged "timeline"
 * and added to the container when the pager asks for it, and removed when the pager drops that
 * page.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CustomBusinessDetailsPagerAdaptor extends PagerAdapter {

    private ArrayList<View> viewList;
    private Context context;

    public CustomBusinessDetailsPagerAdaptor(Context context, ArrayList<View> viewList) {
        this.context = context;
        this.viewList = viewList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = viewList.get(position);
        view.setTag("timeline");
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // page key.
        return view == object;
    }
}
