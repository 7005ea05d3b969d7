/*
 * Supplies ViewPager pages that each show one product image in a zoomable TouchImageView, loaded
 * by Picasso from that image's URL. instantiateItem inflates a page, adds it to the container and
 * returns that same view as the page key, so isViewFromObject can match pages by identity.
 * destroyItem cancels any Picasso load still pending for the page's image view before removing the
 * page. The image list is held by reference, and its size is the page count.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.PinchToZoom.TouchImageView;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;

import java.util.ArrayList;

public class ProductImagesPagerAdaptor extends PagerAdapter implements Constants
{
    private Context mContext = null;
    private ArrayList<SingleProductImage> imagesObjList = null;
    private int screenWidth = 0;
    private LayoutInflater mLayoutInflater = null;

    public ProductImagesPagerAdaptor(Context context, ArrayList<SingleProductImage> allImagesOfProduct,
                                     int screenWidth)
    {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imagesObjList = allImagesOfProduct;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount()
    {
        return imagesObjList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View itemView = mLayoutInflater.inflate(R.layout.layout_popup_portfolio_image, container,
                false);
        @SuppressWarnings("ResourceType")
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.popupPortfolioImage);
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values, so the image fills the
        // page width and takes its height from its content.
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(-1, -2);
        imageView.setLayoutParams(paramsImage);
        // Picasso resizes to the screen width and a height of width times 4/3, so a 1080 px screen
        // asks for a 1080 x 1440 bitmap.
        Picasso.with(mContext).load(imagesObjList.get(position).getImageURL()).resize(screenWidth,
                (int) (screenWidth * 1.3333334F)).into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View itemView = (View) object;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.popupPortfolioImage);
        // Cancelling before removal keeps a load that finishes late from drawing into a page that
        // has left the pager.
        Picasso.with(mContext).cancelRequest(imageView);
        container.removeView(itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
