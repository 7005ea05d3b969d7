/*
 * Lists a business's products in a RecyclerView, one row each with a thumbnail, name, description,
 * an optional price and the image count shown against a limit. Subclasses decide what a row tap or
 * a delete-icon tap does by implementing onClickOnProduct and onClickOnDelete, which get the
 * position the row was bound at. The product list is held by reference, so getItemCount reflects
 * the caller's list at the time it is asked. Each holder is marked non-recyclable when it is
 * bound.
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
import com.lanvitra.Models.BusinessProductClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;

import java.util.ArrayList;

@SuppressWarnings({"unused", "unchecked"})
public abstract class ProductsPagerAdapter extends RecyclerView.Adapter
        implements Constants
{
    private final Context context;
    private final ArrayList<BusinessProductClass> productsArrayList;

    // Called when a row is tapped, with the position captured when that row was bound.
    protected abstract void onClickOnProduct(int position);

    // Called when a row's delete icon is tapped, with the same bound position.
    protected abstract void onClickOnDelete(int position);

    public ProductsPagerAdapter(Context context, ArrayList<BusinessProductClass> productsArrayList)
    {
        this.context = context;
        this.productsArrayList = productsArrayList;
    }

    @SuppressWarnings("deprecation")
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .layout_single_business_product, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // onCreateViewHolder only creates ContactViewHolder, so this check always passes for
        // holders from this adapter.
        if (holder instanceof ContactViewHolder)
        {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            // Tells the RecyclerView not to put this holder back in its pool for reuse, so a row's
            // views are not rebound to another product.
            contactViewHolder.setIsRecyclable(false);
            contactViewHolder.onBindData(position);
        }
    }

    @Override
    public int getItemCount()
    {
        return productsArrayList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder
    {
        private TextView name;
        private TextView countImages;
        private TextView description;
        private ImageView productImageView;
        private ImageView deleteProductIView;
        private TextView productPrice;

        public ContactViewHolder(View itemView)
        {
            super(itemView);
            deleteProductIView = itemView.findViewById(R.id.deleteProductIView);
            name = itemView.findViewById(R.id.productName);
            description = itemView.findViewById(R.id.productKeywords);
            productImageView = itemView.findViewById(R.id.productImageView);
            productPrice = itemView.findViewById(R.id.productPrice);
            countImages = itemView.findViewById(R.id.countImages);
        }

        public void onBindData(final int position)
        {
            BusinessProductClass productObj = productsArrayList.get(position);

            //set product thumbnail image
            productImageView.setImageBitmap(ImageFactory.getBitmapFromFactory(context, R.drawable.rb_add_logo));
            // The thumbnail stays the default drawable unless an image is flagged featured. The
            // first featured image is loaded as a 60 dp square, center-cropped, and the break
            // keeps later featured images from starting more requests.
            for (int i = 0; i < productObj.getImagesAList().size(); i++)
            {
                if (productObj.getImagesAList().get(i).isFeatured())//show featured image
                {
                    Picasso.with(context).load(productObj.getImagesAList().get(i).getImageURL()).resize
                            (Utils.dpToPx(context, 60), Utils.dpToPx(context, 60)).centerCrop()
                            .into(productImageView);
                    break;
                }
            }
            //set product name
            name.setText(productObj.getProductName());
            //set product description
            description.setText(productObj.getProductDescription());

            //set product price i.e. product price validation (checking if price is not 0 and blank or null)
            if (productObj.getProductPrice().trim().equals("0") ||
                    productObj.getProductPrice().trim().equals("null") ||
                    productObj.getProductPrice().trim().equals(""))
            {
                // The price is hidden when its trimmed text is "0", "null" or empty, so " 0 " is
                // hidden. Any other value shows with the currency, so "250" and "USD" become
                // "Price: 250 USD".
                productPrice.setVisibility(View.GONE);
            }
            else
            {
                productPrice.setText("Price: " + productObj.getProductPrice() + " " +
                        productObj.getCurrStr());
            }

            //set premium status of member and it's image count accordingly
            if (PreferenceStore.getPreference(context).getBooleanBusinessStatus
                    ("isBusinessPremium"))
            {
                // The limit depends on the "isBusinessPremium" preference. A premium business with
                // 3 images sees "3/5", and a non-premium one with 1 image sees "1/1".
                countImages.setText(productObj.getImagesAList().size() + "/5");
            }
            else
            {
                countImages.setText(productObj.getImagesAList().size() + "/1");
            }

            //handle on touch to other listening classes
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // position is the final bind-time parameter, so the callback reports the index
                    // the row had when it was bound.
                    onClickOnProduct(position);
                }
            });

            //pass delete request of this product to listening classes
            deleteProductIView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The delete tap reports the same bind-time index, and the subclass decides
                    // what removal means.
                    onClickOnDelete(position);
                }
            });
        }
    }
}
