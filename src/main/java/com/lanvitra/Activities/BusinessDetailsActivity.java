/*
 * Shows one business's profile, received as the serialized "businessObj" extra, as a header
 * (banner, logo, name, rating, counts) over a six-page ViewPager: about, services, products or
 * portfolio, videos, private timeline and reviews. onCreate builds every page view up front, and
 * Volley POST requests queued through AppController fill them in later. Each listener reads a JSON
 * envelope with "status" and "response" and writes into state that other methods share:
 * businessDetailObj for counts, mResponseTimeline and myVideosAList as adapter backing lists, and
 * the cached like and follower lists. The order in onCreate matters: inIt comes first, and all six
 * page views must exist before manageViewPager collects them. Timeline posts can be liked,
 * commented on, shared, refreshed, edited or deleted here, and Firebase Storage files are removed
 * along with deleted uploads.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomAdaptors.CustomBusinessDetailsPagerAdaptor;
import com.lanvitra.CustomAdaptors.PrivateTimeLineAdaptor;
import com.lanvitra.CustomAdaptors.ProductImagesPagerAdaptor;
import com.lanvitra.CustomAdaptors.VideoListDetailRAdaptor;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.BusinessProductClass;
import com.lanvitra.Models.BusinessReviewClass;
import com.lanvitra.Models.BusinessServiceClass;
import com.lanvitra.Models.ChatDataClass;
import com.lanvitra.Models.FollowingNotifModel;
import com.lanvitra.Models.ImagePost;
import com.lanvitra.Models.MyVideoClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.Models.PortfolioImageDetails;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.PinchToZoom.ExtendedViewPager;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Response;
import com.lanvitra.TimelineClasses.TimelineData;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.EndlessRecyclerOnScrollListener;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The screen registers itself as the click listener on its page containers, which is why it
 * implements View.OnClickListener. It implements Constants so that REQUEST_CODE_UPDATE,
 * CALL_PERMISSION_REQUEST_CODE and PORTFOLIO_CAT_ID_NEW can be used without qualification. Nearly
 * all work is asynchronous: a method queues a request, and its listener later updates views that
 * must still be attached to this activity.
 */
