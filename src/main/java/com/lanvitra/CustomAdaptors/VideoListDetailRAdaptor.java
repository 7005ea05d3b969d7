/*
 * A paged RecyclerView adapter for a list of videos. Each non-null list entry becomes a row with a
 * thumbnail, title, publish date and description, and each null entry becomes a spinner row. On a
 * GridLayoutManager, a scroll listener set up in the constructor calls onLoadMore once the last
 * visible position comes within visibleThreshold of the end. It then sets loading, which blocks
 * further calls until the caller runs setLoaded after its next page is in. Taps go to the subclass
 * through onTouchOnItem with the row's bound position.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.MyVideoClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.R;

import java.util.ArrayList;

public abstract class VideoListDetailRAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context = null;
    private ArrayList<MyVideoClass> businessDataList = null;
    /**
     * getItemViewType returns VIEW_ITEM for a non-null entry and VIEW_PROG for a null one, and
     * onCreateViewHolder picks the layout from that value.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener = null;
    //variables for number of items and visible item for pagination
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    /**
     * Sets how close to the end scrolling must get before more is requested. With 20 items,
     * reaching last visible position 17 triggers a load because 20 <= 17 + 3.
     */
    private int visibleThreshold = 3;

    public VideoListDetailRAdaptor(Context context, RecyclerView recycler, ArrayList<MyVideoClass>
            businessDataList, final int spanCount, final int scrollDimension)
    {
        this.context = context;
        this.businessDataList = businessDataList;
        // The scroll listener is only added for a GridLayoutManager, so with any other layout
        // manager onLoadMore is never called from here.
        if (recycler.getLayoutManager() instanceof GridLayoutManager)
        {
            final GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // The check runs on every scroll callback. The loading flag makes it fire once
                    // per crossing instead of on each pixel scrolled inside the threshold.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        if (onLoadMoreListener != null)
                        {
                            onLoadMoreListener.onLoadMore();
                        }
                        // loading is set even when no listener is registered, so a trigger that
                        // happens before setOnLoadMoreListner is spent until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Re-arms the scroll trigger. Call it after a requested page has been added, or the listener
     * will not fire again.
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
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .layout_single_video_list, parent, false);
            vh = new MyViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .progressbar_layout, parent, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder that is not a MyViewHolder is treated as a ProgressViewHolder, which
        // matches the two types onCreateViewHolder makes.
        if (holder instanceof MyViewHolder)
        {
            ((MyViewHolder) holder).onBindData(position);
        }
        else
        {
            ((ProgressViewHolder) holder).onBindData(position);
        }
    }

    @Override
    public int getItemCount()
    {
        return businessDataList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry in the list stands for the loading spinner row, not for a video.
        return businessDataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Cancelling here keeps a thumbnail that arrives late from landing in a holder that has
        // been rebound to a different video.
        if (holder instanceof MyViewHolder)
        {
            ((MyViewHolder) holder).cancelImageLoading();
        }
        super.onViewRecycled(holder);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView videoThumbIView = null;
        private TextView videoTitleTView = null;
        private TextView videoTimeTView = null;
        private TextView videoDescriptionTView = null;

        public MyViewHolder(View view)
        {
            super(view);

            videoThumbIView = view.findViewById(R.id.videoThumbIView);
            videoTitleTView = view.findViewById(R.id.videoTitleTView);
            videoTimeTView = view.findViewById(R.id.videoTimeTView);
            videoDescriptionTView = view.findViewById(R.id.videoDescriptionTView);
        }

        @SuppressWarnings("ConstantConditions")
        public void onBindData(final int position)
        {
            MyVideoClass video = businessDataList.get(position);
            // The date text keeps only what comes before the first space in the trimmed update
            // time. The literal text "null" leaves just "Published on ".
            videoTitleTView.setText(video.getTitle());
            //show only the part of the update time before the first space
            videoTimeTView.setText("Published on " + (video.getUpdatedOn().trim().equals("null") ?
                    "" : video.getUpdatedOn().trim().split(" ")[0]));
            videoDescriptionTView.setText(video.getDescription());
            // The thumbnail loads only when the URL is non-null, non-blank and not the literal
            // text "null". Otherwise no request is made and the image view shows the default image.
            if (video.getThumb() != null && !video.getThumb().trim().equals("") &&
                    !video.getThumb().trim().equals("null"))
            {
                Picasso.with(context).load(video.getThumb()).placeholder(R.drawable
                        .ic_default_loading_video).into(videoThumbIView);
            }
            else
            {
                // Any earlier request still tied to this reused image view is cancelled first, so
                // it cannot overwrite the default image set next.
                cancelImageLoading();
                videoThumbIView.setImageResource(R.drawable.ic_default_loading_video);
            }
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position.
                    onTouchOnItem(position);
                }
            });
        }

        public void cancelImageLoading()
        {
            // Picasso cancels by target view, so this stops whichever load is pending for this
            // holder's thumbnail.
            Picasso.with(context).cancelRequest(videoThumbIView);
        }
    }

    /**
     * Subclasses implement this to act on a tapped video row.
     */
    protected abstract void onTouchOnItem(int position);

    public class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view)
        {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }

        public void onBindData(int position)
        {
            // The spinner row shows no progress value, so it ignores position and just stays
            // indeterminate.
            progressBar.setIndeterminate(true);
        }
    }
}
