/*
 * Shows general notification rows with a title, a local time, a description, an optional logo and
 * an optional larger image. The activate flag, changed through activateButtons, controls checkbox
 * visibility for all rows, and each checkbox stores its state in the model. Taps on the logo's
 * parent are routed by the notification's source text: admin sources and the text "null" do
 * nothing, "event" goes to onClickOnEvent, and any other source goes to onClickOnBusinessName if
 * the business id is non-zero. Pending image loads for both image views are cancelled when a
 * holder is recycled.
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

public abstract class NotificationPagerAdapter extends RecyclerView.Adapter {

	private final Context context;
	private final ArrayList<FollowingNotifModel> notifArrayList;
	private boolean activate = false;

	public NotificationPagerAdapter(Context context, ArrayList<FollowingNotifModel> notifArrayList) {
		this.context = context;
		this.notifArrayList = notifArrayList;
	}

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
			// Keeps the holder tied to its row instead of letting it be reused for another
			// position.
			contactViewHolder.setIsRecyclable(false);
			contactViewHolder.onBindData(position);
		}
	}

	@Override
	public int getItemCount() {

		return notifArrayList.size();
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {

		if(holder instanceof ContactViewHolder){

			((ContactViewHolder) holder).onDestroy();
		}
		super.onViewRecycled(holder);
	}

	public class ContactViewHolder extends RecyclerView.ViewHolder {
		private TextView tvName, tvDate, tvDescription;
		private CheckBox isCheck;
		private LinearLayout llIsCheck;
		private ImageView imgProfilePic;
		private ImageView image;

		public ContactViewHolder(View itemView) {

			super(itemView);

			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			this.imgProfilePic = (ImageView) itemView.findViewById(R.id.img_profile_pic);
			this.isCheck = (CheckBox) itemView.findViewById(R.id.is_check);
			this.llIsCheck = (LinearLayout) itemView.findViewById(R.id.ll_is_check);
			this.tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			this.tvDescription = (TextView) itemView.findViewById(R.id.tv_des);
			this.image = (ImageView) itemView.findViewById(R.id.image);
		}

		public void onBindData(final int position) {

			Log.d("Active++++",""+activate);

			if (activate) {
				llIsCheck.setVisibility(View.VISIBLE);
			} else {
				llIsCheck.setVisibility(View.GONE);
			}

			// The listener is cleared before setChecked so that applying the stored state does not
			// run the listener set by an earlier bind.
			isCheck.setOnCheckedChangeListener(null);

			if (notifArrayList.get(position).isSelected()) {
				isCheck.setChecked(true);
			} else {
				isCheck.setChecked(false);
			}

			tvName.setText(notifArrayList.get(position).getTitle());
			tvDate.setText(Utils.getLocalDateTime(notifArrayList.get(position).getCreatedAt().trim()));
			tvDescription.setText(notifArrayList.get(position).getDescription());

			// Besides null, blank and the literal text "null", the logo is also skipped when it
			// reads "undefined"; a skipped logo leaves the ImageView unchanged.
			if (notifArrayList.get(position).getBusinessLogo() != null && !notifArrayList.get(position).getBusinessLogo().trim().equals("undefined") && !notifArrayList.get(position).getBusinessLogo().trim().equals("null") && !notifArrayList.get(position).getBusinessLogo().trim().isEmpty()) {

				Picasso.with(context)
				.load(notifArrayList.get(position).getBusinessLogo())
				.resize(Utils.dpToPx(context, 60), Utils.dpToPx(context, 60))
				.centerCrop()
				.into(imgProfilePic);
			}

			// The large image uses the same four checks. It is shown and loaded without resizing
			// only when all four pass; otherwise it is hidden with GONE, so the row takes no space
			// for it.
			if (notifArrayList.get(position).getImageUrl() != null && !notifArrayList.get(position).getImageUrl().trim().equals("undefined") && !notifArrayList.get(position).getImageUrl().trim().equals("null") && !notifArrayList.get(position).getImageUrl().trim().isEmpty()) {

				image.setVisibility(View.VISIBLE);
				Picasso.with(context).load(notifArrayList.get(position).getImageUrl()).into(image);
			}
			else{

				image.setVisibility(View.GONE);
			}

			isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					notifArrayList.get(position).setSelected(isChecked);
				}
			});

			((View) imgProfilePic.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Log.d("Notif", "Click..>>");

					// The source is trimmed before comparison, so " event " with spaces still
					// counts as an event.
					String sourceNotification		= notifArrayList.get(position).getSource().trim();
					if(sourceNotification.equals("null") || sourceNotification.equals("super-admin") || sourceNotification.equals("admin")){

						//no page open currently for super admins.
					}
					else if(sourceNotification.equals("event")){

						onClickOnEvent(position);
					}
					else{

						// Any other source opens the business only when its id is non-zero.
						if (notifArrayList.get(position).getBusinessId() != 0) {

							onClickOnBusinessName(position);
						}
					}
				}
			});
		}

		/**
		 * Cancels pending Picasso requests for both image views so that a late response cannot
		 * land in a row this holder shows later.
		 */
		public void onDestroy(){

			Picasso.with(context).cancelRequest(imgProfilePic);
			Picasso.with(context).cancelRequest(image);
		}
	}

	protected abstract void onClickOnBusinessName(int position);
	protected abstract void onClickOnEvent(int position);
}
