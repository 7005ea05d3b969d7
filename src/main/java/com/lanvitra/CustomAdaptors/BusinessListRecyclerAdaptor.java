/*
 * Shows a paged list of businesses in a RecyclerView, where a null entry in businessDataList
 * stands for a loading row with an indeterminate progress bar. getItemViewType picks the row kind
 * from that null check, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches by holder class. A scroll listener installed in the constructor asks the
 * OnLoadMoreListener for more data when the last visible row comes within visibleThreshold of the
 * end. It then blocks further requests until the caller calls setLoaded. Recycled business rows
 * cancel their pending banner download, and row taps go to the subclass through
 * onTouchOnOpenButton.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.R;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class BusinessListRecyclerAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context = null;
    private ArrayList<BusinessDetailClass> businessDataList = null;

    /**
     * These hold the values last read from the layout manager during a scroll and are used only by
     * the load-more check.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * This is true from the moment a load-more request fires until setLoaded is called, which
     * stops every scroll step in between from firing again.
     */
    private boolean loading;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener = null;


    /**
     * This is how many rows before the end the next page is requested.
     */
    private int visibleThreshold = 3;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * The RecyclerView must already have its layout manager set, or no load-more listener is
     * installed. screenWidth drives the banner sizes in every row.
     */
    public BusinessListRecyclerAdaptor(Context context,RecyclerView recyclerView,ArrayList<BusinessDetailClass> businessDataList,int screenWidth,int screenHeigth)
    {
        this.context = context;
        this.businessDataList = businessDataList;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeigth;

        // Any layout manager that is not a LinearLayoutManager leaves paging switched off.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // For example, with 20 items and the last visible position at 17, 20 <= 17+3
                    // holds and more data is requested. At position 16, 20 <= 19 fails and nothing
                    // happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        // End has been reached
                        if (onLoadMoreListener != null)
                            onLoadMoreListener.onLoadMore();

                        // This flag is set even when no listener is registered, so setLoaded is
                        // still needed before the check can pass again.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * This must be called after each requested page has been handled, whether the load succeeded
     * or failed. Otherwise no further page is ever requested.
     */
    public void setLoaded()
    {
        loading = false;
    }

    public void setOnLoadMoreListner(OnLoadMoreListener onLoadMoreListner)
    {
        this.onLoadMoreListener = onLoadMoreListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;

        // Any view type other than VIEW_ITEM gets the progress row.
        if (viewType == VIEW_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_buliness_list, parent, false);
            viewHolder = new MyViewHolder(view);
        }
        else
        {
            final  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_layout, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof MyViewHolder)
            ((MyViewHolder)holder).onBindData(position);
        else
            ((ProgressViewHolder)holder).onBindData(position);
    }

    @Override
    public int getItemCount()
    {
        return businessDataList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The caller marks a loading row by putting null into the list at that position.
        return businessDataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Cancelling here keeps a slow banner download for one business from landing in a holder
        // that has been reused for another.
        if (holder instanceof MyViewHolder)
           ((MyViewHolder)holder).cancelImageLoading();

        super.onViewRecycled(holder);
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view)
        {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }

        public void onBindData(int position)
        {
            progressBar.setIndeterminate(true);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView businessTitleTView = null;
        private TextView businessDistanceLocTView = null;
        private ImageView businessBannerImageView = null;
        private TextView ratingTView = null;
        private TextView productTView = null;
        private ImageView topIView = null;
        private ImageView openCloseIView = null;
        private LinearLayout topHeaderLayout = null;

        public MyViewHolder(View view)
        {
            super(view);
            ratingTView = (TextView)view.findViewById(R.id.bListRatingTView);
            productTView = (TextView)view.findViewById(R.id.bListProductsTView);
            topIView = (ImageView)view.findViewById(R.id.businessTopButton);
            openCloseIView = (ImageView)view.findViewById(R.id.businessOpenButton);

            businessBannerImageView = (ImageView)view.findViewById(R.id.businessBannerImageView);

            RelativeLayout businessBannerImgRelativeLyout = (RelativeLayout) businessBannerImageView.getParent();
            // The banner container's height is fixed at 35% of the screen width, for example 378
            // px on a 1080 px wide screen. LinearLayout.LayoutParams are applied, so the
            // container's own parent is expected to be a LinearLayout.
            businessBannerImgRelativeLyout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenWidth*0.35f)));

            businessTitleTView = (TextView)view.findViewById(R.id.businessTitle);
            businessDistanceLocTView = (TextView)view.findViewById(R.id.businessDistanceLocation);

            topHeaderLayout = (LinearLayout)view.findViewById(R.id.topHeader);
        }

        public void onBindData(final int position)
        {
            ratingTView.setText(businessDataList.get(position).getRating()+" Ratings");
            // Category ids 1 and 2 show a portfolio count, and every other category shows a
            // product count.
            if (businessDataList.get(position).getBusinessCatId() == 1 ||businessDataList.get(position).getBusinessCatId() == 2 )
                productTView.setText(businessDataList.get(position).getPortfolioCount()+" Portfolios");
            else
                productTView.setText(businessDataList.get(position).getProductsCount()+" Products");

            if (businessDataList.get(position).isTop())
            {
                topIView.setVisibility(View.VISIBLE);
                openCloseIView.setPadding(0, 0, 0, 0);
            }
            else
            {
                topIView.setVisibility(View.GONE);
                // When the top badge is hidden, the open/close icon gets 10 dp of right padding
                // instead of none.
                openCloseIView.setPadding(0, 0, Utils.dpToPx(context, 10), 0);
            }

            if (businessDataList.get(position).isOpen())
                openCloseIView.setImageResource(R.drawable.b_list_open_button);
            else
                openCloseIView.setImageResource(R.drawable.b_list_close_button);

            String businessTitle = businessDataList.get(position).getBusinessTitle();

            // Only the first character is upper-cased, and an empty title is left as it is. For
            // example, "bakery" becomes "Bakery" and "x" becomes "X".
            if (businessTitle.length() == 1)
                businessTitle = businessTitle.toUpperCase();
            else if (businessTitle.length() > 1)
                businessTitle =  businessTitle.substring(0, 1).toUpperCase() + businessTitle.substring(1);

            businessTitleTView.setText(businessTitle);

            if (businessDataList.get(position).getPremiumStatus() == 1)
                businessTitleTView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.premium_bedge, 0, 0, 0);
            else
                businessTitleTView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // A null distance falls back to showing only the city and the country.
            if (businessDataList.get(position).getBusinessDistance() == null)
                businessDistanceLocTView.setText(businessDataList.get(position).getBusinessCity()+"  |  "+businessDataList.get(position).getBusinessCountry());
            else
            {
                // The distance string must parse as a double. It is formatted in the device locale
                // with at most two fraction digits, so 3.14159 shows as "3.14 km" in an English
                // locale.
                double kmDistance = Double.parseDouble(businessDataList.get(position).getBusinessDistance());
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(2);

                businessDistanceLocTView.setText(formatter.format(kmDistance)+" km  |  "+businessDataList.get(position).getBusinessCity()+"  |  "+businessDataList.get(position).getBusinessCountry());
            }

            // The placeholder is set on every bind, so a reused holder never keeps the previous
            // business's banner. This covers the time while the new banner loads and the case
            // where the business has no banner URL.
            Bitmap bannerBitmap = ImageFactory.getBitmapFromFactory(context, R.drawable.home_header_bg_croped);
            businessBannerImageView.setImageBitmap(bannerBitmap);

            if (businessDataList.get(position).getBusinessBannerUrl() != null)
                Picasso.with(context).load(businessDataList.get(position).getBusinessBannerUrl()).resize(screenWidth,screenWidth/2).centerCrop().into(businessBannerImageView);

            // The listener is replaced on each bind, so a tap reports the position currently bound
            // to this row.
            itemView.setOnClickListener(new View.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View view)
                                             {
                                                 onTouchOnOpenButton(position);
                                             }
                                         }
            );
        }

        /**
         * Clearing the bitmap as well drops the holder's reference to the old banner while the
         * holder waits in the recycle pool.
         */
        public void cancelImageLoading()
        {
            Picasso.with(context).cancelRequest(businessBannerImageView);
            businessBannerImageView.setImageBitmap(null);
        }
    }

    protected abstract void onTouchOnOpenButton(int position);
}
