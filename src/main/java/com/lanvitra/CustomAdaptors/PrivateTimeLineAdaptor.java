/*
 * Binds a list of timeline Response items into a RecyclerView as text, image or video rows, and
 * the concrete subclass supplies every click action through abstract callbacks. getItemViewType
 * picks a row kind from the post type, and onCreateViewHolder inflates the matching layout into
 * one of three holders. Each holder's onBindData first calls commonOnBindWork, which fills the
 * shared header, counts, comment preview and action buttons, and then fills its own media views.
 * The stored business id, logo and user image are read from PreferenceStore on each bind to decide
 * ownership styling and share and like visibility. Taps on a blocked post open the same alert
 * dialog instead of reaching the subclass, and onViewRecycled cancels pending Picasso loads for
 * image and video rows.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomViews.GridViewImages;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Comment;
import com.lanvitra.TimelineClasses.Post;
import com.lanvitra.TimelineClasses.Response;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Text Holder holds data for text post type
 * Image Holder holds data for image post type
 * Video Holder holds data for video post type
 */
public abstract class PrivateTimeLineAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constants {

    /**
     * Row kinds returned by getItemViewType. The three video kinds all inflate the same vertical
     * video layout into a VideoViewHolder, so they differ only in how getItemViewType picks them.
     */
    private final int VIEW_TYPE_TEXT = 0;
    private final int VIEW_TYPE_IMAGE = 1;
    private final int VIEW_TYPE_VIDEO = 2;
    private final int VIEW_TYPE_VIDEO_2 = 4;
    private final int VIEW_TYPE_VIDEO_UPLOADED = 5;

    /**
     * Backing list shared by every holder. Click listeners read it again at tap time using the
     * bound position, so the isBlocked flag they check is the value current at the tap, not the
     * value seen at bind.
     */
    private List<Response> mResponseTimeline;
    /**
     * Pixel sizes converted once from dp in the constructor. 15dp is the right padding on a
     * blocked own post's title row, and 50dp is the square size that every business logo and user
     * avatar is resized and centre-cropped to.
     */
    private int padding15Dp;
    private int heightWidthLogo;
    private Context context;

