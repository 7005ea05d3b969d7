/*
 * Hands a caller-built list of views to a ViewPager, adding the view at a position to the
 * container on demand and removing it when the pager drops that page.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CustomHomePagerAdaptor extends PagerAdapter {

    private ArrayList<View> viewList;
    private Context context;


    public CustomHomePagerAdaptor(Context context, ArrayList<View> viewList) {

        this.context = context;
        this.viewList = viewList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = viewList.get(position);
        // The same View objects are reused from the list, so destroyItem must remove a page before
        // it is added again, because Android throws if a view being added still has a parent.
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
        return view == object;
    }
}
