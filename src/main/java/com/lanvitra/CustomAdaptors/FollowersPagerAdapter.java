/*
 * Shows a list of followed entries, each row with a name, a profile picture and a selection
 * checkbox. activateButtons shows or hides the checkbox area on every row and rebinds the whole
 * list; here it starts visible. Checking a box writes the selected flag straight into the matching
 * model, so the caller reads the selection back from the same list it passed in. Tapping the
 * picture's container reports the row position to the subclass through onClickOnBusinessName.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.FollowingNotifModel;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.Utils;

import java.util.ArrayList;

/**
 * Notification Holder for single_following_item.xml
 */

public abstract class FollowersPagerAdapter extends RecyclerView.Adapter implements Constants {


    private final ArrayList<FollowingNotifModel> followingArrayList;
    private final Context context;
    private boolean activate = true;

    public FollowersPagerAdapter(Context context, ArrayList<FollowingNotifModel> arrayList) {
        this.context = context;
        followingArrayList = arrayList;
    }

    /**
     * Changing the flag alone would not touch rows already on screen, so notifyDataSetChanged
     * rebinds all of them.
     */
    public void activateButtons(boolean activate) {
        this.activate = activate;
        notifyDataSetChanged();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_following_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ContactViewHolder) {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            // Marks the holder as not recyclable, so RecyclerView does not put it back into the
            // pool for reuse at another position.
            contactViewHolder.setIsRecyclable(false);
            contactViewHolder.onBindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return followingArrayList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        private ImageView imgProfilePic = null;

        private CheckBox isCheck;
        private LinearLayout llIsCheck;

        public ContactViewHolder(View view) {

            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgProfilePic = (ImageView) view.findViewById(R.id.img_profile_pic);
            isCheck = (CheckBox) view.findViewById(R.id.is_check);
            llIsCheck = (LinearLayout) view.findViewById(R.id.ll_is_check);
        }

        public void onBindData(final int position) {

            if (activate) {
                llIsCheck.setVisibility(View.VISIBLE);
            } else {
                llIsCheck.setVisibility(View.GONE);
            }

            // Detaches the old listener before syncing the box to the model; otherwise setChecked
            // would fire the listener from an earlier bind and could write this row's state into
            // another item.
            isCheck.setOnCheckedChangeListener(null);
            if (followingArrayList.get(position).isSelected()) {
                isCheck.setChecked(true);
            }else{
                isCheck.setChecked(false);
            }

            tvName.setText(followingArrayList.get(position).getTitle());
            // The picture is skipped when the logo is null or the literal text "null" after
            // trimming; otherwise its file name is appended to the user-images base address and
            // loaded as a 60 x 60 dp centre crop.
            if (followingArrayList.get(position).getBusinessLogo() != null && !followingArrayList.get(position).getBusinessLogo().trim().equals("null")) {
                Picasso.with(context)
                        .load("https://www.bizdirectory.example/uploads/images/user_images/" + followingArrayList.get(position).getBusinessLogo())
                        .resize(Utils.dpToPx(context, 60), Utils.dpToPx(context, 60))
                        .centerCrop()
                        .into(imgProfilePic);
            }

            // Attached after the box is set, so only later checks and unchecks update the model's
            // selected flag for this position.
            isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    followingArrayList.get(position).setSelected(isChecked);
                }
            });

            ((View) imgProfilePic.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickOnBusinessName(position);
                }
            });
        }
    }

    /**
     * Subclasses decide what a tap on a row's picture does; they receive that row's adapter
     * position.
     */
    protected abstract void onClickOnBusinessName(int position);
}
