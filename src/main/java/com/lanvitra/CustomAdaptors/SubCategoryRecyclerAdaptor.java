/*
 * Shows sub-categories in a RecyclerView, each row with a rounded square image loaded by Picasso,
 * a title and a description. Tapping a row gives the subclass the category object at that row's
 * index through onSubCatTouch. The image size comes from the screen width passed to the
 * constructor. The list is held by reference and read again on every bind and click.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.lanvitra.Models.BusinessAndEventCategoryClass;
import com.lanvitra.R;

import java.util.ArrayList;

public abstract class SubCategoryRecyclerAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<BusinessAndEventCategoryClass> categoryList = null;
    private Context context = null;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public SubCategoryRecyclerAdaptor(Context context, ArrayList<BusinessAndEventCategoryClass>
            categoryList, int screenWidth, int screenHeight)
    {
        this.context = context;
        this.categoryList = categoryList;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .layout_single_business_sub_category, parent, false);
        return new VideoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // This cast holds because onCreateViewHolder only ever returns VideoItemViewHolder.
        VideoItemViewHolder viewHolder = (VideoItemViewHolder) holder;
        viewHolder.onBindData(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Holders of any other type skip the cancel step but are still passed to the superclass.
        if (holder instanceof VideoItemViewHolder)
        {
            ((VideoItemViewHolder) holder).cancelImageLoading();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount()
    {
        return categoryList.size();
    }

    public class VideoItemViewHolder extends RecyclerView.ViewHolder
    {
        private RoundedImageView imageView = null;
        private TextView catTitle = null;
        private TextView subCatDescTView = null;

        public VideoItemViewHolder(View view)
        {
            super(view);
            imageView = view.findViewById(R.id.subCatIView);
            catTitle = view.findViewById(R.id.subCatTitleTView);
            subCatDescTView = view.findViewById(R.id.subCatDescTView);
        }

        public void onBindData(final int position)
        {
            // The image side is 30% of the screen width, truncated to int, so a 1080 px screen
            // gives a 324 x 324 center-cropped image.
            Picasso.with(context).load(categoryList.get(position).getImageUrl()).resize((int)
                    (screenWidth * 0.3f), (int) (screenWidth * 0.3f)).centerCrop().into(imageView);
            catTitle.setText(categoryList.get(position).getTitle());
            subCatDescTView.setText(categoryList.get(position).getDescription());
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The category is looked up at tap time, not at bind time, so the subclass
                    // gets whatever object is at that index when the row is tapped.
                    onSubCatTouch(categoryList.get(position));
                }
            });
        }

        public void cancelImageLoading()
        {
        }
    }

    /**
     * Subclasses implement this to act on the sub-category the user picked.
     */
    public abstract void onSubCatTouch(BusinessAndEventCategoryClass subCategory);
}
