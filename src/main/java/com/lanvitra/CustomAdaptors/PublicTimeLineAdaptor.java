/*
 * Feeds a RecyclerView with a timeline of Response items. Position 0 is always a compose header,
 * and later positions are drawn as text, image or video posts according to the post's type.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder calls that holder's onBindData; for post rows, onBindData runs commonOnBindWork
 * to fill the shared header, counts, comment preview and buttons. User actions are handed to
 * abstract onClickOn... methods that a subclass implements. Several checks read the stored "id"
 * and "businessId" preferences to decide what the current account sees or may press, and
 * onViewRecycled cancels pending Picasso loads when a row is reused.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * Abstract because every tap is delegated to the onClickOn... callbacks. The list given to the
 * constructor is kept by reference, and getItemCount and every bind read it directly.
 */
public abstract class PublicTimeLineAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constants {

    /**
     * Backing rows. Index 0 is counted by getItemCount but is drawn as the compose header, so the
     * content stored at index 0 is never read.
     */
    private List<Response> mResponseTimeline;
    private Context context;
    /**
     * Side of the square, in pixels, that every logo and avatar is resized and center-cropped to;
     * this is 50dp converted for this screen.
     */
    private int heightWidthLogo;
    /**
     * 15dp in pixels, used as right padding on the activity line's parent when the option icon or
     * follow box is hidden.
     */
    private int padding15Dp;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. VIDEO and
     * VIDEO_2 inflate the same layout and the same holder class.
     */
    private final int VIEW_TYPE_TEXT = 0;
    private final int VIEW_TYPE_IMAGE = 1;
    private final int VIEW_TYPE_VIDEO = 2;
    private final int VIEW_TYPE_POST_TEXT = 3;
    private final int VIEW_TYPE_VIDEO_2 = 4;


    /**
     * Both sizes are converted once here, so binding doesn't redo the dp-to-pixel math for every
     * row.
     */
    public PublicTimeLineAdaptor(List<Response> mResponseTimeline, Context context) {
        this.mResponseTimeline = mResponseTimeline;
        this.context = context;
        padding15Dp = Utils.dpToPx(context,15);
        heightWidthLogo = Utils.dpToPx(context, 50);
    }

