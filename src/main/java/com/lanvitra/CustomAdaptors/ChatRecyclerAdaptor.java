/*
 * Displays a chat conversation in a RecyclerView and picks a row layout for each entry: the user's
 * own message, the other party's message, or a loading row for a null entry. Own messages are
 * recognised by comparing each message's sender id with the id read from PreferenceStore once, in
 * the constructor. Loading more follows a scroll-listener scheme: when the last visible row comes
 * within visibleThreshold of the end, the OnLoadMoreListener is called and further requests wait
 * until setLoaded. Both message holders reset the avatar to a stock icon on each bind, then load a
 * photo over it when one is available.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.ChatDataClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChatRecyclerAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constants
{
    /**
     * The id is read once at construction, so a change to the stored id afterwards is not seen by
     * this adapter.
     */
    private int myUserId = -1;
    private Context context = null;
    private CopyOnWriteArrayList<ChatDataClass> businessDataList = null;
    /**
     * This is the other participant's photo URL. Null, an empty string or the literal text "null"
     * all leave the default icon in place.
     */
    private String secondUserImageUrl = null;

    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private final int VIEW_SECOND_USER = 2;
    private final int VIEW_MY = 1;
    private final int VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener = null;

    private int visibleThreshold = 3;

    public ChatRecyclerAdaptor(Context context,RecyclerView recyclerView,CopyOnWriteArrayList<ChatDataClass> businessDataList,String secondUserImageUrl)
    {
        this.context = context;
        this.businessDataList = businessDataList;
        this.secondUserImageUrl = secondUserImageUrl;
        myUserId = PreferenceStore.getPreference(context).getInt("id");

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
                    // For example, with 30 messages and the last visible position at 26, 30 <= 29
                    // fails. At 27 the check passes and more messages are requested.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        // End has been reached
                        if (onLoadMoreListener != null)
                            onLoadMoreListener.onLoadMore();

                        // The flag stays true until setLoaded is called, which blocks repeat
                        // requests in the meantime.
                        loading = true;
                    }
                }
            });
        }
    }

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

        if (viewType == VIEW_MY)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_chat_my_text, parent, false);
            viewHolder = new MyViewHolder(view);
        }
        else if (viewType == VIEW_SECOND_USER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_chat_second_user_text, parent, false);
            viewHolder = new SecondUserViewHolder(view);
        }
        else
        {
            // Any type other than the two message types gets the progress row.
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
        else if (holder instanceof SecondUserViewHolder)
            ((SecondUserViewHolder)holder).onBindData(position);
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
        // The null check comes first because the sender check would throw on a null entry.
        if (businessDataList.get(position) == null)
            return VIEW_PROG;
        else if (businessDataList.get(position).getSenderId() == myUserId) // MY
            return VIEW_MY;
        else
            return VIEW_SECOND_USER;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Cancelling stops the other party's photo from landing in a holder that has been reused
        // for another row.
        if (holder instanceof SecondUserViewHolder)
            ((SecondUserViewHolder)holder).cancelImageLoading();

        super.onViewRecycled(holder);
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view)
        {
            super(view);
            progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
        }

        public void onBindData(int position)
        {
            progressBar.setIndeterminate(true);
        }
    }

    public class SecondUserViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView chatUserIcon = null;
        private ImageView chatUserCircle = null;
        private TextView chatTView = null;

        public SecondUserViewHolder(View view)
        {
            super(view);

            chatUserCircle = (ImageView)view.findViewById(R.id.chatUserCircle);
            chatUserIcon = (ImageView)view.findViewById(R.id.chatUserIcon);
            chatTView = (TextView)view.findViewById(R.id.chatTView);
        }

        public void onBindData(final int position)
        {
            // The stock circle and icon are set on every bind, so a reused row starts from the
            // defaults before any photo replaces the icon.
            Bitmap bitmapCircle = ImageFactory.getBitmapFromFactory(context, R.drawable.edit_prof_circle);
            chatUserCircle.setImageBitmap(bitmapCircle);

            Bitmap bitmapUser = ImageFactory.getBitmapFromFactory(context, R.drawable.user_ic_2);
            chatUserIcon.setImageBitmap(bitmapUser);

            // The literal text "null" is treated the same as a missing URL.
            if (secondUserImageUrl != null && !secondUserImageUrl.isEmpty() && !secondUserImageUrl.equals("null"))
                Picasso.with(context).load(secondUserImageUrl).resize(Utils.dpToPx(context, 40), Utils.dpToPx(context, 40)).centerCrop().into(chatUserIcon);

            chatTView.setText(businessDataList.get(position).getMessage());
        }

        public void cancelImageLoading()
        {
            // Only the photo request is cancelled here, so the icon keeps whatever it was last
            // showing until the next bind resets it.
            Picasso.with(context).cancelRequest(chatUserIcon);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView chatTView = null;
        private ImageView chatUserIcon = null;
        private ImageView chatUserCircle = null;

        public MyViewHolder(View view)
        {
            super(view);

            chatUserCircle = (ImageView)view.findViewById(R.id.chatUserCircle);
            chatUserIcon = (ImageView)view.findViewById(R.id.chatUserIcon);
            chatTView = (TextView)view.findViewById(R.id.chatTView);
        }

        public void onBindData(final int position)
        {
            Bitmap bitmapCircle = ImageFactory.getBitmapFromFactory(context, R.drawable.edit_prof_circle);
            chatUserCircle.setImageBitmap(bitmapCircle);

            Bitmap bitmapUser = ImageFactory.getBitmapFromFactory(context, R.drawable.user_ic_2);
            chatUserIcon.setImageBitmap(bitmapUser);

            // The user's own photo is loaded from a stored image name appended to a fixed upload
            // path. An empty or all-space name keeps the default icon.
            String imgName = PreferenceStore.getPreference(context).getString("keyUserImageName");
            if (!imgName.trim().isEmpty())
                Picasso.with(context).load("https://www.app-host.example/uploads/images/user_images/" + imgName).resize(Utils.dpToPx(context, 40), Utils.dpToPx(context, 40)).centerCrop().into(chatUserIcon);

            // The message text comes from the entry at this position, which is non-null because
            // null entries are routed to the progress row.
            chatTView.setText(businessDataList.get(position).getMessage());
        }
    }
}