    /**
     * Keeps the given list by reference, so changes the caller makes to it show up on the next
     * bind or item count query.
     */
    public PrivateTimeLineAdaptor(List<Response> responses, Context context) {
        this.mResponseTimeline = responses;
        this.context = context;
        padding15Dp = Utils.dpToPx(context, 15);
        heightWidthLogo = Utils.dpToPx(context, 50);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each view type is tested in turn. Types 2, 4 and 5 all produce a VideoViewHolder on the
        // same layout.
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        if (viewType == VIEW_TYPE_TEXT) {
            // Inflating against the parent with attach set to false gives the row the parent's
            // layout params and leaves attaching it to RecyclerView.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_text_post,
                    viewGroup, false);

            viewHolder = new TextViewHolder(view);
        }
        if (viewType == VIEW_TYPE_VIDEO_UPLOADED) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_video_post_vertical,
                    viewGroup, false);

            viewHolder = new VideoViewHolder(view);
        }

        if (viewType == VIEW_TYPE_IMAGE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_image_post,
                    viewGroup, false);

            viewHolder = new ImageViewHolder(view);
        }
        if (viewType == VIEW_TYPE_VIDEO) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_video_post_vertical,
                    viewGroup, false);

            viewHolder = new VideoViewHolder(view);
        }
        if (viewType == VIEW_TYPE_VIDEO_2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_video_post_vertical,
                    viewGroup, false);

            viewHolder = new VideoViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class rather than by view type, so all three video types end up
        // in VideoViewHolder.onBindData.
        if (viewHolder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
            textViewHolder.onBindData(position);
        } else if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            imageViewHolder.onBindData(position);
        } else if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            videoViewHolder.onBindData(position);
            // Marking video holders as not recyclable keeps RecyclerView from reusing one whose
            // VideoView may already have been started for another position.
            videoViewHolder.setIsRecyclable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mResponseTimeline.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The post type string decides the row. For example, a "video" post titled "Sale" with the
        // description "Today only" gives VIEW_TYPE_VIDEO, while the same post with a blank
        // description gives VIEW_TYPE_VIDEO_2. Any type not listed gives -1.
        Post post = mResponseTimeline.get(position).getPost();

        if (post.getPostType().equals("text")) {
            return VIEW_TYPE_TEXT;
        }
        if (post.getPostType().equals("image")) {
            return VIEW_TYPE_IMAGE;
        }
        if (post.getPostType().equals("uploaded")) {
            return VIEW_TYPE_VIDEO_UPLOADED;
        }
        if (post.getPostType().equals("video")) {
            if (!post.getTitle().trim().isEmpty() && !post.getDescription().trim().isEmpty()) {
                return VIEW_TYPE_VIDEO;
            } else {
                return VIEW_TYPE_VIDEO_2;
            }
        }
        return -1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cancels Picasso requests that still target this holder's image views before it is
        // rebound, so a late download for the old position does not land in the new row.
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

            imageViewHolder.cancelImageLoading();
        } else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.cancelImageLoading();
        }

        super.onViewRecycled(holder);
    }

    /**
     * Callbacks the subclass implements. Each one receives the adapter position captured when its
     * listener was set, except onClickOnBusinessName, which receives a business id string, and
     * onClickOnLikeButton, which also receives the thumb image view.
     */
    protected abstract void onClickOnTextPost(int position);

    protected abstract void onClickOnImagePost(int position);

    protected abstract void onClickOnVideoPost(int position);

    protected abstract void onClickOnCommentButton(int position);

    protected abstract void onClickOnOptionMenu(int position);

    protected abstract void onClickOnShareButton(int position);

    protected abstract void onLongClickOnPost(int position);

    protected abstract void onClickOnLikeCounts(int position);

    protected abstract void onClickOnLikeButton(int position, ImageView iView);

    protected abstract void onClickOnBusinessName(String businessId);

    /**
     * Receives the trimmed contents of the row's comment field, which may be empty. The field is
     * cleared right after the call.
     */
    protected abstract void onClickOnDirectComment(int position, String comment);

    /**
     * Holder for text posts. It has only the shared header, count and comment views, and
     * commonOnBindWork fills all of them.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTView, descriptionTView, likeCountTView,
                commentCountTView, postTitleTView, postTime;
        private ImageView businessLogoIView, likeThumbIView, optionIView;
        private View shareLLayout, commentBoxLLayout, commentLLayout, directCommentLLayout;

        public TextViewHolder(View itemView) {
            super(itemView);

            postTime = (TextView) itemView.findViewById(R.id.postTime);
            titleTView = (TextView) itemView.findViewById(R.id.titleTView);
            descriptionTView = (TextView) itemView.findViewById(R.id.descriptionTView);
            likeCountTView = (TextView) itemView.findViewById(R.id.likeCountTView);
            commentCountTView = (TextView) itemView.findViewById(R.id.commentCountTView);
            postTitleTView = (TextView) itemView.findViewById(R.id.postTitleTView);

            businessLogoIView = (ImageView) itemView.findViewById(R.id.businessLogoIView);
            shareLLayout = itemView.findViewById(R.id.shareLLayout);
            commentBoxLLayout = itemView.findViewById(R.id.commentBoxLLayout);
            likeThumbIView = (ImageView) itemView.findViewById(R.id.likeThumbIView);
            commentLLayout = itemView.findViewById(R.id.commentLLayout);
            directCommentLLayout = itemView.findViewById(R.id.directCommentLLayout);
            optionIView = (ImageView) itemView.findViewById(R.id.optionIView);


        }

        /**
         * Listeners are set again on every bind and replace those from an earlier position,
         * because they capture the position passed in here.
         */
        public void onBindData(final int position) {
            final Response response = mResponseTimeline.get(position);

            commonOnBindWork(itemView, response, position, titleTView, postTime, descriptionTView, likeCountTView,
                    commentCountTView, postTitleTView, businessLogoIView, shareLLayout, commentBoxLLayout, likeThumbIView,
                    commentLLayout, directCommentLLayout, optionIView);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A blocked post shows the alert instead of opening. The check reads the list
                    // at tap time.
                    if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {

                        aplertMessage();
                    } else {
                        onClickOnTextPost(position);
                    }
                }
            });

        }

        /**
         * Cancels the pending business logo load for this row.
         */
        public void cancelImageLoading() {
            Picasso.with(context).cancelRequest(businessLogoIView);
        }
    }

    /**
     * Holder for image posts. It shows the images either as a grid (GridViewImages) or as a
     * slider, and it listens for taps on slider pages.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements BaseSliderView.OnSliderClickListener {
        private TextView titleTView, descriptionTView, likeCountTView,
                commentCountTView, postTitleTView, postTime;
        private GridViewImages imageGridView;
        private ImageView businessLogoIView, likeThumbIView, optionIView;
        private View shareLLayout, commentBoxLLayout, commentLLayout, directCommentLLayout;
        private SliderLayout imageSlider;
        /**
         * Maps a running index in string form ("0", "1", ...) to an image URL. It is rebuilt on
         * each bind and read by sliderView to create the slider pages.
         */
        private HashMap<String, String> url_maps;

        public ImageViewHolder(View itemView) {
            super(itemView);

            postTime = (TextView) itemView.findViewById(R.id.postTime);
            titleTView = (TextView) itemView.findViewById(R.id.titleTView);
            descriptionTView = (TextView) itemView.findViewById(R.id.descriptionTView);
            likeCountTView = (TextView) itemView.findViewById(R.id.likeCountTView);
            commentCountTView = (TextView) itemView.findViewById(R.id.commentCountTView);
            postTitleTView = (TextView) itemView.findViewById(R.id.postTitleTView);

            businessLogoIView = (ImageView) itemView.findViewById(R.id.businessLogoIView);
            shareLLayout = itemView.findViewById(R.id.shareLLayout);
            commentBoxLLayout = itemView.findViewById(R.id.commentBoxLLayout);
            likeThumbIView = (ImageView) itemView.findViewById(R.id.likeThumbIView);
            commentLLayout = itemView.findViewById(R.id.commentLLayout);
            directCommentLLayout = itemView.findViewById(R.id.directCommentLLayout);
            imageGridView = (GridViewImages) itemView.findViewById(R.id.imageGridView);
            optionIView = (ImageView) itemView.findViewById(R.id.optionIView);
            imageSlider = (SliderLayout) itemView.findViewById(R.id.imageSlider);
        }

        public void onBindData(final int position) {
            final Response response = mResponseTimeline.get(position);
            url_maps = new HashMap<String, String>();
            url_maps.clear();

            commonOnBindWork(itemView, response, position, titleTView, postTime, descriptionTView, likeCountTView,
                    commentCountTView, postTitleTView, businessLogoIView, shareLLayout, commentBoxLLayout, likeThumbIView,
                    commentLLayout, directCommentLLayout, optionIView);

            // count numbers the images from 0 to form the url_maps keys. Both views are emptied
            // first so that a reused holder does not keep the previous post's images.
            int count = 0;
            imageSlider.removeAllSliders();
            imageGridView.removeAllViews();
            // Every image is loaded into the grid whatever the image type, so the grid has
            // children even when the slider is shown. url_maps receives the same URLs for the
            // slider.
            for (SingleProductImage singleProductImage : Utils.getListOfImagesTL(response.getPost().getImages())) {
                // Inflated with no parent, so the layout params are set explicitly on the next
                // line.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_single_image, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView postImage = (ImageView) view.findViewById(R.id.singleImageView);
                Picasso.with(context).load(singleProductImage.getImageURL())
                        .placeholder(R.drawable.image_placeholder).into(postImage);
                imageGridView.addView(view);

                // For three images this adds the keys "0", "1" and "2", because count++ yields its
                // value before incrementing.
                url_maps.put(count++ + "", singleProductImage.getImageURL());
            }


            // An image type of "stack", or no image type at all, shows the grid. Any other value
            // shows the slider, which sliderView fills from the url_maps entries just collected.
            if (response.getPost().getImageType() != null) {
                if (response.getPost().getImageType().equals("stack")) {
                    imageGridView.setVisibility(View.VISIBLE);
                    imageSlider.setVisibility(View.GONE);
                } else {
                    imageGridView.setVisibility(View.GONE);
                    imageSlider.setVisibility(View.VISIBLE);
                    sliderView();

                }
            } else {
                imageGridView.setVisibility(View.VISIBLE);
                imageSlider.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {


                        aplertMessage();


                    } else {
                        onClickOnImagePost(position);

                    }

                }
            });

            // The slider area gets the same blocked check and open action as the row itself.
            imageSlider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {


                        aplertMessage();


                    } else {
                        onClickOnImagePost(position);

                    }

                }
            });


        }

        /**
         * Turns each url_maps entry into a TextSliderView page with an empty description and
         * centre-crop scaling. It tags each page's bundle with its key under "extra" and sets this
         * holder as the page click listener. The slider is emptied first, so calling this again
         * for a rebound row replaces the pages.
         */
        private void sliderView() {
            imageSlider.removeAllSliders();
            for (String name : url_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(context);
                textSliderView
                        .description("")
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                //add your extra information
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                imageSlider.addSlider(textSliderView);
            }


            // The transformer, the indicator position, the description animation and the duration
            // value of 4000 are set after the pages are added, the same way for every slider row.
            imageSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

            imageSlider.setCustomAnimation(new DescriptionAnimation());
            imageSlider.setDuration(4000);
        }

        /**
         * Cancels the logo load, then the load for each grid image found by its singleImageView
         * id.
         */
        public void cancelImageLoading() {
            Picasso.with(context).cancelRequest(businessLogoIView);
            for (int i = 0; i < imageGridView.getChildCount(); i++) {
                View view = imageGridView.getChildAt(i);
                if (view != null) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.singleImageView);
                    Picasso.with(context).cancelRequest(imageView);
                }
            }

        }

        /**
         * Uses the holder's current adapter position rather than the bound position that the other
         * listeners capture.
         */
        @Override
        public void onSliderClick(BaseSliderView slider) {
            if (mResponseTimeline.get(getAdapterPosition()).getPost().getIsBlocked() == 1) {


                aplertMessage();


            } else {
                onClickOnImagePost(getAdapterPosition());

            }
        }
    }

    /**
     * Holder for all three video view types. It holds a thumbnail, a play icon and a VideoView
     * with a progress bar, alongside the shared views.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTView, descriptionTView, likeCountTView,
                commentCountTView, postTitleTView, postTime;
        private ImageView videoThumbIView, play, businessLogoIView, likeThumbIView, optionIView;
        private VideoView vv;
        private ProgressBar progressBar;
        private View shareLLayout, commentBoxLLayout, commentLLayout, directCommentLLayout;
        private Bitmap bm;

        public VideoViewHolder(View itemView) {
            super(itemView);

            postTime = (TextView) itemView.findViewById(R.id.postTime);
            titleTView = (TextView) itemView.findViewById(R.id.titleTView);
            descriptionTView = (TextView) itemView.findViewById(R.id.descriptionTView);
            likeCountTView = (TextView) itemView.findViewById(R.id.likeCountTView);
            commentCountTView = (TextView) itemView.findViewById(R.id.commentCountTView);
            postTitleTView = (TextView) itemView.findViewById(R.id.postTitleTView);

            businessLogoIView = (ImageView) itemView.findViewById(R.id.businessLogoIView);
            shareLLayout = itemView.findViewById(R.id.shareLLayout);
            commentBoxLLayout = itemView.findViewById(R.id.commentBoxLLayout);
            likeThumbIView = (ImageView) itemView.findViewById(R.id.likeThumbIView);
            commentLLayout = itemView.findViewById(R.id.commentLLayout);
            directCommentLLayout = itemView.findViewById(R.id.directCommentLLayout);
            videoThumbIView = (ImageView) itemView.findViewById(R.id.videoThumbIView);
            play = (ImageView) itemView.findViewById(R.id.play);
            vv = (VideoView) itemView.findViewById(R.id.video_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            optionIView = (ImageView) itemView.findViewById(R.id.optionIView);
        }

        public void onBindData(final int position) {
            final Response response = mResponseTimeline.get(position);

            commonOnBindWork(itemView, response, position, titleTView, postTime, descriptionTView, likeCountTView,
                    commentCountTView, postTitleTView, businessLogoIView, shareLLayout, commentBoxLLayout, likeThumbIView,
                    commentLLayout, directCommentLLayout, optionIView);

            // The thumbnail is loaded first for every video post. The branches below decide
            // whether inline playback is shown over it.
            Picasso.with(context).load(response.getPost().getVideoThumbnail()).into(videoThumbIView);

            // Only videos of type "uploaded" can play inline, and only in the row at position 0,
            // which starts muted playback at once. For an uploaded video at any other position,
            // this method does not change the visibility of the play icon, the VideoView or the
            // progress bar.
            if (response.getPost().getVideoType().equals("uploaded")) {
                Picasso.with(context).load(response.getPost().getVideoThumbnail()).into(videoThumbIView);

                // Only the first item of the list starts playing automatically
                if (position == 0) {
                    play.setVisibility(View.GONE);
                    vv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    playVideo(videoThumbIView, progressBar, vv, response.getPost().getVideoEmbedUrl());


                }

            } else {
                // Videos that are not uploaded never play inline. The VideoView is hidden and the
                // thumbnail with its play icon is shown, so a tap goes to onClickOnVideoPost.
                vv.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                videoThumbIView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(response.getPost().getVideoThumbnail()).into(videoThumbIView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {


                        aplertMessage();


                    } else {
                        onClickOnVideoPost(position);


                    }
                }
            });

        }

        /**
         * Cancels the logo and thumbnail loads. The VideoView is not stopped here.
         */
        public void cancelImageLoading() {
            Picasso.with(context).cancelRequest(businessLogoIView);
            Picasso.with(context).cancelRequest(videoThumbIView);
        }
    }


    /**
     * Fills the views that every row kind has, in this order: ownership styling, title, time,
     * description, counts, the styled post title line, logos, visibility rules, the comment
     * preview and the direct comment box, and last the click listeners. Each holder passes in its
     * own views so that all three holders can share this one method.
     */
    private void commonOnBindWork(View itemView, final Response response, final int position,
                                  TextView titleTView, TextView postTime, TextView descriptionTView,
                                  TextView likeCountTView, TextView commentCountTView, TextView postTitleTView,
                                  ImageView businessLogoIView, View shareLLayout, View commentBoxLLayout,
                                  final ImageView likeThumbIView, View commentLLayout,
                                  View directCommentLLayout, ImageView optionIView) {

        // The blocked style applies only to the current business's own, non-shared posts. A blocked
        // post gets the plain background, no options icon and 15dp of right padding on the title
        // row. An unblocked one gets the post background, the icon and no padding. Every other post
        // gets the post background, no icon and no padding.
        if (response.getActivityBusinessId() == PreferenceStore.getPreference(context).getInt("businessId") && response.getIsShared() == 0) {

            if (response.getPost().getIsBlocked() == 1) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.back_ground));
                optionIView.setVisibility(View.GONE);
                ((View) postTitleTView.getParent()).setPadding(0, 0, padding15Dp, 0);

            } else {
                itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_timeline_post_bg));
                optionIView.setVisibility(View.VISIBLE);
                ((View) postTitleTView.getParent()).setPadding(0, 0, 0, 0);

            }
        } else {
            itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_timeline_post_bg));
            optionIView.setVisibility(View.GONE);
            ((View) postTitleTView.getParent()).setPadding(0, 0, 0, 0);
        }


        titleTView.setText(response.getPost().getTitle());

        // The activity date time is shown as received, without formatting.
        postTime.setText(response.getActivityDateTime());

        // A description longer than 85 characters is cut to its first 83 characters and rendered
        // as HTML, followed by four dots and a coloured "Read More". For example, a 100-character
        // description shows characters 0 to 82. A shorter one is set as plain text, so markup only
        // takes effect in the cut case.
        if (response.getPost().getDescription().length() > 85) {
            descriptionTView.setText(Html.fromHtml(response.getPost().getDescription().substring(0, 83) + "...."
                    + "<font color='#083354'>Read More</font>"));
        } else {
            descriptionTView.setText(response.getPost().getDescription());
        }

        // The counts are turned into text by string concatenation.
        likeCountTView.setText("" + response.getLikeCount());
        commentCountTView.setText("" + response.getCommentCount());

        // Only the first letter is upper-cased: "acme shop" becomes "Acme shop", "a" becomes "A",
        // and an empty name stays empty. The bold span in getSpannableString is measured on the
        // name before this change.
        String businessName = response.getActivityBusinessName();
        if (businessName.length() == 1) {
            businessName = businessName.toUpperCase();
        } else if (businessName.length() > 1) {
            businessName = businessName.substring(0, 1).toUpperCase() + businessName.substring(1);
        }
        // postTitle starts as the name plus a space, and one of the branches below appends the
        // action text.
        String postTitle = businessName + " ";
        boolean toShowSharedBusiness = false;
        // For a shared post, the line shows the own-post shared text when the sharing business is
        // also the parent post's business (the ids are compared as strings). Otherwise it shows
        // the shared-of text followed by the capitalized original business title, which
        // getSpannableString then makes bold and clickable.
        if (response.getIsShared() == 1) {
            String sharedBusinessName;
            if (response.getActivityBusinessId().toString().equals(response.getPost().getParentBusinessId())) {
                sharedBusinessName = context.getResources().getString(R.string.shared_post_own);
            } else {
                toShowSharedBusiness = true;
                sharedBusinessName = context.getResources().getString(R.string.shared_post_of) + " ";
                String sharedBusiness = response.getPost().getBusinessTitle();
                if (sharedBusiness.length() == 1) {
                    sharedBusiness = sharedBusiness.toUpperCase();
                } else if (sharedBusiness.length() > 1) {
                    sharedBusiness = sharedBusiness.substring(0, 1).toUpperCase() + sharedBusiness.substring(1);
                }
                sharedBusinessName += sharedBusiness;
            }
            postTitle += sharedBusinessName;
        } else {
            // An unshared post describes its action. An image post with 3 images gives "Acme
            // posted 3 new photos", and one with 1 image gives "posted 1 new photo". A "video"
            // post uses a string resource, and every other type, including "uploaded", uses the
            // new-post text.
            if (response.getPost().getPostType().trim().equals("image")) {
                List<SingleProductImage> singleProductImageList = Utils.getListOfImagesTL(response.getPost().getImages());
                int count = singleProductImageList.size();
                postTitle += "posted " + count + " new " + ((count == 1) ? "photo" : "photos");
            } else if (response.getPost().getPostType().trim().equals("video")) {
                postTitle += context.getResources().getString(R.string.posted_video);
            } else {
                postTitle += context.getResources().getString(R.string.posted_new_post);
            }
        }

        // LinkMovementMethod lets the ClickableSpan on the shared business name receive taps.
        postTitleTView.setMovementMethod(LinkMovementMethod.getInstance());
        postTitleTView.setText(getSpannableString(response, postTitle, toShowSharedBusiness, response.getActivityBusinessName(),
                response.getPost().getBusinessTitle()));

        // The business logo file name is appended to a fixed logo URL, and the image is resized to
        // the 50dp square before centre-cropping.
        Picasso.with(context).load("https://www.timeline-app.example/uploads/images/logo/" + response.getActivityBusinessLogo()).resize
                (heightWidthLogo, heightWidthLogo).centerCrop().into(businessLogoIView);

        // The title and description views collapse when blank, so empty fields take no space. The
        // title is also checked for null.
        if (null == response.getPost().getTitle() || response.getPost().getTitle().trim().isEmpty()) {
            titleTView.setVisibility(View.GONE);
        } else {
            titleTView.setVisibility(View.VISIBLE);
        }

        if (response.getPost().getDescription().trim().isEmpty()) {
            descriptionTView.setVisibility(View.GONE);
        } else {
            descriptionTView.setVisibility(View.VISIBLE);
        }

        // The share action shows only when a business id is stored (not -1) and neither the
        // activity's business nor the post's business is the stored one.
        if (PreferenceStore.getPreference(context).getInt("businessId") != -1 &&
                response.getActivityBusinessId() != PreferenceStore.getPreference(context)
                        .getInt("businessId") && response.getPost().getBusinessId() != PreferenceStore.
                getPreference(context).getInt("businessId")) {
            shareLLayout.setVisibility(View.VISIBLE);
        } else {
            shareLLayout.setVisibility(View.GONE);
        }

        // The like control is hidden when the stored business made the activity or owns the post.
        // Otherwise it shows the liked or not-liked icon chosen from isLike.
        if (response.getActivityBusinessId() == PreferenceStore.getPreference(context).getInt("businessId") ||
                response.getPost().getBusinessId() == PreferenceStore.getPreference(context).getInt("businessId")) {
            ((View) likeThumbIView.getParent()).setVisibility(View.GONE);
        } else {
            ((View) likeThumbIView.getParent()).setVisibility(View.VISIBLE);
        }

        if (response.getIsLike() == 1) {
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked);
        } else {
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked_not);
        }

        // With no comments the preview is hidden. Otherwise it shows the one comment carried by
        // the response, if there is one: under its business title and logo when a nonzero business
        // id is set, or else under the commenter's name and user image. The user_ic_2 drawable is
        // used when no picture name is given.
        if (response.getCommentCount() == 0) {
            commentLLayout.setVisibility(View.GONE);
        } else {
            commentLLayout.setVisibility(View.VISIBLE);
            Comment comment = response.getComment();
            if (null != comment) {
                ((TextView) commentLLayout.findViewById(R.id.commentDescriptionTView))
                        .setText(response.getComment().getComments());

                ((TextView) commentLLayout.findViewById(R.id.commentTimeTView))
                        .setText(response.getComment().getDateTime());

                ImageView commentLogoIView = (ImageView) commentLLayout.findViewById(R.id.commentLogoIView);
                if (null != comment.getBusinessId() && comment.getBusinessId() != 0) {
                    ((TextView) commentLLayout.findViewById(R.id.commentTitleTView))
                            .setText(comment.getBusinessTitle());

                    // A business logo stored as the text "null" is treated as missing, the same as
                    // an empty or blank one.
                    if (null != comment.getBusinessLogo() && !comment.getBusinessLogo().trim().isEmpty() &&
                            !comment.getBusinessLogo().trim().equals("null")) {
                        Picasso.with(context).load("https://www.timeline-app.example/uploads/images/logo/" + comment.getBusinessLogo()).resize
                                (heightWidthLogo, heightWidthLogo).centerCrop().into(commentLogoIView);
                    } else {
                        commentLogoIView.setImageResource(R.drawable.user_ic_2);
                    }
                } else {
                    ((TextView) commentLLayout.findViewById(R.id.commentTitleTView))
                            .setText(comment.getName());
                    if (null != comment.getImage() && !comment.getImage().trim().isEmpty()) {
                        Picasso.with(context).load("https://www.timeline-app.example/uploads/images/user_images/" + comment.getImage()).resize
                                (heightWidthLogo, heightWidthLogo).centerCrop().into(commentLogoIView);
                    } else {
                        commentLogoIView.setImageResource(R.drawable.user_ic_2);
                    }
                }
            }
            // View more appears only when there is more than the one previewed comment, for
            // example when the count is 2.
            if (response.getCommentCount() > 1) {
                commentLLayout.findViewById(R.id.commentViewMore).setVisibility(View.VISIBLE);
            } else {
                commentLLayout.findViewById(R.id.commentViewMore).setVisibility(View.GONE);
            }

        }

        // The direct comment box shows the signed-in avatar: the stored business logo if it is
        // set, or else the stored user image. When both are blank, nothing is loaded into it.
        final EditText commentEText = (EditText) directCommentLLayout.findViewById(R.id.commentEText);
        ImageView addCommentIButton = (ImageView) directCommentLLayout.findViewById(R.id.addCommentIButton);
        ImageView userLogoIView = (ImageView) directCommentLLayout.findViewById(R.id.userLogoIView);

        String businessLogo = PreferenceStore.getPreference(context).getString("businessLogoPref");
        String userImage = PreferenceStore.getPreference(context).getString("keyUserImageName");

        if (!businessLogo.trim().isEmpty()) {
            Picasso.with(context).load("https://www.timeline-app.example/uploads/images/logo/" + businessLogo).resize
                    (heightWidthLogo, heightWidthLogo).centerCrop().into(userLogoIView);
        } else if (!userImage.trim().isEmpty()) {
            Picasso.with(context).load("https://www.timeline-app.example/uploads/images/user_images/" + userImage).resize
                    (heightWidthLogo, heightWidthLogo).centerCrop().into(userLogoIView);
        }

        // Clearing the field on every bind keeps text typed in this row from staying when the
        // holder is rebound to another post.
        commentEText.setText("");

        addCommentIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a blocked post the alert is shown and the typed text is discarded. Otherwise
                // the trimmed text is passed on and the field is cleared.
                if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {

                    aplertMessage();
                    commentEText.setText("");

                } else {
                    String comment = commentEText.getText().toString().trim();
                    onClickOnDirectComment(position, comment);
                    commentEText.setText("");
                }
            }
        });

        // The comment preview and the comment box both open comments through the same callback,
        // with the same blocked check.
        commentLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {
                    aplertMessage();


                } else {
                    onClickOnCommentButton(position);
                }
            }
        });

        ((View) likeThumbIView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {

                    aplertMessage();
                } else {
                    onClickOnLikeButton(position, likeThumbIView);
                }
            }
        });

        commentBoxLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {
                    aplertMessage();

                } else {
                    onClickOnCommentButton(position);
                }
            }
        });

        shareLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {
                    aplertMessage();

                } else {
                    onClickOnShareButton(position);
                }
            }
        });

        // A long press goes to the subclass with no blocked check. It returns true to consume the
        // event, so no click follows.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onLongClickOnPost(position);
                return true;
            }
        });

        ((View) likeCountTView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResponseTimeline.get(position).getPost().getIsBlocked() == 1) {

                    aplertMessage();


                } else {
                    onClickOnLikeCounts(position);
                }
            }
        });

        // The option icon also skips the blocked check. The styling at the top of this method
        // makes it visible only on unblocked own posts that are not shared.
        optionIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOnOptionMenu(position);
            }
        });

    }

    /**
     * Bolds the first businessName.length() characters, which are the poster's name at the start
     * of postTitle. When toShowSharedBusiness is set, the last businessTitle.length() characters,
     * the shared business name at the end, are bolded and made clickable without an underline; for
     * a title ending in "Bolt", the span covers the final 4 characters. A tap on it reports the
     * parent business id when the post has a parent post id, and otherwise the post's own business
     * id as a string.
     */
    private SpannableString getSpannableString(final Response response, String postTitle,
                                               boolean toShowSharedBusiness, String businessName,
                                               String businessTitle) {
        SpannableString spanWithString = new SpannableString(postTitle);
        spanWithString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                businessName.length(), 0);
        if (toShowSharedBusiness) {
            spanWithString.setSpan(new StyleSpan(Typeface.BOLD), postTitle.length() - businessTitle.length(),
                    postTitle.length(), 0);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (response.getPost().getParentPostId() != null) {
                        onClickOnBusinessName(response.getPost().getParentBusinessId());
                    } else {
                        onClickOnBusinessName("" + response.getPost().getBusinessId());
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setUnderlineText(false);
                }
            };
            spanWithString.setSpan(clickableSpan, postTitle.length() - businessTitle.length(), postTitle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanWithString;
    }


    /**
     * Starts muted inline playback of path in vv. When the player is prepared and not yet playing,
     * it starts and registers a size listener. Once a video size is reported, that listener hides
     * the progress bar and thumbnail, starts playback again and sets the volume of both channels
     * to 0, so the thumbnail stays over the VideoView until the video reports a size.
     */
    private void playVideo(final ImageView videoThumbIView, final ProgressBar progressBar, final VideoView vv,
                           String path) {


        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                if (!mp.isPlaying()) {
                    mp.start();
                    final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                            progressBar.setVisibility(View.GONE);
                            videoThumbIView.setVisibility(View.GONE);
                            mediaPlayer.start();
                            mediaPlayer.setVolume(0, 0);
                        }
                    };
                    mp.setOnVideoSizeChangedListener(onVideoSizeChangedListener);

                }
            }
        });

        // The path is set after the prepared listener, so preparation reports to it. Start is
        // requested right away, and the prepared listener checks isPlaying before starting again.
        vv.setVideoPath(path);
        vv.start();

    }

    /**
     * Shows the blocked-post notice, built from string resources, with an OK button that only
     * dismisses it. Each blocked tap builds a new dialog.
     */
    private void aplertMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.message);
        builder.setMessage(R.string.you_can_only);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.show();
    }

}