    /**
     * Starts muted playback of videoPath in videoView and hides the thumbnail and spinner once the
     * video reports a size. The prepared listener is attached before setVideoPath, so the prepare
     * callback can't arrive before it is registered.
     */
    private void playVideo(final ImageView videoThumbIView, final ProgressBar progressBar, VideoView videoView, String videoPath) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer player) {
                // Only a player that isn't running yet is started and given the size listener; a
                // player that is already playing is left as it is.
                if(!player.isPlaying()) {
                    player.start();
                    player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            progressBar.setVisibility(View.GONE);
                            videoThumbIView.setVisibility(View.GONE);
                            mp.start();
                            // Volume 0 on both channels, so feed videos play silently.
                            mp.setVolume(0f, 0f);
                        }
                    });
                }
            }
        });
        // start() before preparation only records that playback is wanted; VideoView begins
        // playing once the media is prepared.
        videoView.setVideoPath(videoPath);
        videoView.start();
    }


    /**
     * Fills everything that text, image and video rows share, and wires their buttons to the
     * abstract callbacks with the bind-time position. Holders pass their commentBoxLLayout as
     * commentLayout and their commentLLayout as commentBoxLLayout. The comment preview views are
     * therefore looked up inside the view the holders call commentBoxLLayout, while taps on either
     * view go to onClickOnCommentButton.
     */
    private void commonOnBindWork(TextView sponsored, final Response response, final int position, TextView titleTView, TextView postTime,
                                  TextView descriptionTView, TextView likeCountTView, TextView commentCountTView,
                                  TextView postTitleTView, ImageView businessLogoIView, View shareLLayout,
                                  View commentLayout, final ImageView likeThumbIView, View commentBoxLLayout,
                                  final View directCommentLLayout, CheckBox followCBox, ImageView optionIView) {
        // The option menu is shown only for posts written by the signed-in user, compared against
        // the stored "id" preference. The padding set here is replaced by the follow-box branch
        // further down, which runs later and wins.
        if(response.getPost().getUserId() != PreferenceStore.getPreference(context).getInt("id")) {
            optionIView.setVisibility(View.GONE);
            View parent = (View) postTitleTView.getParent();
            parent.setPadding(0,0, padding15Dp,0);
        } else {
            optionIView.setVisibility(View.VISIBLE);
            View parent = (View) postTitleTView.getParent();
            parent.setPadding(0,0, 0,0);
        }
        // isPromot is a string flag: a trimmed "1" shows the sponsored label, and any other value
        // hides it.
        if(response.getIsPromot().trim().equals("1")) {
            sponsored.setVisibility(View.VISIBLE);
        } else {
            sponsored.setVisibility(View.GONE);
        }
        titleTView.setText(response.getPost().getTitle());
        postTime.setText(response.getActivityDateTime());
        // Descriptions over 85 characters are cut to their first 83 and given a colored Read More
        // tail through Html.fromHtml, so any markup in those 83 characters is interpreted. Shorter
        // text is shown literally. Example: a 120-character description shows characters 0-82
        // followed by "...Read More", while an 85-character one is shown whole.
        if(response.getPost().getDescription().length() > 85) {
            descriptionTView.setText(Html.fromHtml(response.getPost().getDescription().substring(0, 83) + "...<font color='#1C4768'>Read More</font>"));
        }else {
            descriptionTView.setText(response.getPost().getDescription());
        }
        // Counts are concatenated with an empty string because setText(int) would treat the number
        // as a string resource id.
        likeCountTView.setText("" + response.getLikeCount());
        commentCountTView.setText("" + response.getCommentCount());


        // Builds the activity line "<Actor> <phrase>[ <Other>]". activityWithLink marks that the
        // text ends with another business's title, which getSpannableString then makes a second
        // link.
        boolean activityWithLink = false;
        String activityString = "";
        String activityBusName = response.getActivityBusinessName();
        // Capitalizes only the first letter and keeps the rest: "acme foods" becomes "Acme foods".
        // An empty name stays empty, and the line then starts with a space.
        if(activityBusName.length() == 1) {
            activityBusName = activityBusName.toUpperCase();
        } else if(activityBusName.length() > 1) {
            activityBusName = activityBusName.substring(0, 1).toUpperCase() + activityBusName.substring(1);
        }
        activityString += activityBusName + " ";
        // For shares, ownership is judged by comparing the actor id, as a string, with the post's
        // parent business id. Likes and comments below compare it with the post's own business id
        // instead.
        if(response.getActivity().trim().equals("shared")) {
            if (response.getActivityBusinessId().toString().equals(response.getPost().getParentBusinessId())) {
                // No trailing space is added after the own-share phrase, unlike the own-like and
                // own-comment phrases.
                activityString += context.getResources().getString(R.string.shared_post_own);
            } else {
                // When another business's post is shared, that business's title goes last so the
                // second span can be found by its length from the end. Example: actor "acme" and
                // other "zeta" give "Acme <phrase> Zeta", and the link covers the last 4
                // characters.
                activityWithLink = true;
                activityString += context.getResources().getString(R.string.shared_post_of) + " ";
                String oBusinessName = response.getPost().getBusinessTitle();
                if (oBusinessName.length() == 1) {
                    oBusinessName = oBusinessName.toUpperCase();
                } else if (oBusinessName.length() > 1) {
                    oBusinessName = oBusinessName.substring(0, 1).toUpperCase() + oBusinessName.substring(1);
                }
                activityString += oBusinessName;
            }
        } else if(response.getActivity().trim().equals("liked")) {
            if (response.getActivityBusinessId().equals(response.getPost().getBusinessId())) {
                activityString += context.getResources().getString(R.string.like_post_own) + " ";
            } else {
                activityWithLink = true;
                activityString += context.getResources().getString(R.string.like_post_of) + " ";
                String oBusinessName = response.getPost().getBusinessTitle();
                if (oBusinessName.length() == 1) {
                    oBusinessName = oBusinessName.toUpperCase();
                } else if (oBusinessName.length() > 1) {
                    oBusinessName = oBusinessName.substring(0, 1).toUpperCase() + oBusinessName.substring(1);
                }
                activityString += oBusinessName;
            }
        } else if(response.getActivity().trim().equals("commented")) {
            if (response.getActivityBusinessId().equals(response.getPost().getBusinessId())) {
                activityString += context.getResources().getString(R.string.commented_post_own) + " ";
            } else {
                activityWithLink = true;
                activityString += context.getResources().getString(R.string.commented_post_of) + " ";
                String oBusinessName = response.getPost().getBusinessTitle();
                if (oBusinessName.length() == 1) {
                    oBusinessName = oBusinessName.toUpperCase();
                } else if (oBusinessName.length() > 1) {
                    oBusinessName = oBusinessName.substring(0, 1).toUpperCase() + oBusinessName.substring(1);
                }
                activityString += oBusinessName;
            }
        } else if(response.getActivity().trim().equals("newPost")) {
            // A refreshed post takes precedence over its post type when choosing the phrase.
            if(response.getIsRefresh().equals("1")){
                activityString += context.getResources().getString(R.string.refresh_post);
            }else if(response.getPost().getPostType().trim().equals("image")) {
                int length = Utils.getListOfImagesTL(response.getPost().getImages()).size();
                // The count comes from the parsed image list. Example: 1 image gives "posted 1 new
                // photo", and 3 images give "posted 3 new photos".
                activityString += "posted " + length +" new " + (length == 1 ? "photo" : "photos");
            } else if(response.getPost().getPostType().trim().equals("video")) {
                activityString += context.getResources().getString(R.string.posted_video);
            } else {
                activityString += context.getResources().getString(R.string.posted_new_post);
            }
        }

        /*
        * Make second string clickable to open business of original post
        * */

        postTitleTView.setMovementMethod(LinkMovementMethod.getInstance());
        // Spans are placed by length. The raw activity business name's length marks the bold,
        // clickable prefix; this normally matches the capitalized text, since only its first
        // character was changed. The post's business title length marks the suffix. The
        // LinkMovementMethod set just before is what lets the TextView deliver ClickableSpan taps.
        SpannableString stringActivity = getSpannableString(response, activityString, activityWithLink, response.getActivityBusinessName(), response.getPost().getBusinessTitle());
        postTitleTView.setText(stringActivity);

        // Loads the actor's logo at the square logo size; tapping the logo opens the actor's
        // business through onClickOnBusinessName.
        Picasso.with(context)
                .load("https://www.timeline-host.example/uploads/images/logo/" + response.getActivityBusinessLogo())
                .resize(heightWidthLogo, heightWidthLogo)
                .centerCrop()
                .into(businessLogoIView);

        businessLogoIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnBusinessName(response.getActivityBusinessId() + "");
            }
        });

        // A null or blank title hides the title view, and a blank description hides its view the
        // same way.
        if (response.getPost().getTitle()==null || response.getPost().getTitle().trim().isEmpty()) {
            titleTView.setVisibility(View.GONE);
        } else {
            titleTView.setVisibility(View.VISIBLE);
        }

        if (response.getPost().getDescription().trim().isEmpty()) {
            descriptionTView.setVisibility(View.GONE);
        } else {
            descriptionTView.setVisibility(View.VISIBLE);
        }

        // Share is hidden when the stored businessId is -1, when the post belongs to the current
        // business, or when the post's parent business id, compared as a string, is the current
        // business. Example: a stored id of 12 and a parent id of "12" hide it.
        if(PreferenceStore.getPreference(context).getInt("businessId") == -1 ||
                (response.getPost().getBusinessId() == PreferenceStore.getPreference(context).getInt("businessId")) ||
                (response.getPost().getParentBusinessId() != null && response.getPost().getParentBusinessId().equals("" + PreferenceStore.getPreference(context).getInt("businessId"))) ||
                (response.getPost().getParentBusinessId() != null && response.getPost().getParentBusinessId().equals("" + PreferenceStore.getPreference(context).getInt("businessId")))) {
            shareLLayout.setVisibility(View.GONE);
        } else {
            shareLLayout.setVisibility(View.VISIBLE);
        }

        // A business can't like its own posts: the whole like container, which is the thumb's
        // parent, is hidden when the post's business is the current one.
        if (response.getPost().getBusinessId() == PreferenceStore.getPreference(context).getInt("businessId")) {
            ((View)likeThumbIView.getParent()).setVisibility(View.GONE);
        } else {
            ((View)likeThumbIView.getParent()).setVisibility(View.VISIBLE);
        }

        // isLike is an int flag: 1 shows the filled thumb and any other value the empty one. Both
        // branches set the image, so a recycled row never keeps the previous post's state.
        if(response.getIsLike() == 1) {
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked);
        } else {
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked_not);
        }
        ImageView commentLogoIView;
        // The comment preview appears only when the count is above zero. Only one Comment object
        // is read from the response, and the View More link appears when there are two or more
        // comments.
        if (response.getCommentCount() == 0) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            Comment comment = response.getComment();
            if (comment != null) {
                TextView commentTitleTView = ((TextView) commentLayout.findViewById(R.id.commentTitleTView));
                ((TextView) commentLayout.findViewById(R.id.commentDescriptionTView)).setText(response.getComment().getComments());
                ((TextView) commentLayout.findViewById(R.id.commentTimeTView)).setText(response.getComment().getDateTime());
                commentLogoIView = ((ImageView) commentLayout.findViewById(R.id.commentLogoIView));

                // A comment with a null or 0 business id was written by a person, so their name
                // and user image are shown. Otherwise the business title and logo are shown.
                if(comment.getBusinessId() == null || comment.getBusinessId() == 0) {
                    commentTitleTView.setText(comment.getName());

                    if(comment.getImage() == null || comment.getImage().trim().isEmpty()) {
                        commentLogoIView.setImageResource(R.drawable.user_ic_2);
                    } else {
                        Picasso.with(context)
                                .load("https://www.timeline-host.example/uploads/images/user_images/" + comment.getImage())
                                .resize(heightWidthLogo, heightWidthLogo)
                                .centerCrop()
                                .into(commentLogoIView);
                    }
                } else {
                    commentTitleTView.setText(comment.getBusinessTitle());

                    // A logo field holding the literal text "null" is treated like a missing logo
                    // and falls back to the default avatar.
                    if(comment.getBusinessLogo() == null || comment.getBusinessLogo().trim().isEmpty()
                            || comment.getBusinessLogo().trim().equals("null")) {
                        commentLogoIView.setImageResource(R.drawable.user_ic_2);
                    } else {
                        Picasso.with(context).load("https://www.timeline-host.example/uploads/images/logo/" + comment.getBusinessLogo())
                                .resize(heightWidthLogo, heightWidthLogo)
                                .centerCrop()
                                .into(commentLogoIView);
                    }
                }
            }
            if (response.getCommentCount() > 1) {
                commentLayout.findViewById(R.id.commentViewMore).setVisibility(View.VISIBLE);
            } else {
                commentLayout.findViewById(R.id.commentViewMore).setVisibility(View.GONE);
            }
        }

        // The inline comment box shows the current account's picture. The business logo preference
        // is used first, then the user image; with neither set, the view keeps whatever image it
        // already had.
        final EditText dCommentEText = (EditText) directCommentLLayout.findViewById(R.id.commentEText);
        ImageView addCommentIButton = (ImageView) directCommentLLayout.findViewById(R.id.addCommentIButton);
        ImageView userLogoIVIew = (ImageView) directCommentLLayout.findViewById(R.id.userLogoIView);
        String businessLogoName = PreferenceStore.getPreference(context).getString("businessLogoPref");
        String userImage = PreferenceStore.getPreference(context).getString("keyUserImageName");

        if(!businessLogoName.trim().isEmpty()) {
            Picasso.with(context).load("https://www.timeline-host.example/uploads/images/logo/" + businessLogoName)
                    .resize(heightWidthLogo, heightWidthLogo)
                    .centerCrop()
                    .into(userLogoIVIew);
        } else if(!userImage.trim().isEmpty()){
            Picasso.with(context).load("https://www.timeline-host.example/uploads/images/user_images/" + userImage)
                    .resize(heightWidthLogo, heightWidthLogo)
                    .centerCrop()
                    .into(userLogoIVIew);
        }

        // Cleared on every bind, so text typed into a recycled row doesn't appear under another
        // post.
        dCommentEText.setText("");
        addCommentIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is passed even when it is empty, and the subclass decides what
                // to do with it. The box is cleared right after the callback returns.
                String comment = dCommentEText.getText().toString().trim();
                onClickOnDirectComment(position, comment);
                dCommentEText.setText("");
            }
        });

        // The callbacks below capture the position given at bind time rather than
        // getAdapterPosition(), so they depend on the row being rebound after the list changes.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnCommentButton(position);
            }
        });

        ((View)likeThumbIView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnLikeButton(position, likeThumbIView);
            }
        });

        commentBoxLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnCommentButton(position);
            }
        });

        shareLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnShareButton(position);
            }
        });

        ((View)likeCountTView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnLikeCounts(position);
            }
        });

        // The follow box appears only on other businesses' new posts. This branch runs after the
        // option-menu branch and overwrites its padding, so the final right padding is 0 when the
        // follow box shows and 15dp when it is hidden.
        if(response.getActivityBusinessId() != PreferenceStore.getPreference(context).getInt("businessId") && response.getActivity().trim().equals("newPost")) {
            followCBox.setVisibility(View.VISIBLE);
            View parent = (View) postTitleTView.getParent();
            parent.setPadding(0,0, 0,0);
        } else {
            followCBox.setVisibility(View.GONE);
            View parent = (View) postTitleTView.getParent();
            parent.setPadding(0,0, padding15Dp,0);
        }

        // The old listener is removed before setChecked, so restoring the saved follow state on a
        // recycled row doesn't fire onClickOnFollowButton for this post or a previous one.
        followCBox.setOnCheckedChangeListener(null);

        if(response.getIsFollowing().trim().equals("1")) {
            followCBox.setChecked(true);
        } else {
            followCBox.setChecked(false);
        }

        // Attached only after the state has been set, so only user taps reach the callback.
        followCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onClickOnFollowButton(isChecked, position);
            }
        });

        optionIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnOptionMenu(position);
            }
        });
    }

    /**
     * Returns the activity text with up to two spans. The first is a bold link over the first
     * businessLogoName.length() characters that opens the actor's business. When activityWithLink
     * is set, the same treatment is applied over the last businessTitle.length() characters. The
     * parameter businessLogoName receives the activity business name, not a logo.
     */
    private SpannableString getSpannableString(final Response response, String activityString, boolean activityWithLink, String businessLogoName, String businessTitle) {
        SpannableString stringActivity = new SpannableString(activityString);
        StyleSpan boldNameSpan = new StyleSpan(Typeface.BOLD);
        stringActivity.setSpan(boldNameSpan, 0, businessLogoName.length(), 0);
        // Apply clickable span to the first part of the text
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Handle click on business name
                onClickOnBusinessName(response.getActivityBusinessId() + "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link styling entirely: neither an underline nor the link
                // color is applied, so the name looks like plain bold text.
                ds.setUnderlineText(false);
            }
        };
        stringActivity.setSpan(clickableSpan, 0, businessLogoName.length(), 0);

        if(activityWithLink) {
            StyleSpan boldTitleSpan = new StyleSpan(Typeface.BOLD);
            stringActivity.setSpan(boldTitleSpan, activityString.length() - businessTitle.length(), activityString.length(), 0);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Handle click on business name
                    if (response.getPost().getParentPostId() != null) {
                        onClickOnBusinessName(response.getPost().getParentBusinessId());
                    } else {
                        onClickOnBusinessName(response.getPost().getBusinessId() + "");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            stringActivity.setSpan(clickableSpan2, activityString.length() - businessTitle.length(), activityString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringActivity;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        if(viewType == VIEW_TYPE_TEXT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_text_post, parent, false);
            holder = new TextViewHolder(v);
        } else if(viewType == VIEW_TYPE_IMAGE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_image_post, parent, false);
            holder = new ImageViewHolder(v);
        } else if(viewType == VIEW_TYPE_VIDEO) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_video_post_vertical, parent, false);
            holder = new VideoViewHolder(v);
        } else if(viewType == VIEW_TYPE_VIDEO_2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_video_post_vertical, parent, false);
            holder = new VideoViewHolder(v);
        } else if(viewType == VIEW_TYPE_POST_TEXT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_post, parent, false);
            // When the stored businessId is -1, the compose header is still inflated but squeezed
            // to 1 pixel tall. Position 0 stays occupied while the header is effectively hidden.
            if(PreferenceStore.getPreference(context).getInt("businessId") == -1) {
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            holder = new CreatePostVHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type. Video holders are marked
        // non-recyclable after binding, so RecyclerView won't hand a holder with a VideoView in
        // use to a different row.
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).onBindData(position);
        } else if(holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).onBindData(position);
        } else if(holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).onBindData(position);
            ((VideoViewHolder) holder).setIsRecyclable(false);
        } else if(holder instanceof CreatePostVHolder) {
            ((CreatePostVHolder) holder).onBindData(position);
        }
    }


    @Override
    public int getItemCount() {
        // Counts every response, including the one at index 0 that the header row occupies.
        return mResponseTimeline.size();
    }

    /**
     * The int-position callbacks receive indexes into the timeline list, taken from the row that
     * was tapped.
     */
    protected abstract void onClickOnCommentButton(int position);

    /**
     * Also receives the thumb view, so the subclass can switch its image after a like or unlike.
     */
    protected abstract void onClickOnLikeButton(int position, ImageView likeImageIView);

    /**
     * Receives an id string. Callers build it from numbers with + "" or pass the parent business
     * id string unchanged.
     */
    protected abstract void onClickOnBusinessName(String businessId);

    /**
     * The comment text is already trimmed and may be empty.
     */
    protected abstract void onClickOnDirectComment(int position, String comment);

    protected abstract void onClickOnShareButton(int position);

    protected abstract void onClickOnLikeCounts(int position);

    /**
     * isChecked is the follow box's new state after a user tap.
     */
    protected abstract void onClickOnFollowButton(boolean isChecked, int position);

    /**
     * Overloaded: this int form is a tap on a video row, while the two-EditText form below comes
     * from the compose header's video button. onClickOnImagePost is split the same way.
     */
    protected abstract void onClickOnVideoPost(int position);

    protected abstract void onClickOnImagePost(int position);

    protected abstract void onClickOnOptionMenu(int position);

    /**
     * Called for a tap on a text post row; onClickOnPostText below is the compose header's text
     * button.
     */
    protected abstract void onClickOnTextPost(int position);

    /**
     * The header callbacks receive the title and description fields, so the subclass reads the
     * draft itself. The header clears both fields on each bind.
     */
    protected abstract void onClickOnVideoPost(EditText titleEText, EditText descriptionEText);

    protected abstract void onClickOnPostText(EditText titleEText, EditText descriptionEText);

    protected abstract void onClickOnImagePost(EditText titleEText, EditText descriptionEText);


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the compose header regardless of what the list holds there.
        if(position == 0) {
            return VIEW_TYPE_POST_TEXT;
        }
        Post post = mResponseTimeline.get(position).getPost();
        // Post types are matched exactly, without trimming: "text", "image" or "video".
        if (post.getPostType().equals("text")) {
            return VIEW_TYPE_TEXT;
        } else if (post.getPostType().equals("image")) {
            return VIEW_TYPE_IMAGE;
        } else if (post.getPostType().equals("video")) {
            // A video with a blank title or a blank description gets VIDEO_2 instead of VIDEO.
            // Example: title "Intro" with a blank description returns 4.
            if (post.getTitle().trim().isEmpty() || post.getDescription().trim().isEmpty()) {
                return VIEW_TYPE_VIDEO_2;
            } else {
                return VIEW_TYPE_VIDEO;
            }
        }
        // Any other post type yields -1.
        return -1;
    }


    /**
     * Compose header holder: title and description fields, text, video and image buttons, and the
     * account's logo and name.
     */
    private class CreatePostVHolder extends RecyclerView.ViewHolder {

        private EditText titleEText;
        private EditText descriptionEText;
        private TextView textPostTView;
        private ImageButton videoPostIView;
        private ImageButton imagePostIView;
        private TextView helloNameTView;
        private ImageView userImageIView;

        public CreatePostVHolder(View itemView) {
            super(itemView);
            titleEText = (EditText) itemView.findViewById(R.id.textPostTitle);
            descriptionEText = (EditText) itemView.findViewById(R.id.textPostDescription);
            textPostTView = (TextView) itemView.findViewById(R.id.textPostTView);
            videoPostIView = (ImageButton) itemView.findViewById(R.id.videoPostIView);
            imagePostIView = (ImageButton) itemView.findViewById(R.id.imagePostIView);
            helloNameTView = (TextView) itemView.findViewById(R.id.helloNameTView);
            userImageIView = (ImageView) itemView.findViewById(R.id.userImageIView);

        }

        public void onBindData(final int position) {

            // Both fields are cleared on each bind, so a rebind discards any draft that was typed.
            titleEText.setText("");
            descriptionEText.setText("");

            String businessLogoName = PreferenceStore.getPreference(context).getString("businessLogoPref");
            // The logo loads only when a business logo preference is set. There is no user-image
            // fallback here, unlike the inline comment box.
            if(!businessLogoName.trim().isEmpty()) {
                Picasso.with(context)
                        .load("https://www.timeline-host.example/uploads/images/logo/" + businessLogoName)
                        .resize(heightWidthLogo, heightWidthLogo)
                        .centerCrop()
                        .into(userImageIView);
            }
            String businessName = PreferenceStore.getPreference(context).getString("businessTitle");
            // The same first-letter capitalization as the activity line, applied to the stored
            // business title.
            if (businessName.length() == 1) {
                businessName = businessName.toUpperCase();
            } else if (businessName.length() > 1) {
                businessName = businessName.substring(0, 1).toUpperCase() + businessName.substring(1);
            }
            helloNameTView.setText(businessName);

            textPostTView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOnPostText(titleEText, descriptionEText);
                }
            });

            videoPostIView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOnVideoPost(titleEText, descriptionEText);
                }
            });

            imagePostIView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOnImagePost(titleEText, descriptionEText);
                }
            });

        }
    }

    /**
     * Row for text posts: it holds only the shared views, and a tap on the row goes to
     * onClickOnTextPost.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTView;
        private TextView postTime;
        private TextView descriptionTView;
        private TextView likeCountTView;
        private TextView commentCountTView;
        private TextView postTitleTView;
        private ImageView businessLogoIView;
        private View shareLLayout;
        private View commentBoxLLayout;
        private ImageView likeThumbIView;
        private View commentLLayout;
        private View directCommentLLayout;
        private TextView sponsored;
        private CheckBox followCBox;
        private ImageView optionIView;

        public TextViewHolder(View itemView) {
            super(itemView);

            titleTView = (TextView) itemView.findViewById(R.id.titleTView);
            postTime = (TextView) itemView.findViewById(R.id.postTime);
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
            sponsored = (TextView) itemView.findViewById(R.id.promoteTView);
            followCBox = (CheckBox) itemView.findViewById(R.id.followButton);
            optionIView = (ImageView) itemView.findViewById(R.id.optionIView);

        }

        public void onBindData(final int position) {

            // Reads the response at the bind position; every listener set during this bind also
            // captures that position.
            final Response response = mResponseTimeline.get(position);

            commonOnBindWork(sponsored, response, position, titleTView, postTime, descriptionTView, likeCountTView, commentCountTView,
                    postTitleTView, businessLogoIView, shareLLayout, commentBoxLLayout, likeThumbIView, commentLLayout, directCommentLLayout, followCBox, optionIView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOnTextPost(position);
                }
            });
        }

        public void cancelImageLoading() {
            Picasso.with(context).cancelRequest(businessLogoIView);
        }

    }

    /**
     * Row for video posts. Besides the shared views, it holds a thumbnail, a play icon, a
     * VideoView and a spinner.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTView;
        private TextView postTime;
        private TextView descriptionTView;
        private TextView likeCountTView;
        private TextView commentCountTView;
        private TextView postTitleTView;
        private ImageView businessLogoIView;
        private View shareLLayout;
        private View commentBoxLLayout;
        private ImageView likeThumbIView;
        private View commentLLayout;
        private ImageView videoThumbIView;
        private View directCommentLLayout;
        private TextView sponsored;
        private CheckBox followCBox;
        private ImageView optionIView;
        private ImageView play;
        private VideoView vv;
        private ProgressBar progressBar;

        public VideoViewHolder(View itemView) {
            super(itemView);

            titleTView = (TextView) itemView.findViewById(R.id.titleTView);
            postTime = (TextView) itemView.findViewById(R.id.postTime);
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
            sponsored = (TextView) itemView.findViewById(R.id.promoteTView);
            followCBox = (CheckBox) itemView.findViewById(R.id.followButton);
            optionIView = (ImageView) itemView.findViewById(R.id.optionIView);
            play = (ImageView) itemView.findViewById(R.id.play);
            vv = (VideoView) itemView.findViewById(R.id.video_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
        public void onBindData(final int position) {

            final Response response = mResponseTimeline.get(position);

            commonOnBindWork(sponsored, response, position, titleTView, postTime, descriptionTView, likeCountTView, commentCountTView,
                    postTitleTView, businessLogoIView, shareLLayout, commentBoxLLayout, likeThumbIView, commentLLayout, directCommentLLayout, followCBox, optionIView);
            // Only "uploaded" videos can play inline, and their thumbnail is loaded first. Other
            // video types show the thumbnail and play icon, with the VideoView hidden.
            if(response.getPost().getVideoType().equals("uploaded")){
                Picasso.with(context).load(response.getPost().getVideoThumbnail()).into(videoThumbIView);
                // Only the row at position 1, the first post under the header, autoplays. It hides
                // the play icon and shows the VideoView and spinner until playVideo removes the
                // thumbnail.
                if(position == 1){
                    play.setVisibility(View.GONE);
                    vv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    playVideo(videoThumbIView, progressBar, vv, response.getPost().getVideoEmbedUrl());
                    // Debug log under the tag firstVideoUrl. The path given to playVideo is the
                    // stored embed URL, without the prefix added in this log.
                    Log.d("firstVideoUrl", "https://www.timeline-host.example/" + response.getPost().getVideoEmbedUrl());
                }
            }else {
                vv.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                videoThumbIView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(response.getPost().getVideoThumbnail()).into(videoThumbIView);
            }
            // A tap on the row opens the post through onClickOnVideoPost(int).
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOnVideoPost(position);
                }
            });
        }

        /**
         * Cancels both the logo and thumbnail loads, so neither lands on a row that has been
         * rebound to another post.
         */
        public void cancelImageLoading() {
            Picasso.with(context).cancelRequest(businessLogoIView);
            Picasso.with(context).cancelRequest(videoThumbIView);
        }
    }

    /**
     * Row for image posts. It shows all images either as a stacked grid or as a slider, and it
     * handles slide taps itself.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements BaseSliderView.OnSliderClickListener {

        private TextView titleTView;
        private TextView postTime;
        private TextView descriptionTView;
        private TextView likeCountTView;
        private TextView commentCountTView;
        private TextView postTitleTView;
        private ImageView businessLogoIView;
        private View shareLLayout;
        private View commentBoxLLayout;
        private ImageView likeThumbIView;
        private View commentLLayout;
        private View directCommentLLayout;
        private SliderLayout imageSlider;
        private GridViewImages imageGridView;
        private TextView sponsored;
        private CheckBox followCBox;
        private ImageView optionIView;
        /**
         * Slide source rebuilt on each bind. Each key is the image's index as a string ("0", "1",
         * ...), and each value is its URL.
         */
        private HashMap<String, String> url_maps;

        public ImageViewHolder(View itemView) {
            super(itemView);

            titleTView = (TextView) itemView.findViewById(R.id.titleTView);
            postTime = (TextView) itemView.findViewById(R.id.postTime);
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
            imageSlider = (SliderLayout) itemView.findViewById(R.id.imageSlider);
            imageGridView = (GridViewImages) itemView.findViewById(R.id.imageGridView);
            sponsored = (TextView) itemView.findViewById(R.id.promoteTView);
            followCBox = (CheckBox) itemView.findViewById(R.id.followButton);
            optionIView = (ImageView) itemView.findViewById(R.id.optionIView);

        }
        public void onBindData(final int position) {

            final Response response = mResponseTimeline.get(position);
            // A fresh map on every bind, so the slider never shows images from a previously bound
            // post.
            url_maps = new HashMap<>();
            url_maps.clear();

            commonOnBindWork(sponsored, response, position, titleTView, postTime, descriptionTView, likeCountTView, commentCountTView,
                    postTitleTView, businessLogoIView, shareLLayout, commentBoxLLayout, likeThumbIView, commentLLayout, directCommentLLayout, followCBox, optionIView);

            // Both containers are emptied before being refilled, because holders are reused across
            // posts.
            imageSlider.removeAllSliders();
            imageGridView.removeAllViews();

            int index = 0;
            // Grid children are always built, one inflated view per image with a placeholder until
            // Picasso loads it, even when the slider is what ends up shown.
            List<SingleProductImage> singleProductImageList = Utils.getListOfImagesTL(response.getPost().getImages());
            for(SingleProductImage singleProductImage : singleProductImageList) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_single_image, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Picasso.with(context)
                        .load(singleProductImage.getImageURL())
                        .placeholder(R.drawable.image_placeholder)
                        .into((ImageView) view.findViewById(R.id.singleImageView));
                imageGridView.addView(view);
                url_maps.put(""+index, singleProductImage.getImageURL());
                index++;
            }

            // "stack" or a missing image type shows the grid. Any other value shows the slider,
            // and only in that case is the slider built from url_maps.
            if(response.getPost().getImageType() != null) {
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
            // Taps on the slider container or on the whole row open the post using the bind-time
            // position.
            imageSlider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOnImagePost(position);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOnImagePost(position);
                }
            });
        }

        /**
         * Rebuilds the slider from url_maps: one TextSliderView per image, with an empty caption
         * and center cropping, and its key stored in the bundle under "extra". HashMap iteration
         * order isn't tied to insertion order, so slides can come out in a different order from
         * the grid.
         */
        private void sliderView() {
            imageSlider.removeAllSliders();
            for(String name : url_maps.keySet()){
                TextSliderView textSliderView = new TextSliderView(context);
                textSliderView
                        .description("")
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                //add your extra information
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra",name);

                imageSlider.addSlider(textSliderView);
            }
            imageSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            imageSlider.setCustomAnimation(new DescriptionAnimation());
            // Auto-advance interval of 4000 milliseconds per slide.
            imageSlider.setDuration(4000);
        }

        @Override
        public void onSliderClick(BaseSliderView slider) {
            onClickOnImagePost(getAdapterPosition());
        }

        /**
         * Cancels the logo load and the load into each grid image, walking the grid's current
         * children.
         */
        public void cancelImageLoading() {
            Picasso.with(context).cancelRequest(businessLogoIView);
            for(int i=0; i < imageGridView.getChildCount(); i++) {
                View view = imageGridView.getChildAt(i);
                if(view != null) {
                    Picasso.with(context).cancelRequest((ImageView) view.findViewById(R.id.singleImageView));
                }
            }
        }
    }

    /**
     * Cancels pending Picasso loads for image and video rows before the holder returns to the
     * pool; super is called last.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if(holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).cancelImageLoading();
        } else if(holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).cancelImageLoading();
        }
        super.onViewRecycled(holder);
    }
}
