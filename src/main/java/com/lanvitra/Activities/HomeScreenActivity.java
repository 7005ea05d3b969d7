/*
 * Runs the app's home screen: a two-page pager of business and event category tiles, a banner
 * carousel loaded ten entries at a time, a left navigation drawer and the bottom and top buttons.
 * Most content comes from requests queued on the shared Volley queue. Their listeners parse a JSON
 * object whose "status" is success, exception or failure, then update views or preferences.
 * PreferenceStore holds the state that methods share: the business id (-1 when the user has none),
 * the business status flags that the drawer items and buttons read, the saved city and the banner
 * offset. onCreate builds the category pages before the pager and the drawer before onResume fills
 * the drawer labels, and onResume/onPause start and stop the banner timer.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jivosite.supportapp.JivoActivity;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomAdaptors.BannersPagerAdaptor;
import com.lanvitra.CustomAdaptors.CustomHomePagerAdaptor;
import com.lanvitra.CustomViewGroups.CustomHomeItemsVGroup;
import com.lanvitra.Models.BusinessAndEventCategoryClass;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.EventCategoryClass;
import com.lanvitra.R;
import com.lanvitra.Services.RegistrationIntentService;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.GPSTracker;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants so request codes and delays such as DRAWER_ITEMS_OPEN_TIME and
 * DELAY_APP_EXIT can be used unqualified, and OnConnectionFailedListener because
 * manageGoogleClient passes this activity as the failure listener for its auto-managed client.
 */