public class BusinessDetailsActivity extends AppCompatActivity implements Constants, View.OnClickListener{
    /**
     * Static, so every instance of this screen shares it. onStart sets it and onStop clears it.
     * When several instances are stacked, for example after getBusinessDetailsAndGo opens another
     * business, it holds whatever the most recent start or stop left.
     */
    public static boolean isRunning;
    /**
     * Deserialized from the intent in onCreate and dereferenced by almost every method, so the
     * "businessObj" extra must be present. Its counts, premium status, followers and review total
     * are overwritten in place as server replies arrive.
     */
    private BusinessDetailClass businessDetailObj = null;
    private TabLayout bdTabView = null;
    /**
     * Built in code by manageViewPager rather than inflated. Its page order fixes the tab indices
     * that manageTabView, setEmptyView and checkIsOpenTimeline hard-code.
     */
    private ViewPager viewPager = null;
    private LinearLayout businessDetailScrollContainer = null;
    private TextView locationTView = null;
    private AppBarLayout appBarLayout = null;
    /**
     * Both sizes are filled by inIt from the display metrics. They drive the app bar height, the
     * banner resize, the video iframe size and the product pager popup height. They stay 0 until
     * inIt runs.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    private ImageView backdrop = null;
    private ImageView businessLogo = null;
    private TextView businessName = null;
    private TextView businessReviewCount = null;
    private TextView businessLikes = null;
    private TextView businessDislikes = null;
    private TextView businessFollowers = null;
    /**
     * Held so that setContactPerson and getPortfolioDetailsAndSet can still look up views inside
     * the about page when their replies arrive after onCreate.
     */
    private View aboutView;
    private View timelineView;
    /**
     * Root of the video list page, not a VideoView. Inside the timeline scroll listener a local
     * VideoView of the same name hides it.
     */
    private View videoView;
    private CheckBox likeCheckBox = null;
    private CheckBox dislikeCheckBox = null;
    private RatingBar bRatingBar = null;
    /**
     * These empty-state layouts belong to the activity layout rather than to the pages.
     * setEmptyView hides all of them and then shows at most one, based on the selected page.
     */
    private LinearLayout emptyService = null;
    private LinearLayout emptyProduct = null;
    private LinearLayout emptyPortfolio = null;
    private LinearLayout emptyVideoBasic = null;
    private LinearLayout emptyVideoPre = null;
    private LinearLayout emptyTimeline = null;
    /**
     * Each of these NestedScrollView pages wraps exactly one vertical LinearLayout at child 0.
     * setEmptyView casts and counts that child to decide whether a page is empty.
     */
    private NestedScrollView reviewsView;
    private NestedScrollView productsPortfolioView;
    private NestedScrollView servicesView;
    private RecyclerView timelineRView;
    /**
     * Backing list of the timeline adapter, handed over by reference. Code here clears, appends to
     * or removes from it and then notifies the adapter, so the adapter always reads this same
     * list. It is created in inIt before the adapter exists.
     */
    private List<Response> mResponseTimeline;
    /**
     * Offset of the most recently requested timeline page. timelineApiCall records it before
     * sending, and load-more asks for timelineIndex plus the page size: after offsets 0 and 10,
     * the next request uses 20.
     */
    private int timelineIndex=0;
    /**
     * Page size for timeline requests. Refreshes from onActivityResult and openRefreshPostDialog
     * pass the literal 10, which matches it.
     */
    private final int DEFAULT_LIMIT_COUNT_PT = 10;
    /**
     * Caches for the business like and follower dialogs. Null means not fetched yet. Once a fetch
     * succeeds, later openings of the dialog reuse the list and send no new request.
     */
    private ArrayList<FollowingNotifModel> businessLikesAList = null;
    private ArrayList<FollowingNotifModel> businessFollowersAList = null;
    /**
     * Backing list of the video grid adapter. The first page replaces its contents and load-more
     * appends, and its current size serves as the next request offset.
     */
    private ArrayList<MyVideoClass> myVideosAList = null;
    /**
     * Item view of the timeline video that is playing. When scrolling stops on another uploaded
     * video, this view is stopped and reset first, and the new item becomes the old one.
     */
    private  View oldFocusedLayout;
    /**
     * Item view chosen by the most recent idle scroll. It is copied into oldFocusedLayout as soon
     * as its video has started.
     */
    private View currentFocusedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBarColorBlack(this);
        setContentView(R.layout.activity_business_details);
        // Missing network only shows a dialog. Setup goes on, and the requests below are still
        // queued and will fail through their error listeners.
        if(!Utils.isConnectedToNetwork(this)){
            NoNetworkConnDialog.showErrorDialog(this);
        }
        // Must run before anything else touches views or lists: it finds the header widgets,
        // creates mResponseTimeline and myVideosAList and measures the screen.
        inIt();
        // Any later use of businessDetailObj would throw if this extra were missing, beginning
        // with the rating parse a few steps below.
        businessDetailObj = (BusinessDetailClass) getIntent().getSerializableExtra("businessObj");
        // A stored "menuallocation" of "1" shows the saved city. Any other value shows the fixed
        // radius text.
        if(PreferenceStore.getPreference(getApplicationContext()).getString("menuallocation").equals("1")){
            locationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
        }else{
            locationTView.setText("30 km radius");
        }
        // The app bar is sized to half the screen height in code. For example, a 1920 px tall
        // display gives a 960 px header.
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,((int)(screenHeight*0.5f))));

        // Now set rating bar
        bRatingBar.setRating(Float.parseFloat(businessDetailObj.getRating()));
        // A RatingBar's progress drawable is a LayerDrawable whose layer 2 is the filled-star
        // progress layer. Only that layer is tinted, so empty stars keep their default look. The
        // same tint is used in the review dialog.
        LayerDrawable sRatingFinal = (LayerDrawable) bRatingBar.getProgressDrawable();
        Drawable selectetBar = sRatingFinal.getDrawable(2);
        selectetBar.setColorFilter(getResources().getColor(R.color.yellow_star), PorterDuff.Mode.SRC_ATOP);

        // Placeholders are set and the banner and logo loads are started before any count request,
        // so the header shows something at once.
        setAllBasicDetailsToView();

        // Order matters here: these calls create aboutView, videoView, servicesView,
        // productsPortfolioView and timelineView, which manageViewPager reads. Every call except
        // the about page starts its own request right away.
        manageAboutView();
        manageVideoView();
        manageServicesView();
        manageProductsPortfolioImagesView();
        managePrivateTimeline();
        // The reviews page begins empty. manageReviewsView fills it only once
        // getOtherBusinessDetails has returned the review count, and again after each review is
        // posted.
        reviewsView = new NestedScrollView(getApplicationContext());
        reviewsView .setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Brings in the likes, dislikes, followers, review count, premium flag and contact person,
        // which the header, the premium badge and the reviews page need.
        getOtherBusinessDetails();

        // Needs all six page views to be non-null, because they are added to the pager in this
        // order.
        manageViewPager();
        // Keeps the follow, like and dislike boxes unclickable until the user's current state has
        // been loaded.
        manageFollowLikeDislikeButton();

        /*managing notification ic*/
        chatIView = (ImageView)findViewById(R.id.chatIView);
        optionIView = (ImageView)findViewById(R.id.optionIView);

        // One receiver listens for two actions on the application-wide LocalBroadcastManager.
        // onDestroy unregisters it once, which removes it from both actions.
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(mMessageReceiver,new IntentFilter("notificationOthers"));
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(mMessageReceiver,new IntentFilter("chatNotificationOthers"));

        // Taps are attached now, but the counts they check come from getOtherBusinessDetails.
        // Until that reply arrives, the counts are whatever the intent's object held.
        setLikesAndFollowers();

        // Check if need to open timeline tab in case of interaction screen
        checkIsOpenTimeline();

    }

    private void checkIsOpenTimeline() {
        // Page 4 is the timeline in manageViewPager's order. Switching pages fires onPageSelected
        // while the list may still be empty, which shows emptyTimeline. timelineApiCall hides it
        // again for this extra once data arrives.
        if(getIntent().getBooleanExtra("isOpenTimeline",false)){
            viewPager.setCurrentItem(4);
        }
    }

    private void managePrivateTimeline() {
        // The timeline page is inflated without a parent, and the pager adapter attaches it later.
        timelineView = LayoutInflater.from(this).inflate(R.layout.layout_private_timeline, null);
        timelineView.findViewById(R.id.pTimelineRView).setOnClickListener(this);

        timelineRView = (RecyclerView)timelineView.findViewById(R.id.pTimelineRView);
        // setTimelineAdaptor installs a new LinearLayoutManager of its own. That second manager is
        // the one the endless-scroll listener watches.
        timelineRView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        timelineRView.setLayoutManager(llm);

        setTimelineAdaptor();

        // First page, offset 0. It runs after the adapter is attached, so the reply's notify
        // reaches the adapter.
        timelineApiCall(0,DEFAULT_LIMIT_COUNT_PT);

    }
    /**
     * Fetches one page of the business's private timeline. An index of 0 replaces
     * mResponseTimeline, and any other index appends to it. For example, the first call (0, 10)
     * fills the list, and load-more then calls (10, 10) to add the next posts. Replies with
     * "failure" or "exception" status, and JSON errors, are only logged or ignored, so the list
     * stays as it was.
     */
    private void timelineApiCall(final int index, final int limit){
        // Saved before the request goes out, so a scroll that triggers load-more during the
        // request already builds on this offset.
        timelineIndex = index;
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v3/get/private-timeline/data", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("Response private TL>>>",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if(status.equals("success")){
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto TimelineData. Only its response list is
                        // used.
                        TimelineData timelineData = gson.fromJson(response, TimelineData.class);

                        if (index == 0) {
                            // Only a refresh from offset 0 clears the list. Offsets from load-more
                            // keep the posts already shown.
                            mResponseTimeline.clear();
                        }
                        mResponseTimeline.addAll(timelineData.getResponse()) ;

                        // Guard for a reply that lands before an adapter exists.
                        // managePrivateTimeline attaches one before the first call.
                        if (timelineRView.getAdapter() != null)
                            timelineRView.getAdapter().notifyDataSetChanged();

                        // Only screens opened straight onto the timeline hide this overlay here.
                        // Otherwise it changes only on the next page selection.
                        if(getIntent().getBooleanExtra("isOpenTimeline",false)){
                            emptyTimeline.setVisibility(View.GONE);
                        }

                    }else if(status.equals("failure")){

                    }else if(status.equals("exception")){

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            // Volley calls getParams when the request is sent. userId is the business owner's
            // account, while likeUserId and loginUserId both carry the logged-in user's stored id.
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();

                params.put("userId", businessDetailObj.getBusinessUserId() + "");
                params.put("likeUserId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                params.put("businessId", businessDetailObj.getBusinessId() + "");
                params.put("loginUserId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("index", index + "");
                params.put("limit", limit + "");
                Log.d("MAP ????", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Both counts open a name-and-picture list dialog. A count of 0 ignores the tap, so no empty
     * dialog or request appears.
     */
    private void setLikesAndFollowers() {
        findViewById(R.id.b_likes).setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            if(businessDetailObj.getLikes()!=0){
                openLikesDialog();
            }
        }
        });
        findViewById(R.id.b_followers).setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            if(businessDetailObj.getFollowers()!=0){
                openFollowersDialog();
            }
        }
        });
    }

    private void openFollowersDialog() {
        // The dialog is shown first with an empty container. The list is put into the inflated
        // layout once it is cached or has been fetched. The same layout serves the like and
        // post-like dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View cleareAllLayout = LayoutInflater.from(this).inflate(R.layout.popup_choose_category_layout,null);
        builder.setView(cleareAllLayout);
        TextView title  = (TextView)cleareAllLayout.findViewById(R.id.catTitle);
        title.setText("Business Followers");

        builder.show();

        // The list is fetched only once per screen. Later taps rebuild the rows from
        // businessFollowersAList without another request.
        if(businessFollowersAList==null){
            getFollowersList(cleareAllLayout);

        }else{
            setLikeFollowersListToView(businessFollowersAList,cleareAllLayout);
        }

    }
    /**
     * Loads up to 100 followers (offset 0, limit 100) and draws them into the open dialog. The
     * progress dialog is hidden on both reply and network error. A non-object reply or a
     * JSONException shows the "unable to fetch" toast.
     */
    private void getFollowersList(final View popupView) {
        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v2/business/follower", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);

                try {

                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        // "status" and "response" default to empty strings when they are absent.
                        // An empty status matches no branch, so nothing is shown.
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            // A new list is assigned only on success, so after a failed reply the
                            // cache is still null and the next tap tries again.
                            businessFollowersAList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");

                            for(int i=0;i<jsonArray.length();i++){
                                // Each entry must have "first_name" and "image". If either is
                                // missing, a JSONException reaches the catch below and the toast
                                // replaces the list.
                                String firtName = jsonArray.getJSONObject(i).getString("first_name");
                                String imageUrlStr = jsonArray.getJSONObject(i).getString("image");
                                businessFollowersAList.add(new FollowingNotifModel(firtName,imageUrlStr));
                            }

                            setLikeFollowersListToView(businessFollowersAList,popupView);

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("businessId", businessDetailObj.getBusinessId()+"");
                params.put("index", "0");
                params.put("limit", "100");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Same flow as openFollowersDialog, but with the likes cache, the likes fetch and a different
     * title.
     */
    private void openLikesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View cleareAllLayout = LayoutInflater.from(this).inflate(R.layout.popup_choose_category_layout,null);
        builder.setView(cleareAllLayout);
        TextView title  = (TextView)cleareAllLayout.findViewById(R.id.catTitle);
        title.setText("Business Likes");

        builder.show();
        if(businessLikesAList==null){
            getLikeList(cleareAllLayout);

        }else{
            setLikeFollowersListToView(businessLikesAList,cleareAllLayout);
        }

    }

    /**
     * Same request shape and reply handling as getFollowersList, against the business-likes
     * endpoint, filling businessLikesAList.
     */
    private void getLikeList(final View popupView) {

        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v2/business/like", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);

                try {

                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            businessLikesAList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");

                            for(int i=0;i<jsonArray.length();i++){
                                String firtName = jsonArray.getJSONObject(i).getString("first_name");
                                String imageUrlStr = jsonArray.getJSONObject(i).getString("image");
                                businessLikesAList.add(new FollowingNotifModel(firtName,imageUrlStr));
                            }

                            setLikeFollowersListToView(businessLikesAList,popupView);

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("businessId", businessDetailObj.getBusinessId()+"");
                params.put("index", "0");
                params.put("limit", "100");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Rebuilds the dialog's container from scratch, one row per entry, so calling it again never
     * leaves duplicate rows. The per-row checkbox from the shared row layout is hidden because
     * this list only displays.
     */
    private void setLikeFollowersListToView(ArrayList<FollowingNotifModel> followingsAList, View popupView) {
        LinearLayout tempLLayout = (LinearLayout)popupView.findViewById(R.id.popupCatContainer);
        tempLLayout.removeAllViews();

        for(int i=0;i<followingsAList.size();i++){
            View selectedCatView = LayoutInflater.from(this).inflate(R.layout.single_following_item, null);
            selectedCatView.findViewById(R.id.is_check).setVisibility(View.GONE);

            ImageView followingIView = (ImageView)selectedCatView.findViewById(R.id.img_profile_pic);
            TextView nameTView = (TextView)selectedCatView.findViewById(R.id.tv_name);

            // org.json returns a JSON null as the text "null", so both real null and that text
            // skip the image load and leave the layout's default picture.
            if(followingsAList.get(i).getBusinessLogo()!=null &&
                    !followingsAList.get(i).getBusinessLogo().trim().equals("null")){
                // Image names are relative. They are appended to the user-images folder and
                // resized to 50 dp square before a center crop.
                Picasso.with(this).
                        load("https://www.bizportal.example/uploads/images/user_images/"+followingsAList.get(i).getBusinessLogo()).
                        resize(Utils.dpToPx(getApplicationContext(),50),
                                Utils.dpToPx(getApplicationContext(),50)).
                        centerCrop().into(followingIView);

            }

            nameTView.setText(followingsAList.get(i).getTitle());

            tempLLayout.addView(selectedCatView);
        }
        tempLLayout.setVisibility(View.VISIBLE);

    }
    private void manageVideoView() {
        // The video page shows a two-column grid. Its adapter is attached only after the first
        // page loads successfully.
        videoView = LayoutInflater.from(this).inflate(R.layout.layout_video_list, null);
        videoView.findViewById(R.id.videoListRView).setOnClickListener(this);

        final RecyclerView videoListRView = (RecyclerView)videoView.findViewById(R.id.videoListRView);
        videoListRView.setHasFixedSize(true);
        videoListRView.setLayoutManager(new GridLayoutManager(this,2));

        // Requests the owner's first 10 videos. The reply's "response" array becomes MyVideoClass
        // items. "failure" and "exception" statuses, network errors and JSON errors only log, and
        // the grid stays without an adapter.
        final StringRequest videoReq = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v2/business/video/index", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);

                try {
                    JSONTokener token = new JSONTokener(response);
                    Object jObj = token.nextValue();
                    if(jObj instanceof JSONObject){
                        JSONObject jObjData = (JSONObject)jObj;
                        String status = "";
                        if(jObjData.has("status"))
                            status = jObjData.getString("status");

                        String msgStr = "";
                        if(jObjData.has("response"))
                            msgStr = jObjData.getString("response");
                        if(status.equals("success")){
                            // Cleared before refilling, so myVideosAList holds exactly this first
                            // page and its size is the offset for getMoreListDataRefreshAdaptor.
                            myVideosAList.clear();
                            JSONArray res = jObjData.getJSONArray("response");
                            for(int i=0; i<res.length(); i++){
                                JSONObject everyVideo = (JSONObject)res.get(i);

                                // All eight keys are required. A missing key throws, and the loop
                                // stops with the items parsed so far still in the list.
                                String lId = everyVideo.getString("id");
                                String lUserId = everyVideo.getString("user_id");
                                String title = everyVideo.getString("title");
                                String url = everyVideo.getString("url");
                                String description = everyVideo.getString("description");
                                String type = everyVideo.getString("type");
                                String thumbnail_image = everyVideo.getString("thumbnail_image");
                                String updated_at = everyVideo.getString("updated_at");

                                MyVideoClass tempMVC = new MyVideoClass(lId,lUserId,title,url,description,type,thumbnail_image);
                                tempMVC.setUpdatedOn(updated_at);

                                myVideosAList.add(tempMVC);
                            }

                            // The adapter is created here, after the list is filled, so it starts
                            // out with the whole first page.
                            setDataToAdaptor(videoListRView);


                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("userId", businessDetailObj.getBusinessUserId() + "");
                params.put("index", "0");
                params.put("limit", "10");

                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(videoReq);
    }
    /**
     * Unlike the business like list, post likes are not cached: every tap fetches the list for
     * that post id again.
     */
    private void openPostLikesDialog(long post_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View cleareAllLayout = LayoutInflater.from(this).inflate(R.layout.popup_choose_category_layout,null);
        builder.setView(cleareAllLayout);
        TextView title  = (TextView)cleareAllLayout.findViewById(R.id.catTitle);
        title.setText("Post Likes");

        builder.show();
        getPostLikeList(post_id, cleareAllLayout);

    }

    /**
     * Fetches everyone who liked one post and passes the raw array to setPostLikeListToView.
     * Errors behave as in getLikeList. post_id is captured by the request, so each request keeps
     * its own id even if another dialog opens.
     */
    private void getPostLikeList(long post_id, final View popupView) {

        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v3/get/post/like-list", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);

                try {

                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            JSONArray jsonArray = jsonObject.getJSONArray("response");

                            setPostLikeListToView(jsonArray,popupView);

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("postId", post_id+"");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Each row is either a business or a person. A business like, meaning a business_id that is
     * non-empty and not the text "null", shows that business's logo and title and opens the
     * business on tap. Any other like shows the user's image and name. Pictures are 80 dp square.
     * The JSONException is declared so that a missing key lands in the caller's catch and its
     * toast.
     */
    private void setPostLikeListToView(JSONArray jsonArray, View popupView) throws JSONException
    {
        final int imageDimentionPx = Utils.dpToPx(this,80);

        LinearLayout tempLLayout = (LinearLayout)popupView.findViewById(R.id.popupCatContainer);
        tempLLayout.removeAllViews();

        for(int i=0;i<jsonArray.length();i++){
            String name = jsonArray.getJSONObject(i).getString("name");
            String image = jsonArray.getJSONObject(i).getString("image");

            View selectedCatView = LayoutInflater.from(this).inflate(R.layout.single_following_item, null);
            selectedCatView.findViewById(R.id.is_check).setVisibility(View.GONE);

            ImageView followingIView = (ImageView)selectedCatView.findViewById(R.id.img_profile_pic);
            TextView nameTView = (TextView)selectedCatView.findViewById(R.id.tv_name);

            // Every entry must carry business_id, title and business_logo as well as name and
            // image, even though only one pair is shown.
            String businessIdStr = jsonArray.getJSONObject(i).getString("business_id");
            String titleStr = jsonArray.getJSONObject(i).getString("title");
            String businessLogo = jsonArray.getJSONObject(i).getString("business_logo");

            // Likes made as a business show the business and open it on click
            if(businessIdStr!=null && !businessIdStr.trim().isEmpty() &&
                    !businessIdStr.trim().equals("null")){

                if(businessLogo!=null && !businessLogo.trim().isEmpty() &&
                        !businessLogo.trim().equals("null")){

                    Picasso.with(this).
                            load("https://www.bizportal.example/uploads/images/logo/"+businessLogo).
                            resize(imageDimentionPx,
                                    imageDimentionPx).
                            centerCrop().into(followingIView);

                }

                nameTView.setText(titleStr);

                selectedCatView.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {
                    // Opens another business screen through getBusinessDetailsAndGo, which fetches
                    // the full record first.
                    getBusinessDetailsAndGo(businessIdStr);
                }
                });

            }else{

                if(image!=null && !image.trim().isEmpty() && !image.trim().equals("null")){
                    Picasso.with(this).
                            load("https://www.bizportal.example/uploads/images/user_images/"+image).
                            resize(imageDimentionPx,
                                    imageDimentionPx).
                            centerCrop().into(followingIView);

                }

                nameTView.setText(name);
            }

            tempLLayout.addView(selectedCatView);
        }
        tempLLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a comment on the timeline item at position. An empty string returns with no feedback,
     * and a blocked business gets the blocked popup. On success the timeline is reloaded from
     * offset 0 so the post shows the new comment state.
     */
    private void postComment(int position, String comment) {
        if(comment.isEmpty())
            return;

        if(PreferenceStore.getPreference(getApplicationContext()).
                getBooleanBusinessStatus("isBusinessBlocked")){
            openBlockedPopup();
            return;
        }

        // The progress dialog is hidden at the top of both listeners, so a reply that fails to
        // parse still removes it.
        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v3/post-comment", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String result = jsonObject.getString("response");
                    if(status.equals("success")){
                        Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        // Now call timeline
                        timelineApiCall(0,DEFAULT_LIMIT_COUNT_PT);

                    }else if(status.equals("failure")){
                        Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                    }else if(status.equals("exception")){
                        Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                // position is read when the request is sent. The post id comes from whatever sits
                // at that index in mResponseTimeline at that moment.
                params.put("postId", mResponseTimeline.get(position).getPost().getId()+"");
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                params.put("comment", comment);
                params.put("dateTime", Utils.getCurrentTimeString());

                // Check if it needs to add business id
                if(PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")!=-1){
                    params.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")+"");
                }

                Log.d("MAP ????", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Attaches the timeline adapter, whose abstract callbacks are implemented here, plus two
     * scroll listeners: an endless loader and video autoplay. The layout manager made here is
     * passed to the endless listener, which reads its positions.
     */
    private void setTimelineAdaptor() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        timelineRView.setLayoutManager(llm);

        // Receives mResponseTimeline by reference, so every change to that list followed by a
        // notify shows up in the adapter.
        PrivateTimeLineAdaptor timelineAdaptor = new PrivateTimeLineAdaptor(mResponseTimeline,this){
            @Override
            protected void onClickOnOptionMenu(int position) {
                openPostOptionsMenu(position);
            }

            @Override
            protected void onClickOnDirectComment(int position, String commentAddStr) {
                postComment(position,commentAddStr);
            }

            @Override
            protected void onClickOnLikeCounts(int position) {
                // Tapping the like count opens the likers dialog only for posts that are not
                // blocked and have at least one like.
                if(!(mResponseTimeline.get(position).getPost().getIsBlocked()==1)
                        && mResponseTimeline.get(position).getLikeCount()>0)
                    openPostLikesDialog(mResponseTimeline.get(position).getPost().getId());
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
            protected void onClickOnBusinessName(String businessId) {
                getBusinessDetailsAndGo(businessId);
            }

            @Override
            protected void onLongClickOnPost(int position) {
            }

            @Override
            protected void onClickOnShareButton(final int position) {

                // Sharing checks the subscription first and the block second. An unsubscribed
                // business that is also blocked sees only the not-verified popup.
                if(!PreferenceStore.getPreference(getApplicationContext()).
                        getBooleanBusinessStatus("isBusinessSubscribed")){
                    openNotVerifiedPopup();
                    return;
                }

                if(PreferenceStore.getPreference(getApplicationContext()).
                        getBooleanBusinessStatus("isBusinessBlocked")){
                    openBlockedPopup();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessDetailsActivity.this);
                builder.setTitle(R.string.share_post);
                builder.setMessage(R.string.share_confirmation);

                builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is sent until the user confirms. sharePost looks the post up by
                        // position at that point.
                        sharePost(position);
                    }
                });
                builder.setNegativeButton(R.string.confirm_no, null);
                builder.show();


            }

            @Override
            protected void onClickOnCommentButton(int position) {
                if(PreferenceStore.getPreference(getApplicationContext()).
                        getBooleanBusinessStatus("isBusinessBlocked")){
                    openBlockedPopup();
                    return;
                }
                // Opened for a result. onActivityResult reloads the timeline when the comments
                // screen returns RESULT_OK with REQUEST_CODE_UPDATE.
                Intent goTo = new Intent(getApplicationContext(),TlCommentsActivity.class);
                goTo.putExtra("postId",mResponseTimeline.get(position).getPost().getId());
                startActivityForResult(goTo,REQUEST_CODE_UPDATE);
            }

            @Override
            protected void onClickOnLikeButton(int position, ImageView tumbnailLikeImageV) {
                likePost(position,tumbnailLikeImageV,timelineRView);
            }
        };

        timelineRView.setAdapter(timelineAdaptor);
        timelineRView.setItemAnimator(new DefaultItemAnimator());
        // When the list nears its end, it asks for the next page. Example: the last request used
        // offset 10, so this requests offset 20 with limit 10.
        EndlessRecyclerOnScrollListener scrollListener = new  EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                timelineApiCall(timelineIndex+DEFAULT_LIMIT_COUNT_PT,DEFAULT_LIMIT_COUNT_PT);

            }
        };

        timelineRView.addOnScrollListener(scrollListener);
        // Plays uploaded videos automatically. When scrolling stops, the first fully visible item
        // is checked. If it is an uploaded video, the previously focused item's video is stopped
        // and reset to its play icon, and this item's video starts with a spinner until frames
        // arrive.
        timelineRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // The position is -1 when no item is fully visible. The pos >= 0 test comes
                    // first so that the list is not indexed with -1.
                    int pos = ((LinearLayoutManager)timelineRView
                            .getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    Log.i("VISISBLE",pos+"");
                    // Check if there are anu data
                    if(pos>=0 && mResponseTimeline.get(pos).getPost().getVideoType().equals("uploaded")){
                        // If there are any data, then pause the privous video
                        // Then play the new one
                        // Check if any one present
                        if(pos>=0){
                            // Now check if any old layout present
                            if(oldFocusedLayout!=null){
                                ImageView tumblnailIView = (ImageView) oldFocusedLayout.findViewById(R.id.videoThumbIView);
                                VideoView videoView = (VideoView) oldFocusedLayout.findViewById(R.id.video_view);
                                ProgressBar progressBar = (ProgressBar)oldFocusedLayout.findViewById(R.id.progressBar);
                                ImageView playIview =(ImageView)oldFocusedLayout.findViewById(R.id.play);
                                playIview.setVisibility(View.VISIBLE);
                                tumblnailIView.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                // Stopping releases the earlier player, so only one timeline video
                                // plays at a time.
                                videoView.stopPlayback();

                            }

                            currentFocusedLayout = ((LinearLayoutManager)timelineRView
                                    .getLayoutManager()).findViewByPosition(pos);
                            ImageView tumblnailIView = (ImageView) currentFocusedLayout.findViewById(R.id.videoThumbIView);
                            VideoView videoView = (VideoView) currentFocusedLayout.findViewById(R.id.video_view);
                            ProgressBar progressBar = (ProgressBar)currentFocusedLayout.findViewById(R.id.progressBar);
                            ImageView playIview =(ImageView)currentFocusedLayout.findViewById(R.id.play);

                            // Now play that video
                            playIview.setVisibility(View.GONE);
                            tumblnailIView.setVisibility(View.GONE);
                            videoView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);

                            // playVideo hides the spinner when the video size becomes known and
                            // restarts at the end, so the focused video loops.
                            playVideo(progressBar,videoView,mResponseTimeline.get(pos).getPost().getVideoEmbedUrl());

                            // Stored so that the next idle scroll knows which item to stop.
                            oldFocusedLayout = currentFocusedLayout;

                        }
                    }
                }
            }
        });

    }

    /**
     * Listeners are attached before setVideoPath so that the prepared callback is in place before
     * the path starts preparing. Once prepared, playback starts if it has not already. The
     * video-size callback hides the progress bar and starts at full volume. The completion
     * callback restarts the same player, which makes the clip loop.
     */
    private void playVideo(final ProgressBar progressBar, final VideoView videoView, String url) {

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!mp.isPlaying()) {
                    mp.start();
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                            progressBar.setVisibility(View.GONE);
                            mp.start();
                            mp.setVolume(1.0f, 1.0f);
                        }

                    });
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setVolume(1.0f, 1.0f);

            }
        });

        videoView.setVideoPath(url);
        videoView.start();


    }
    /**
     * Only posts whose activity business id equals the stored businessId get this dialog. Other
     * posts return at once. A blocked post offers only delete, and a shared post refuses edit with
     * a toast.
     */
    private void onLongClickOnPostDeletePost(final int position) {
        if(mResponseTimeline.get(position).getActivityBusinessId() !=
                PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.action);
        builder.setMessage(R.string.choose_from);
        if(!(mResponseTimeline.get(position).getPost().getIsBlocked()==1)){
            // Not blocked
            builder.setPositiveButton(R.string.edit_post, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mResponseTimeline.get(position).getIsShared() == 1){
                        Toast.makeText(getApplicationContext(),R.string.can_not_edit,Toast.LENGTH_SHORT).show();
                    }else{
                        editPost(position,timelineRView);
                    }
                }
            });
        }

        builder.setNegativeButton(R.string.delete_post, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The Storage deletes run right away and on their own. They do not wait for the
                // server's delete, and the server request goes out even if they fail.
                deletethumbnailFormFirebase(position);
                deleteVideoFormFirebase(position);
                deletePost(position,timelineRView);

            }
        });
        builder.show();
    }
    /**
     * Resolves the post's video URL to a Firebase Storage reference and deletes it asynchronously,
     * with a toast for each outcome. The stored URL has to be a Storage location for
     * getReferenceFromUrl to resolve it.
     */
    private void deleteVideoFormFirebase(int pos) {

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl( mResponseTimeline.get(pos).getPost().getVideoEmbedUrl());
        // Delete the file
        storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                Toast.makeText(BusinessDetailsActivity.this, "Video Deleted", Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Toast.makeText(BusinessDetailsActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
            }
        });
        }

    /**
     * Same as deleteVideoFormFirebase, but for the post's thumbnail URL.
     */
    private void deletethumbnailFormFirebase(int pos) {


        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();

        StorageReference storageRef = storage.getReferenceFromUrl(mResponseTimeline.get(pos).getPost().getVideoThumbnail());
            // Delete the file
            storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // File deleted successfully
                    Toast.makeText(BusinessDetailsActivity.this, "Thumbnail Deleted", Toast.LENGTH_SHORT).show();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Toast.makeText(BusinessDetailsActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
                }
            });
            }

    private void openPostDetailsScreen(int position) {
        Intent goTo = new Intent(getApplicationContext(),TlFullPostDetailsActivity.class);
// A shared post carries the id of the original in parentPostId, so the details screen opens the
// original post. An unshared post opens with its own id, turned to text so the extra has the same
// type either way.
if(mResponseTimeline.get(position).getPost().getParentPostId() != null) {
    goTo.putExtra("postId", mResponseTimeline.get(position).getPost().getParentPostId());
}else{
    goTo.putExtra("postId", mResponseTimeline.get(position).getPost().getId().toString());
}

        // A result of RESULT_OK with REQUEST_CODE_UPDATE reloads the timeline in onActivityResult.
        startActivityForResult(goTo, REQUEST_CODE_UPDATE);

    }

    /**
     * Shows the post options dialog. The listeners go on each TextView's parent, so the whole row
     * is the tap target. Edit and delete first close the dialog and then check that the stored
     * businessId owns the post. Refresh hands the dialog to refreshPost, which closes it itself.
     * Promote opens the plan screen with the post as an extra.
     */
    private void openPostOptionsMenu(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogRootLayout = LayoutInflater.from(this).
                inflate(R.layout.popup_menu_options_layout,null);
        builder.setView(dialogRootLayout);
        // The AlertDialog returned by show() is kept so that every row listener can dismiss it.
        final AlertDialog dialog = builder.show();

        TextView refreshTView = (TextView)dialogRootLayout.findViewById(R.id.refreshTView);
        TextView promoteTView = (TextView)dialogRootLayout.findViewById(R.id.promoteTView);
        TextView deleteTView = (TextView)dialogRootLayout.findViewById(R.id.deleteTView);
        TextView editTView = (TextView)dialogRootLayout.findViewById(R.id.editTView);

        View editParent = (View)editTView.getParent();
        editParent.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            dialog.dismiss();
            if(mResponseTimeline.get(position).getActivityBusinessId() !=
                    PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"))
                return;

            if(mResponseTimeline.get(position).getIsShared() == 1){
                Toast.makeText(getApplicationContext(),R.string.can_not_edit,Toast.LENGTH_SHORT).show();
            }else{
                editPost(position,timelineRView);
            }
        }
        }); View deleteTViewParent = (View)deleteTView.getParent();
        deleteTViewParent.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                if(mResponseTimeline.get(position).getActivityBusinessId() !=
                        PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"))
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessDetailsActivity.this);
                builder.setMessage(R.string.sure_to_delete_post);

                builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An uploaded video post also loses its thumbnail and video from Storage,
                        // and an image post loses all its images. These two checks are separate,
                        // so a post can match both. The server delete follows in either case.
                        if(mResponseTimeline.get(position).getPost().getVideoType().equals("uploaded")){
                            deletethumbnailFormFirebase(position);
                            deleteVideoFormFirebase(position);
                        } if(mResponseTimeline.get(position).getPost().getPostType().equals("image"))
                            deleteImagesFromFirebase(position);


                        deletePost(position,timelineRView);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }); View refreshTVParent = (View)refreshTView.getParent();
        refreshTVParent.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                refreshPost(position,dialog);
            }
        });
        View promoteTViewParent = (View)promoteTView.getParent();
        promoteTViewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Response timelineData = mResponseTimeline.get(position);
                Intent goTo = new Intent(BusinessDetailsActivity.this, TimelinePlanActivity.class);
                // The whole Response object is sent, so the plan screen gets the post without a
                // new request.
                goTo.putExtra("postData", timelineData);
                dialog.dismiss();
                BusinessDetailsActivity.this.startActivity(goTo);
            }
        });
    }
    /**
     * Deletes every image of an image post from Storage. Utils.getListOfImagesTL turns the post's
     * images into SingleProductImage entries. A null or empty result deletes nothing.
     */
    private void deleteImagesFromFirebase(int pos) {
        ArrayList<SingleProductImage>    imgs =  Utils.getListOfImagesTL(mResponseTimeline.get(pos).getPost().getImages());
        if (imgs!=null && imgs.size()>0) {
            for (int i = 0; i < imgs.size(); i++) {
                // The loop index is copied into a final local so that the success callback can
                // tell which image it belongs to.
                final int finalI = i;

            // Create a storage reference from our app
            FirebaseStorage storage = FirebaseStorage.getInstance();

            StorageReference storageRef = storage.getReferenceFromUrl(imgs.get(i).getImageURL());
            // Delete the file
            storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                // Only the callback for the last index shows the success toast, so a batch of
                // three images gives at most one "deleted" toast. That toast comes from the final
                // image's delete, not from whichever delete finishes last. Every failure shows its
                // own toast.
                @Override
                public void onSuccess(Void aVoid) {
                    // File deleted successfully
                    if(finalI  == imgs.size() - 1)
                    Toast.makeText(BusinessDetailsActivity.this, "image Deleted", Toast.LENGTH_SHORT).show();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Toast.makeText(BusinessDetailsActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }}
    /**
     * Shown when a non-premium business tries to refresh a post. It cannot be dismissed by tapping
     * outside. Upgrading still needs a subscription: unsubscribed businesses get the not-verified
     * popup and never reach the plan screen.
     */
    private void openUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message);
        builder.setMessage(R.string.upgrade_to_prem_refresh);
        builder.setCancelable(false);

        builder.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
            @Override   public void onClick(DialogInterface dialog, int which) {
                // Get Business status
                if(!PreferenceStore.getPreference(getApplicationContext()).
                        getBooleanBusinessStatus("isBusinessSubscribed")){
                    // Not verified
                    openNotVerifiedPopup();
                }else{
                    startActivity(new Intent(getApplicationContext(),PremiumPlanActivity.class));

                }
            }
        });
        builder.setNegativeButton("Cancel",null);
        builder.show();
    }

    /**
     * Cannot be cancelled. Pressing OK reloads the first ten timeline posts so the refreshed post
     * shows its new position.
     */
    private void openRefreshPostDialog(String Msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message);
        builder.setMessage(Msg);
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override   public void onClick(DialogInterface dialog, int which) {
                timelineApiCall(0,10);
            }
        });
        builder.show();
    }

    /**
     * Bumps a post through the refresh endpoint, for premium businesses only. Others get their
     * options dialog closed and the upgrade dialog. The Response is captured before sending, so
     * the request targets that post even if the list changes meanwhile. The options dialog closes
     * only on success or on a structured exception. On other outcomes it stays open with a toast.
     */
    private void refreshPost(final int position, final AlertDialog dialog) {
        if(!PreferenceStore.getPreference(getApplicationContext()).
                getBooleanBusinessStatus("isBusinessPremium")){
            dialog.dismiss();
            openUpgradeDialog();
            return;
        }
        final Response timelineData = mResponseTimeline.get(position);
        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v3/add/post/refresh", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data>>>",response);
                try {
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Object nextVal = jsonTokener.nextValue();

                    if(nextVal instanceof JSONObject){
                        JSONObject jsonObject = ((JSONObject)nextVal);
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            dialog.dismiss();
                            // The reply text is added after the localized "refreshed" string in a
                            // dialog, and that dialog's OK triggers the timeline reload.
                            openRefreshPostDialog(getResources().getString(R.string.refreshed)+" "+result);

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("exception")){
                            // The response may hold a JSON object with a message
                            nextVal = new JSONTokener(result).nextValue();
                            if(nextVal instanceof JSONObject){
                                String msgStr = ((JSONObject)nextVal).optString("message");
                                dialog.dismiss();
                                openRefreshPostDialog(msgStr);
                            }else{
                                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();

                            }

                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("postId", ""+timelineData.getPost().getId());

                params.put("userId", ""+PreferenceStore.getPreference(getApplicationContext()).
                        getInt("id"));

                Log.d("MAP_boost >>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Comments, post details, image edit and video edit are all started with REQUEST_CODE_UPDATE.
     * Any of them returning RESULT_OK reloads the first page from offset 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==REQUEST_CODE_UPDATE && resultCode==RESULT_OK){
            timelineApiCall(0, 10);
        }
    }

    /**
     * Picks the edit flow by post type: text is edited in a dialog here, while images and videos
     * open their upload screens for a result. Any other type does nothing.
     */
    private void editPost(int position, RecyclerView recyclerView) {
        Response timelineData = mResponseTimeline.get(position);
        if(timelineData.getPost().getPostType().equals("text")){
            // Simple text post edit dialog
            editTextPost(position,recyclerView);

        }else if(timelineData.getPost().getPostType().equals("image")){

            editImagePost(position);

        }else if(timelineData.getPost().getPostType().equals("video")){
            editVideoPost(position);

        }
    }

    private void editImagePost(int position) {
        Response timelineData = mResponseTimeline.get(position);
        Intent goTo = new Intent(getApplicationContext(),TlUploadImagesActivity.class);
        // The images are passed in the form the timeline holds them, so the upload screen starts
        // from the current set.
        goTo.putExtra("businessProductObj",new ImagePost(""+timelineData.getPost().getId(),timelineData.getPost().getTitle(),
                timelineData.getPost().getDescription(),timelineData.getPost().getPostDateTime(),timelineData.getPost().getImages()));
        startActivityForResult(goTo,REQUEST_CODE_UPDATE);
    }

    /**
     * Reuses the create-text-post layout as an edit dialog, with the create controls hidden and
     * the post's current title and description filled in. The dialog stays open until postTextOnly
     * succeeds, so a failed save can be tried again.
     */
    private void editTextPost(final int position, final RecyclerView recyclerView) {
        final Response timelineData = mResponseTimeline.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogRootLayout = LayoutInflater.from(this).
                inflate(R.layout.layout_text_post,null);

        final EditText titleEText = (EditText)dialogRootLayout.findViewById(R.id.textPostTitle);
        final EditText descriptionEText = (EditText)dialogRootLayout.findViewById(R.id.textPostDescription);
        LinearLayout linearLayout = (LinearLayout)dialogRootLayout.findViewById(R.id.createLayout);
        TextView postTView = (TextView)dialogRootLayout.findViewById(R.id.textPostTView);
        TextView helloUserTView = (TextView)dialogRootLayout.findViewById(R.id.helloNameTView);
        ImageView userPicIView = (ImageView)dialogRootLayout.findViewById(R.id.userImageIView);
        builder.setView(dialogRootLayout);

        descriptionEText.setLines(12);

        // The avatar's parent is padded by 15 dp on the sides and 10 dp top and bottom in code, to
        // fit the dialog form of this layout.
        View dummyLayout = (View)userPicIView.getParent();
        ((LinearLayout)dummyLayout).setPadding(Utils.dpToPx(getApplicationContext(),15),
                Utils.dpToPx(getApplicationContext(),10),
                Utils.dpToPx(getApplicationContext(),15),
                Utils.dpToPx(getApplicationContext(),10));

        linearLayout.setVisibility(View.GONE);

        String imageUrl = PreferenceStore.getPreference(getApplicationContext()).
                getString("keyUserImageName");

        // Trims the stored image name, so the preference must not return null. A blank name keeps
        // the layout's default avatar.
        if(!imageUrl.trim().isEmpty()){
            Picasso.with(getApplicationContext()).
                    load("https://www.bizportal.example/uploads/images/user_images/"+imageUrl).into(userPicIView);
        }

        helloUserTView.setText(PreferenceStore.getPreference(getApplicationContext()).
                getString("userName"));

        titleEText.setText(timelineData.getPost().getTitle());

        descriptionEText.setText(timelineData.getPost().getDescription());

        final AlertDialog dialog = builder.show();

        postTView.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            postTextOnly(recyclerView,dialog,timelineData,titleEText,descriptionEText);
        }
        });
    }

    /**
     * Saves an edited text post. The description is required and the title may be empty. On
     * success the Response already in mResponseTimeline is changed in place and the adapter is
     * notified, so the list updates without a new request. The current time goes out as
     * postDateTime.
     */
    private void postTextOnly(final RecyclerView recyclerView, final AlertDialog dialog,
                              final Response timelineData, EditText titleEText, EditText descriptionEText) {
        final String titleStr = titleEText.getText().toString().trim();
        final String descriptionStr = descriptionEText.getText().toString().trim();

        // A blank description keeps the dialog open with a field error, and nothing is sent.
        if(descriptionStr.isEmpty()){
            descriptionEText.requestFocus();
            descriptionEText.setError(getResources().getString(R.string.field_can_t_blank));
        }else{
            MyProgressDialog.showPDialog(this);
            StringRequest sr = new StringRequest(Request.Method.POST,
                    "https://www.bizportal.example/api/v3/add/text-post", new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    MyProgressDialog.hidePDialog();
                    Log.d("Response data>>>",response);
                    try {
                        JSONTokener jsonTokener = new JSONTokener(response);
                        Object nextVal = jsonTokener.nextValue();

                        if(nextVal instanceof JSONObject){
                            JSONObject jsonObject = ((JSONObject)nextVal);
                            String status = "";
                            if(jsonObject.has("status"))
                                status = jsonObject.getString("status");
                            String result = "";
                            if(jsonObject.has("response"))
                                result = jsonObject.getString("response");

                            if(status.equals("success")){
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                                // Now update the view

                                // Change object
                                timelineData.getPost().setTitle(titleStr);
                                timelineData.getPost().setDescription(descriptionStr);

                                recyclerView.getAdapter().notifyDataSetChanged();

                            }else if(status.equals("failure")){
                                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                            }else if(status.equals("exception")){
                                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                            }
                        }else{
                            Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    MyProgressDialog.hidePDialog();
                    Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                    Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

                }
            }){
                protected Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<>();
                    params.put("postId", ""+timelineData.getPost().getId());

                    params.put("userId", ""+PreferenceStore.getPreference(getApplicationContext()).
                            getInt("id"));

                    // Unlike comments and likes, this request always includes businessId, even
                    // when the stored value is -1.
                    params.put("businessId",""+ PreferenceStore.getPreference(getApplicationContext()).
                            getInt("businessId"));

                    params.put("title",titleStr);
                    params.put("description", descriptionStr);

                    params.put("postDateTime",Utils.getCurrentTimeString());

                    Log.d("MAP_text >>>", params.toString());
                    return params;
                }
            };
            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(sr);
        }
    }

    /**
     * The video upload screen opens in edit mode with the full Response as "dataObj". The title
     * and description are also sent as separate extras.
     */
    private void editVideoPost(final int position) {
        final Response timelineData = mResponseTimeline.get(position);
        Intent goTo = new Intent(getApplicationContext(),TlUploadVideoActivity.class);
        goTo.putExtra("title",timelineData.getPost().getTitle());
        goTo.putExtra("description",timelineData.getPost().getDescription());
        goTo.putExtra("isForEditKey",true);
        goTo.putExtra("dataObj",timelineData);
        startActivityForResult(goTo,REQUEST_CODE_UPDATE);
    }

    /**
     * Deletes a post on the server and, on success, drops it from the list. A shared post is
     * deleted through the shared-post endpoint by activity id and user id. An own post is deleted
     * through the post endpoint by post id. The Response is captured at call time, so the
     * parameters describe that post.
     */
    private void deletePost(int position, final RecyclerView recyclerView) {
        final Response timelineData = mResponseTimeline.get(position);
        String URL = "";

        if(timelineData.getIsShared()==1){
            URL = "https://www.bizportal.example/api/v3/delete/shared-post";
        }else{
            URL = "https://www.bizportal.example/api/v3/delete/post";
        }

        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                URL, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);

                try {

                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            // Removes the item at the index passed in. The adapter is notified in
                            // full because the indexes after it move up by one.
                            mResponseTimeline.remove(position);
                            recyclerView.getAdapter().notifyDataSetChanged();

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();

                if(timelineData.getIsShared()==1){
                    params.put("activityId", ""+timelineData.getActivityId());

                    params.put("userId", ""+PreferenceStore.getPreference(getApplicationContext()).
                            getInt("id"));
                }else{
                    params.put("postId", ""+timelineData.getPost().getId());
                }

                Log.d("map>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fetches a business's full record by id and opens a new instance of this screen for it, with
     * the object built the way the intent extra expects. Post likers and the business name on a
     * timeline post both use it.
     */
    private void getBusinessDetailsAndGo(String businessIdStr) {
        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/user/business/details", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);

                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            // The details sit in a nested "businessDetails" object, while "rating"
                            // comes from the outer response object.
                            JSONObject responseObj = jsonObject.getJSONObject("response");
                            jsonObject = responseObj.getJSONObject("businessDetails");

                            int id = jsonObject.getInt("id");
                            int businessUserId = jsonObject.getInt("user_id");
                            String businessId =jsonObject.getString("business_id");
                            String businessTitle =jsonObject.getString("title");
                            String businessKeywords =jsonObject.getString("keywords");
                            String businessAboutUs =jsonObject.getString("about_us");
                            String businessAddress1 =jsonObject.getString("address");
                            String businessCity =jsonObject.getString("city");
                            String businessState =jsonObject.getString("state");
                            String businessCountry =jsonObject.getString("country");
                            String businessPinCode =jsonObject.getString("pin_code");
                            String businessMobileNo =jsonObject.getString("mobile_number");
                            String businessEmail =jsonObject.getString("email");
                            String businessWebsite =jsonObject.getString("website");
                            String businessWorkingHours =jsonObject.getString("working_hours");
                            String businessBannerUrl =jsonObject.getString("banner");
                            String businessLogoUrl =jsonObject.getString("business_logo");
                            String businessIdentityProof =jsonObject.getString("identity_proof");
                            String businessBusinessProof =jsonObject.getString("business_proof");
                            int businessIdentityProoVerified =jsonObject.getInt("is_identity_proof_validate");
                            int businessBusinessProofVerified =jsonObject.getInt("is_business_proof_validate");

                            // distance_in_km is optional and stays null when absent. Every other
                            // key is required, and a missing one ends in the "unable to fetch"
                            // toast.
                            String dis = null;
                            if(jsonObject.has("distance_in_km"))
                                dis = jsonObject.getString("distance_in_km");
                            String currency =jsonObject.getString("currency");
                            String countryCode =jsonObject.getString("country_code");

                            int businessCatId =jsonObject.getInt("bussiness_category_id");
                            String latitude =jsonObject.getString("latitude");
                            String longitude =jsonObject.getString("longitude");
                            String portfolioId =jsonObject.getString("portfolio_id");

                            String rating = responseObj.getString("rating");

                            BusinessDetailClass bdClas = new BusinessDetailClass(id,businessUserId,businessId,businessTitle,
                                    businessKeywords,businessAboutUs,businessAddress1,businessCity,
                                    businessState,businessCountry,businessPinCode,businessMobileNo,businessEmail,
                                    businessWebsite,businessWorkingHours,businessBannerUrl,businessLogoUrl,businessIdentityProof,
                                    businessBusinessProof,businessIdentityProoVerified,businessBusinessProofVerified,dis,
                                    businessCatId,latitude,longitude,currency,countryCode,portfolioId);

                            bdClas.setRating(rating);

                            Intent goTo = new Intent(getApplicationContext(),BusinessDetailsActivity.class);
                            goTo.putExtra("businessObj",bdClas);
                            startActivity(goTo);

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("businessId", businessIdStr);

                Log.d("map>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Shares the original post when the item is already a share (its parentPostId is set), and
     * otherwise the item itself. The reply text is shown as a toast, and the timeline is not
     * reloaded.
     */
    private void sharePost(int position) {
        final Response timelineData = mResponseTimeline.get(position);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v3/post-shared", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);
                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("sharedBy", ""+PreferenceStore.getPreference(getApplicationContext()).
                        getInt("id"));
                if(timelineData.getPost().getParentPostId()!=null){
                    params.put("postId", ""+timelineData.getPost().getParentPostId());
                }else{
                    params.put("postId", ""+timelineData.getPost().getId());
                }

                params.put("dateTime", ""+Utils.getCurrentTimeString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);

    }
    /**
     * Toggles the like on the post at position. The icon flips at once, before the request. The
     * icon's parent is disabled until a reply arrives, so repeated taps cannot stack requests. A
     * blocked business gets the popup and sends nothing.
     */
    private void likePost(int position, ImageView likeThumbIView, final RecyclerView timelineRView) {

        if(PreferenceStore.getPreference(getApplicationContext()).
                getBooleanBusinessStatus("isBusinessBlocked")){
            openBlockedPopup();
            return;
        }
        final Response timelineData = mResponseTimeline.get(position);

        // The icon shows the state the tap is expected to produce. isLike itself changes only once
        // the server replies.
        if(timelineData.getIsLike()==1){
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked_not);

        }else{
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked);

        }

        ((View)likeThumbIView.getParent()).setEnabled(false);

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v3/post-like", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ((View)likeThumbIView.getParent()).setEnabled(true);
                Log.d("Response data >>>",response);
                try {

                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if(status.equals("success")){
                            // The server sends back the new state, 1 for liked and 0 for not
                            // liked. The count moves by one to match. Example: liked with 5 likes,
                            // and the reply is 0, so isLike becomes 0 and the count becomes 4.
                            int getVal = jsonObject.getInt("response");
                            timelineData.setIsLike((long) getVal);

                            if(getVal==0){
                                // now decrement value
                                timelineData.setLikeCount(timelineData.getLikeCount()-1L);
                            }else{
                                // now incrament value
                                timelineData.setLikeCount(timelineData.getLikeCount()+1L);
                            }

                            // Now update the view
                            timelineRView.getAdapter().notifyDataSetChanged();

                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){

                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                ((View)likeThumbIView.getParent()).setEnabled(true);
                // On a network error the icon is set back to the unchanged isLike, undoing the
                // early flip.
                if(timelineData.getIsLike()==1){
                    likeThumbIView.setImageResource(R.drawable.p_timeline_liked);
                }else{
                    likeThumbIView.setImageResource(R.drawable.p_timeline_liked_not);
                }

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("userId", ""+PreferenceStore.getPreference(getApplicationContext()).
                        getInt("id"));
                params.put("postId", ""+timelineData.getPost().getId());
                params.put("dateTime", ""+Utils.getCurrentTimeString());

                // Check if it needs to add business id
                if(PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")!=-1){
                    params.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")+"");
                }

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Creates the video grid adapter on myVideosAList. A tap builds a small HTML page holding an
     * embed iframe and opens it in VideoPlayerActivity. "youtube" items use the YouTube embed, and
     * every other type is treated as Vimeo. The iframe width uses screenHeight and its height uses
     * screenWidth, so a 1080×1920 portrait screen gives a 1920×1080 frame.
     */
    private void setDataToAdaptor(RecyclerView videoListRView)
    {

        final VideoListDetailRAdaptor videoListDetailRAdaptor = new VideoListDetailRAdaptor(getApplicationContext(),
                videoListRView,myVideosAList,0,0){
            @Override
            protected void onTouchOnItem(int position) {

                if(myVideosAList.get(position).getType().equals("youtube")){

                    String videoUrl = myVideosAList.get(position).getUrl();
                    String videoId ="";
                    // A MalformedURLException leaves videoId empty, and the player page is still
                    // opened with an empty id.
                    try {
                        videoId = Utils.extractYoutubeId(videoUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    Log.d("id>>>>>>>>>>>>",videoId);
                    String frameVideo = "<html><body style=\"margin:0 0 0 0; padding:0 0 0 45;\"><br>" +
                            "<iframe width=\""+screenHeight+"\" height=\""+screenWidth+"\" src=\"https://www.youtube.com/embed/"+videoId+"?\" " +
                            "frameborder=\"0\" allowfullscreen></iframe></body></html>";
                    Log.d("FramStr>>>>>>>>>>>>",frameVideo);

                    Intent videoViewIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    videoViewIntent.putExtra("data",frameVideo);
                    startActivity(videoViewIntent);


                }else{
                    String videoUrl = myVideosAList.get(position).getUrl();
                    String videoId ="";
                    try {
                        videoId = Utils.extractVimeoId(videoUrl);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();

                    }
                    Log.d("id>>>>>>>>>>>>",videoId);

                    String frameVideo = "<html><body style=\"margin:0 0 0 0; padding:0 0 0 45;\"><br>" +
                            "<iframe src=\"https://player.vimeo.com/video/"+videoId+"\" width=\""+screenHeight+"\" height=\""+screenWidth+"\" " +
                            "frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>" +
                            "</body></html>";
                    Log.d("FramStr>>>>>>>>>>>>",frameVideo);

                    Intent videoViewIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    videoViewIntent.putExtra("data",frameVideo);
                    startActivity(videoViewIntent);
                }
            }
        };
        // The adapter calls back when the grid nears its end. The adapter instance is passed on so
        // that the fetch can notify it and clear its loading flag.
        videoListDetailRAdaptor.setOnLoadMoreListner(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMoreListDataRefreshAdaptor(videoListDetailRAdaptor);
            }
        });
        videoListRView.setAdapter(videoListDetailRAdaptor);
    }
    /**
     * Loads the next 10 videos after those already held and appends them. setLoaded is called on
     * success, on "failure" and on a network error, so the adapter can ask again after those.
     */
    private void getMoreListDataRefreshAdaptor(final VideoListDetailRAdaptor adaptor)
    {
        final StringRequest videoReq = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/v2/business/video/index", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);

                try {
                    JSONTokener token = new JSONTokener(response);
                    Object jObj = token.nextValue();
                    if(jObj instanceof JSONObject){
                        JSONObject jObjData = (JSONObject)jObj;
                        String status = "";
                        if(jObjData.has("status"))
                            status = jObjData.getString("status");

                        String msgStr = "";
                        if(jObjData.has("response"))
                            msgStr = jObjData.getString("response");
                        if(status.equals("success")){
                            JSONArray res = jObjData.getJSONArray("response");
                            for(int i=0; i<res.length(); i++){
                                JSONObject everyVideo = (JSONObject)res.get(i);

                                String lId = everyVideo.getString("id");
                                String lUserId = everyVideo.getString("user_id");
                                String title = everyVideo.getString("title");
                                String url = everyVideo.getString("url");
                                String description = everyVideo.getString("description");
                                String type = everyVideo.getString("type");
                                String thumbnail_image = everyVideo.getString("thumbnail_image");
                                String updated_at = everyVideo.getString("updated_at");

                                MyVideoClass tempMVC = new MyVideoClass(lId,lUserId,title,url,description,type,thumbnail_image);
                                tempMVC.setUpdatedOn(updated_at);

                                myVideosAList.add(tempMVC);
                            }

                            // Announces only the new range. Example: 10 held plus 4 received gives
                            // 14 items, so the inserted range starts at 10 with a count of 4.
                            adaptor.notifyItemRangeInserted(myVideosAList.size()-res.length(), res.length());
                            adaptor.setLoaded();

                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){
                            adaptor.setLoaded();
                            Toast.makeText(getApplicationContext(),msgStr,Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                adaptor.setLoaded();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("userId", businessDetailObj.getBusinessUserId() + "");
                // The offset is the current list size, read when the request is sent. After a
                // 10-item first page, the next page starts at 10.
                params.put("index", myVideosAList.size() + "");
                params.put("limit", "10");

                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(videoReq);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The option icon shows its indicator when either unread flag, normal or business, is set.
        // It is updated on every start so that it reflects flags cleared by other screens.
        isRunning = true;

        /*check notification and chat count and manage top option button*/
        if (PreferenceStore.getPreference(getApplicationContext()).
                getBooleanNotificationChat("isNewNormalNotification") ||
                PreferenceStore.getPreference(getApplicationContext()).
                        getBooleanNotificationChat("isNewBusinessNotification")) {
            optionIView.setImageResource(R.drawable.home_option_menu_indic);
        } else {
            optionIView.setImageResource(R.drawable.home_option_menu);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, on the same application-context manager it was
        // registered with in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * setupWithViewPager makes one tab per adapter page, so tabs 0 to 5 exist only because
     * manageViewPager added six views. Each tab then gets a custom icon-and-label view. Tab 2
     * shows "Portfolio" for category ids 1, 2 and PORTFOLIO_CAT_ID_NEW, the same test
     * manageProductsPortfolioImagesView uses to pick its data source, and "Product" otherwise.
     */
    private void manageTabView(){

        bdTabView.setupWithViewPager(viewPager);

        TextView aboutTV = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        aboutTV.setText("About");
        aboutTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_about_ic, 0,0, 0);
        bdTabView.getTabAt(0).setCustomView(aboutTV);

        TextView serviceTV = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        serviceTV.setText("Services");
        serviceTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_service_ic, 0,0, 0);
        bdTabView.getTabAt(1).setCustomView(serviceTV);

        if(businessDetailObj.getBusinessCatId()==1 ||
                businessDetailObj.getBusinessCatId()==2 ||
                businessDetailObj.getBusinessCatId()==PORTFOLIO_CAT_ID_NEW){
            TextView portfolioTV = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
            portfolioTV.setText("Portfolio");
            portfolioTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_portfolio_ic, 0,0, 0);
            bdTabView.getTabAt(2).setCustomView(portfolioTV);

        }else{
            TextView productTV = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
            productTV.setText("Product");
            productTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_product_ic, 0,0, 0);
            bdTabView.getTabAt(2).setCustomView(productTV);

        }

        TextView videoTV = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        videoTV.setText("Videos");
        videoTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_video_ic, 0,0, 0);
        bdTabView.getTabAt(3).setCustomView(videoTV);

        TextView timelineTV = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        timelineTV.setText("Timeline");
        timelineTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_timeline_ic, 0,0, 0);
        bdTabView.getTabAt(4).setCustomView(timelineTV);

        TextView reviewTV = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        reviewTV.setText("Reviews");
        reviewTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_review_ic, 0,0, 0);
        bdTabView.getTabAt(5).setCustomView(reviewTV);
    }
    /**
     * Fetches counts and status for this business, updates businessDetailObj in place, and then
     * refreshes the header, the premium badge, the reviews page and the contact person. The
     * progress dialog shown here covers the first screen load.
     */
    private void getOtherBusinessDetails() {
        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/user/business/details", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);

                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            jsonObject = jsonObject.getJSONObject("response");
                            // All six count fields are required. A missing one skips the header
                            // update and shows the "unable to fetch" toast.
                            businessDetailObj.setOtherBusinessDetails(
                                    jsonObject.getInt("favourites"),
                                    jsonObject.getInt("likes"),
                                    jsonObject.getInt("dislikes"),
                                    jsonObject.getInt("reviews"),
                                    jsonObject.getInt("followers"),
                                    jsonObject.getString("rating")
                            );

                            businessDetailObj.setPremiumStatus(jsonObject.getInt("is_premium"));

                            setOtherBusinessDetails();

                            // Now Get and set the contact person

                            setContactPerson(jsonObject.getJSONObject("businessDetails").getString("contactPerson"));

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("businessId", businessDetailObj.getBusinessId()+"");

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);

    }
    private void setContactPerson(String contactPersonStr) {
        // Guard for aboutView not yet inflated. In the onCreate order it is always set before this
        // reply.
        if(aboutView!=null){
            TextView rbContactPerson = (TextView)aboutView.findViewById(R.id.rbContactPerson);
            rbContactPerson.setText(contactPersonStr);
        }
    }
    /**
     * Fills the header from the intent's object. Bundled placeholder bitmaps are set first, and
     * Picasso replaces them when a URL is present. The banner is resized to the screen width by
     * half of it (1080 gives 1080×540) and center-cropped. The logo is cropped to 65 dp square.
     */
    private void setAllBasicDetailsToView() {
        backdrop.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(),
                R.drawable.home_header_bg_croped));

        if(businessDetailObj.getBusinessBannerUrl()!=null){
            Picasso.with(this).
                    load(businessDetailObj.getBusinessBannerUrl()).
                    resize(screenWidth,(screenWidth/2)).
                    centerCrop().
                    into(backdrop);
        }

        // Clipping to the outline needs API 21 (Lollipop) or later. On older versions the logo is
        // drawn unclipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            businessLogo.setClipToOutline(true);

        businessLogo.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(),
                R.drawable.rb_add_logo));

        if(businessDetailObj.getBusinessLogoUrl()!=null){
            Picasso.with(this).
                    load(businessDetailObj.getBusinessLogoUrl()).
                    resize(Utils.dpToPx(getApplicationContext(),65),Utils.dpToPx(getApplicationContext(),65)).
                    centerCrop().
                    into(businessLogo);
        }
        businessName.setText(businessDetailObj.getBusinessTitle());

    }
    /**
     * Shows the fetched counts. The premium badge is shown for status 1 and hidden for 0, and any
     * other value leaves it as the layout had it. The reviews page is rebuilt last so that its
     * header shows the new review count.
     */
    private void setOtherBusinessDetails() {
        businessReviewCount.setText(businessDetailObj.getReviews()+" Reviews");
        businessLikes.setText(""+businessDetailObj.getLikes());
        businessDislikes.setText(""+businessDetailObj.getDislikes());
        businessFollowers.setText(""+businessDetailObj.getFollowers());

        if(businessDetailObj.getPremiumStatus()==1){
            View parentLayout = findViewById(R.id.premium_badge);
            parentLayout.setVisibility(View.VISIBLE);
        }else if(businessDetailObj.getPremiumStatus()==0){
            View parentLayout = findViewById(R.id.premium_badge);
            parentLayout.setVisibility(View.GONE);
        }

        manageReviewsView();
    }

    /**
     * Creates the two backing lists, records the screen size and looks up the header and
     * empty-state views. It must run after setContentView and before any other setup step.
     */
    private void inIt() {
        mResponseTimeline = new ArrayList<>();
        myVideosAList = new ArrayList<>();
        DisplayMetrics displayMetrics = Utils.getDisplayMetrics(this);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bRatingBar = (RatingBar)findViewById(R.id.bRatingBar);
        followButton = (CheckBox)findViewById(R.id.followButton);
        likeCheckBox = (CheckBox)findViewById(R.id.likeCheckBox);
        dislikeCheckBox = (CheckBox)findViewById(R.id.dislikeCheckBox);
        businessName = (TextView)findViewById(R.id.businessName);
        businessReviewCount = (TextView)findViewById(R.id.businessReviewCount);
        businessLikes = (TextView)findViewById(R.id.businessLikes);
        businessDislikes = (TextView)findViewById(R.id.businessDislikes);
        businessFollowers = (TextView)findViewById(R.id.businessFollowers);
        businessLogo = (ImageView)findViewById(R.id.businessLogo);
        backdrop = (ImageView)findViewById(R.id.backdrop);
        bdTabView = (TabLayout)findViewById(R.id.bdTabView);
        businessDetailScrollContainer = (LinearLayout)findViewById(R.id.businessDetailScrollContainer);
        locationTView = (TextView)findViewById(R.id.locationTView);
        appBarLayout = (AppBarLayout)findViewById(R.id.app_bar_layout);
        emptyPortfolio = (LinearLayout)findViewById(R.id.empty_bd_portfolio);
        emptyProduct = (LinearLayout)findViewById(R.id.empty_bd_product);
        emptyService = (LinearLayout)findViewById(R.id.empty_bd_service);
        emptyVideoBasic = (LinearLayout)findViewById(R.id.empty_bd_video_basic);
        emptyVideoPre = (LinearLayout)findViewById(R.id.empty_bd_video_pre);
        emptyTimeline = (LinearLayout)findViewById(R.id.empty_bd_timeline);
    }
    /**
     * Rebuilds the reviews page: it clears it, adds a header with the count and an add-review
     * link, then fetches the reviews and appends them under the header. Running it again after a
     * review is posted replaces the whole page, so rows are never duplicated.
     */
    private void manageReviewsView() {
        reviewsView.removeAllViews();
        LinearLayout directLLayout = new LinearLayout(getApplicationContext());
        directLLayout .setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        directLLayout .setOrientation(LinearLayout.VERTICAL);
        directLLayout.setOnClickListener(this);

        View reviewAddLayout = LayoutInflater.from(this).inflate(R.layout.layout_add_review_header, null);
        TextView reviewCountTView = (TextView)reviewAddLayout.findViewById(R.id.reviewCountReview);
        TextView addReviewTView = (TextView)reviewAddLayout.findViewById(R.id.addReviewTView);
        LinearLayout emtyReviewLayout = (LinearLayout)reviewAddLayout.findViewById(R.id.empty_view);

        // Now set the data
        reviewCountTView.setText(businessDetailObj.getReviews()+" Reviews");

        addReviewTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business's own account cannot review itself: a stored businessId equal to
                // this one gets the "not allowed" toast.
                if(businessDetailObj.getBusinessId() ==
                        PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")){
                    Toast.makeText(BusinessDetailsActivity.this,R.string.not_allowed,Toast.LENGTH_SHORT).show();
                }else{
                    openPostReviewDialog();
                }
            }
        });
        directLLayout.addView(reviewAddLayout);

        reviewsView.addView(directLLayout);

        // Now get the review and display
        getAllReviewsAndDisplay(directLLayout,emtyReviewLayout);

    }
    /**
     * The rating last chosen in the review dialog, as a float. It is reset to 0 each time the
     * dialog opens. postUserRating reads it when the request is sent.
     */
    private float ratingInt = 0;
    /**
     * Collects a star rating and/or review text. The dialog has its own RatingBar, which hides the
     * header field of the same name here. The two parts are posted as separate requests, and only
     * the filled ones are sent. The dialog closes when OK passes validation, before any reply
     * comes back.
     */
    private void openPostReviewDialog() {
        ratingInt = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogPostReview = LayoutInflater.from(this).inflate(R.layout.popup_post_review,null);
        final EditText reviewEText = (EditText)dialogPostReview.findViewById(R.id.reviewEText);
        final TextView okButton = (TextView)dialogPostReview.findViewById(R.id.okButton);
        builder.setView(dialogPostReview);
        final AlertDialog dialog = builder.show();

        RatingBar bRatingBar = (RatingBar)dialogPostReview.findViewById(R.id.bRatingBar);
        LayerDrawable sRatingFinal = (LayerDrawable) bRatingBar.getProgressDrawable();
        Drawable selectetBar = sRatingFinal.getDrawable(2);
        selectetBar.setColorFilter(getResources().getColor(R.color.yellow_star), PorterDuff.Mode.SRC_ATOP);

        bRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingInt = rating;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            // The rating is cut to an int, so 3.5 stars goes out as 3 and half a star counts as no
            // rating.
            int ratingNo = (int)ratingInt;
            String reviewStr = reviewEText.getText().toString().trim();
            // OK is refused only when both text and rating are empty. Either one alone is enough.
            if(reviewStr.isEmpty() && ratingNo==0){
                // Show some err
                reviewEText.setError(getResources().getString(R.string.enter_review));
                Toast.makeText(BusinessDetailsActivity.this,R.string.enter_review_rating,Toast.LENGTH_SHORT).show();
                return;
            }else{
                if(ratingNo!=0)
                    postUserRating();

                if(!reviewStr.isEmpty())
                    postUserReviewToServer(reviewStr);

                // Dismiss the dialog
                dialog.dismiss();
            }
            }
        });

    }
    /**
     * Posts the rating as an int. A successful reply contains an object with a message, shown as a
     * toast, and the new average in "avgRating", which updates the header's RatingBar.
     */
    private void postUserRating() {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/post/business/rating", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);

                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            jsonObject = jsonObject.getJSONObject("response");
                            Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                            bRatingBar.setRating(Float.parseFloat(jsonObject.getString("avgRating")));

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                params.put("businessId", businessDetailObj.getBusinessId()+"");
                params.put("rating", (int)ratingInt+"");

                Log.d("RATING", params.toString());
                return params;
            }
        };

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Posts the review text. A successful reply's "response" is the new total review count. It
     * updates businessDetailObj and the header text, and the reviews page is rebuilt so that the
     * new review appears.
     */
    private void postUserReviewToServer(final String reviewStr) {
        MyProgressDialog.showPDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/post/business/reviews", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>",response);

                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            int reviewCount = jsonObject.getInt("response");
                            Toast.makeText(getApplicationContext(),R.string.review_posted,Toast.LENGTH_SHORT).show();

                            /*set the count and repaint*/
                            businessDetailObj.setReviews(reviewCount);

                            businessReviewCount.setText(businessDetailObj.getReviews()+" Reviews");
                            manageReviewsView();

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                        }
                    }else{
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                params.put("businessId", businessDetailObj.getBusinessId()+"");
                params.put("review", reviewStr);

                Log.d("REVIEW >>>", params.toString());
                return params;
            }
        };

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fetches all reviews for the business and appends a row for each to the page container. An
     * "exception" status means there are no reviews and shows the page's empty layout. "failure"
     * and network errors only log or do nothing.
     */
    private void getAllReviewsAndDisplay(final LinearLayout directLLayout, final LinearLayout emtyReviewLayout) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/business/reviews", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);
                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            // Now parse the json object
                            ArrayList<BusinessReviewClass> businessReviewsAList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject innerObj = (JSONObject)jsonArray.get(i);
                                int userIdM = innerObj.getInt("user_id");

                                String fNameM0 = innerObj.getString("first_name");
                                String mNameM1 = innerObj.getString("middle_name");
                                String lNameM2 = innerObj.getString("last_name");

                                // Middle and last names that arrive as the text "null" are left
                                // out. Example: first "A", middle "null", last "B" gives "A B".
                                String fullName = fNameM0+(mNameM1.trim().equals("null")?""

                                        :(" "+mNameM1))+(lNameM2.trim().equals("null")?""
                                        :(" "+lNameM2));

                                String imageM = innerObj.getString("image");
                                String reviewM = innerObj.getString("review");
                                String created_atM = innerObj.getString("created_at");

                                businessReviewsAList.add(new BusinessReviewClass(userIdM,fullName,imageM,reviewM,created_atM));
                            }

                            setReviewData(directLLayout,businessReviewsAList,emtyReviewLayout);

                        }else if(status.equals("exception")){
                            // No review found
                            emtyReviewLayout.setVisibility(View.VISIBLE);

                        }else if(status.equals("failure")){

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("businessId", businessDetailObj.getBusinessId()+"");

                Log.d("mapDataReview >>>", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Appends one inflated row per review under the header already present. The default user icon
     * stays when the review has no picture URL. The review time is converted with
     * Utils.getLocalDateTime after trimming.
     */
    private void setReviewData(LinearLayout directLLayout, ArrayList<BusinessReviewClass> businessReviewsAList,
                               LinearLayout emtyReviewLayout) {
        for(int i=0;i<businessReviewsAList.size();i++){
            BusinessReviewClass bReview = businessReviewsAList.get(i);

            View reviewAddLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_business_review, null);
            TextView userName = (TextView)reviewAddLayout.findViewById(R.id.userName);

            TextView review = (TextView)reviewAddLayout.findViewById(R.id.review);
            ImageView userImageView = (ImageView)reviewAddLayout.findViewById(R.id.userImageView);
            TextView reviewTime = (TextView)reviewAddLayout.findViewById(R.id.reviewTime);

            userImageView.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(),
                    R.drawable.user_ic_2));

            if(bReview.getUserLogoUrl()!=null){
                Picasso.with(this).
                        load(bReview.getUserLogoUrl()).
                        resize(Utils.dpToPx(getApplicationContext(),60),Utils.dpToPx(getApplicationContext(),60)).
                        centerCrop().
                        into(userImageView);
            }

            userName.setText(bReview.getUserName());
            review.setText(bReview.getReview());
            reviewTime.setText(Utils.getLocalDateTime(bReview.getReviewTime().trim()));

            directLLayout.addView(reviewAddLayout);
        }
    }
    /**
     * Builds the products-or-portfolio page. Category ids 1, 2 and PORTFOLIO_CAT_ID_NEW load
     * portfolio entries, and every other category loads products. The container has 12 dp top and
     * 10 dp right padding and is child 0 of the scroll view, as setEmptyView expects.
     */
    private void manageProductsPortfolioImagesView() {
        productsPortfolioView = new NestedScrollView(this);
        productsPortfolioView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout directLLayout = new LinearLayout(getApplicationContext());
        directLLayout .setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        directLLayout .setOrientation(LinearLayout.VERTICAL);

        directLLayout.setPadding(0,Utils.dpToPx(getApplicationContext(),12),
                Utils.dpToPx(getApplicationContext(),10),0);
        directLLayout.setOnClickListener(this);
        productsPortfolioView.addView(directLLayout);

        // Check if business is of imige
        if(businessDetailObj.getBusinessCatId()==1 ||
                businessDetailObj.getBusinessCatId()==2||
                businessDetailObj.getBusinessCatId()==PORTFOLIO_CAT_ID_NEW){
            getPortfolioImagesAndDisplay(directLLayout);
        }else{
            getAllProductsAndDisplay(directLLayout);

        }


    }
    /**
     * Fetches up to 50 portfolio entries (offset 0) for this business and portfolio id, then draws
     * them. Non-success statuses and network errors leave the page empty, and the portfolio empty
     * view appears when the page is selected.
     */
    private void getPortfolioImagesAndDisplay(final LinearLayout directLLayout) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/user/portfolioDetails", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);
                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();
                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");
                        if(status.equals("success")){
                            ArrayList<PortfolioImageDetails> bPortfolioDetailsAList =
                                    new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject innerObj = (JSONObject)jsonArray.get(i);
                                String idM = innerObj.getString("id");
                                String userIdM = innerObj.getString("user_id");
                                String businessIdM = innerObj.getString("business_id");
                                String titleM = innerObj.getString("title");
                                String descriptionM = innerObj.getString("description");
                                String imageM = innerObj.getString("image");
                                String featured_imageM = innerObj.getString("featured_image");

                                PortfolioImageDetails portfolioImageDetail =
                                        new PortfolioImageDetails(idM,userIdM,businessIdM,titleM,descriptionM,featured_imageM,imageM);
                                bPortfolioDetailsAList.add(portfolioImageDetail);
                            }
                            setPortfolioData(directLLayout,bPortfolioDetailsAList);
                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("userId", businessDetailObj.getBusinessUserId()+"");
                params.put("businessId", businessDetailObj.getBusinessId()+"");
                params.put("portfolioId", businessDetailObj.getPortfolioId()+"");
                params.put("index", ""+0);
                params.put("limit", "50");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);

    }
    /**
     * Draws one tappable row per portfolio entry, with the delete icon and image count hidden and
     * the description allowed up to 100 lines. A tap opens the images pager.
     */
    private void setPortfolioData(LinearLayout directLLayout, ArrayList<PortfolioImageDetails> bPortfolioDetailsAList) {
        for(int i=0;i<bPortfolioDetailsAList.size();i++){
            final PortfolioImageDetails product = bPortfolioDetailsAList.get(i);

            View reviewAddLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_business_portfolio, null);
            ImageView deleteIView = (ImageView)reviewAddLayout.findViewById(R.id.deleteProductIView);
            TextView productName = (TextView)reviewAddLayout.findViewById(R.id.productName);

            TextView productKD = (TextView)reviewAddLayout.findViewById(R.id.productKeywords);
            ImageView productIV = (ImageView)reviewAddLayout.findViewById(R.id.productImageView);
            View countImages = reviewAddLayout.findViewById(R.id.countImages);
            countImages.setVisibility(View.GONE);

            productIV.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(),
                    R.drawable.rb_add_logo));

            deleteIView.setVisibility(View.GONE);
            productKD.setMaxLines(100);
            ((LinearLayout)productKD.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

            // Check and make that in 0th pos the featured image is present
            for(int s=0;s<product.getImagesAList().size();s++){
                if(product.getImagesAList().get(s).isFeatured()){
                    product.getImagesAList().add(0,product.getImagesAList().get(s));
                    product.getImagesAList().remove(s+1);
                    break;
                }
            }

            // With no images, the bundled placeholder stays.
            if(product.getImagesAList().size()>0 && product.getImagesAList().get(0)!=null){
                Picasso.with(this).
                        load(product.getImagesAList().get(0).getImageURL()).
                        resize(Utils.dpToPx(getApplicationContext(),60),Utils.dpToPx(getApplicationContext(),60)).
                        centerCrop().
                        into(productIV);
            }

            // Set the data
            productName.setText(product.getProductName());
            productKD.setText(product.getProductDescription());

            reviewAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show the pager
                    openProductViewPager(product);
                }
            });

            directLLayout.addView(reviewAddLayout);
        }
    }
    /**
     * Fetches up to 50 products (offset 0) for the owner's user id, then draws them. Each
     * product's currency is set separately from its constructor.
     */
    private void getAllProductsAndDisplay(final LinearLayout directLLayout) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/user/business-products", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);
                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            ArrayList<BusinessProductClass> bProductsAList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject innerObj = (JSONObject)jsonArray.get(i);
                                String idM = innerObj.getString("id");
                                String userIdM = innerObj.getString("user_id");
                                String businessIdM = innerObj.getString("business_id");
                                String titleM = innerObj.getString("title");
                                String priceM = innerObj.getString("price");
                                String descriptionM = innerObj.getString("description");
                                String imageM = innerObj.getString("product_images");
                                String featured_imageM = innerObj.getString("featured_images");
                                String currencyM = innerObj.getString("currency");

                                BusinessProductClass businessProductClass = new BusinessProductClass(
                                        idM,userIdM,businessIdM,titleM,priceM,descriptionM,featured_imageM,imageM);
                                businessProductClass.setCurrStr(currencyM);

                                bProductsAList.add(businessProductClass);
                            }
                            setProductData(directLLayout,bProductsAList);
                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("userId", businessDetailObj.getBusinessUserId()+"");
                params.put("index", ""+0);
                params.put("limit", "50");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Same row building as setPortfolioData, plus a price label.
     */
    private void setProductData(LinearLayout directLLayout, ArrayList<BusinessProductClass> bProductsAList) {
        for(int i=0;i<bProductsAList.size();i++){
            final BusinessProductClass product = bProductsAList.get(i);

            View reviewAddLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_business_product, null);
            ImageView deleteIView = (ImageView)reviewAddLayout.findViewById(R.id.deleteProductIView);
            TextView productName = (TextView)reviewAddLayout.findViewById(R.id.productName);

            TextView productKD = (TextView)reviewAddLayout.findViewById(R.id.productKeywords);
            ImageView productIV = (ImageView)reviewAddLayout.findViewById(R.id.productImageView);
            TextView productPrice = (TextView)reviewAddLayout.findViewById(R.id.productPrice);
            View countImages = reviewAddLayout.findViewById(R.id.countImages);
            countImages.setVisibility(View.GONE);

            productIV.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(),
                    R.drawable.rb_add_logo));

            deleteIView.setVisibility(View.GONE);
            productKD.setMaxLines(100);
            ((LinearLayout)productKD.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

            // Check and make that in 0th pos the featured image is present
            for(int s=0;s<product.getImagesAList().size();s++){
                if(product.getImagesAList().get(s).isFeatured()){
                    product.getImagesAList().add(0,product.getImagesAList().get(s));
                    product.getImagesAList().remove(s+1);
                    break;
                }
            }

            if(product.getImagesAList().size()>0 && product.getImagesAList().get(0)!=null){
                Picasso.with(this).
                        load(product.getImagesAList().get(0).getImageURL()).
                        resize(Utils.dpToPx(getApplicationContext(),60),Utils.dpToPx(getApplicationContext(),60)).
                        centerCrop().
                        into(productIV);
            }

            // Set the data
            productName.setText(product.getProductName());
            productKD.setText(product.getProductDescription());

            // A price of "0", the text "null" or blank text hides the label. Otherwise it reads
            // "Price: " followed by the price and the currency.
            if(product.getProductPrice().trim().equals("0")||
                    product.getProductPrice().trim().equals("null")||
                    product.getProductPrice().trim().equals("")){
                productPrice.setVisibility(View.GONE);
            }else{
                productPrice.setText("Price: "+product.getProductPrice()+" "+product.getCurrStr());
            }

            reviewAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show the pager
                    openProductViewPager(product);
                }
            });

            directLLayout.addView(reviewAddLayout);
        }
    }
    /**
     * Shows a product's or portfolio entry's images in a swipeable dialog with a dot indicator.
     * Anything that is not a PortfolioImageDetails is cast to BusinessProductClass, so only those
     * two types may be passed.
     */
    private void openProductViewPager(final Object product) {
        ArrayList<SingleProductImage> imageUrlsAList = new ArrayList<>();

        if(product instanceof PortfolioImageDetails){
            imageUrlsAList = ((PortfolioImageDetails)product).getImagesAList();
        }else{
            imageUrlsAList = ((BusinessProductClass)product).getImagesAList();

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View openBlockedLayout = LayoutInflater.from(this).
                inflate(R.layout.layout_popup_product_pager,null);

        final ExtendedViewPager popupProductImageVP = (ExtendedViewPager)openBlockedLayout.findViewById(R.id.popupProductImageVP);
        TabLayout vPagerIndicator = (TabLayout)openBlockedLayout.findViewById(R.id.productVPagerIndicator);
        vPagerIndicator.setupWithViewPager(popupProductImageVP, true);

        /*set the pager images*/
        popupProductImageVP.setAdapter(new ProductImagesPagerAdaptor(getApplicationContext(),
                imageUrlsAList,screenWidth));

        builder.setView(openBlockedLayout);
        final AlertDialog dialog = builder.show();

        /*set the popup height relative to the screen width*/
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's own attributes are copied first so that only the height changes. The height
        // is screenWidth × 1.2733334, so a 1080 px wide screen gives a 1375 px tall popup.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = (int)(screenWidth * 1.2733334f);
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background keeps the layout's own background as the only visible
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * Builds the services page as a padded vertical container inside a scroll view, then fetches
     * services into it. Like the products page, it stays empty if the fetch fails.
     */
    private void manageServicesView() {
        servicesView = new NestedScrollView(this);
        servicesView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout directLLayout = new LinearLayout(getApplicationContext());
        directLLayout .setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        directLLayout .setOrientation(LinearLayout.VERTICAL);

        directLLayout.setPadding(0,Utils.dpToPx(getApplicationContext(),12),
                Utils.dpToPx(getApplicationContext(),10),0);
        directLLayout.setOnClickListener(this);
        servicesView.addView(directLLayout);

        // Now get the services and display
        getAllServicesAndDisplay(directLLayout);

    }
    /**
     * Fetches services by the owner's user id, with no paging parameters. Each entry needs id,
     * user_id, business_id, title and description.
     */
    private void getAllServicesAndDisplay(final LinearLayout directLLayout) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/business-services", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);
                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            ArrayList<BusinessServiceClass> bServicesAList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject innerObj = (JSONObject)jsonArray.get(i);
                                String idM = innerObj.getString("id");
                                String userIdM = innerObj.getString("user_id");
                                String businessIdM = innerObj.getString("business_id");
                                String titleM = innerObj.getString("title");
                                String desriptionM = innerObj.getString("description");


                                bServicesAList.add(new BusinessServiceClass(
                                        idM,userIdM,businessIdM,titleM,desriptionM));
                            }
                            setServiceData(directLLayout,bServicesAList);


                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("userId", businessDetailObj.getBusinessUserId()+"");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Adds one row per service, showing only its name and description.
     */
    private void setServiceData(LinearLayout directLLayout, ArrayList<BusinessServiceClass> bServicesAList) {

        for(int i=0;i<bServicesAList.size();i++){
            BusinessServiceClass product = bServicesAList.get(i);

            View reviewAddLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_business_service_bd, null);
            ImageView deleteIView = (ImageView)reviewAddLayout.findViewById(R.id.deleteProductIView);
            TextView productName = (TextView)reviewAddLayout.findViewById(R.id.productName);

            TextView productKD = (TextView)reviewAddLayout.findViewById(R.id.productKeywords);
            RelativeLayout productIV = (RelativeLayout)reviewAddLayout.findViewById(R.id.productImageIView);

            // Set the data
            productName.setText(product.getServiceName());
            productKD.setText(product.getServiceDescription());

            directLLayout.addView(reviewAddLayout);
        }
    }
    /**
     * Fills the about page from the intent's object. It sets the business id, call and message
     * buttons, address, email, website and working hours. For category ids 1 and 2 it also fetches
     * portfolio details, and for all other categories it hides that section. PORTFOLIO_CAT_ID_NEW
     * is not part of this test.
     */
    private void manageAboutView() {
        aboutView = LayoutInflater.from(this).inflate(R.layout.layout_about_us, null);
        aboutView.findViewById(R.id.nestedScrollContainerAbout).setOnClickListener(this);

        TextView rbAboutUsEText = (TextView)aboutView.findViewById(R.id.rbAboutUsEText);
        TextView rbAddressEText = (TextView)aboutView.findViewById(R.id.rbAddressEText);
        TextView rbEmailEText = (TextView)aboutView.findViewById(R.id.rbEmailEText);
        TextView rbWebsiteEText = (TextView)aboutView.findViewById(R.id.rbWebsiteEText);
        TextView rbWorkingHoursTView = (TextView)aboutView.findViewById(R.id.rbWorkingHoursTView);

        LinearLayout wHContainer = (LinearLayout)aboutView.findViewById(R.id.whAlingedContainer);
        ImageView callMobIView = (ImageView)aboutView.findViewById(R.id.callImageView);
        ImageView messageMobIView = (ImageView)aboutView.findViewById(R.id.messageImageView);
        TextView businessIdTView = (TextView)aboutView.findViewById(R.id.businessId);

        // Set the data
        businessIdTView.setText(businessDetailObj.getBusinessIdToDisplay());
        // Set call button listener
        callMobIView.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            onClickOnCallButton();
        }
        });
        // Set message button listener
        messageMobIView.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            onClickOnMessageButton();
        }
        });

        rbAboutUsEText.setText(businessDetailObj.getBusinessAboutUs());
        // Joins address, city, state, country and pin with ", " and then removes the gaps left by
        // empty parts. Example: "12 Main", "", "X", "Y", "" joins to "12 Main, , X, Y, ". The run
        // ", , " collapses to ", ", and the trailing ", " is stripped, leaving "12 Main, X, Y".
        rbAddressEText.setText((businessDetailObj.getBusinessAddress1().trim()+", "+
                businessDetailObj.getBusinessCity().trim()+", "+businessDetailObj.getBusinessState().trim()+
                ", "+businessDetailObj.getBusinessCountry().trim()+", "+businessDetailObj.getBusinessPinCode().trim()).replaceAll(",,","")
                .replaceAll("(, ){2,}",", ").replaceAll("^, |, $",""));
        rbEmailEText.setText(businessDetailObj.getBusinessEmail());
        rbWebsiteEText.setText(businessDetailObj.getBusinessWebsite());

        // set the working hours
        String workingHours = businessDetailObj.getBusinessWorkingHours();
        // The raw text is always set first. It remains the visible form whenever the seven-row
        // layout is not used.
        rbWorkingHoursTView.setText(workingHours);
        if(workingHours==null || workingHours.trim().equals("null")){

        }else{
            // check and make in the layout

            String[] splitStr = workingHours.trim().split("\\r\\n|\\r|\\n");
            // Only exactly seven lines, split on CRLF, CR or LF, get the day-by-day layout. Any
            // other count shows the raw text.
            if(splitStr.length!=7){

                wHContainer.setVisibility(View.GONE);
                rbWorkingHoursTView.setVisibility(View.VISIBLE);
            }else{
                // Now pass them em the layout
                rbWorkingHoursTView.setVisibility(View.GONE);
                wHContainer.setVisibility(View.VISIBLE);

                wHContainer.removeAllViews();

                try {
                    for(int i=0;i<splitStr.length;i++){
                        View monLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_wh, null);
                        TextView monTxtView = (TextView) monLayout.findViewById(R.id.monTxt);
                        TextView monDetailTxtView = (TextView) monLayout.findViewById(R.id.monDetail);
                        monTxtView.setTextSize(12);
                        monDetailTxtView.setTextSize(12);
                        monTxtView.setTextColor(getResources().getColor(R.color.about_value_color));
                        monDetailTxtView.setTextColor(getResources().getColor(R.color.about_value_color));

                        // Each line is split at its first colon only, so times with colons stay
                        // whole: "Mon: 9:00-17:00" gives "Mon" and "9:00-17:00". A line with no
                        // colon gets an empty detail.
                        monTxtView.setText(splitStr[i].trim().split(":", 2)[0].trim());
                        monDetailTxtView.setText((splitStr[i].trim().split(":", 2).length==2)?splitStr[i].trim().split(":", 2)[1].trim():"");

                        // Check if closed
                        if(monDetailTxtView.getText().toString().trim().equalsIgnoreCase("Closed")){
                            monDetailTxtView.setTextColor(getResources().getColor(R.color.redColorDark));
                        }

                        wHContainer.addView(monLayout);
                    }

                }catch (Exception e){
                    wHContainer.setVisibility(View.GONE);
                    rbWorkingHoursTView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Check if business is of imige
        if(!(businessDetailObj.getBusinessCatId()==1 ||
                businessDetailObj.getBusinessCatId()==2)){
            aboutView.findViewById(R.id.portfolioView).setVisibility(View.GONE);
        }else{
            getPortfolioDetailsAndSet();

        }
    }
    /**
     * Public with a single View parameter, the form Android's XML android:onClick needs. It does
     * the same as the about page's call icon.
     */
    public void callButton(View view){
        onClickOnCallButton();
    }
    public void messageButton(View view){
        onClickOnMessageButton();
    }
    /**
     * Opens a chat with the business owner's user id, or refuses for the business's own account.
     * The chat object gets -1 and fixed placeholder name fields. chatButton does exactly the same.
     */
    private void onClickOnMessageButton() {
        if(businessDetailObj.getBusinessId() ==
                PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")){
            Toast.makeText(BusinessDetailsActivity.this,R.string.not_allowed,Toast.LENGTH_SHORT).show();
        }else{
            int uId = businessDetailObj.getBusinessUserId();
            int myId = PreferenceStore.getPreference(getApplicationContext()).getInt("id");
            ChatDataClass tempData = new ChatDataClass(-1,uId,myId,"User Name","null","");
            Intent goTo = new Intent(getApplicationContext(),ChatScreenActivity.class);
            goTo.putExtra("chatObj",tempData);
            startActivity(goTo);
        }
    }
    /**
     * Asks for confirmation before calling the business. Without CALL_PHONE it asks for the
     * permission, and onRequestPermissionsResult places the call once it is granted. The number is
     * "tel:+" followed by the country code and the mobile number, so "44" and "123" give
     * "tel:+44123".
     */
    private void onClickOnCallButton() {
        if(businessDetailObj.getBusinessId() ==
                PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")){
            Toast.makeText(BusinessDetailsActivity.this,R.string.not_allowed,Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("CALL OWNER");
            builder.setMessage("Call to business owner ?");
            builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // check if permitted to call
                    if(ActivityCompat.checkSelfPermission(BusinessDetailsActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(BusinessDetailsActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},CALL_PERMISSION_REQUEST_CODE);

                    }else{
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + "+"+businessDetailObj.getCountryCode() +
                                businessDetailObj.getBusinessMobileNo()));
                        startActivity(callIntent);
                    }
                }
            });
            builder.setNegativeButton(R.string.confirm_no, null);
            builder.show();

        }
    }
    /**
     * Fills the portfolio part of the about page. Category 1 shows the extra personal-details
     * block and category 2 hides it. Then the portfolio record is fetched. Each field that arrives
     * as the text "null" shows the localized "not added" string.
     */
    private void getPortfolioDetailsAndSet() {
        TextView rbMaritalStatusTView = (TextView)aboutView.findViewById(R.id.rbMaritalStatusTView);
        TextView rbAccStatusTView = (TextView)aboutView.findViewById(R.id.rbAccStatusTView);
        TextView rbExpYearTView = (TextView)aboutView.findViewById(R.id.rbExpYearTView);
        TextView rbExpMonthTView = (TextView)aboutView.findViewById(R.id.rbExpMonthTView);
        TextView rbHeightFeetTView = (TextView)aboutView.findViewById(R.id.rbHeightFeetTView);
        TextView rbHeightIncheTView = (TextView)aboutView.findViewById(R.id.rbHeightIncheTView);
        TextView rbHairTypeTView = (TextView)aboutView.findViewById(R.id.rbHairTypeTView);
        TextView rbHairColorTView = (TextView)aboutView.findViewById(R.id.rbHairColorTView);
        TextView rbSkinColorTView = (TextView)aboutView.findViewById(R.id.rbSkinColorTView);

        EditText rbOccupationEText = (EditText)aboutView.findViewById(R.id.rbOccupationEText);
        EditText rbKeySkilsEText = (EditText)aboutView.findViewById(R.id.rbKeySkilsEText);
        EditText instituteNameEText = (EditText)aboutView.findViewById(R.id.rbInstituteNameEText);

        LinearLayout otherDetailsContainer = (LinearLayout)aboutView.findViewById(R.id.otherPFDetailsContainer);

        if(businessDetailObj.getBusinessCatId()==1){
            otherDetailsContainer.setVisibility(View.VISIBLE);
        }else if(businessDetailObj.getBusinessCatId()==2){
            otherDetailsContainer.setVisibility(View.GONE);
        }

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/user/portfolio", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>",response);
                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        String result = "";
                        if(jsonObject.has("response"))
                            result = jsonObject.getString("response");

                        if(status.equals("success")){
                            jsonObject = jsonObject.getJSONObject("response");

                            // All of these keys are required. A missing one ends the update,
                            // leaving the fields already written filled and the rest as the layout
                            // had them.
                            String marital_statusM = jsonObject.getString("maritial_status").trim();
                            String occupationM = jsonObject.getString("occupation").trim();
                            String acedimic_statusM = jsonObject.getString("acedimic_status").trim();

                            String key_skillsM = jsonObject.getString("key_skills").trim();
                            String experience_yearsM = jsonObject.getString("experience_years").trim();
                            String experience_monthsM = jsonObject.getString("experience_months").trim();

                            String height_feetsM = jsonObject.getString("height_feets").trim();
                            String height_inchesM = jsonObject.getString("height_inches").trim();
                            String hair_typeM = jsonObject.getString("hair_type").trim();
                            String hair_colorM = jsonObject.getString("hair_color").trim();
                            String skin_colorM = jsonObject.getString("skin_color").trim();
                            String professional_trainingM = jsonObject.getInt("professional_training")+"";

                            String institute_nameM = jsonObject.getString("institute_name").trim();


                            /*Set the views*/

                            rbMaritalStatusTView.setText(marital_statusM.equals("null")?getResources().getString(R.string.not_added):marital_statusM);
                            rbOccupationEText.setText(occupationM.equals("null")?getResources().getString(R.string.not_added):occupationM);

                            // An empty academic status leaves the view's text unchanged, while
                            // "null" shows "not added".
                            if(!acedimic_statusM.trim().isEmpty()){
                                rbAccStatusTView.setText(acedimic_statusM.equals("null")?getResources().getString(R.string.not_added):acedimic_statusM);
                            }

                            rbKeySkilsEText.setText(key_skillsM.equals("null")?getResources().getString(R.string.not_added):key_skillsM);
                            rbExpYearTView.setText(experience_yearsM.equals("null")?getResources().getString(R.string.not_added):experience_yearsM);
                            rbExpMonthTView.setText(experience_monthsM.equals("null")?getResources().getString(R.string.not_added):experience_monthsM);
                            rbHeightFeetTView.setText(height_feetsM.equals("null")?getResources().getString(R.string.not_added):height_feetsM);
                            rbHeightIncheTView.setText(height_inchesM.equals("null")?getResources().getString(R.string.not_added):height_inchesM);

                            rbHairTypeTView.setText(hair_typeM.equals("null")?getResources().getString(R.string.not_added):hair_typeM);
                            rbHairColorTView.setText(hair_colorM.equals("null")?getResources().getString(R.string.not_added):hair_colorM);
                            rbSkinColorTView.setText(skin_colorM.equals("null")?getResources().getString(R.string.not_added):skin_colorM);
                            instituteNameEText.setText(institute_nameM.equals("null")?getResources().getString(R.string.not_added):institute_nameM);


                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            protected Map<String, String> getParams(){
                // Hashtable rejects null keys and values. The value here is a concatenation, so it
                // is never null.
                Map<String, String> params = new Hashtable<>();
                params.put("businessId", businessDetailObj.getBusinessId()+"");
                Log.d("MAP...???",params.toString());

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case CALL_PERMISSION_REQUEST_CODE:
                // Only the call permission code is handled. A denial, or an empty result array
                // from a cancelled request, places no call.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // Permission granted , now open the call panel
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + "+"+businessDetailObj.getCountryCode() +
                            businessDetailObj.getBusinessMobileNo()));
                    // Checks the permission again right before calling, and returns without
                    // calling if it is not held.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);


                }
                return;
        }
    }

    /**
     * Creates the pager in code and adds it to the layout's container. The six pages are added in
     * a fixed order: about 0, services 1, products/portfolio 2, videos 3, timeline 4, reviews 5.
     * manageTabView, setEmptyView and checkIsOpenTimeline depend on those indices.
     */
    private void manageViewPager() {

        viewPager = new ViewPager(this);
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout bdRLayout = (RelativeLayout)businessDetailScrollContainer.findViewById(R.id.bdRLayout);
        bdRLayout.addView(viewPager);
        ArrayList<View> viewsList = new ArrayList<>();
        viewsList.add(aboutView);
        viewsList.add(servicesView);
        viewsList.add(productsPortfolioView);
        viewsList.add(videoView);
        viewsList.add(timelineView);
        viewsList.add(reviewsView);


        // Now set the adaptor
        CustomBusinessDetailsPagerAdaptor customPagerAdaptor = new CustomBusinessDetailsPagerAdaptor(this,viewsList);
        viewPager.setAdapter(customPagerAdaptor);

        // Tabs are built after the adapter is set, because setupWithViewPager creates the tabs
        // from the adapter's pages.
        manageTabView();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Check if empty view is required
                setEmptyView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Hides every empty overlay, then shows at most one, for the selected page only. It runs only
     * when a page is selected, so data that arrives later does not update an overlay already
     * showing. The one exception is the timeline reply on screens opened with isOpenTimeline.
     * Pages 0 and 5 never show an overlay from here.
     */
    private void setEmptyView(int position) {

        emptyVideoPre.setVisibility(View.GONE);
        emptyVideoBasic.setVisibility(View.GONE);
        emptyService.setVisibility(View.GONE);
        emptyProduct.setVisibility(View.GONE);
        emptyPortfolio.setVisibility(View.GONE);
        emptyTimeline.setVisibility(View.GONE);

        switch (position){
            case 1:
                // An empty services container means nothing has been drawn: either the fetch
                // failed or the business has no services.
                LinearLayout lLayout = (LinearLayout)servicesView.getChildAt(0);
                if(lLayout.getChildCount()==0){
                    emptyService.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                lLayout = (LinearLayout)productsPortfolioView.getChildAt(0);
                if(lLayout.getChildCount()==0){
                    // Check if image or product
                    if(businessDetailObj.getBusinessCatId()==1 ||
                            businessDetailObj.getBusinessCatId()==2 ||
                            businessDetailObj.getBusinessCatId()==PORTFOLIO_CAT_ID_NEW){
                        emptyPortfolio.setVisibility(View.VISIBLE);
                    }else{
                        emptyProduct.setVisibility(View.VISIBLE);

                    }

                }
                break;
            case 3:
                // based on premium and basic show
                if(businessDetailObj.getPremiumStatus()==1){
                    if(myVideosAList.size()==0){
                        emptyVideoPre.setVisibility(View.VISIBLE);
                    }

                }else if(businessDetailObj.getPremiumStatus()==0){
                    if(myVideosAList.size()==0){
                        emptyVideoBasic.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:

                if(mResponseTimeline.size()==0){
                    emptyTimeline.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the overflow menu as a popup under the tapped view. The popup is kept in a field so
     * that each entry can dismiss it. Unread normal or business notifications get a star icon on
     * their entry.
     */
    public void optionButton(View view) {
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View popupMenuView = LayoutInflater.from(this).inflate(R.layout.popup_option_layout,null);
        popupWindow.setContentView(popupMenuView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(view);

        /*check and manage notification option*/
        if (PreferenceStore.getPreference(getApplicationContext()).
                getBooleanNotificationChat("isNewNormalNotification")) {
            // New normal notification present
            TextView notificationButton = (TextView)popupMenuView.findViewById(R.id.notificationButton);
            notificationButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);

        }
        if (PreferenceStore.getPreference(getApplicationContext()).
                getBooleanNotificationChat("isNewBusinessNotification")) {
            // New business notification present
            TextView newBusinessButton = (TextView)popupMenuView.findViewById(R.id.newBusinessButton);
            newBusinessButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);

        }

        // Now set listeners
        popupMenuView.findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Goto home
                Intent intent = new Intent(getApplicationContext(),HomeScreenActivity.class);
                // Starts home in a cleared task, so the back stack below it is dropped, and this
                // screen finishes as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK );
                startActivity(intent);
                finish();
            }
        });

        // Notification button
        popupMenuView.findViewById(R.id.notificationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The unread flag is cleared before the list opens, so the indicator is off when
                // onStart next runs.
                PreferenceStore.getPreference(getApplicationContext()).
                        putBoolean("isNewNormalNotification",false);

                startActivity(new Intent(getApplicationContext(), NotificationListActivity.class));
            }
        });

        // new business button
        popupMenuView.findViewById(R.id.newBusinessButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PreferenceStore.getPreference(getApplicationContext()).
                        putBoolean("isNewBusinessNotification",false);

                startActivity(new Intent(getApplicationContext(), NotificationBusinessActivity.class));
            }
        });
    }

    private PopupWindow popupWindow = null;
    private CheckBox followButton = null;
    /**
     * Loads whether the user already follows, likes or dislikes this business, then sets the three
     * boxes and attaches their listeners. The boxes stay unclickable until then. For the
     * business's own account it returns early: nothing is fetched, and the boxes stay unclickable
     * with no listeners.
     */
    private void manageFollowLikeDislikeButton() {
        // First disable them
        followButton.setClickable(false);
        likeCheckBox.setClickable(false);
        dislikeCheckBox.setClickable(false);

        if(businessDetailObj.getBusinessId() ==
                PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")){
            return;
        }

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.bizportal.example/api/get/user/business/status", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Re press the button
                followButton.setClickable(true);
                likeCheckBox.setClickable(true);
                dislikeCheckBox.setClickable(true);

                Log.d("Response data >>>",response);
                try {
                    JSONTokener toke = new JSONTokener(response);
                    Object obj = toke.nextValue();

                    if(obj instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject)obj;
                        String status = "";
                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if(status.equals("success")){
                            jsonObject = jsonObject.getJSONObject("response");


                            // The boxes are checked here, before setFollowLikeDislikeListener
                            // attaches listeners, so these programmatic changes send no requests.
                            if(jsonObject.getInt("like")==0)
                                likeCheckBox.setChecked(false);
                            else
                                likeCheckBox.setChecked(true);

                            if(jsonObject.getInt("dislike")==0)
                                dislikeCheckBox.setChecked(false);
                            else
                                dislikeCheckBox.setChecked(true);

                            if(jsonObject.getInt("follower")==0)
                                followButton.setChecked(false);
                            else
                                followButton.setChecked(true);

                        }else if(status.equals("exception")){

                        }else if(status.equals("failure")){

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Add the listener
                setFollowLikeDislikeListener();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                // No listeners are added on this path.
                Log.d("Volley..,.", "ErrorListener: " + e.getMessage());

            }
        }){
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                params.put("businessId", businessDetailObj.getBusinessId()+"");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Each box sends a toggle request with only userId and businessId; the new checked state is
     * not sent. A box stays unclickable while its request runs. On a network error the box's
     * listener is removed, the check is reverted, and all listeners are reattached by calling this
     * method again. Without removing the listener first, the revert would fire another request.
     */
    private void setFollowLikeDislikeListener() {
        followButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // now get the data
                followButton.setClickable(false);
                StringRequest sr = new StringRequest(Request.Method.POST,
                        "https://www.bizportal.example/api/post/business/followers", new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        followButton.setClickable(true);
                        Log.d("Response data >>>",response);
                        try {
                            JSONTokener toke = new JSONTokener(response);
                            Object obj = toke.nextValue();

                            if(obj instanceof JSONObject){
                                JSONObject jsonObject = (JSONObject)obj;
                                String status = "";
                                if(jsonObject.has("status"))
                                    status = jsonObject.getString("status");
                                String result = "";
                                if(jsonObject.has("response"))
                                    result = jsonObject.getString("response");

                                if(status.equals("success")){
                                    jsonObject = jsonObject.getJSONObject("response");

                                    // The reply's "follower" value, not the box, decides which
                                    // toast appears. The follower count comes from the reply.
                                    if(jsonObject.getInt("follower")==1){
                                        // Now it is following
                                        Toast.makeText(BusinessDetailsActivity.this,R.string.following_business,Toast.LENGTH_SHORT).show();
                                    }else{
                                        // Now it is not following
                                        Toast.makeText(BusinessDetailsActivity.this,R.string.not_following_business,Toast.LENGTH_SHORT).show();
                                    }

                                    // Set the follower count
                                    int followersCount = jsonObject.getInt("count");
                                    businessDetailObj.setFollowers(followersCount);
                                    businessFollowers.setText(""+businessDetailObj.getFollowers());

                                }else if(status.equals("exception")){
                                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                                }else if(status.equals("failure")){
                                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                        Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        followButton.setClickable(true);
                        followButton.setOnCheckedChangeListener(null);
                        followButton.setChecked(!isChecked);
                        setFollowLikeDislikeListener();

                    }
                }){
                    protected Map<String, String> getParams(){
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                        params.put("businessId", businessDetailObj.getBusinessId()+"");

                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(sr);
            }
        });

        // Likes and dislikes lock each other while a request is out, because the server's reply
        // can change both totals.
        likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                likeCheckBox.setClickable(false);
                dislikeCheckBox.setClickable(false);
                StringRequest sr = new StringRequest(Request.Method.POST,
                        "https://www.bizportal.example/api/post/business/express/like", new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        likeCheckBox.setClickable(true);
                        dislikeCheckBox.setClickable(true);
                        Log.d("Response data >>>",response);
                        try {
                            JSONTokener toke = new JSONTokener(response);
                            Object obj = toke.nextValue();

                            if(obj instanceof JSONObject){
                                JSONObject jsonObject = (JSONObject)obj;
                                String status = "";
                                if(jsonObject.has("status"))
                                    status = jsonObject.getString("status");
                                String result = "";
                                if(jsonObject.has("response"))
                                    result = jsonObject.getString("response");

                                if(status.equals("success")){
                                    jsonObject = jsonObject.getJSONObject("response");

                                    int result_int = jsonObject.getInt("result");
                                    int  Total_likes = jsonObject.getInt("Total_likes");
                                    int  Total_dislikes = jsonObject.getInt("Total_dislikes");

                                    // Both totals come from the reply, so the like and dislike
                                    // counts stay in step with the server.
                                    businessLikes.setText(""+Total_likes);
                                    businessDislikes.setText(""+Total_dislikes);

                                    // Liked now, so uncheck dislike
                                    if(result_int==1){
                                        Toast.makeText(BusinessDetailsActivity.this,R.string.like_business,Toast.LENGTH_SHORT).show();
                                        dislikeCheckBox.setOnCheckedChangeListener(null);
                                        dislikeCheckBox.setChecked(false);
                                        setFollowLikeDislikeListener();
                                    }

                                }else if(status.equals("exception")){
                                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                                }else if(status.equals("failure")){
                                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                        Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        likeCheckBox.setClickable(true);
                        dislikeCheckBox.setClickable(true);
                        likeCheckBox.setOnCheckedChangeListener(null);
                        likeCheckBox.setChecked(!isChecked);
                        setFollowLikeDislikeListener();

                    }
                }){
                    protected Map<String, String> getParams(){
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                        params.put("businessId", businessDetailObj.getBusinessId()+"");

                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(sr);
            }
        });

        // Mirror of the like listener against the dislike endpoint. A successful dislike clears
        // the like box the same way.
        dislikeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                likeCheckBox.setClickable(false);
                dislikeCheckBox.setClickable(false);
                StringRequest sr = new StringRequest(Request.Method.POST,
                        "https://www.bizportal.example/api/post/business/express/dislike", new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        likeCheckBox.setClickable(true);
                        dislikeCheckBox.setClickable(true);

                        Log.d("Response data >>>",response);
                        try {
                            JSONTokener toke = new JSONTokener(response);
                            Object obj = toke.nextValue();

                            if(obj instanceof JSONObject){
                                JSONObject jsonObject = (JSONObject)obj;
                                String status = "";
                                if(jsonObject.has("status"))
                                    status = jsonObject.getString("status");
                                String result = "";
                                if(jsonObject.has("response"))
                                    result = jsonObject.getString("response");

                                if(status.equals("success")){
                                    jsonObject = jsonObject.getJSONObject("response");

                                    int result_int = jsonObject.getInt("result");
                                    int  Total_likes = jsonObject.getInt("Total_likes");
                                    int  Total_dislikes = jsonObject.getInt("Total_dislikes");

                                    businessLikes.setText(""+Total_likes);
                                    businessDislikes.setText(""+Total_dislikes);

                                    if(result_int==1){
                                        // Disliked now, so uncheck like
                                        Toast.makeText(BusinessDetailsActivity.this,R.string.dislike_business,Toast.LENGTH_SHORT).show();
                                        likeCheckBox.setOnCheckedChangeListener(null);
                                        likeCheckBox.setChecked(false);
                                        setFollowLikeDislikeListener();
                                    }

                                }else if(status.equals("exception")){
                                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();

                                }else if(status.equals("failure")){
                                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                        Log.d("Volley..,.", "ErrorListener: " + e.getMessage());
                        Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        likeCheckBox.setClickable(true);
                        dislikeCheckBox.setClickable(true);
                        dislikeCheckBox.setOnCheckedChangeListener(null);
                        dislikeCheckBox.setChecked(!isChecked);
                        setFollowLikeDislikeListener();

                    }
                }){
                    protected Map<String, String> getParams(){
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                        params.put("businessId", businessDetailObj.getBusinessId()+"");

                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(sr);
            }
        });
    }

    /**
     * Shares a plain-text app link made from the business id, category id and owner user id, with
     * the app name as subject, through the system chooser.
     */
    public void shareButton(View view) {
        String sharetext = "https://www.bizportal.example/applinks"+"?type=business"
                +"&id="+businessDetailObj.getBusinessId()
                +"&catId="+businessDetailObj.getBusinessCatId()
                +"&userId="+businessDetailObj.getBusinessUserId();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+"\n"+sharetext);
        startActivity(Intent.createChooser(sendIntent, "Share Business Link VIA"));
    }
    /**
     * Same as onClickOnMessageButton: the business's own account is refused, and others open a
     * chat with the owner.
     */
    public void chatButton(View view) {
        // Open the chat box
        if(businessDetailObj.getBusinessId() ==
                PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")){
            Toast.makeText(BusinessDetailsActivity.this,R.string.not_allowed,Toast.LENGTH_SHORT).show();
        }else{
            int uId = businessDetailObj.getBusinessUserId();
            int myId = PreferenceStore.getPreference(getApplicationContext()).getInt("id");
            ChatDataClass tempData = new ChatDataClass(-1,uId,myId,"User Name","null","");
            Intent goTo = new Intent(getApplicationContext(),ChatScreenActivity.class);
            goTo.putExtra("chatObj",tempData);
            startActivity(goTo);
        }
    }

    /*returning navigation*/
    public void backButton(View view) {
        finish();
    }
    @Override
    public void onBackPressed() {
        // Back goes through backButton, which only finishes this screen.
        backButton(null);
    }


    /*managing notification*/
    private ImageView chatIView = null;
    /**
     * Updated in onStart and by the broadcast receiver to show or clear the unread indicator. It
     * is assigned in onCreate.
     */
    private ImageView optionIView = null;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nestedScrollContainerAbout:
                break;
        }
    }
    /**
     * Registered in onCreate for both notification actions. "isForChat" defaults to true, so a
     * broadcast without that extra counts as chat and is ignored. Non-chat broadcasts switch the
     * option icon to its indicator form.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            boolean isChat = intent.getBooleanExtra("isForChat",true);
            if(!isChat){
                // Non-chat notification: show the indicator
                optionIView.setImageResource(R.drawable.home_option_menu_indic);
            }
        }
    };

    /**
     * Cannot be cancelled; only its OK button closes it. It is shown when sharing or upgrading
     * requires a subscribed business.
     */
    private void openNotVerifiedPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.not_verified);
        builder.setMessage(R.string.business_not_verified);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }
    /**
     * Cannot be cancelled either. It is shown instead of commenting, liking, sharing or opening
     * comments while the stored business status is blocked.
     */
    private void openBlockedPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.blocked);
        builder.setMessage(R.string.business_blocked);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }
}
