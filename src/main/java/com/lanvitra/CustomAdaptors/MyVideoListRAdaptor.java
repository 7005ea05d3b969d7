/*
 * Shows a list of video entries with thumbnails in a RecyclerView, and shows a null list entry as
 * a progress-spinner row. A scroll listener added in the constructor asks the OnLoadMoreListener
 * for more items when the user nears the end. It then blocks further requests until setLoaded is
 * called, so the caller must call setLoaded after each load for later requests to fire. Taps on a
 * row and on its delete icon are passed to the subclass by position.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lanvitra.Utils.Utils;

import java.util.ArrayList;

public abstract class MyVideoListRAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context					= null;
	private ArrayList<MyVideoClass>	businessDataList		= null;
	private int totalItemCount;
	private int lastVisibleItem;
	/**
	 * View type codes returned by getItemViewType and checked in onCreateViewHolder: 1 for a video
	 * row, 0 for the spinner row.
	 */
	private final int VIEW_ITEM				= 1;
	private final int VIEW_PROG				= 0;
	/**
	 * True from the moment a load is requested until setLoaded is called; while true, scrolling
	 * requests nothing.
	 */
	private boolean loading;
	private OnLoadMoreListener onLoadMoreListener = null;
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold			= 3;

	public MyVideoListRAdaptor(Context context, RecyclerView recyclerView, ArrayList<MyVideoClass> businessDataList, int pageSize, int pageOffset) {
		this.context = context;
		this.businessDataList = businessDataList;
        
		// The load-more trigger is attached only if the RecyclerView already has a
		// LinearLayoutManager, so the layout manager must be set before this constructor runs;
		// with any other manager no load-more requests are made.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					totalItemCount		= layoutManager.getItemCount();
					lastVisibleItem		= layoutManager.findLastVisibleItemPosition();
					// Fires when the last visible position is within visibleThreshold of the end.
					// Example: with 20 items and last visible position 17, 20 <= 17 + 3, so a load
					// starts; at position 16, 20 <= 19 fails and nothing happens.
					if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

						if (onLoadMoreListener != null) {

							onLoadMoreListener.onLoadMore();
						}

						// Set even when no listener is registered, so later triggers wait for
						// setLoaded either way.
						loading = true;
					}
				}
			});
		}
	}

	/**
	 * Re-enables the scroll trigger; call it once the requested items have been handled.
	 */
	public void setLoaded(){

		loading = false;
	}

	public void setOnLoadMoreListner(OnLoadMoreListener onLoadMoreListener){

		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder viewHolder;
		if (viewType == VIEW_ITEM) {

			View view		= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_my_videos, parent, false);
			viewHolder		= new MyViewHolder(view);
		}
		else{

			View view		= LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_layout, parent, false);
			viewHolder	= new ProgressViewHolder(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof MyViewHolder) {

			((MyViewHolder) holder).onBindData(position);
		}
		else{

			((ProgressViewHolder) holder).onBindData(position);
		}
	}

	@Override
	public int getItemCount() {
		return businessDataList.size();
	}

	@Override
	public int getItemViewType(int position) {

		// A null entry marks a spinner row; for example, [video, video, null] shows two video rows
		// followed by a progress bar.
		return businessDataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {

		// Cancelling the pending Picasso load keeps a slow request for the old row from filling
		// the image of the row this holder shows next.
		if (holder instanceof MyViewHolder) { 
			((MyViewHolder) holder).cancelImageLoading();
		}
		super.onViewRecycled(holder);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		private ImageView imageMyVideo			= null;
		private TextView titleMyVideo			= null;
		private TextView urlMyVideo				= null;
		private TextView descriptionMyVideo		= null;
		private ImageView deleteMyVideo		= null;

		public MyViewHolder(View itemView) {
			super(itemView);

			imageMyVideo		= (ImageView) itemView.findViewById(R.id.imageMyVideo);
			titleMyVideo		= (TextView) itemView.findViewById(R.id.titleMyVideo);
			urlMyVideo			= (TextView) itemView.findViewById(R.id.urlMyVideo);
			descriptionMyVideo	= (TextView) itemView.findViewById(R.id.descriptionMyVideo);
			deleteMyVideo	= (ImageView) itemView.findViewById(R.id.deleteMyVideo);
		}

		public void onBindData(final int position) {

			final MyVideoClass mvc	= businessDataList.get(position);

			titleMyVideo.setText(mvc.getTitle());
			urlMyVideo.setText(mvc.getUrl());
			descriptionMyVideo.setText(mvc.getDescription());

			// Skips loading when the thumb is null, blank or the literal text "null". In that case
			// the ImageView shows the default image.
			if(mvc.getThumb() != null && !mvc.getThumb().trim().equals("") && !mvc.getThumb().trim().equals("null")){

				Picasso.with(context)
				.load(mvc.getThumb())
				.resize(Utils.dpToPx(context,90), Utils.dpToPx(context,70))
				.centerCrop()
				.placeholder(R.drawable.ic_default_loading_video)
				.into(imageMyVideo);
			}
			else{

				// Pending loads into this view are cancelled first, so an earlier request cannot
				// finish later and replace the default image.
				cancelImageLoading();
				imageMyVideo.setImageResource(R.drawable.ic_default_loading_video);
			}

			// Both listeners pass the position captured at bind time to the subclass callbacks.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					onTouchOnItem(position);
				}
			});

			deleteMyVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					onTouchOnDeleteVideo(position);
				}
			});
		}

		public void cancelImageLoading(){

			Picasso.with(context).cancelRequest(imageMyVideo);
		}
	}

	public class ProgressViewHolder extends  RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public ProgressViewHolder(View view) {
			super(view);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		}

		public void onBindData(int position){

			// Only the spinner mode is set; the position is not used.
			progressBar.setIndeterminate(true);
		}
	}

	protected abstract void onTouchOnDeleteVideo(int position);
	protected abstract void onTouchOnItem(int position);
}
