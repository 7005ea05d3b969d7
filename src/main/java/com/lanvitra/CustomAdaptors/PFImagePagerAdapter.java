/*
 * Lists portfolio products in a RecyclerView, each row showing the product's featured image, name,
 * description and an image count against a limit. The limit is 5 when the stored isBusinessPremium
 * preference is true and 1 otherwise. Row taps and delete-icon taps are passed to the subclass by
 * position.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.PortfolioImageDetails;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;

import java.util.ArrayList;

public abstract class PFImagePagerAdapter  extends RecyclerView.Adapter implements Constants{

	private final Context context;
	private final ArrayList<PortfolioImageDetails> productsArrayList;

	public PFImagePagerAdapter(Context context, ArrayList<PortfolioImageDetails> productsArrayList) {
		this.context = context;
		this.productsArrayList = productsArrayList;
	}

	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view				= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_business_portfolio, parent, false);
		return new ContactViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof ContactViewHolder) {

			ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
			// Recycling is turned off for bound holders, keeping each holder tied to its row.
			contactViewHolder.setIsRecyclable(false);
			contactViewHolder.onBindData(position);
		}
	}

	@Override
	public int getItemCount() {

		return productsArrayList.size();
	}

	public class ContactViewHolder extends RecyclerView.ViewHolder {

		private TextView name;
		private TextView description;
		private TextView countImages;
		private ImageView productImageView;
		private ImageView deleteProductIView;

		public ContactViewHolder(View view) {
			super(view);

			deleteProductIView = (ImageView) view.findViewById(R.id.deleteProductIView);
			name = (TextView) view.findViewById(R.id.productName);
			description = (TextView) view.findViewById(R.id.productKeywords);
			productImageView = (ImageView) view.findViewById(R.id.productImageView);
			countImages = (TextView) view.findViewById(R.id.countImages);
		}

		public void onBindData(final int position) {

			PortfolioImageDetails productDetails = productsArrayList.get(position);

			// The add-logo bitmap is set first so that rows with no featured image still show it;
			// if a featured image is found, it replaces the bitmap once Picasso finishes.
			productImageView.setImageBitmap(ImageFactory.getBitmapFromFactory(context, R.drawable.rb_add_logo));

			// Stops at the first image marked featured, so only that one is loaded even if several
			// are marked.
			for(int i = 0; i < productDetails.getImagesAList().size(); i++){

				if(productDetails.getImagesAList().get(i).isFeatured()){

					//showing featured image...
					Picasso.with(context).load(productDetails.getImagesAList().get(i).getImageURL())
					.resize(Utils.dpToPx(context, 60), Utils.dpToPx(context, 60))
					.centerCrop()
					.into(productImageView);
					break;
				}
			}

			name.setText(productDetails.getProductName());
			description.setText(productDetails.getProductDescription());

			// The preference is read on every bind, so a change in premium status shows after the
			// next rebind.
			if(PreferenceStore.getPreference(context).getBooleanBusinessStatus("isBusinessPremium")){

				// Example: a product with three images shows "3/5" for a premium business and
				// "3/1" for a non-premium one.
				countImages.setText(productDetails.getImagesAList().size()+"/5");
			}
			else{

				countImages.setText(productDetails.getImagesAList().size() + "/1");
			}

			// Both click handlers report the position captured when the row was bound.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onClickOnProduct(position);
				}
			});

			deleteProductIView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					onClickOnDelete(position);
				}
			});
		}
	}

	protected abstract void onClickOnProduct(int position);
	protected abstract void onClickOnDelete(int position);
}