public class HomeScreenActivity extends AppCompatActivity implements Constants, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Header label that shows the saved city when the user picked a location by hand, or the fixed
     * text "30 km radius" when the current position is used; onCreate and onResume both set it.
     */
    private TextView locationTView = null;
    /**
     * 1 when the "menuallocation" preference equals "1", otherwise 0. It is static, so every
     * instance of this activity shares it, and onResume reads the value computed in onCreate
     * rather than reading the preference again.
     */
    public static int isSelectCurrentLocation = 0;
    /**
     * Display size in pixels, read once in onCreate before any sizing code; the width sets the
     * banner height, the drawer width and the category tile size.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Root drawer layout; the drawer items, menuButton, backButton and the swipe check in
     * dispatchTouchEvent all open, close or test its left drawer.
     */
    private DrawerLayout drawerLayout = null;
    /**
     * Main pager with the business page at position 0 and the event page at position 1; the radio
     * buttons, search, back and swipe handling all rely on that order.
     */
    private ViewPager viewPager = null;
    /**
     * The two pager pages, inflated by manageBusinessItemsView and manageEventItemsView; both must
     * exist before manageViewPager puts them into its adapter list.
     */
    private View businessItemsView = null, eventItemsView = null;
    /**
     * Bottom tab radio buttons that mirror the pager position; setBottomClicks and the pager's
     * page listener keep them and the pager in step.
     */
    private RadioButton businessCBox = null, eventCBox = null;
    /**
     * Set in onStart and cleared in onStop, but onStop clears it only for the instance recorded in
     * shownHome.
     */
    public static boolean isRunning = false;
    /**
     * The instance that most recently reached onStart. When the screen restarts itself with
     * startActivity(getIntent()) followed by finish(), the new copy starts before the old one
     * stops, so this check stops the old copy from clearing isRunning or this reference for the
     * new one.
     */
    private static HomeScreenActivity shownHome = null;
    /**
     * Local broadcast receiver for the "notificationOthers" and "chatNotificationOthers" actions.
     * It only turns indicator icons on; onStart sets them back to plain icons from the stored
     * flags.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "isForChat" extra defaults to true, so a broadcast without it lights the
            // chat icon rather than the option menu icon.
            boolean isForChat = intent.getBooleanExtra("isForChat", true);
            if (isForChat)
                chatIView.setImageResource(R.drawable.home_chat_ic_indic);
            else
                optionIView.setImageResource(R.drawable.home_option_menu_indic);
        }
    };
    /**
     * Chat and option-menu icons. They are looked up in onCreate before the receiver is
     * registered, so onReceive and onStart never see them unassigned.
     */
    private ImageView chatIView = null;
    private ImageView optionIView = null;
    /**
     * Banner carousel pager, with indicatorLayout as its dot indicator.
     */
    private ViewPager bannerViewPager = null;
    private TabLayout indicatorLayout = null;
    /**
     * bannerUrls and bannerBusinessIds are parallel lists filled from the same response entries,
     * so a banner's page position is also the index of its business id, which
     * getBusinessDetailsAndGo relies on.
     */
    private ArrayList<String> bannerUrls = new ArrayList<>();
    private ArrayList<Integer> bannerBusinessIds = new ArrayList<>();
    /**
     * Offset of the next banner batch sent to the server, saved as "homeBannerIndex" so the
     * carousel resumes from the same point on the next launch.
     */
    private int indexMain = 0;
    /**
     * Created together with the activity on the main thread, so the carousel runnable it posts
     * runs on that thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Carousel step: moves one page forward and reposts itself every 5 s. On the last page it does
     * not repost or wrap; it asks for the next batch, and refreshViewPagerAccordingly restarts the
     * chain once that batch arrives. Example: with 10 banners, after page 9 (size - 1) it calls
     * getBannerDataAnsSet with the current offset.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int pos = bannerViewPager.getCurrentItem();
            if (pos == bannerUrls.size() - 1) {
                getBannerDataAnsSet(indexMain);
            } else {
                bannerViewPager.setCurrentItem(pos + 1, true);
                handler.postDelayed(runnable, 5000);
            }
        }
    };
    /**
     * Container in the drawer layout that receives the inflated drawer view at the end of
     * manageLeftSideDrawer.
     */
    private LinearLayout drawerMenuView = null;
    /**
     * Inflated drawer content. It stays null until manageLeftSideDrawer runs, which is why the
     * label updaters check it before use.
     */
    private View leftSideDrawerView = null;
    /**
     * Drawer label with the saved city, updated again in onResume.
     */
    private TextView userLocationDrawerTView = null;
    /**
     * Profile image name from getUserBasicDetailsAndSet; null until that response arrives, and
     * passed as-is to the profile edit screen.
     */
    private String userImageName = null;
    /**
     * Options popup, built anew on every optionButton call; the field lets its item listeners
     * dismiss it.
     */
    private PopupWindow popupWindow = null;
    /**
     * True for DELAY_APP_EXIT after the first back press on the home page, so a second press
     * within that window finishes the activity.
     */
    private boolean isExitApp = false;
    /**
     * Coordinates taken once from GPSTracker in onCreate and reused for reverse geocoding in
     * onResume without a new fix.
     */
    private double latitude;
    private double longitude;
    /**
     * Builder kept across calls of openSomethingWentWrongPopup; each call sets its title, message
     * and button again before show().
     */
    private AlertDialog.Builder swrDialog;
    /**
     * Google sign-in client built in manageGoogleClient; logOutMethodLocal signs out through it
     * when it is connected.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Done before setContentView, ahead of any view setup.
        Utils.changeStatusBarColorBlack(HomeScreenActivity.this);

        setContentView(R.layout.activity_home_screen);

        //finding screen width
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerMenuView = (LinearLayout) findViewById(R.id.drawerMenuLLayout);
        businessCBox = (RadioButton) findViewById(R.id.businessCheckBox);
        eventCBox = (RadioButton) findViewById(R.id.eventCheckBox);
        bannerViewPager = (ViewPager) findViewById(R.id.bannerViewPager);
        indicatorLayout = (TabLayout) findViewById(R.id.bannerViewPagerIndicator);

        locationTView = (TextView) findViewById(R.id.locationTView);

        // One position reading is kept and the tracker is stopped straight away; later location
        // work reuses these two values.
        GPSTracker gpsTracker = new GPSTracker(this);
        latitude = gpsTracker.getLatitude();
        longitude = gpsTracker.getLongitude();
        gpsTracker.stopUsingGPS();

        // Choose the header text: a city chosen by hand is read from preferences, otherwise the
        // current position is reverse-geocoded, which also stores and uploads city, state and
        // country.
        isSelectCurrentLocation = PreferenceStore.getPreference(getApplicationContext()).getString("menuallocation").equals("1") ? 1 : 0;
        if (isSelectCurrentLocation == 1) {
            locationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
        } else {
            locationTView.setText("30 km radius");
            savelocationdata(latitude, longitude);
        }

        // Order matters here: both page views must be inflated before manageViewPager adds them,
        // and setBottomClicks uses the viewPager set by manageViewPager. The category requests
        // start now, but their listeners run later, after the adapter they notify exists.
        manageBusinessItemsView();
        manageEventItemsView();
        manageViewPager();
        manageLeftSideDrawer();
        setBottomClicks();

        // The registration service is started only when Google Play services is usable on the
        // device; otherwise checkPlayServices may have shown a resolution dialog.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // Needs screenWidth and the banner views found above.
        setupBannerViewPager();
        manageGoogleClient();

        // Assigned before the receiver is registered so a broadcast arriving early finds both
        // icons.
        chatIView = (ImageView) findViewById(R.id.chatIView);
        optionIView = (ImageView) findViewById(R.id.optionIView);
        // One receiver registered under two actions; the single unregister in onDestroy removes
        // both registrations.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("notificationOthers"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("chatNotificationOthers"));

        // Shows the first-run overlay on top of the fully built screen.
        checkForOverlay();

        // Everything above still runs without a connection; the requests then fail through their
        // error listeners while this dialog is shown.
        if (!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(HomeScreenActivity.this);
    }

    /**
     * Posts the resolved city, state and country for the stored user id. The "address" field joins
     * them, e.g. "Lyon", "Auvergne-Rhône-Alpes", "France" gives "Lyon, Auvergne-Rhône-Alpes,
     * France". Only the response log shows the outcome.
     */
    private void saveUserLocation(final String city, final String admin_area, final String countryName) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/v2/user/save-address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hides the shared progress dialog, whichever caller showed it.
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                String respObj = "";
                                if (jsonObj.has("response")) respObj = jsonObj.getString("response");

                                if (status.equals("success")) {

                                } else if (status.equals("exception")) {

                                } else if (status.equals("failure")) {

                                }
                            } else {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The user id is read from preferences when Volley builds the body, not when the
                // request is created.
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("city", city);
                map.put("state", admin_area);
                map.put("country", countryName);
                map.put("address", city + ", " + admin_area + ", " + countryName);
                Log.d("MAP>>>", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Reverse-geocodes one coordinate pair to a single address. Preferences change and the upload
     * happens only when locality, admin area and country are all present, so with no match the
     * previously saved city stays. Stored values are trimmed while the upload gets the values
     * untrimmed; an IOException from the geocoder is only printed.
     */
    private void savelocationdata(double mLatitude, double mLongitude) {

        Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one result, so index 0 is the only address examined.
            addresses = gcd.getFromLocation(mLatitude, mLongitude, 1);

            if (addresses.size() > 0 && addresses.get(0).getLocality() != null && addresses.get(0).getAdminArea() != null
                    && addresses.get(0).getCountryName() != null) {

                System.out.println(addresses.get(0).getLocality());
                System.out.println(addresses.get(0).getCountryName());
                System.out.println(addresses.get(0).getAdminArea());

                // These three keys are also the country, state and city sent with banner requests
                // and shown in the header.
                PreferenceStore.getPreference(HomeScreenActivity.this).putString("country", addresses.get(0).getCountryName().trim());
                PreferenceStore.getPreference(HomeScreenActivity.this).putString("state", addresses.get(0).getAdminArea().trim());
                PreferenceStore.getPreference(HomeScreenActivity.this).putString("city", addresses.get(0).getLocality().trim());
                saveUserLocation(addresses.get(0).getLocality(), addresses.get(0).getAdminArea(), addresses.get(0).getCountryName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Links the bottom radio buttons, their text labels and the pager. The check listeners call
     * each other, but the chain ends because setChecked with an unchanged value fires no listener:
     * tapping Events checks eventCBox, its listener unchecks businessCBox, that listener re-checks
     * eventCBox (already checked, so nothing fires), and the pager moves to page 1.
     */
    private void setBottomClicks() {
        //Business checkBox
        businessCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps exactly one of the two boxes checked.
                eventCBox.setChecked(!b);

                // Only the box being checked moves the pager; the box being unchecked just flips
                // its partner.
                if (b)
                    viewPager.setCurrentItem(0);
                Log.d("listener", "listener");
            }
        });
        // Tapping the label checks the box, so the page switch goes through the listener above.
        findViewById(R.id.businessTView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                businessCBox.setChecked(true);
            }
        });

        //Events checkBox
        eventCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                businessCBox.setChecked(!b);

                if (b)
                    viewPager.setCurrentItem(1);
                Log.d("listener", "listener");
            }
        });
        findViewById(R.id.eventTView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventCBox.setChecked(true);
            }
        });

        // Timeline button; the left swipe in dispatchTouchEvent opens the same screen.
        findViewById(R.id.timelineButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPublicTimeline();
            }
        });
    }

    /**
     * Has the public View-parameter signature used by layout onClick attributes; opens the
     * JivoActivity screen, as the drawer's help item does.
     */
    public void helpButton(View view) {
        startActivity(new Intent(getApplicationContext(), JivoActivity.class));
    }

    /**
     * Shows the full-screen overlay while the "overlayDisplayCount" preference reads -1. The
     * dialog cannot be cancelled, so the only way out is the button, which stores 1 and keeps
     * later launches from showing it again.
     */
    private void checkForOverlay() {
        int displayCount = PreferenceStore.getPreference(getApplicationContext()).getInt("overlayDisplayCount");
        if (displayCount == -1) {

            final Dialog dialog = new Dialog(HomeScreenActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.layout_overlay_home);
            // Entry and exit animation for the overlay come from the dialog style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog;
            dialog.setCancelable(false);

            ImageView gotItButton = (ImageView) dialog.findViewById(R.id.gotItButton);
            gotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceStore.getPreference(getApplicationContext()).putInt("overlayDisplayCount", 1);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Refreshes the business status flags on every onResume, for users with a business only
     * (businessId not -1). On success it stores five 0/1 fields as booleans that the drawer items
     * and buttons read, shows the blocked popup, checks the app version and relabels two drawer
     * items. A missing field throws JSONException, which is printed, and nothing after it runs.
     */
    private void checkBusinessOrUserStatus() {
        int businessId = PreferenceStore.getPreference(getApplicationContext()).getInt("businessId");

        // No business registered, so no status request is made.
        if (businessId == -1)
            return;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/get/business/status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                String respObj = "";
                                if (jsonObj.has("response")) respObj = jsonObj.getString("response");

                                if (status.equals("success")) {
                                    JSONObject response_obj = jsonObj.getJSONObject("response");
                                    int isBlocked = response_obj.getInt("is_blocked");
                                    // Each flag is true only for the value 1; any other number
                                    // counts as false.
                                    boolean blocked = isBlocked == 1;
                                    int is_verified = response_obj.getInt("is_verified");
                                    boolean isVerified = is_verified == 1;
                                    int is_premium = response_obj.getInt("is_premium");
                                    boolean isPremium = is_premium == 1;
                                    int premium_status = response_obj.getInt("premium_status");
                                    boolean isPremiumActive = premium_status == 1;
                                    int event_password_status = response_obj.getInt("event_password_status");
                                    boolean isEventPassCreated = event_password_status == 1;

                                    //saving user verification status into the preferences
                                    PreferenceStore.getPreference(getApplicationContext()).putBoolean("isBusinessBlocked", blocked);
                                    PreferenceStore.getPreference(getApplicationContext()).putBoolean("isBusinessSubscribed", isVerified);
                                    PreferenceStore.getPreference(getApplicationContext()).putBoolean("isBusinessPremium", isPremium);
                                    PreferenceStore.getPreference(getApplicationContext()).putBoolean("isBusinessPremiumActive", isPremiumActive);
                                    PreferenceStore.getPreference(getApplicationContext()).putBoolean("isEventPasswordCreated", isEventPassCreated);

                                    if (blocked) {
                                        openBlockedPopup();
                                    }

                                    // optString gives an empty string when the field is absent,
                                    // which matches neither "0" nor "1", so no update popup
                                    // appears.
                                    String android_update_type = response_obj.optString("android_update_type").trim();
                                    //{0 : Available | 1 : Compulsory}
                                    String droid_latest_version = response_obj.optString("android_app_version").trim();
                                    String app_version = getResources().getString(R.string.version_name).trim();
                                    if (android_update_type.equals("0")) {
                                        // Plain string comparison against the version_name
                                        // resource: any difference, e.g. server "2.1" and app
                                        // "2.0", shows the popup, whichever is newer.
                                        if (!droid_latest_version.equals(app_version)) {
                                            openUpdateAvailablePopup();
                                        }
                                    } else if (android_update_type.equals("1") && !droid_latest_version.equals(app_version)) {
                                        openForcedUpdateAvailablePopup();
                                    }

                                    // Runs after the popups are queued; the drawer already exists
                                    // since onCreate built it before onResume.
                                    managePremiumAndEventPassword(isPremium, isEventPassCreated);

                                } else if (status.equals("exception")) {

                                } else if (status.equals("failure")) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sends the same stored business id that was checked against -1 above.
                map.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Optional update prompt. It cannot be cancelled by touch or back, but "Later" closes it;
     * "Update" opens the store listing through a VIEW intent.
     */
    private void openUpdateAvailablePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_body);
        builder.setCancelable(false);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanvitra"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Later", null);
        builder.show();
    }

    /**
     * Required update prompt: "ok" finishes this activity, while "Update" opens the store listing.
     * Because the status check runs in every onResume, returning from the store without updating
     * shows this dialog again.
     */
    private void openForcedUpdateAvailablePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_body);
        builder.setCancelable(false);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanvitra"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Sets the premium and event password drawer labels from the latest status; returns early
     * while the drawer view has not been built.
     */
    private void managePremiumAndEventPassword(boolean isPremium, boolean isEventPasswordCreated) {
        if (leftSideDrawerView == null)
            return;

        if (isPremium)
            ((TextView) leftSideDrawerView.findViewById(R.id.drawerPremiumPlan)).setText("Premium Membership");
        else
            ((TextView) leftSideDrawerView.findViewById(R.id.drawerPremiumPlan)).setText("Upgrade to Premium");

        if (isEventPasswordCreated)
            ((TextView) leftSideDrawerView.findViewById(R.id.drawerEventPassword)).setText("Update Events Password");
        else
            ((TextView) leftSideDrawerView.findViewById(R.id.drawerEventPassword)).setText("Create Events Password");
    }

    /**
     * Blocked notice; it has one button and just closes.
     */
    private void openBlockedPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        builder.setTitle(R.string.blocked);
        builder.setMessage(R.string.business_blocked);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Shown by the drawer gates and buttons when the cached "isBusinessSubscribed" flag is false.
     */
    private void openNotVerifiedPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        builder.setTitle(R.string.not_verified);
        builder.setMessage(R.string.business_not_verified);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Records this instance as the visible home screen and sets the chat and option icons from the
     * stored flags. The receiver only lights icons, so this is where they go back to plain after,
     * for example, chatButton cleared "isNewChatMessage" and the user returned.
     */
    @Override
    protected void onStart() {
        super.onStart();

        isRunning = true;
        shownHome = this;

        // The option icon shows an indicator when either the normal or the new-business
        // notification flag is set, and the plain icon only when both are clear.
        if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewNormalNotification") && !PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewBusinessNotification")) {
            optionIView.setImageResource(R.drawable.home_option_menu);
        } else {
            optionIView.setImageResource(R.drawable.home_option_menu_indic);
        }
        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewChatMessage")) {
            chatIView.setImageResource(R.drawable.home_chat_ic_indic);
        } else {
            chatIView.setImageResource(R.drawable.home_chat_ic);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An older instance stopping after a newer one started leaves isRunning as the newer one
        // set it.
        if (shownHome == this)
            isRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver from both actions registered in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        if (shownHome == this)
            shownHome = null;
        super.onDestroy();
    }

    /**
     * Builds a Google sign-in client that asks for email. enableAutoManage ties connect and
     * disconnect to this activity's lifecycle and sends failures to onConnectionFailed;
     * logOutMethodLocal uses the client to sign out.
     */
    private void manageGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(HomeScreenActivity.this)
                .enableAutoManage(HomeScreenActivity.this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Sizes the carousel, links the indicator dots and loads the first batch from the saved
     * offset.
     */
    private void setupBannerViewPager() {

        // The carousel height is half the screen width, e.g. 1080 px wide gives a 540 px tall
        // banner area.
        findViewById(R.id.pagerParentRL).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.5f)));
        // The indicator dots follow the carousel pager, with the pager's adapter as their source.
        indicatorLayout.setupWithViewPager(bannerViewPager, true);

        //manage banner index
        indexMain = PreferenceStore.getPreference(getApplicationContext()).getInt("homeBannerIndex");
        // -1 means no offset has been saved yet, so the first batch starts at 0.
        if (indexMain == -1) {
            indexMain = 0;
        }

        getBannerDataAnsSet(indexMain);

        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests up to 10 banners starting at index for the stored user, country, state and city. On
     * success it waits 2.5 s, replaces both banner lists, swaps the adapter and advances the saved
     * offset by 10. An "exception" status at a nonzero offset resets the offset to 0 and requests
     * again, so the carousel wraps to the first batch. At offset 0 it stops, so it cannot loop
     * forever.
     */
    private void getBannerDataAnsSet(final int index) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/get/business/homeBanner",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            // Parsing json object response
                            // response will be a json object
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;
                                String status = "";
                                if (jsonObject.has("status")) status = jsonObject.getString("status");
                                String message = "";
                                if (jsonObject.has("response")) message = jsonObject.getString("response");
                                if (status.equals("success")) {
                                    // A new local Handler rather than the carousel field, so
                                    // stopPageChangeThread does not cancel this delayed update.
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Both lists are cleared and refilled together so
                                                // banner positions and business ids stay aligned.
                                                bannerUrls.clear();
                                                bannerBusinessIds.clear();
                                                JSONArray respObj = jsonObject.getJSONArray("response");
                                                for (int i = 0; i < respObj.length(); i++) {
                                                    bannerUrls.add(respObj.getJSONObject(i).getString("banner"));
                                                    bannerBusinessIds.add(respObj.getJSONObject(i).getInt("business_id"));
                                                }
                                                refreshViewPagerAccordingly();
                                                // Example: a fetch at offset 0 stores 10, and the
                                                // next fetch asks for index 10 and then stores 20.
                                                indexMain = indexMain + 10;
                                                PreferenceStore.getPreference(getApplicationContext()).putInt("homeBannerIndex", indexMain);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, 2500);
                                } else if (status.equals("exception")) {
                                    // Only a nonzero offset is reset and retried.
                                    if (index != 0) {
                                        indexMain = 0;
                                        PreferenceStore.getPreference(getApplicationContext()).putInt("homeBannerIndex", indexMain);
                                        getBannerDataAnsSet(indexMain);
                                    }
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                map.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                // The offset sent is the argument; every caller passes indexMain.
                map.put("index", "" + index);
                map.put("limit", "10");
                map.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                Log.d("mapDataBanner>>>", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Removes any pending step first so only one carousel chain runs. The first step comes after 6
     * s and each later one after 5 s.
     */
    private void startPageChangeThread() {
        stopPageChangeThread();
        handler.postDelayed(runnable, 6000);
    }

    /**
     * Cancels only the carousel runnable on the field handler.
     */
    private void stopPageChangeThread() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Restarts the carousel and refreshes user and business status each time the screen returns.
     * The location refresh runs only once both labels exist; onCreate and manageLeftSideDrawer
     * assign them, so it is skipped only if they were never set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startPageChangeThread();
        // User status: sets the business password label and checks whether the registered business
        // still exists.
        checkBusinessPasswordCreated();

        checkBusinessOrUserStatus();

        //Checking if I have chosen a city or not
        if (locationTView != null && userLocationDrawerTView != null) {
            if (isSelectCurrentLocation == 1) {
                locationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
            } else {
                locationTView.setText("30 km radius");
                // Re-geocodes the coordinates from onCreate; no new position is taken here.
                savelocationdata(latitude, longitude);
            }
            // The drawer city label reads the stored city, which the geocoding above may just have
            // updated.
            userLocationDrawerTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
        }
    }

    /**
     * Requests the stored user's status. On success it stores whether a business password exists,
     * relabels that drawer item and checks whether the user's business still exists on the server.
     */
    private void checkBusinessPasswordCreated() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/get/user/status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                String respObj = "";
                                if (jsonObj.has("response")) respObj = jsonObj.getString("response");

                                if (status.equals("success")) {
                                    JSONObject response_obj = jsonObj.getJSONObject("response");
                                    int is_password_created = response_obj.getInt("isPasswordCreated");
                                    // 1 means true; any other value means false.
                                    boolean isPasswordCreated = is_password_created == 1;

                                    int is_business_exist = response_obj.getInt("isBusinessExist");
                                    boolean isBusinessExist = is_business_exist == 1;

                                    //saving user verification status into the preferences
                                    PreferenceStore.getPreference(getApplicationContext()).putBoolean("isBusinessPassCreated", isPasswordCreated);
                                    manageBusinessPassword(isPasswordCreated);
                                    checkUserBusinessApproval(isBusinessExist);

                                } else if (status.equals("exception")) {

                                } else if (status.equals("failure")) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Chooses "Update" or "Create" wording for the business password item; returns early while the
     * drawer view does not exist.
     */
    private void manageBusinessPassword(boolean isPasswordCreated) {
        if (leftSideDrawerView == null)
            return;

        if (isPasswordCreated)
            ((TextView) leftSideDrawerView.findViewById(R.id.drawerBusinessPassword)).setText("Update Business Password");
        else
            ((TextView) leftSideDrawerView.findViewById(R.id.drawerBusinessPassword)).setText("Create Business Password");
    }

    /**
     * Only users with a locally stored business id are checked; a server answer that the business
     * no longer exists opens the notice.
     */
    private void checkUserBusinessApproval(boolean isBusinessExist) {
        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") != -1) {

            if (!isBusinessExist)
                openBusinessDeletedPopup();
        }
    }

    /**
     * Notice that the business no longer exists. Its single button clears the business preferences
     * and restarts this screen, so the drawer rows and footer labels, which onCreate builds from
     * preferences, are built again.
     */
    private void openBusinessDeletedPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        builder.setTitle(R.string.unapproved);
        builder.setMessage(R.string.unapproved_body);
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PreferenceStore.getPreference(getApplicationContext()).flashBusinessPreferences();
                startActivity(getIntent());
                finish();
            }
        });
        builder.show();
    }

    /**
     * Stops the carousel while the screen is not in front; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        stopPageChangeThread();
    }

    /**
     * Swaps in a new carousel adapter for the current lists; a banner tap passes its position,
     * which is also its index in bannerBusinessIds. The carousel chain restarts only when the
     * activity is at least RESUMED, because this runs from a delayed callback that may land while
     * paused; onResume restarts the chain in that case.
     */
    private void refreshViewPagerAccordingly() {
        BannersPagerAdaptor adaptor = new BannersPagerAdaptor(HomeScreenActivity.this, bannerUrls, screenWidth) {
            @Override
            public void onBannerClick(int position) {
                getBusinessDetailsAndGo(position);
            }
        };
        bannerViewPager.setAdapter(adaptor);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            startPageChangeThread();
    }

    /**
     * Looks up the business behind the tapped banner and opens its details screen. A progress
     * dialog covers the request and both listeners hide it. Any missing required field throws
     * JSONException, which shows the "unable to fetch" toast instead.
     */
    private void getBusinessDetailsAndGo(final int pos) {

        MyProgressDialog.showPDialog(HomeScreenActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/get/user/business/details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                String respObj = "";
                                if (jsonObj.has("response")) respObj = jsonObj.getString("response");

                                if (status.equals("success")) {
                                    // The business fields sit in "businessDetails" inside
                                    // "response", while "rating" is read from "response" itself.
                                    JSONObject response_obj = jsonObj.getJSONObject("response");
                                    JSONObject business_details = response_obj.getJSONObject("businessDetails");

                                    int id = business_details.getInt("id");
                                    int user_id = business_details.getInt("user_id");
                                    String business_id = business_details.getString("business_id");
                                    String title = business_details.getString("title");
                                    String keywords = business_details.getString("keywords");
                                    String about_us = business_details.getString("about_us");
                                    String address = business_details.getString("address");
                                    String city = business_details.getString("city");
                                    String state = business_details.getString("state");
                                    String country = business_details.getString("country");
                                    String pin_code = business_details.getString("pin_code");
                                    String mobile_number = business_details.getString("mobile_number");
                                    String email_id = business_details.getString("email");
                                    String website = business_details.getString("website");
                                    String working_hours = business_details.getString("working_hours");
                                    String banner = business_details.getString("banner");
                                    String business_logo = business_details.getString("business_logo");
                                    String identity_proof = business_details.getString("identity_proof");
                                    String business_proof = business_details.getString("business_proof");
                                    int is_identity_proof_validate = business_details.getInt("is_identity_proof_validate");
                                    int is_business_proof_validate = business_details.getInt("is_business_proof_validate");
                                    // Distance is optional: it stays null when "distance_in_km" is
                                    // absent, unlike the other fields, whose absence throws.
                                    String distance = null;
                                    if (business_details.has("distance_in_km"))
                                        distance = business_details.getString("distance_in_km");
                                    String currency = business_details.getString("currency");
                                    String country_code = business_details.getString("country_code");
                                    int business_category_id = business_details.getInt("bussiness_category_id");
                                    String latitude = business_details.getString("latitude");
                                    String longitude = business_details.getString("longitude");
                                    String portfolioId = business_details.getString("portfolio_id");
                                    String rating = response_obj.getString("rating");

                                    // The constructor takes these values in this exact order; a
                                    // change to its parameter list must be matched here.
                                    BusinessDetailClass businessDetailClass = new BusinessDetailClass(id, user_id, business_id, title, keywords, about_us, address, city, state, country,
                                            pin_code, mobile_number, email_id, website, working_hours, banner, business_logo, identity_proof, business_proof, is_identity_proof_validate,
                                            is_business_proof_validate, distance, business_category_id, latitude, longitude, currency, country_code, portfolioId);

                                    businessDetailClass.setRating(rating);

                                    Intent intent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                                    // The details object travels as an intent extra under
                                    // "businessObj".
                                    intent.putExtra("businessObj", businessDetailClass);
                                    startActivity(intent);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respObj, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respObj, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Maps the banner position to its business id from the parallel list.
                map.put("businessId", "" + bannerBusinessIds.get(pos));
                Log.d("map>>", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns true only when Google Play services reports SUCCESS. A user-resolvable problem opens
     * the service's own dialog with request code 1; any other problem is logged, and both cases
     * return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 1).show();
            } else {
                Log.i("TAG", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Inflates the drawer at 80% of the screen width (1080 px gives 864) and wires each item. Most
     * items close the drawer and run their action DRAWER_ITEMS_OPEN_TIME later. Gated items check
     * the cached status flags, so they follow the last status response. Rows for business features
     * are hidden when no business id is stored, and the view joins the drawer container only after
     * all wiring.
     */
    private void manageLeftSideDrawer() {

        //Initialising the view
        leftSideDrawerView = LayoutInflater.from(this).inflate(R.layout.left_side_drawer_layout, null);
        leftSideDrawerView.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.8f), LinearLayout.LayoutParams.MATCH_PARENT));

        TextView userNameView = (TextView) leftSideDrawerView.findViewById(R.id.drawerUserNameTView);
        userLocationDrawerTView = (TextView) leftSideDrawerView.findViewById(R.id.drawerUserLocationTView);
        // Starts the request that loads the profile image into the drawer header and fills
        // userImageName.
        getUserBasicDetailsAndSet((ImageView) leftSideDrawerView.findViewById(R.id.drawer_title_icon));

        userNameView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("userName"));
        userLocationDrawerTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));

        ((LinearLayout) leftSideDrawerView.findViewById(R.id.profileEditDrawerLLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), EditUserProfileActivity.class);
                        intent.putExtra("imageName", userImageName);
                        // The profile screen's result comes back through onActivityResult under
                        // REQUEST_CODE_UPDATE_INFO.
                        startActivityForResult(intent, REQUEST_CODE_UPDATE_INFO);
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        TextView businessDashboardView = (TextView) leftSideDrawerView.findViewById(R.id.drawerRBusinessDashboard);
        TextView myEventsView = (TextView) leftSideDrawerView.findViewById(R.id.drawerMyEvents);
        TextView faqsView = (TextView) leftSideDrawerView.findViewById(R.id.drawerFAQs);
        TextView termsView = (TextView) leftSideDrawerView.findViewById(R.id.drawerTAndC);
        TextView aboutUsView = (TextView) leftSideDrawerView.findViewById(R.id.drawerAboutUs);
        TextView feedbackView = (TextView) leftSideDrawerView.findViewById(R.id.drawerSendFeedback);
        TextView shareAppView = (TextView) leftSideDrawerView.findViewById(R.id.drawerShareApp);
        TextView rateAppView = (TextView) leftSideDrawerView.findViewById(R.id.drawerRateApp);
        TextView logOutView = (TextView) leftSideDrawerView.findViewById(R.id.drawerLogOut);
        TextView premiumPlanView = (TextView) leftSideDrawerView.findViewById(R.id.drawerPremiumPlan);
        TextView buySubscriptionView = (TextView) leftSideDrawerView.findViewById(R.id.drawerBuySubcription);
        TextView subscriptionHistoryView = (TextView) leftSideDrawerView.findViewById(R.id.drawerSubcriptionHistory);
        TextView transactionHistoryView = (TextView) leftSideDrawerView.findViewById(R.id.drawerTransationHistory);
        TextView privacyPolicyView = (TextView) leftSideDrawerView.findViewById(R.id.drawerPrivacyPolicy);

        TextView sendNotifView = (TextView) leftSideDrawerView.findViewById(R.id.drawerSendNotif);
        ((LinearLayout) sendNotifView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed")) {
                            openNotVerifiedPopup();
                            return;
                        }

                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), SendNotificationActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        TextView businessPasswordView = (TextView) leftSideDrawerView.findViewById(R.id.drawerBusinessPassword);
        ((LinearLayout) businessPasswordView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), BusinessPasswordActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        TextView eventPasswordView = (TextView) leftSideDrawerView.findViewById(R.id.drawerEventPassword);
        ((LinearLayout) eventPasswordView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), EventPasswordActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        TextView helpView = (TextView) leftSideDrawerView.findViewById(R.id.drawerHelp);
        ((LinearLayout) helpView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(), JivoActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        TextView followingView = (TextView) leftSideDrawerView.findViewById(R.id.drawerFollowing);
        ((LinearLayout) followingView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(), FollowingActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        // Without a business id the dashboard row becomes "Register Business" and the
        // business-only rows are hidden; listeners are still attached below, but hidden rows
        // receive no taps. The transaction history row stays visible either way.
        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {
            businessDashboardView.setText("Register Business");
            ((LinearLayout) myEventsView.getParent()).setVisibility(View.GONE);
            ((LinearLayout) eventPasswordView.getParent()).setVisibility(View.GONE);
            ((LinearLayout) buySubscriptionView.getParent()).setVisibility(View.GONE);
            ((LinearLayout) subscriptionHistoryView.getParent()).setVisibility(View.GONE);
            ((LinearLayout) premiumPlanView.getParent()).setVisibility(View.GONE);
            ((LinearLayout) businessPasswordView.getParent()).setVisibility(View.GONE);
            ((LinearLayout) sendNotifView.getParent()).setVisibility(View.GONE);

        } else {
            businessDashboardView.setText("Business Dashboard");
        }

        ((LinearLayout) transactionHistoryView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), TransactionHistoryActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) subscriptionHistoryView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), PurchasedSubscriptionsActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) buySubscriptionView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed")) {
                            openNotVerifiedPopup();
                            return;
                        }

                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), BuySubcriptionActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) faqsView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(), FaqActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) premiumPlanView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed")) {
                            openNotVerifiedPopup();
                            return;
                        }

                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) privacyPolicyView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) termsView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(), TermAndConditionActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) aboutUsView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) feedbackView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
                        View popupView = LayoutInflater.from(HomeScreenActivity.this).inflate(R.layout.popup_post_review, null);

                        ((TextView) popupView.findViewById(R.id.title)).setText("Enter Feedback");
                        ((LinearLayout) popupView.findViewById(R.id.bRatingBar).getParent()).setVisibility(View.GONE);

                        final EditText reviewEText = (EditText) popupView.findViewById(R.id.reviewEText);
                        TextView okButton = (TextView) popupView.findViewById(R.id.okButton);

                        builder.setView(popupView);
                        // The dialog from show() is kept so postFeedback can close it on success.
                        final AlertDialog dialog = builder.show();

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String review = reviewEText.getText().toString().trim();
                                // Blank or whitespace-only text is refused with an inline error,
                                // and nothing is sent.
                                if (review.isEmpty()) {
                                    reviewEText.setError("Enter feedback");
                                    return;
                                }
                                postFeedback(review, dialog);
                            }
                        });
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) shareAppView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=com.lanvitra");
                        startActivity(Intent.createChooser(sharingIntent, "Share App Link VIA"));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) rateAppView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanvitra"));
                        startActivity(intent);
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) businessDashboardView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {

                            Intent intent = new Intent(getApplicationContext(), RegisterBusinessActivity.class);
                            intent.putExtra("isUpdateBusiness", false);
                            // Registration results arrive in onActivityResult under
                            // REQUEST_REGISTER_BUSINESS.
                            startActivityForResult(intent, REQUEST_REGISTER_BUSINESS);

                        } else
                            startActivity(new Intent(getApplicationContext(), BusinessDashboardActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });

        ((LinearLayout) myEventsView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
                            openBlockedPopup();
                            return;
                        }

                        startActivity(new Intent(getApplicationContext(), MyEventsActivity.class));
                    }
                }, DRAWER_ITEMS_OPEN_TIME);
            }
        });
        ((LinearLayout) logOutView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
                builder.setTitle(R.string.logout_title);
                builder.setMessage(R.string.logout_msg);
                builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                logOutMethodLocal();
                            }
                        }, DRAWER_ITEMS_OPEN_TIME);
                    }
                });
                builder.setNegativeButton(R.string.confirm_no, null);
                builder.show();
            }
        });

        // Added last, once every listener and label is set up.
        drawerMenuView.addView(leftSideDrawerView);
    }

    /**
     * Sends the feedback text for the stored user behind a progress dialog. The feedback dialog
     * closes only on "success", so after an "exception" or "failure" message the typed text is
     * still there to resend.
     */
    private void postFeedback(final String review, final AlertDialog dialog) {

        MyProgressDialog.showPDialog(HomeScreenActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/post/app/feedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                String respObj = "";
                                if (jsonObj.has("response")) respObj = jsonObj.getString("response");

                                if (status.equals("success")) {
                                    Toast.makeText(getApplicationContext(), respObj, Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respObj, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respObj, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("feedback", review);
                Log.d("mapDataReview >>>", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Logs out: queues removal of the push token, then after 2 s signs out of Google (when
     * connected) and the Facebook login, wipes every preference and opens the login screen in a
     * new task. The removal request reads the user id from preferences only when Volley sends it,
     * so the wipe has to come after; the delay leaves time for that.
     */
    private void logOutMethodLocal() {
        MyProgressDialog.showPDialog(HomeScreenActivity.this);

        deleteFCMToken();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                    Log.d("Sign Out", "Google..............//");
                }

                LoginManager.getInstance().logOut();

                PreferenceStore.getPreference(getApplicationContext()).flashWholePreferences();
                Toast.makeText(getApplicationContext(), R.string.user_logged_out, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so back
                // from the login screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    /**
     * Asks the server to drop the push token for the stored user id. The response is parsed and
     * logged, and nothing else depends on it.
     */
    private void deleteFCMToken() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/removeFCM",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                String respObj = "";
                                if (jsonObj.has("response")) respObj = jsonObj.getString("response");

                                if (status.equals("success")) {

                                } else if (status.equals("exception")) {

                                } else if (status.equals("failure")) {

                                }
                            } else {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                Log.d("mapDataUserBasic>>>", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the user's profile details into the drawer header and preferences. org.json returns
     * the text "null" for a JSON null, which is why both the mobile number and the image name are
     * tested against "null". The image is resized to an 80 dp square and centre-cropped; when the
     * name is "null" the header keeps its layout image.
     */
    private void getUserBasicDetailsAndSet(final ImageView userImg) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/get/user/details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                String respObj = "";
                                if (jsonObj.has("response")) respObj = jsonObj.getString("response");

                                if (status.equals("success")) {
                                    JSONObject response_obj = ((JSONObject) json).getJSONObject("response");
                                    userImageName = response_obj.getString("image");
                                    String mobileNumber = response_obj.getString("mobile_number");
                                    // An empty or "null" number is stored as an empty string.
                                    if (mobileNumber.trim().isEmpty() || mobileNumber.trim().equals("null"))
                                        mobileNumber = "";
                                    PreferenceStore.getPreference(getApplicationContext()).putString("mobileNumber", mobileNumber);
                                    //setting user image if it is not empty
                                    if (userImageName != null && !userImageName.trim().equals("null")) {
                                        PreferenceStore.getPreference(getApplicationContext()).putString("keyUserImageName", userImageName);
                                        Picasso.with(HomeScreenActivity.this).load("https://www.appbackend.example/uploads/images/user_images/" + userImageName).resize(Utils.dpToPx(getApplicationContext(), 80), Utils.dpToPx(getApplicationContext(), 80)).centerCrop().into(userImg);
                                    }
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respObj, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respObj, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                Log.d("mapDataUserBasic>>>", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Layout click handler that opens location selection with the LOCATION_REQ_FROM_OTHER request
     * key; the result comes back under REQUEST_CODE_SELECT_LOCATION.
     */
    public void changeLocationButton(View view) {
        Intent intent = new Intent(getApplicationContext(), SelectUserLocationActivity.class);
        intent.putExtra("extraLocationRequest", LOCATION_REQ_FROM_OTHER);  // request key
        startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
    }

    /**
     * On RESULT_OK after choosing a location or editing the profile, and on any other result after
     * business registration, the screen relaunches its own intent and finishes, so onCreate
     * rebuilds every view from the updated preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_LOCATION) //REQUEST FOR CHANGE LOCATION
            {
                startActivity(getIntent());
                finish();
            } else if (requestCode == REQUEST_CODE_UPDATE_INFO) //RESULT AFTER EDITING PROFILE
            {
                startActivity(getIntent());
                finish();
            }
        } else {
            // This branch covers every non-OK result, cancellation included.
            if (requestCode == REQUEST_REGISTER_BUSINESS) {//RESULT AFTER REGISTERING A BUSINESS
                startActivity(getIntent());
                finish();
            }
        }
    }

    /**
     * Builds the business page. Its footer offers free registration when no business id is stored,
     * and the dashboard otherwise. A progress dialog covers the category request;
     * setDataToBusinessCatView hides it on success and each failure branch hides it too. A network
     * error also opens the error dialog, whose only button finishes the activity.
     */
    private void manageBusinessItemsView() {
        businessItemsView = LayoutInflater.from(this).inflate(R.layout.layout_home_business_items_list, null);

        TextView buttonTxt = (TextView) businessItemsView.findViewById(R.id.homeListFooterButtonTxt);
        TextView footerQTxt = (TextView) businessItemsView.findViewById(R.id.homeListFooterQTxt);

        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {
            buttonTxt.setText("Register For Free");
            footerQTxt.setVisibility(View.VISIBLE);
        } else {
            buttonTxt.setText("Business Dashboard");
            footerQTxt.setVisibility(View.GONE);
        }

        MyProgressDialog.showPDialog(HomeScreenActivity.this);
        // GET without parameters, so every user gets the same category list.
        StringRequest businessCatReq = new StringRequest(Request.Method.GET, "https://www.appbackend.example/api/get/business-categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            // Parsing json object response
                            // response will be a json object
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;
                                String status = "";
                                if (jsonObject.has("status")) status = jsonObject.getString("status");
                                String message = "";
                                if (jsonObject.has("response")) message = jsonObject.getString("response");
                                if (status.equals("success")) {
                                    ArrayList<BusinessAndEventCategoryClass> list = new ArrayList<>();
                                    JSONArray arrResponse = jsonObject.getJSONArray("response");
                                    for (int i = 0; i < arrResponse.length(); i++) {
                                        JSONObject obj = (JSONObject) arrResponse.get(i);
                                        int id = obj.getInt("id");
                                        String title = obj.getString("title");
                                        String image = obj.getString("image");
                                        int has_subCat = obj.getInt("has_subcategory");
                                        boolean isSubCatAvailable = false;
                                        // A subcategory flag of 1 later routes taps to the
                                        // subcategory screen instead of the business list.
                                        if (has_subCat == 1) isSubCatAvailable = true;

                                        list.add(new BusinessAndEventCategoryClass(id, title, image, isSubCatAvailable));
                                    }
                                    setDataToBusinessCatView(list);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    MyProgressDialog.hidePDialog();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    MyProgressDialog.hidePDialog();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                                MyProgressDialog.hidePDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            MyProgressDialog.hidePDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        openSomethingWentWrongPopup();
                    }
                });
        AppController.getInstance().addToRequestQueue(businessCatReq);
    }

    /**
     * Error dialog used by both category requests. It is skipped while the no-network dialog is
     * visible, so only one error shows. It cannot be cancelled, and its button finishes the
     * activity.
     */
    private void openSomethingWentWrongPopup() {

        if (NoNetworkConnDialog.isShowing())
            return;

        if (swrDialog == null)
            swrDialog = new AlertDialog.Builder(HomeScreenActivity.this);
        swrDialog.setTitle(R.string.error);
        swrDialog.setMessage(R.string.someting_went_wrong);
        swrDialog.setCancelable(false);

        swrDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        swrDialog.show();
    }

    /**
     * Builds the event page by reusing the shared list layout with event texts, then requests the
     * event categories. Unlike the business page it shows no progress dialog; a network error
     * opens the same error dialog.
     */
    private void manageEventItemsView() {
        eventItemsView = LayoutInflater.from(this).inflate(R.layout.layout_home_event_items_list, null);

        TextView headerTxt = (TextView) eventItemsView.findViewById(R.id.homeListHeaderTxt);
        TextView footerQTxt = (TextView) eventItemsView.findViewById(R.id.homeListFooterQTxt);
        TextView buttonTxt = (TextView) eventItemsView.findViewById(R.id.homeListFooterButtonTxt);

        headerTxt.setText("Explore Lots Of Events Around You");
        footerQTxt.setText("Want to add an Event ?");
        buttonTxt.setText("Create Event");

        StringRequest eventCatReq = new StringRequest(Request.Method.GET, "https://www.appbackend.example/api/get/event-categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            // Parsing json object response
                            // response will be a json object
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;
                                String status = "";
                                if (jsonObject.has("status")) status = jsonObject.getString("status");
                                String message = "";
                                if (jsonObject.has("response")) message = jsonObject.getString("response");
                                if (status.equals("success")) {
                                    ArrayList<EventCategoryClass> list = new ArrayList<>();
                                    JSONArray arrResponse = jsonObject.getJSONArray("response");
                                    for (int i = 0; i < arrResponse.length(); i++) {
                                        JSONObject obj = (JSONObject) arrResponse.get(i);
                                        int id = obj.getInt("id");
                                        String title = obj.getString("title");
                                        String image = obj.getString("image");
                                        list.add(new EventCategoryClass(id, title, image));
                                    }
                                    setDataToEventCatView(list);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        openSomethingWentWrongPopup();
                    }
                });
        AppController.getInstance().addToRequestQueue(eventCatReq);
    }

    /**
     * Adds one tile per event category to the page's container, then tells the pager adapter the
     * page changed. Tiles are 26% of the screen width wide with a height of 80% of that: 1080 px
     * gives 280 x 224. A tile tap opens the event list for its category id.
     */
    private void setDataToEventCatView(ArrayList<EventCategoryClass> list) {
        //Setting data to containers
        CustomHomeItemsVGroup vGroup = (CustomHomeItemsVGroup) eventItemsView.findViewById(R.id.homeBCatContainerVGroup);
        for (int i = 0; i < list.size(); i++) {
            final EventCategoryClass eventCategoryObj = list.get(i);
            View catView = LayoutInflater.from(this).inflate(R.layout.layout_single_business_and_event_category, null);

            String title = eventCategoryObj.getTitle();
            // Capitalises the first letter: "music" becomes "Music", "a" becomes "A", and an empty
            // title is left as it is.
            if (title.length() == 1) {
                title = title.toUpperCase();
            } else if (eventCategoryObj.getTitle().length() > 1) {
                title = title.substring(0, 1).toUpperCase() + title.substring(1);
            }
            ImageView categoryImageView = (ImageView) catView.findViewById(R.id.homeCatImageView);
            TextView categoryTitleTView = (TextView) catView.findViewById(R.id.homeCatTitle);

            int dim = (int) (screenWidth * 0.26f);
            Picasso.with(this).load(eventCategoryObj.getImageUrl()).resize(dim, (int) (dim * 0.80f)).centerCrop().into(categoryImageView);
            categoryTitleTView.setText(title);

            catView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), EventListActivity.class);
                    intent.putExtra("categoryId", eventCategoryObj.getId());
                    startActivity(intent);
                }
            });
            vGroup.addView(catView);
        }
        // The page holds new child views, so the pager adapter is told its data changed.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same tile building as for events, for business categories. A tap opens the subcategory
     * screen when the category has subcategories, otherwise the business list. It ends by hiding
     * the progress dialog shown in manageBusinessItemsView.
     */
    private void setDataToBusinessCatView(ArrayList<BusinessAndEventCategoryClass> list) {
        //Setting data to containers
        CustomHomeItemsVGroup vGroup = (CustomHomeItemsVGroup) businessItemsView.findViewById(R.id.homeBCatContainerVGroup);
        for (int i = 0; i < list.size(); i++) {
            final BusinessAndEventCategoryClass businessCategoryObj = list.get(i);
            View catView = LayoutInflater.from(this).inflate(R.layout.layout_single_business_and_event_category, null);

            String title = businessCategoryObj.getTitle();
            // Same capitalisation rule as for event titles; an empty title passes through
            // unchanged.
            if (title.length() == 1) {
                title = title.toUpperCase();
            } else if (businessCategoryObj.getTitle().length() > 1) {
                title = title.substring(0, 1).toUpperCase() + title.substring(1);
            }
            ImageView categoryImageView = (ImageView) catView.findViewById(R.id.homeCatImageView);
            TextView categoryTitleTView = (TextView) catView.findViewById(R.id.homeCatTitle);

            int dim = (int) (screenWidth * 0.26f);
            Picasso.with(this).load(businessCategoryObj.getImageUrl()).resize(dim, (int) (dim * 0.80f)).centerCrop().into(categoryImageView);
            categoryTitleTView.setText(title);

            catView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (businessCategoryObj.isSubCatAvailable()) {
                        Intent intent = new Intent(getApplicationContext(), BusinessSubCategoryActivity.class);
                        intent.putExtra("categoryId", businessCategoryObj.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BusinessListActivity.class);
                        intent.putExtra("categoryId", businessCategoryObj.getId());
                        startActivity(intent);
                    }
                }
            });
            vGroup.addView(catView);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        MyProgressDialog.hidePDialog();
    }

    /**
     * Layout click handler that toggles the left drawer.
     */
    public void menuButton(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Puts the business page at position 0 and the event page at 1. An offscreen limit of 2 keeps
     * both pages alive while the other is shown. Swiping the pager updates the radio buttons;
     * their listeners then call setCurrentItem on the page already shown, which has no effect.
     */
    private void manageViewPager() {
        viewPager = (ViewPager) findViewById(R.id.mainViewPager);
        viewPager.setOffscreenPageLimit(2);

        ArrayList<View> list = new ArrayList<>();
        list.add(businessItemsView);
        list.add(eventItemsView);

        CustomHomePagerAdaptor customHomePagerAdaptor = new CustomHomePagerAdaptor(HomeScreenActivity.this, list);
        viewPager.setAdapter(customHomePagerAdaptor);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    businessCBox.setChecked(true);
                    eventCBox.setChecked(false);

                } else if (position == 1) {
                    businessCBox.setChecked(false);
                    eventCBox.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens the business or event search depending on the current page, passing -1 as "categoryId"
     * in both cases.
     */
    public void searchButton(View view) {
        if (viewPager.getCurrentItem() == 0) {
            Intent intent = new Intent(getApplicationContext(), SearchBusinessActivity.class);
            intent.putExtra("categoryId", -1);
            startActivity(intent);
        } else if (viewPager.getCurrentItem() == 1) {
            Intent intent = new Intent(getApplicationContext(), SearchEventsActivity.class);
            intent.putExtra("categoryId", -1);
            startActivity(intent);
        }
    }

    /**
     * Footer button of the business page: blocked businesses get the notice, users without a
     * business open registration for a result, and the rest open the dashboard.
     */
    public void registerBusiness(View view) {

        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
            openBlockedPopup();
            return;
        }

        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {

            Intent intent = new Intent(getApplicationContext(), RegisterBusinessActivity.class);
            intent.putExtra("isUpdateBusiness", false);
            startActivityForResult(intent, REQUEST_REGISTER_BUSINESS);

        } else
            startActivity(new Intent(getApplicationContext(), BusinessDashboardActivity.class));
    }

    /**
     * Footer button of the event page. Checks run in order: blocked, then no business (toast),
     * then no event password (prompt to create one), and only then the event creation screen opens
     * with "isUpdateEvent" false.
     */
    public void createEventButton(View view) {

        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked")) {
            openBlockedPopup();
            return;
        }

        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {
            Toast.makeText(HomeScreenActivity.this, R.string.register_business_first, Toast.LENGTH_LONG).show();
        } else {

            if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isEventPasswordCreated")) {
                openCreateEventPasswordDialog();
                return;
            }

            Intent intent = new Intent(getApplicationContext(), CreateEventActivity.class);
            intent.putExtra("isUpdateEvent", false);
            startActivity(intent);
        }
    }

    /**
     * Prompt that cannot be cancelled by touch or back; "Create" opens the event password screen
     * and "Cancel" only closes it.
     */
    private void openCreateEventPasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        builder.setTitle(R.string.event_password);
        builder.setMessage(R.string.set_event_password);
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", null);

        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(getApplicationContext(), EventPasswordActivity.class));
            }
        });
        builder.show();
    }

    /**
     * Shows the options popup below the tapped view. The transparent background plus focusable and
     * outside-touchable settings let a tap outside close it. A star marks items whose
     * new-notification flag is set, and choosing an item clears its flag before opening its
     * screen, so onStart shows the plain icon once both are clear.
     */
    public void optionButton(View view) {
        popupWindow = new PopupWindow(HomeScreenActivity.this);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_option_layout, null);
        popupWindow.setContentView(popupView);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);

        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewNormalNotification")) {
            ((TextView) popupView.findViewById(R.id.notificationButton)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
        }

        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewBusinessNotification")) {
            ((TextView) popupView.findViewById(R.id.newBusinessButton)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
        }


        popupView.findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.notificationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewNormalNotification", false);
                startActivity(new Intent(getApplicationContext(), NotificationListActivity.class));
            }
        });
        popupView.findViewById(R.id.newBusinessButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewBusinessNotification", false);
                startActivity(new Intent(getApplicationContext(), NotificationBusinessActivity.class));
            }
        });
    }

    /**
     * Clears the new-chat flag before opening the chat list, so onStart shows the plain chat icon
     * on return.
     */
    public void chatButton(View view) {
        PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewChatMessage", false);
        startActivity(new Intent(getApplicationContext(), ChatListActivity.class));
    }

    /**
     * Back handling in three steps: from the event page it returns to the business page; on the
     * business page it closes an open drawer; otherwise the first press shows a toast and opens a
     * DELAY_APP_EXIT window, and a second press inside it finishes the activity. The view argument
     * is never read, so onBackPressed passes null.
     */
    public void backButton(View view) {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);

        } else {
            if (isExitApp) {
                finish();
            } else {
                Toast.makeText(getApplicationContext(), R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                isExitApp = true;
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        isExitApp = false;
                    }
                }, DELAY_APP_EXIT);
            }
        }
    }

    /**
     * Opens the public timeline with custom enter and exit animations.
     */
    private void openPublicTimeline() {
        startActivity(new Intent(getApplicationContext(), TimelinePublicActivity.class));
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_with_enter);
    }

    /**
     * X positions of the last touch down and up, used by dispatchTouchEvent to detect a left
     * swipe.
     */
    private float downX, upX;

    /**
     * Watches every touch before child views get it, to detect a left swipe on the event page. The
     * event is always passed on unchanged, so the pager and children still get it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                // A left swipe must cover more than 60 dp. Example: on a density-3 screen 60 dp is
                // 180 px, so down at 900 and up at 600 (300 px) counts, while 900 to 800 does not.
                if (downX > upX && (downX - upX) > Utils.dpToPx(getApplicationContext(), 60)) // only left swipe
                {
                    // Opens the timeline only from the event page with the drawer closed, so
                    // swipes on the business page or inside the drawer are ignored.
                    if (viewPager != null && viewPager.getCurrentItem() == 1 && !drawerLayout.isDrawerOpen(Gravity.LEFT))
                        openPublicTimeline();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Routes system back through the same steps as the on-screen back button.
        backButton(null);
    }

    /**
     * Failures of the auto-managed Google client are only logged; logout then skips the Google
     * sign-out, since it requires a connected client.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("onConnectionFailed", "onConnectionFailed:" + connectionResult);
    }
}
