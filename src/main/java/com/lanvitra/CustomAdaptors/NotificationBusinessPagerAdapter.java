/*
 * Shows notification rows for a business in a RecyclerView, each with a title, a local time, the
 * business display id and an optional logo. The activate flag, changed through activateButtons,
 * decides for every row whether the checkbox area is visible. Each checkbox writes its state back
 * into the model's selected flag, so the list itself holds the selection. A tap on the logo's
 * parent view is passed to onClickOnBusinessName only when the item has a non-zero business id.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.lanvitra.Utils.Utils;

import java.util.ArrayList;

public abstract class NotificationBusinessPagerAdapter extends RecyclerView.Adapter {

	private final Context context;
	private final ArrayList<FollowingNotifModel> notifArrayList;
	private boolean activate = false;

	public NotificationBusinessPagerAdapter(Context context, ArrayList<FollowingNotifModel> notifArrayList) {
		this.context = context;
		this.notifArrayList = notifArrayList;
	}

	/**
	 * Rebinds every row so the new checkbox visibility takes effect at once.
	 */
	public void activateButtons(boolean activate) {
		this.activate = activate;
		notifyDataSetChanged();
	}

	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_single_notification, parent, false);

		return new ContactViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof ContactViewHolder) {

			ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
			// Keeps RecyclerView from recycling this holder, so its views and listeners stay with
			// the row they were bound to.
			contactViewHolder.setIsRecyclable(false);
			contactViewHolder.onBindData(position);
		}
	}

	@Override
	public int getItemCount() {

		return notifArrayList.size();
	}

	public class ContactViewHolder extends RecyclerView.ViewHolder {
		private TextView tvName, tvDate, tvDescription;
		private CheckBox isCheck;
		private LinearLayout llIsCheck;
		private ImageView imgProfilePic;

		public ContactViewHolder(View itemView) {
			super(itemView);

			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			this.imgProfilePic = (ImageView) itemView.findViewById(R.id.img_profile_pic);
			this.isCheck = (CheckBox) itemView.findViewById(R.id.is_check);
			this.llIsCheck = (LinearLayout) itemView.findViewById(R.id.ll_is_check);
			this.tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			this.tvDescription = (TextView) itemView.findViewById(R.id.tv_des);
		}

		public void onBindData(final int position) {

			Log.d("Active++++",""+activate);

			if (activate) {
				llIsCheck.setVisibility(View.VISIBLE);
			} else {
				llIsCheck.setVisibility(View.GONE);
			}

			// The listener is cleared before setChecked so that restoring the saved state does not
			// fire a listener from an earlier bind and write into the model.
			isCheck.setOnCheckedChangeListener(null);
			if (notifArrayList.get(position).isSelected()) {
				isCheck.setChecked(true);
			} else {
				isCheck.setChecked(false);
			}

			tvName.setText(notifArrayList.get(position).getTitle());
			// getCreatedAt must not return null here, since trim is called on it before
			// conversion.
			tvDate.setText(Utils.getLocalDateTime(notifArrayList.get(position).getCreatedAt().trim()));
			tvDescription.setText(notifArrayList.get(position).getBusinessDisplayId());

			// The logo is skipped when it is null, blank or the literal text "null". Other values are
			// passed to Picasso unchanged.
			if (notifArrayList.get(position).getBusinessLogo() != null && !notifArrayList.get(position).getBusinessLogo().trim().isEmpty() && !notifArrayList.get(position).getBusinessLogo().trim().equals("null")) {

				// When the logo is skipped, the ImageView is not touched and keeps whatever it
				// already showed.
				Picasso.with(context)
				.load(notifArrayList.get(position).getBusinessLogo())
				.resize(Utils.dpToPx(context, 60), Utils.dpToPx(context, 60))
				.centerCrop()
				.into(imgProfilePic);
			}

			isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Writes straight into the shared list, so the selection is kept in the model
					// and restored on the next bind.
					notifArrayList.get(position).setSelected(isChecked);
				}
			});

			((View) imgProfilePic.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Log.d("Notif", "Click..>>");

					// Items whose business id is 0 ignore the tap.
					if (notifArrayList.get(position).getBusinessId() != 0) {

						onClickOnBusinessName(position);
					}
				}
			});
		}
	}

	protected abstract void onClickOnBusinessName(int position);
}
