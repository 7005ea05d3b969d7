/*
 * Shows one banner image per URL in bannerList inside a PagerAdapter, and leaves the reaction to a
 * tap to a subclass through onBannerClick. instantiateItem inflates a page, starts an asynchronous
 * Picasso load into its image view and adds the page to the container. destroyItem cancels any
 * pending load for that page's image view before removing the page, so a late download is not
 * delivered into a page that has left the pager. The inflated page view itself is the key object
 * returned to the pager.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;

import java.util.ArrayList;

public abstract class BannersPagerAdaptor extends PagerAdapter implements Constants
{
    private ArrayList<String> bannerList = null;
    private Context mContext = null;
    private int screenWidth = 0;
    private LayoutInflater mLayoutInflater = null;

    public BannersPagerAdaptor(Context context,ArrayList<String> bannerList,int screenWidth)
    {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bannerList = bannerList;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        // The list is held by the reference passed in, so the count follows whatever that list
        // holds when the pager asks.
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_single_banner_image, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.bannerIView);
        // The image is resized to the full screen width and half that height, then center-cropped.
        // For example, a screenWidth of 1080 gives 1080x540, a 2:1 banner whatever the source
        // ratio.
        Picasso.with(mContext).load(bannerList.get(position)).resize(screenWidth,screenWidth/2).centerCrop().into(imageView);

        itemView.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            // position is the one this page was created for and is
                                            // captured as a final value for the listener.
                                            onBannerClick(position);
                                        }
                                    }
        );

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        ImageView imageView = (ImageView) view.findViewById(R.id.bannerIView);
        Picasso.with(mContext).cancelRequest(imageView);
        container.removeView(view);
    }

    public abstract void onBannerClick(int position);
}
