/*
 * Shows a paged public timeline of posts fetched by POST requests through the app's Volley queue,
 * and sends the list's row actions on to further requests for likes, comments, shares, follows,
 * deletes, refreshes and edits. The list mResponseTimeline is shared by reference with the
 * adapter. Position 0 holds an empty Response used as a header, posts follow from position 1, and
 * changes appear after notifyDataSetChanged. onCreate must run init before anything touches views,
 * and the adapter is installed only once a location is available, either there or after the
 * location settings screen returns. A first-page reply replaces the list and resets the
 * endless-scroll listener, later pages append, and many successful actions request the first page
 * again.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomAdaptors.PublicTimeLineAdaptor;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.ImagePost;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Response;
import com.lanvitra.TimelineClasses.TimelineData;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.EndlessRecyclerOnScrollListener;
import com.lanvitra.Utils.GPSTracker;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implementing Constants is what lets REQUEST_CODE_UPDATE be used without qualification in the
 * result requests and in onActivityResult.
 */
public class TimelinePublicActivity extends AppCompatActivity implements Constants {
    private RecyclerView timelineRView;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * Backing list handed to the adapter by reference. Index 0 is a blank Response that acts as
     * the header row, so a list of size 1 means no posts are loaded. Positions given by adapter
     * callbacks are used directly as indexes into this list.
     */
    private List<Response> mResponseTimeline;
    /**
     * Page size, used as the limit of each timeline request and as the step between offsets, so
     * pages start at 0, 10, 20 and so on.
     */
    private final int DEFAULT_LIMIT_COUNT_PT = 10;
    private TextView noPostTView;
    /**
     * These stay 0.0 until GPSTracker reports a location. They are sent with timeline requests
     * only when HomeScreenActivity.isSelectCurrentLocation is 0.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private GPSTracker gps;
    private FusedLocationProviderClient fusedLocationClient;
    private TextView helloNameTView;
    private ImageView userImageIView;
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    String rationale = "Please provide permission so that you can ...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, or its findViewById calls find nothing.
        setContentView(R.layout.activity_timeline_public);

        // The dialog only informs the user. onCreate carries on afterwards rather than stopping
        // here.
        if (!Utils.isConnectedToNetwork(TimelinePublicActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(TimelinePublicActivity.this);
        }

        init();
        setUserNameAndImage();

        // setDataToTimelineAdaptor later replaces this layout manager and binds the endless-scroll
        // listener to the one it creates.
        timelineRView.setHasFixedSize(true);
        final LinearLayoutManager llayoutManager = new LinearLayoutManager(this);
        llayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timelineRView.setLayoutManager(llayoutManager);

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once. The index-0 request shows MyProgressDialog
                // instead, and its reply clears and refills the list.
                swipeToRefresh.setRefreshing(false);
                timelineApiCall(0, DEFAULT_LIMIT_COUNT_PT, timelineRView);
            }
        });


        // The first page needs a location, so the adapter and the first request wait until
        // canGetLocation is true. Otherwise the settings prompt leads back through
        // onActivityResult with request code 1, and the list has no adapter in the meantime.
        gps = new GPSTracker(TimelinePublicActivity.this);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            setAdaptorAtFirst();
        } else {
            showSettingsAlert();
        }
    }

    /**
     * Offers the system location settings. Settings is started with request code 1 so that
     * onActivityResult checks the location again on return. Cancel only dismisses the dialog with
     * a toast, and no further location check follows.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("GPS is settings");
        alert.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alert.setPositiveButton("Settings", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }
                });
        alert.setNegativeButton("Cancel", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Toast.makeText(TimelinePublicActivity.this, "please switch on gps.", Toast.LENGTH_SHORT).show();
                    }
                });
        alert.show();
    }

    /**
     * Fills the header's greeting and avatar from stored preferences. Picasso is asked to load
     * only when the stored image name is not blank, so a blank name leaves the layout's own image
     * in place.
     */
    private void setUserNameAndImage() {
        String userImg = PreferenceStore.getPreference(TimelinePublicActivity.this).getString("keyUserImageName");
        if (!userImg.trim().isEmpty()) {
            Picasso.with(TimelinePublicActivity.this).load("https://www.timeline-app.example/uploads/images/user_images/" + userImg).into(userImageIView);

        }
        helloNameTView.setText(PreferenceStore.getPreference(TimelinePublicActivity.this).getString("userName"));
    }

    /**
     * Puts the blank header at index 0, installs the adapter on that list, then asks for the first
     * page. If this runs again after the settings screen, the first-page reply clears the list and
     * adds back a single header, which removes the extra one.
     */
    private void setAdaptorAtFirst() {
        mResponseTimeline.add(new Response());
        setDataToTimelineAdaptor(timelineRView);
        timelineApiCall(0, DEFAULT_LIMIT_COUNT_PT, timelineRView);
    }

    /**
     * Creates the list before any adapter can hold it, and looks up the views used across the
     * class.
     */
    private void init() {
        mResponseTimeline = new ArrayList<>();
        noPostTView = findViewById(R.id.noPostTView);
        userImageIView = findViewById(R.id.userImageIView);
        helloNameTView = findViewById(R.id.helloNameTView);
        timelineRView = findViewById(R.id.pTimelineRView);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
    }


    /**
     * Offset of the most recently requested page. It is set when a request is sent, not when it
     * succeeds, and onLoadMore adds the page size to it. After a first load at 0 and one more page
     * it is 10, so the next page asks for 20.
     */
    private int tlIndex = 0;

