/*
 * Binds a list of events to a RecyclerView, where each non-null entry becomes an event row and
 * each null entry becomes a spinner row. When the layout manager is linear, a scroll listener asks
 * the registered OnLoadMoreListener for more data once the user nears the end, then blocks further
 * requests until setLoaded is called. Rows show a capitalised title, organiser, banner, distance
 * and location, and start time. Tapping a row reports its position to the subclass through
 * onTouchOnEvent, and recycled rows cancel their pending banner download.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.R;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * EventListRecyclerAdaptor holder for layout_single_event_list.xml
 */

public abstract class EventListRecyclerAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;

    private ArrayList<EventDetailClass> businessDataList = null;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any code
     * other than VIEW_ITEM gets a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private int screenWidth = 0;

    private int screenHeight = 0;

    /**
     * Set when a load-more request fires and cleared only by setLoaded, so the scroll listener
     * sends no second request while this stays true.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener = null;

    private int lastVisibleItem, totalItemCount;
    /**
     * How many rows before the end trigger loading: with 20 items and a threshold of 3, loading
     * fires once the last visible position reaches 17.
     */
    private int visibleThreshold = 3;

    public EventListRecyclerAdaptor(Context context, RecyclerView recyclerView, ArrayList<EventDetailClass> businessDataList, int screenWidth, int screenHeight) {

        this.context = context;
        this.businessDataList = businessDataList;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Only a LinearLayoutManager or a subclass of it offers findLastVisibleItemPosition, so
        // with any other manager no load-more listener is attached.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener!= null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so the end-of-list trigger
                        // stays off until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Re-arms the scroll trigger; until this is called, scrolling near the end again does nothing.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListner(OnLoadMoreListener onLoadMoreListner) {
        this.onLoadMoreListener = onLoadMoreListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_event_list, parent, false);
            viewHolder = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_layout, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).onBindData(position);
        } else {
            ((ProgressViewHolder) holder).onBindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return businessDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is rendered as the spinner row instead of an event.
        return businessDataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }

        public void onBindData(int position) {
            progressBar.setIndeterminate(true);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView eventBannerImage = null;
        private TextView eventUsetName = null, eventTitleTView = null, eventDistanceLocTView = null, eventValidTillTView = null;

        private LinearLayout singleEventParent = null;
        private ImageView eventTopButton = null;

        private LinearLayout linearBg=null;

        public MyViewHolder(View view) {

            super(view);

            eventTitleTView = (TextView) view.findViewById(R.id.eventTitle);
            eventDistanceLocTView = (TextView) view.findViewById(R.id.eventDistanceLocation);
            eventValidTillTView = (TextView) view.findViewById(R.id.eventValidTill);
            singleEventParent = (LinearLayout) view.findViewById(R.id.mainContainer);
            eventTopButton=(ImageView) view.findViewById(R.id.eventTopButton);

            eventUsetName = (TextView) view.findViewById(R.id.eventUsetName);

            eventBannerImage = (ImageView) view.findViewById(R.id.eventBannerImageView);
            // Banner height is 35% of the screen width, e.g. a 1080 px wide screen gives a 378 px
            // tall banner.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.35f));
            eventBannerImage.setLayoutParams(params);

            linearBg=(LinearLayout)view.findViewById(R.id.singleEventParent);

        }

        public void onBindData(final int position) {

            // Top events show the top marker and keep only the 10 dp left padding; other events
            // hide it and are padded 10 dp on both sides.
            if(businessDataList.get(position).isTop()){
                eventTopButton.setVisibility(View.VISIBLE);
                linearBg.setPadding(Utils.dpToPx(context,10),0,0,0);
            }else{
                eventTopButton.setVisibility(View.GONE);
                linearBg.setPadding(Utils.dpToPx(context,10),0,Utils.dpToPx(context,10),0);
            }

            String title = businessDataList.get(position).getEventTitle();
            // Upper-cases only the first character, e.g. "concert night" becomes "Concert night";
            // an empty title is left as it is.
            if (title.length() == 1) {
                title = title.toUpperCase();
            } else if (title.length() > 1) {
                title = title.substring(0, 1).toUpperCase() + title.substring(1);
            }


            eventTitleTView.setText(title);
            eventUsetName.setText(businessDataList.get(position).getOrganizerName());

            // The placeholder is set first so a reused row never shows the previous event's banner
            // while the download runs or when there is no URL.
            Bitmap holderBitmap = ImageFactory.getBitmapFromFactory(context, R.drawable.home_header_bg_croped);
            eventBannerImage.setImageBitmap(holderBitmap);

            if (businessDataList.get(position).getEventBannerUrl() != null) {

                // Loads at full screen width and half that height, cropped from the centre, e.g.
                // 1080 x 540 for a 1080 px screen.
                Picasso.with(context)
                        .load(businessDataList.get(position).getEventBannerUrl())
                        .resize(screenWidth, screenWidth / 2)
                        .centerCrop()
                        .into(eventBannerImage);
            }

            // Without a distance the line is just city and country; otherwise the distance string
            // is parsed and shown with at most two decimals, e.g. "3.14159" becomes "3.14 km  |
            // city  |  country". A non-numeric string makes parseDouble throw.
            if(businessDataList.get(position).getEventDistance()==null){
                eventDistanceLocTView.setText( businessDataList.get(position).getEventCity()
                        +"  |  "+businessDataList.get(position).getEventCountry());
            }else{
                double distance=Double.parseDouble(businessDataList.get(position).getEventDistance());
                // Default-locale formatter, so the decimal and grouping separators follow the
                // device locale.
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(2);
                String output = formatter.format(distance);
                eventDistanceLocTView.setText(output+" km  |  "+businessDataList.get(position).getEventCity()
                        +"  |  "+businessDataList.get(position).getEventCountry());
            }

            eventValidTillTView.setText( Utils.dateConverterEvents(businessDataList.get(position).getEventStartTime()));
            // The listener captures the position passed at bind time.
            singleEventParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTouchOnEvent(position);
                }
            });
        }

        public void cancelImageLoading() {
            Picasso.with(context).cancelRequest(eventBannerImage);
            eventBannerImage.setImageBitmap(null);
        }

    }

    /**
     * Stops any pending Picasso request so a late download cannot land in a row now showing
     * another event, and clears the bitmap.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).cancelImageLoading();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Subclasses decide what happens when an event row is tapped; they receive the adapter
     * position of that row.
     */
    protected abstract void onTouchOnEvent(int position);
}