    /**
     * Requests limit posts starting at offset index. An index of 0 means a full reload: only then
     * is the blocking progress dialog shown and, on success, the list replaced; any other index
     * appends. The list view is made visible first because an earlier exception reply may have
     * hidden it.
     */
    private void timelineApiCall(final int index, final int limit, final RecyclerView timelineRView) {
        tlIndex = index;
        timelineRView.setVisibility(View.VISIBLE);
        // Later pages load without the dialog and append below the current rows.
        if (index == 0) {
            MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/timeline",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        MyProgressDialog.hidePDialog();
                        try {
                            // A reply that is not a JSON object, or has no status field, throws
                            // JSONException. The exception is only printed, and the list stays as
                            // it was.
                            String status = new JSONObject(response).getString("status");
                            if (status.equals("success")) {
                                // Gson maps the whole reply onto TimelineData, whose response list
                                // holds the posts for this page.
                                TimelineData timelineData = new Gson().fromJson(response, TimelineData.class);
                                if (index == 0) {
                                    mResponseTimeline.clear();
                                    mResponseTimeline.add(new Response());
                                    // The paging restarts with the first page.
                                    if (mScrollListener != null) {
                                        mScrollListener.reset();
                                    }
                                }
                                // Posts go after whatever is already there. On a first page that
                                // is the header alone, so post n lands at position n.
                                mResponseTimeline.addAll(timelineData.getResponse());

                                // The adapter is null only before setDataToTimelineAdaptor has
                                // run, for example when a swipe refresh happens while the location
                                // prompt is still pending.
                                if (timelineRView.getAdapter() != null) {
                                    timelineRView.getAdapter().notifyDataSetChanged();
                                }
                            } else if (status.equals("exception")) {
                                // If only the header is loaded and the stored businessId is -1, an
                                // exception reply hides both the list and the no-post text. In any
                                // other case the current list is left as it is.
                                if (mResponseTimeline != null && mResponseTimeline.size() == 1 && PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {
                                    timelineRView.setVisibility(View.GONE);
                                    noPostTView.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list is kept, but tlIndex has already moved to
                // this request's offset.
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls getParams when it builds the request body, so preferences and the
            // location are read at that moment. Joining with the empty string turns numbers into
            // text, and a null preference string into the text null.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("country", "" + PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                params.put("state", "" + PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                params.put("city", "" + PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                // Coordinates are added only when HomeScreenActivity.isSelectCurrentLocation is 0.
                // Otherwise the stored country, state and city are the only location fields in the
                // request.
                if (HomeScreenActivity.isSelectCurrentLocation == 0) {
                    params.put("latitude", "" + latitude);
                    params.put("longitude", "" + longitude);
                }
                params.put("index", "" + index);
                params.put("limit", "" + limit);

                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        // Requests go on the app-wide Volley queue. Volley delivers replies on the main thread,
        // which is why the listeners can update views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Shows the likers popup by reusing the category-chooser layout with a new title. It then
     * fills the popup when the like list arrives, so the dialog is open and empty until then.
     */
    private void openPostLikesDialog(long postId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_choose_category_layout,
                null);
        builder.setView(layout);
        TextView title = (TextView) layout.findViewById(R.id.catTitle);
        title.setText("Post Likes");
        builder.show();
        getPostLikeList(postId, layout);
    }


    /**
     * Fetches the users and businesses that liked postId. JSONTokener.nextValue lets a reply that
     * is not a JSON object fall into the unable-to-fetch toast instead of failing on a cast.
     */
    private void getPostLikeList(long postId, View layout) {
        MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/get/post/like-list",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                // Missing status or response fields default to empty text. A reply
                                // with no status therefore matches no branch and shows nothing.
                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }

                                String resStr = "";
                                if (jsonObject.has("response")) {
                                    resStr = jsonObject.getString("response");
                                }

                                if (status.equals("success")) {

                                    // On success the response field must be an array. Anything
                                    // else throws JSONException and ends in the unable-to-fetch
                                    // toast, and so does a missing field in any liker.
                                    JSONArray response1 = jsonObject.getJSONArray("response");
                                    setPostLikeListToView(response1, layout);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                // A reply that parses to an array or a plain value lands here.
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("postId", "" + postId);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds the popup's list with one row per liker. A liker whose business_id is set is shown
     * by business title and logo, and the row opens that business on tap. Otherwise the row shows
     * the user's name and photo and has no click action. The checks against the text null are
     * needed because org.json's getString returns the text null for a JSON null value.
     */
    private void setPostLikeListToView(JSONArray data, View popupLayout) throws JSONException {
        // Target size for the images: 80 dp converted to pixels for this screen's density.
        int size80 = Utils.dpToPx(TimelinePublicActivity.this, 80);
        LinearLayout catContainer = popupLayout.findViewById(R.id.popupCatContainer);
        // Clearing first means the container holds only rows from this reply.
        catContainer.removeAllViews();

        for (int i = 0; i < data.length(); i++) {
            String userName = data.getJSONObject(i).getString("name");
            String userImage = data.getJSONObject(i).getString("image");
            View itemLayout = LayoutInflater.from(this).inflate(R.layout.single_following_item, null);
            View isCheck = itemLayout.findViewById(R.id.is_check);
            isCheck.setVisibility(View.GONE);
            ImageView imgProfilePic = itemLayout.findViewById(R.id.img_profile_pic);
            TextView userNameTView = itemLayout.findViewById(R.id.tv_name);

            final String businessId = data.getJSONObject(i).getString("business_id");
            final String businessName = data.getJSONObject(i).getString("title");
            final String businessLogo = data.getJSONObject(i).getString("business_logo");

            if (businessId != null && !businessId.trim().isEmpty() && !businessId.trim().equals("null")) {
                if (businessLogo != null && !businessLogo.trim().isEmpty() && !businessLogo.trim().equals("null")) {
                    Picasso.with(this).load("https://www.timeline-app.example/uploads/images/logo/" + businessLogo).resize(size80, size80).centerCrop().into(imgProfilePic);
                }
                userNameTView.setText(businessName);

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getBusinessDetailsAndGo(businessId);
                    }
                });

            } else {
                if (userImage != null && !userImage.trim().isEmpty() && !userImage.trim().equals("null")) {
                    Picasso.with(this).load("https://www.timeline-app.example/uploads/images/user_images/" + userImage).resize(size80, size80).centerCrop().into(imgProfilePic);
                }
                userNameTView.setText(userName);
            }
            catContainer.addView(itemLayout);
        }
        catContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Sends the comment typed inline on a post and reloads the first page on success. An empty
     * string returns without any request. The text is not trimmed here, so a comment of spaces
     * alone is sent. A blocked business gets the blocked popup instead.
     */
    private void postComment(final int position, final String comment) {
        if (comment.isEmpty()) {
            return;
        }

        boolean isBussinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
        if (isBussinessBlocked) {
            openBlockedPopup();
            return;
        }

        MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/post-comment",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            String status = new JSONObject(response).getString("status");
                            String responseStr = new JSONObject(response).getString("response");
                            if (status.equals("success")) {

                                Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                                timelineApiCall(0, DEFAULT_LIMIT_COUNT_PT, timelineRView);

                            } else if (status.equals("failure")) {
                                Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                            } else if (status.equals("exception")) {
                                Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The post is looked up by position when Volley builds the body, so it is whatever
                // sits at that position at send time, not at call time.
                params.put("postId", "" + mResponseTimeline.get(position).getPost().getId());
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("comment", comment);
                params.put("dateTime", Utils.getCurrentTimeString());
                // A stored businessId of -1 leaves the businessId field out of the request.
                if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") != -1) {
                    params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                }
                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Row views of the video now playing and of the one before it. The autoplay listener stops
     * oldFocusedLayout before it starts a new row.
     */
    private View oldFocusedLayout, currentFocusedLayout;
    /**
     * Kept in a field so that a first-page reply can reset its paging state.
     */
    private EndlessRecyclerOnScrollListener mScrollListener;

    /**
     * Installs the adapter on mResponseTimeline, with click handlers that call back into this
     * activity. It also adds a fresh layout manager, the endless-scroll listener and the autoplay
     * listener. Scroll listeners are added on each call, not replaced.
     */
    private void setDataToTimelineAdaptor(final RecyclerView timelineRView) {

        final LinearLayoutManager llayoutManager = new LinearLayoutManager(TimelinePublicActivity.this);
        llayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timelineRView.setLayoutManager(llayoutManager);


        timelineRView.setAdapter(new PublicTimeLineAdaptor(mResponseTimeline, TimelinePublicActivity.this) {

            @Override
            protected void onClickOnOptionMenu(int position) {
                openPostOptionsMenu(position);
            }

            @Override
            protected void onClickOnFollowButton(boolean isFollow, int position) {
                followUnfollowBusiness(isFollow, position);
            }

            @Override
            protected void onClickOnDirectComment(int position, String comment) {
                postComment(position, comment);
            }

            @Override
            protected void onClickOnTextPost(int position) {
                openPostDetailsScreen(position);
            }

            @Override
            protected void onClickOnImagePost(int position) {
                openPostDetailsScreen(position);
            }

            @Override
            protected void onClickOnVideoPost(int position) {
                openPostDetailsScreen(position);
            }

            @Override
            protected void onClickOnLikeCounts(int position) {
                // A like count of 0 opens nothing, so no request is made for an empty list.
                if (mResponseTimeline.get(position).getLikeCount() > 0) {
                    openPostLikesDialog(mResponseTimeline.get(position).getPost().getId());
                }
            }

            @Override
            protected void onClickOnBusinessName(String businessId) {
                getBusinessDetailsAndGo(businessId);
            }

            @Override
            protected void onClickOnShareButton(int position) {
                // Sharing needs, in order, a subscribed business, an unblocked business and a
                // confirmation. Each of the two failed checks shows its own popup instead.
                boolean isBusinessSubscribed = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed");
                if (!isBusinessSubscribed) {
                    openNotVerifiedPopup();
                } else {
                    boolean isBusinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
                    if (isBusinessBlocked) {
                        openBlockedPopup();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
                        alertDialog.setTitle(R.string.share_post);
                        alertDialog.setMessage(R.string.share_confirmation);
                        alertDialog.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sharePost(position);
                            }
                        });
                        alertDialog.setNegativeButton(R.string.confirm_no, null);
                        alertDialog.show();
                    }
                }
            }

            @Override
            protected void onClickOnCommentButton(int position) {
                // Only the blocked flag is checked here, not the subscription. A RESULT_OK from
                // the comments screen reloads the first page in onActivityResult.
                boolean isBusinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
                if (isBusinessBlocked) {
                    openBlockedPopup();
                } else {
                    Intent intent = new Intent(getApplicationContext(), TlCommentsActivity.class);
                    intent.putExtra("postId", mResponseTimeline.get(position).getPost().getId());
                    startActivityForResult(intent, REQUEST_CODE_UPDATE);
                }
            }

            @Override
            protected void onClickOnLikeButton(int position, ImageView likeThumbImage) {
                likePost(position, likeThumbImage);
            }

            // Creates a new text post. postTextOnly runs its own subscription, block and
            // empty-description checks.
            @Override
            protected void onClickOnPostText(EditText titleEText, EditText descriptionEText) {
                postTextOnly(titleEText, descriptionEText);
            }

            @Override
            protected void onClickOnImagePost(EditText titleEText, EditText descriptionEText) {
                boolean isBusinessSubscribed = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed");
                if (!isBusinessSubscribed) {
                    openNotVerifiedPopup();
                } else {
                    boolean isBusinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
                    if (isBusinessBlocked) {
                        openBlockedPopup();
                    } else {
                        // The title and description typed so far travel to the upload screen
                        // inside an ImagePost. The post itself is created on that screen.
                        Intent intent = new Intent(getApplicationContext(), TlUploadImagesActivity.class);
                        ImagePost businessProObj = new ImagePost();
                        businessProObj.setPostTitle(titleEText.getText().toString().trim());
                        businessProObj.setPostDescription(descriptionEText.getText().toString().trim());
                        intent.putExtra("businessProductObj", businessProObj);
                        startActivityForResult(intent, REQUEST_CODE_UPDATE);
                    }
                }

            }

            @Override
            protected void onClickOnVideoPost(EditText titleEText, EditText descriptionEText) {
                boolean isBusinessSubscribed = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed");
                if (!isBusinessSubscribed) {
                    openNotVerifiedPopup();
                } else {
                    boolean isBusinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
                    if (isBusinessBlocked) {
                        openBlockedPopup();
                    } else {
                        // Same checks as for the image post, but the title and description go as
                        // plain extras.
                        Intent vlogIntent = new Intent(getApplicationContext(), TlUploadVideoActivity.class);
                        vlogIntent.putExtra("title", titleEText.getText().toString().trim());
                        vlogIntent.putExtra("description", descriptionEText.getText().toString().trim());
                        startActivityForResult(vlogIntent, REQUEST_CODE_UPDATE);
                    }
                }
            }
        });
        // Up to 20 off-screen rows are kept bound so that scrolling back does not rebind them. The
        // drawing-cache settings ask for high-quality cached bitmaps.
        timelineRView.setItemAnimator(new DefaultItemAnimator());
        timelineRView.setHasFixedSize(true);
        timelineRView.setItemViewCacheSize(20);
        timelineRView.setDrawingCacheEnabled(true);
        timelineRView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Bound to the layout manager made above, because the one from onCreate has been replaced.
        mScrollListener = new EndlessRecyclerOnScrollListener(llayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The next page starts one page size past the last requested offset. After a first
                // load at 0 this asks for index 10 with limit 10, then 20 with limit 10. Nothing
                // is asked before the first page is in, whose reply would replace it.
                if (mResponseTimeline.size() > 1) {
                    timelineApiCall(tlIndex + DEFAULT_LIMIT_COUNT_PT, DEFAULT_LIMIT_COUNT_PT, timelineRView);
                }
            }
        };
        timelineRView.addOnScrollListener(mScrollListener);
        // Autoplay: when scrolling stops, the first completely visible row is checked. If it holds
        // an uploaded video, the previous video row is reset and this one starts.
        // findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible, and the
        // index check below rules that out as well as the header.
        timelineRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) timelineRView.getLayoutManager();
                    int firstVisibleIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    Log.i("VISISBLE", "" + firstVisibleIndex);
                    // index 0 is the header item, which has no post
                    if (firstVisibleIndex >= 1) {
                        // Only uploaded videos play in place. Other video types and non-video
                        // posts leave any current playback running.
                        if (mResponseTimeline.get(firstVisibleIndex).getPost().getVideoType().equals("uploaded")) {
                            if (firstVisibleIndex >= 1) {
                                // The previous row is put back to its paused look: play icon
                                // shown, progress hidden, playback stopped. If the same row is
                                // still first, this stops it and the lines below start it again
                                // from the beginning.
                                if (oldFocusedLayout != null) {
                                    ImageView thumbView = oldFocusedLayout.findViewById(R.id.videoThumbIView);
                                    VideoView videoView = oldFocusedLayout.findViewById(R.id.video_view);
                                    ProgressBar progressBar = oldFocusedLayout.findViewById(R.id.progressBar);
                                    ImageView playImage = oldFocusedLayout.findViewById(R.id.play);
                                    playImage.setVisibility(View.VISIBLE);
                                    thumbView.setVisibility(View.GONE);
                                    videoView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    videoView.stopPlayback();
                                }
                                // The row is fully visible, so findViewByPosition returns its
                                // view.
                                currentFocusedLayout = ((LinearLayoutManager) timelineRView.getLayoutManager()).findViewByPosition(firstVisibleIndex);
                                ImageView thumbView = currentFocusedLayout.findViewById(R.id.videoThumbIView);
                                VideoView videoView = currentFocusedLayout.findViewById(R.id.video_view);
                                ProgressBar progressBar = currentFocusedLayout.findViewById(R.id.progressBar);


                                ImageView playImage = currentFocusedLayout.findViewById(R.id.play);
                                playImage.setVisibility(View.GONE);
                                thumbView.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                // The progress bar stays up until playVideo sees the video size.
                                playVideo(progressBar, videoView, mResponseTimeline.get(firstVisibleIndex).getPost().getVideoEmbedUrl());
                                // Remembered so that the next autoplay can stop it.
                                oldFocusedLayout = currentFocusedLayout;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Plays videoPath in videoView and loops it. The listeners are attached before the path is
     * set, so they are in place when preparation finishes. The size-change callback hides the
     * progress bar once the frames have a size, and starts playback at full volume.
     */
    private void playVideo(final ProgressBar progressBar, final VideoView videoView, String videoPath) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer player) {
                if (!player.isPlaying()) {
                    player.start();
                    player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                            if (mp != null) {
                                progressBar.setVisibility(View.GONE);
                                mp.start();
                                mp.setVolume(1f, 1f);
                            }
                        }
                    });
                }
            }
        });

        // Restarting on completion makes the video loop until the autoplay listener calls
        // stopPlayback on this row.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player != null) {
                    player.start();
                    player.setVolume(1f, 1f);
                }
            }
        });

        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    /**
     * Opens the full post screen. A shared item carries a parentPostId, and for such an item the
     * original post is opened instead of the share. A RESULT_OK from that screen reloads the first
     * page.
     */
    private void openPostDetailsScreen(int position) {
        Intent intent = new Intent(getApplicationContext(), TlFullPostDetailsActivity.class);
        if(mResponseTimeline.get(position).getPost().getParentPostId() != null){
            intent.putExtra("postId", mResponseTimeline.get(position).getPost().getParentPostId());
        } else{
            intent.putExtra("postId", mResponseTimeline.get(position).getPost().getId().toString());
        }

        startActivityForResult(intent, REQUEST_CODE_UPDATE);
    }


    /**
     * Toggles following of the post's business. Only the user id and the business id are sent. The
     * follower value in the reply, 1 or not, picks the message, and the first page is reloaded so
     * the follow buttons match the server.
     */
    private void followUnfollowBusiness(final boolean isFollow, final int position) {
        MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/post/business/followers",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }

                                String resString = "";
                                if (jsonObject.has("response")) {
                                    resString = jsonObject.getString("response");
                                }
                                if (status.equals("success")) {
                                    // On success, response must be an object with an integer
                                    // follower field. Otherwise JSONException ends in the generic
                                    // error toast.
                                    int follower = jsonObject.getJSONObject("response").getInt("follower");
                                    if (follower == 1) {
                                        Toast.makeText(TimelinePublicActivity.this, R.string.following_business, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TimelinePublicActivity.this, R.string.not_following_business, Toast.LENGTH_SHORT).show();

                                    }
                                    timelineApiCall(0, DEFAULT_LIMIT_COUNT_PT, timelineRView);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("businessId", "" + mResponseTimeline.get(position).getActivityBusinessId());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * REQUEST_CODE_UPDATE with RESULT_OK reloads the first page. Request code 1 is the location
     * settings screen. Its resultCode is not checked, so any return re-checks the location and
     * either sets up the timeline or asks again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPDATE && resultCode == RESULT_OK) {
            timelineApiCall(0, DEFAULT_LIMIT_COUNT_PT, timelineRView);
        }
        if(requestCode ==1){
            gps = new GPSTracker(TimelinePublicActivity.this);
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                setAdaptorAtFirst();
            } else {
                showSettingsAlert();
            }
        }
    }

    /**
     * Loads a business by id and opens its details screen. Fields come from
     * response.businessDetails, while rating comes from response itself. Every field read here
     * except distance_in_km is required: a missing one throws JSONException, which ends in the
     * unable-to-fetch toast and opens no screen.
     */
    private void getBusinessDetailsAndGo(final String businessId) {
        MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/get/user/business/details",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }

                                String resString = "";
                                if (jsonObject.has("response")) {
                                    resString = jsonObject.getString("response");
                                }

                                if (status.equals("success")) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("businessDetails");

                                    int id = jsonObject2.getInt("id");
                                    int user_id = jsonObject2.getInt("user_id");
                                    String business_id = jsonObject2.getString("business_id");
                                    String title = jsonObject2.getString("title");
                                    String keywords = jsonObject2.getString("keywords");
                                    String about_us = jsonObject2.getString("about_us");
                                    String address = jsonObject2.getString("address");
                                    String city = jsonObject2.getString("city");
                                    String state = jsonObject2.getString("state");
                                    String country = jsonObject2.getString("country");
                                    String pin_code = jsonObject2.getString("pin_code");
                                    String mobile_number = jsonObject2.getString("mobile_number");
                                    String email = jsonObject2.getString("email");
                                    String website = jsonObject2.getString("website");
                                    String working_hours = jsonObject2.getString("working_hours");
                                    String banner = jsonObject2.getString("banner");
                                    String business_logo = jsonObject2.getString("business_logo");
                                    String identity_proof = jsonObject2.getString("identity_proof");
                                    String business_proof = jsonObject2.getString("business_proof");
                                    int is_identity_proof_validate = jsonObject2.getInt("is_identity_proof_validate");
                                    int is_business_proof_validate = jsonObject2.getInt("is_business_proof_validate");
                                    // distance_in_km stays null when the reply leaves it out.
                                    String distance_in_km = null;
                                    if (jsonObject2.has("distance_in_km")) {
                                        distance_in_km = jsonObject2.getString("distance_in_km");
                                    }
                                    String currency = jsonObject2.getString("currency");
                                    String country_code = jsonObject2.getString("country_code");
                                    int bussiness_category_id = jsonObject2.getInt("bussiness_category_id");
                                    // These local latitude and longitude strings shadow the
                                    // activity's double fields inside this block.
                                    String latitude = jsonObject2.getString("latitude");
                                    String longitude = jsonObject2.getString("longitude");
                                    String portfolioId = jsonObject2.getString("portfolio_id");
                                    String rating = jsonObject1.getString("rating");

                                    BusinessDetailClass bsDetails = new BusinessDetailClass(id, user_id, business_id, title, keywords, about_us, address, city, state, country, pin_code, mobile_number, email, website, working_hours, banner, business_logo, identity_proof, business_proof, is_identity_proof_validate, is_business_proof_validate, distance_in_km, bussiness_category_id, latitude, longitude, currency, country_code, portfolioId);
                                    bsDetails.setRating(rating);
                                    Intent intent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                                    intent.putExtra("businessObj", bsDetails);
                                    startActivity(intent);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("businessId", businessId);
                Log.d("map>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Shares a post under the current user without a progress dialog. The reply only produces a
     * toast, and the timeline is not reloaded. The Response is taken at call time, and a shared
     * item shares its original through parentPostId.
     */
    private void sharePost(int position) {
        final Response responseData = mResponseTimeline.get(position);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/post-shared",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }

                                String resString = "";
                                if (jsonObject.has("response")) {
                                    resString = jsonObject.getString("response");
                                }

                                if (status.equals("success")) {

                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("sharedBy", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                if(responseData.getPost().getParentPostId() != null){
                    params.put("postId", "" + responseData.getPost().getParentPostId());
                } else{
                    params.put("postId", "" + responseData.getPost().getId());
                }
                params.put("dateTime", "" + Utils.getCurrentTimeString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Likes or unlikes a post with an immediate icon change: isLike 1 shows the not-liked icon
     * before the request, and any other value shows the liked icon. The server's integer response
     * is the new state; 0 lowers the count by one, and anything else raises it. Example: isLike 1
     * with 5 likes and a reply of 0 gives isLike 0 and 4 likes.
     */
    private void likePost(final int position, final ImageView likeThumbImage) {
        boolean isBussinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
        if (isBussinessBlocked) {
            openBlockedPopup();
            return;
        }

        final Response responseTl = mResponseTimeline.get(position);
        if (responseTl.getIsLike() == 1) {
            likeThumbImage.setImageResource(R.drawable.p_timeline_liked_not);
        } else {
            likeThumbImage.setImageResource(R.drawable.p_timeline_liked);
        }

        //disable click until server responded
        View itemRootLayout = (View) likeThumbImage.getParent();
        itemRootLayout.setEnabled(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/post-like",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //enable button
                        View itemRootLayout = (View) likeThumbImage.getParent();
                        // The row is re-enabled before parsing, so a parse failure below cannot
                        // leave it disabled.
                        itemRootLayout.setEnabled(true);

                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }


                                // Only a success reply changes the model. Any other reply still
                                // reaches notifyDataSetChanged below, which redraws the icon from
                                // the unchanged isLike and undoes the early switch.
                                if (status.equals("success")) {
                                    int responseCode = jsonObject.getInt("response");
                                    responseTl.setIsLike(Long.valueOf(responseCode));

                                    if (responseCode == 0) {
                                        responseTl.setLikeCount(responseTl.getLikeCount() - 1);
                                    } else {
                                        responseTl.setLikeCount(responseTl.getLikeCount() + 1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        timelineRView.getAdapter().notifyDataSetChanged();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                // The control comes back and the row is redrawn from the unchanged model.
                ((View) likeThumbImage.getParent()).setEnabled(true);
                timelineRView.getAdapter().notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("postId", "" + responseTl.getPost().getId());
                params.put("dateTime", "" + Utils.getCurrentTimeString());
                if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") != -1) {
                    params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                }
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Back goes through the same path as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        backButton(null);
    }

    /**
     * onBackPressed passes null, which is fine because view is not read. When the screen was
     * opened with fromTlPayment, HomeScreenActivity is started before this one finishes, and the
     * custom exit animation is applied either way.
     */
    public void backButton(View view) {
        boolean isFromTlPayment = getIntent().getBooleanExtra("fromTlPayment", false);
        if (isFromTlPayment) {
            startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.enter_with_exit, R.anim.exit_anim);
    }

    /**
     * New post: the request carries no postId.
     */
    private void postTextOnly(final EditText titleEText, final EditText descriptionEText) {
        postTextOnly(titleEText, descriptionEText, null);
    }

    /**
     * postId names the post an edit saves; it is null for a new post.
     */
    private void postTextOnly(final EditText titleEText, final EditText descriptionEText, final Long postId) {
        // The checks run in this order: subscribed, not blocked, then a non-empty description. The
        // first one that fails stops the request. The title may be empty.
        boolean isBusinessSubscribed = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed");
        if (!isBusinessSubscribed) {
            openNotVerifiedPopup();
            return;
        }

        boolean isBusinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
        if (isBusinessBlocked) {
            openBlockedPopup();
            return;
        }

        final String title = titleEText.getText().toString().trim();
        final String description = descriptionEText.getText().toString().trim();
        // An empty description marks the field with an error and focuses it instead of sending.
        if (description.isEmpty()) {
            descriptionEText.requestFocus();
            descriptionEText.setError(getResources().getString(R.string.field_can_t_blank));
            return;
        }

        MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/add/text-post",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data>>>", response);
                        // Both fields are cleared on any reply, before the status is read, so a
                        // failure reply also empties them. A network error does not clear them.
                        titleEText.setText("");
                        descriptionEText.setText("");
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }

                                String resStr = "";
                                if (jsonObject.has("response")) {
                                    resStr = jsonObject.getString("response");
                                }

                                // The success dialog cannot be cancelled, and only its OK button
                                // reloads the first page.
                                if (status.equals("success")) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
                                    alertDialog.setTitle(R.string.message);
                                    alertDialog.setMessage(R.string.post_created);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            timelineApiCall(0, DEFAULT_LIMIT_COUNT_PT, timelineRView);
                                        }
                                    });
                                    alertDialog.show();

                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("exception")) {
                                    // In the exception case, response may be the JSON text of an
                                    // object, which getString returned. Its message goes to the
                                    // limited-post dialog, while plain text is shown as a long
                                    // toast.
                                    Object resValue = new JSONTokener(resStr).nextValue();
                                    if (resValue instanceof JSONObject) {
                                        JSONObject resObject = new JSONObject(resStr);
                                        String msg = resObject.optString("message");
                                        openLimitedPostDialog(msg);
                                    } else {
                                        Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_post, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_post, Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // businessId is always included here, unlike postComment and likePost, which leave
                // it out when it is -1.
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                params.put("title", title);
                params.put("description", description);
                params.put("postDateTime", Utils.getCurrentTimeString());
                // Only editTextPost passes an id; new posts leave this field out.
                if (postId != null) {
                    params.put("postId", "" + postId);
                }
                Log.d("MAP_text >>>", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Shows the server's message from an exception reply. Upgrade Now opens the premium plans only
     * for a subscribed business, and otherwise shows the not-verified popup.
     */
    private void openLimitedPostDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
        alertDialog.setTitle(R.string.limited_post_title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean isBusinessSubscribed = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed");
                if (!isBusinessSubscribed) {
                    openNotVerifiedPopup();
                } else {
                    startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
    }

    /**
     * Non-cancelable notice that the business is not verified; OK just closes it.
     */
    private void openNotVerifiedPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
        alertDialog.setTitle(R.string.not_verified);
        alertDialog.setMessage(R.string.business_not_verified);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.show();
    }

    /**
     * Non-cancelable notice that the business is blocked; OK just closes it.
     */
    private void openBlockedPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
        alertDialog.setTitle(R.string.blocked);
        alertDialog.setMessage(R.string.business_blocked);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.show();
    }

    /**
     * Builds the per-post menu with edit, delete, refresh and promote rows. Click handlers go on
     * each text view's parent row, so the whole row is the touch target. For shared or commented
     * items only delete stays visible; the hidden rows keep their handlers but cannot be tapped.
     */
    private void openPostOptionsMenu(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_menu_options_layout,
                null);
        builder.setView(layout);
        final AlertDialog dialog = builder.show();

        TextView refreshTView = layout.findViewById(R.id.refreshTView);
        TextView promoteTView = layout.findViewById(R.id.promoteTView);
        TextView deleteTView = layout.findViewById(R.id.deleteTView);
        TextView editTView = layout.findViewById(R.id.editTView);

        if (mResponseTimeline.get(position).getActivity().trim().equals("shared") || mResponseTimeline.get(position).getActivity().trim().equals("commented")) {
            View promoteParent = (View) promoteTView.getParent();
            promoteParent.setVisibility(View.GONE);
            View refreshParent = (View) refreshTView.getParent();
            refreshParent.setVisibility(View.GONE);
            View editParent = (View) editTView.getParent();
            editParent.setVisibility(View.GONE);
        }


        View editParent = (View) editTView.getParent();
        editParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The menu closes first, then editPost picks the editor by post type.
                editPost(position, timelineRView);
            }
        });

        View deleteParent = (View) deleteTView.getParent();
        deleteParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
                alertDialog.setMessage(R.string.sure_to_delete_post);
                alertDialog.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storage files are deleted before the post request. Those deletions are
                        // not awaited, so the server delete starts whatever their outcome. A
                        // shared item's files are its original's, which keeps them.
                        boolean isOriginal = mResponseTimeline.get(position).getPost().getParentPostId() == null;
                        if (isOriginal && mResponseTimeline.get(position).getPost().getVideoType().equals("uploaded")) {
                            deletethumbnailFormFirebase(position);
                            deleteVideoFormFirebase(position);
                        }
                        if (isOriginal && mResponseTimeline.get(position).getPost().getPostType().equals("image")) {
                            deleteImagesFromFirebase(position);
                        }
                        deletePost(position, timelineRView);
                        dialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        View refreshParent = (View) refreshTView.getParent();
        refreshParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is passed along so refreshPost can close it. It stays open when the
                // reply is a failure.
                refreshPost(position, dialog);
            }
        });

        View promoteParent = (View) promoteTView.getParent();
        promoteParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Promote hands the whole Response to the plan screen.
                Response responseObj = mResponseTimeline.get(position);
                Intent intent = new Intent(TimelinePublicActivity.this, TimelinePlanActivity.class);
                intent.putExtra("postData", responseObj);
                dialog.dismiss();
                startActivity(intent);
            }
        });

    }


    /**
     * Deletes the post's images from Firebase Storage. Utils.getListOfImagesTL turns the post's
     * image data into a list. Each URL is resolved to a storage reference and deleted on its own,
     * and each failure shows its own toast. A null or empty list deletes nothing.
     */
    private void deleteImagesFromFirebase(final int position) {
        final ArrayList<SingleProductImage> mSelectedImageList = Utils.getListOfImagesTL(mResponseTimeline.get(position).getPost().getImages());
        if (mSelectedImageList != null) {
            if (mSelectedImageList.size() > 0) {
                for (int i = 0; i < mSelectedImageList.size(); i++) {
                    StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(mSelectedImageList.get(i).getImageURL());
                    photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // File deleted successfully
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Toast.makeText(TimelinePublicActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }


    /**
     * Deletes the uploaded video file named by the post's video URL. Only a failure is reported.
     */
    private void deleteVideoFormFirebase(final int position) {
        StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(mResponseTimeline.get(position).getPost().getVideoEmbedUrl());
        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Toast.makeText(TimelinePublicActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the video's thumbnail file the same way, reporting only a failure.
     */
    private void deletethumbnailFormFirebase(final int position) {
        StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(mResponseTimeline.get(position).getPost().getVideoThumbnail());
        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Toast.makeText(TimelinePublicActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes a post, which only a premium business may do; others get the menu closed and the
     * upgrade dialog. On success the menu closes and the server's text is shown after the
     * refreshed label, and that dialog's OK reloads the first page.
     */
    private void refreshPost(final int position, final AlertDialog dialog) {
        boolean isPremMember = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium");
        if (!isPremMember) {
            dialog.dismiss();
            openUpgradeDialog();
            return;
        }
        final Response responseTl = mResponseTimeline.get(position);

        MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/add/post/refresh",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data>>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }

                                String resStr = "";
                                if (jsonObject.has("response")) {
                                    resStr = jsonObject.getString("response");
                                }

                                if (status.equals("success")) {
                                    dialog.dismiss();
                                    openRefreshPostDialog(getResources().getString(R.string.refreshed) + " " + resStr);

                                } else if (status.equals("exception")) {
                                    // As in postTextOnly, an exception response may hold an
                                    // object's JSON text. Its message replaces the menu with a
                                    // dialog, while plain text only shows a toast.
                                    Object resValue = new JSONTokener(resStr).nextValue();
                                    if (resValue instanceof JSONObject) {
                                        JSONObject resObject = new JSONObject(resStr);
                                        String msg = resObject.optString("message");
                                        dialog.dismiss();
                                        openRefreshPostDialog(msg);
                                    } else {
                                        Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_LONG).show();
                                    }
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("postId", "" + responseTl.getPost().getId());
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                Log.d("MAP_boost >>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Upgrade prompt shown to a non-premium business. Upgrade Now checks the subscription before
     * opening the plans.
     */
    private void openUpgradeDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
        alertDialog.setTitle(R.string.message);
        alertDialog.setMessage(R.string.upgrade_to_prem_refresh);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean isBusinessSubscribed = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed");
                if (!isBusinessSubscribed) {
                    openNotVerifiedPopup();
                } else {
                    startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
    }


    /**
     * Result dialog for a refresh. It cannot be cancelled, and its OK reloads the first page.
     */
    private void openRefreshPostDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TimelinePublicActivity.this);
        alertDialog.setTitle(R.string.message);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                timelineApiCall(0, DEFAULT_LIMIT_COUNT_PT, timelineRView);
            }
        });

        alertDialog.show();
    }


    /**
     * Long-press menu for the user's own posts; it returns at once when the item's business id
     * differs from the stored one. Edit is offered only while the post is not blocked. Delete here
     * sends only the server request, without the storage deletions that the options menu performs.
     */
    private void onLongClickOnPostDeletePost(final int position) {

        if (mResponseTimeline.get(position).getActivityBusinessId() != PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")) {
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.action);
        alertDialog.setMessage(R.string.choose_from);

        if (mResponseTimeline.get(position).getPost().getIsBlocked() != 1) {
            alertDialog.setPositiveButton(R.string.edit_post, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editPost(position, timelineRView);
                }
            });
        }

        alertDialog.setNegativeButton(R.string.delete_post, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePost(position, timelineRView);
            }
        });
        alertDialog.show();
    }

    /**
     * Deletes a post on the server and, on success, removes the item at position from the list.
     * The Response used for the request is taken at call time, but removal goes by position, not
     * by that object.
     */
    private void deletePost(final int position, final RecyclerView timelineRView) {
        final Response responseTl = mResponseTimeline.get(position);

        MyProgressDialog.showPDialog(TimelinePublicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.timeline-app.example/api/v3/delete/post",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }

                                String resStr = "";
                                if (jsonObject.has("response")) {
                                    resStr = jsonObject.getString("response");
                                }

                                if (status.equals("success")) {

                                    mResponseTimeline.remove(position);
                                    timelineRView.getAdapter().notifyDataSetChanged();

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resStr, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("postId", "" + responseTl.getPost().getId());
                Log.d("map>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Picks the editor by post type: text, image or video. Any other type does nothing.
     */
    private void editPost(int position, RecyclerView timelineRView) {
        Response post = mResponseTimeline.get(position);

        if (post.getPost().getPostType().equals("text")) {
            editTextPost(position, timelineRView);
        } else if (post.getPost().getPostType().equals("image")) {
            editImagePost(position);
        } else if (post.getPost().getPostType().equals("video")) {
            editVideoPost(position);
        }
    }

    /**
     * Opens the video screen in edit mode, passing isForEditKey and the whole Response along with
     * the current title and description.
     */
    private void editVideoPost(int position) {
        Response post = mResponseTimeline.get(position);
        Intent vlogIntent = new Intent(getApplicationContext(), TlUploadVideoActivity.class);
        vlogIntent.putExtra("title", post.getPost().getTitle());
        vlogIntent.putExtra("description", post.getPost().getDescription());
        vlogIntent.putExtra("isForEditKey", true);
        vlogIntent.putExtra("dataObj", post);
        startActivityForResult(vlogIntent, REQUEST_CODE_UPDATE);
    }

    /**
     * Opens the image screen with an ImagePost built from the post's id as text, title,
     * description, date and current images.
     */
    private void editImagePost(int position) {
        Response post = mResponseTimeline.get(position);

        Intent intent = new Intent(getApplicationContext(), TlUploadImagesActivity.class);
        intent.putExtra("businessProductObj", new ImagePost("" + post.getPost().getId(), post.getPost().getTitle(), post.getPost().getDescription(), post.getPost().getPostDateTime(), post.getPost().getImages()));
        startActivityForResult(intent, REQUEST_CODE_UPDATE);
    }

    /**
     * Edits a text post in a dialog built from the text-post layout. The create bar is hidden, the
     * description gets 12 lines, and the avatar row gets 15 dp side padding and 10 dp top and
     * bottom padding. The fields start with the post's title and description. The local
     * helloNameTView and userImageIView shadow the activity fields and refer to views in this
     * dialog.
     */
    private void editTextPost(int position, RecyclerView timelineRView) {
        Response post = mResponseTimeline.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_text_post,
                null);

        final EditText titleEText = layout.findViewById(R.id.textPostTitle);
        final EditText descriptionEText = layout.findViewById(R.id.textPostDescription);
        LinearLayout createLayout = layout.findViewById(R.id.createLayout);

        TextView textPostTView = layout.findViewById(R.id.textPostTView);
        TextView helloNameTView = layout.findViewById(R.id.helloNameTView);
        ImageView userImageIView = layout.findViewById(R.id.userImageIView);

        builder.setView(layout);

        descriptionEText.setLines(12);

        ((LinearLayout) userImageIView.getParent()).setPadding(Utils.dpToPx(getApplicationContext(), 15), Utils.dpToPx(getApplicationContext(), 10), Utils.dpToPx(getApplicationContext(), 15), Utils.dpToPx(getApplicationContext(), 10));

        createLayout.setVisibility(View.GONE);

        String userImg = PreferenceStore.getPreference(getApplicationContext()).getString("keyUserImageName");
        if (!userImg.trim().isEmpty()) {
            Picasso.with(getApplicationContext()).load("https://www.timeline-app.example/uploads/images/user_images/" + userImg).into(userImageIView);
        }
        helloNameTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("userName"));

        titleEText.setText(post.getPost().getTitle());
        descriptionEText.setText(post.getPost().getDescription());

        // show returns the dialog, which is kept so the save handler can dismiss it.
        final AlertDialog dialog = builder.show();
        // Captured so that the save handler sends this post's id.
        final Long postId = post.getPost().getId();

        textPostTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through postTextOnly with the post's id, so the subscription, block
                // and empty-description checks apply. The dialog closes once the edit is sent.
                postTextOnly(titleEText, descriptionEText, postId);
                // The condition repeats postTextOnly's checks. When that method returned early
                // with a popup or a field error, the dialog stays open.
                if (!descriptionEText.getText().toString().trim().isEmpty()
                        && PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed")
                        && !PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                    dialog.dismiss();
                }
            }
        });

    }


}
