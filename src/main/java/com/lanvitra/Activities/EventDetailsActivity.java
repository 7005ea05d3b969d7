/*
 * Shows the details of one event, whose id comes from the "id" intent extra. onCreate binds the
 * views, sizes the app bar and posts a details request. A successful response is parsed into
 * eventDetailObj and the views are filled. A second request, made by manageAttendingButton, then
 * sets the attending button's look and isAttending. The progress dialog opened before the first
 * request stays up across both requests and is hidden by whichever callback ends the chain. The
 * chat, share, call and attend handlers return early while eventDetailObj is null, and preference
 * flags plus a local broadcast switch the option icon between its plain and indicator images.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.Models.ChatDataClass;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.SeatingPlan;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EventDetailsActivity extends AppCompatActivity implements Constants, View.OnClickListener {

	/**
	 * Set true in onStart and false in onStop; being public and static, it can be read without a
	 * reference to this activity.
	 */
	public static boolean isRunning;

	private ImageView attendingButton = null;
	private TextView locationTView = null;
	private ImageView backdrop = null;
	private AppBarLayout appBarLayout = null;
	private TextView eventName = null;
	private TextView eventDisttAndKW = null;
	private TextView eventAddress = null;
	private TextView eventTiming = null;
	private TextView eventKeywords = null;
	private TextView eventDescription = null;

	/**
	 * Stays null until getEventDetails parses a successful response, so every handler that reads
	 * it checks for null first and ignores taps made before then.
	 */
	private EventDetailClass eventDetailObj = null;

	/**
	 * Filled in onCreate from the display metrics before any use: the width sizes the app bar and
	 * the banner resize.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Read from the "id" extra in inIt, then sent as businessEventId in the details request and as
	 * eventId in the attending-status request.
	 */
	private String eventId = "";

	/**
	 * Listens for local "notificationOthers" broadcasts and only ever switches the icon to the
	 * indicator image. A missing isForChat extra defaults to true and changes nothing. onStart is
	 * what resets the icon to the plain image.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("isForChat", true)) {
				optionIView.setImageResource(R.drawable.home_option_menu_indic);
			}
		}
	};

	private ImageView chatIView = null;
	private ImageView optionIView = null;
	private PopupWindow popupWindow = null;
	/**
	 * Becomes true only when the event has no seating plans and the server reports attendance, or
	 * after a successful attendEvent. While it is true, attendingButton refuses a second attend.
	 */
	private boolean isAttending = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.changeStatusBarColorBlack(this);
		setContentView(R.layout.activity_event_details);

		//Checking for display width and height
		DisplayMetrics displayMetrics = Utils.getDisplayMetrics(this);
		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;

		// Must run before the next steps, which use the appBarLayout field it binds; it also reads
		// eventId before the request that sends it.
		inIt();

		// Only attaches a click listener. The next statement sizes the app bar to 0.55 of the
		// screen width, so a 1080 px wide screen gives a 594 px tall bar whatever the screen
		// height.
		setSmoothScrolling();

		//resizing the app bar according to screen width
		appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.55f)));


		// Queued asynchronously, so the text views stay empty until the response arrives.
		getEventDetails();

		// Paired with the unregisterReceiver call in onDestroy.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("notificationOthers"));



		// This check runs after the request is already queued. Without a connection, the request's
		// error listener still hides the progress dialog and shows its toast.
		if (!Utils.isConnectedToNetwork(this)) {
			NoNetworkConnDialog.showErrorDialog(this);
		}
	}


	//Get EventDetails
	private void getEventDetails() {
		// This dialog stays open through a successful parse and is hidden by
		// manageAttendingButton's callbacks; the failure branches below hide it themselves.
		MyProgressDialog.showPDialog(this);

		// Volley calls the getParams override below when it builds the POST body, so eventId and
		// the stored user id are read at send time.
		StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.events-app.example/api/get/business/event/details", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response data >>>", response);

				try {
					// nextValue lets a response that is an array or a bare value fall through to
					// the else branch instead of throwing.
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) json;

						String status = "";
						// Both strings default to "" when their keys are missing. An empty or
						// unknown status matches none of the three branches, so no toast is shown
						// and the dialog is not hidden here.
						if (jsonObject.has("status")) status = jsonObject.getString("status");
						String msgResponse = "";
						// getString turns a nested object into its JSON text; msgResponse is only
						// shown in the exception and failure toasts.
						if (jsonObject.has("response")) msgResponse = jsonObject.getString("response");

						if (status.equals("success")) {
							// From here on, fields are read from the inner "response" object, and
							// any missing required key throws a JSONException that the catch below
							// handles.
							jsonObject = jsonObject.getJSONObject("response");

							//Basic jsonObject details
							int id = jsonObject.getInt("id");
							int userId = jsonObject.getInt("user_id");
							String name = jsonObject.getString("name");
							String keywords = jsonObject.getString("keywords");
							String organizerName = jsonObject.getString("organizer_name");
							String startDateTime = jsonObject.getString("start_date_time");
							String endDateTime = jsonObject.getString("end_date_time");
							String bannerUrl = jsonObject.getString("banner");
							String description = jsonObject.getString("description");

							String addressOne = jsonObject.getString("address");
							String city = jsonObject.getString("city");
							String state = jsonObject.getString("state");
							String country = jsonObject.getString("country");
							String pinCode = jsonObject.getString("pin_code");
							String distance = null;
							// isNull is true for both a JSON null and a missing key. A null
							// distance later makes setBasicDataToView leave out the km part.
							if (!jsonObject.isNull("distance_in_km")) distance = jsonObject.getString("distance_in_km");
							int eventCategoryId = jsonObject.getInt("event_category_id");
							String latitude = jsonObject.getString("latitude");
							String longitude = jsonObject.getString("longitude");
							String mobileNumber = jsonObject.getString("mobile_number");
							// Only the value 1 marks the event as expired; any other integer means
							// it is not.
							boolean isExpired = jsonObject.getInt("is_expired") == 1 ? true : false;

							int businessId = jsonObject.getInt("business_id");

							int totalEventSeats = 0;
							// A JSON null total reads as the text "null", so this test keeps the
							// total at 0 instead of letting getInt throw.
							if (!jsonObject.getString("total_seats").trim().equals("null")) {
								totalEventSeats = jsonObject.getInt("total_seats");
							}

							// optString yields "" for a missing key, unlike the getString calls
							// above, which throw.
							String eventDisplayId = jsonObject.optString("event_log_id");

							//Seating plans
							JSONArray seatingPlanArr = jsonObject.getJSONArray("seating_plans");
							ArrayList<SeatingPlan> seatingList = new ArrayList<>();
							// Every event-level field has been read before this loop, so rebinding
							// jsonObject to each plan element loses nothing needed later.
							for (int i = 0; i < seatingPlanArr.length(); i++) {
								//creating seatingPlan object
								jsonObject = seatingPlanArr.getJSONObject(i);

								SeatingPlan seatingPlan = new SeatingPlan(jsonObject.getString("event_seating_plan_id"), jsonObject.getString("seating_plan_alias"), "", true);
								seatingPlan.setAvailableSeats(jsonObject.getInt("seat_left"));
								seatingPlan.setPricePerSeat((float) jsonObject.getDouble("per_ticket_price"));
								seatingPlan.setSeatingPlanId(jsonObject.getString("id"));

								// The user-currency price and currency fall back to 0 and "" when
								// the server leaves them out.
								seatingPlan.setPricePerSeatUser(jsonObject.has("user_per_ticket_price") ? (float) jsonObject.getDouble("user_per_ticket_price") : 0f);
								seatingPlan.setCurrUser(jsonObject.has("user_currency") ? jsonObject.getString("user_currency") : "");

								//adding single seatingPlan in seatingList
								seatingList.add(seatingPlan);
							}

							//for creating EventDetailClass object
							EventDetailClass eventDetailClass = new EventDetailClass(id, userId, organizerName, name, keywords, description,
									startDateTime, endDateTime, bannerUrl, addressOne, city, state, country, pinCode, distance, eventCategoryId, latitude, longitude, mobileNumber, seatingList, businessId);
							// These three values are set through setters because the constructor
							// does not take them.
							eventDetailClass.setTotalEventSeats(totalEventSeats);
							eventDetailClass.setEventDisplayId(eventDisplayId);
							eventDetailClass.setExpired(isExpired);

							//keeping the event details object
							eventDetailObj = eventDetailClass;

							//setting data to view
							setBasicDataToView();

							//Checking for user (is attending or not)
							manageAttendingButton();
						} else if (status.equals("exception")) {
							// An exception or failure status ends the chain here:
							// manageAttendingButton is not called, so the dialog must be hidden in
							// this branch.
							MyProgressDialog.hidePDialog();
							Toast.makeText(getApplicationContext(), msgResponse, Toast.LENGTH_SHORT).show();
						} else if (status.equals("failure")) {
							MyProgressDialog.hidePDialog();
							Toast.makeText(getApplicationContext(), msgResponse, Toast.LENGTH_SHORT).show();
						}
					} else {
						//hidding progress dialog
						MyProgressDialog.hidePDialog();
						// Reached when the body parses to something other than a JSON object.
						Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Also reached when a required key is missing in the success branch, for
					// example an absent "seating_plans" array.
					e.printStackTrace();
					//hidding progress dialog
					MyProgressDialog.hidePDialog();
					Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//hidding progress dialog
				MyProgressDialog.hidePDialog();

				// Covers network errors, timeouts and error HTTP statuses; the dialog is hidden
				// first so the screen does not stay blocked.
				Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
				Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				//Posting parameters to server
				Map<String, String> params = new HashMap<String, String>();
				params.put("businessEventId", eventId);
				// The stored integer id is concatenated with "" to turn it into the string the
				// form body needs.
				params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
				Log.d("map data >>>", params.toString());

				return params;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The icon is synced each time the screen becomes visible, because the broadcast receiver
		// only ever sets the indicator image and never clears it.
		isRunning = true;

		// If either notification flag is set, the indicator icon is shown; only when both are
		// clear does the plain icon return.
		if (PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewNormalNotification") ||
				PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewBusinessNotification")) {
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
		// Unregistered before super.onDestroy, matching the registration made in onCreate.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}


	private void setSmoothScrolling() {
		// This activity becomes the container's click listener, and onClick handles the
		// container's id with an empty case.
		findViewById(R.id.nestedScrollContainerEvent).setOnClickListener(this);
	}


	private void setBasicDataToView() {
		((TextView) findViewById(R.id.organizerName)).setText(eventDetailObj.getOrganizerName());
		((TextView) findViewById(R.id.eventId)).setText(eventDetailObj.getEventDisplayId());

		// The location label shows the stored "city" preference, not the event's own city.
		locationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
		// A bundled header bitmap is set first. If a banner URL exists, Picasso replaces it
		// asynchronously with the banner resized to width by width/2 and centre-cropped, e.g. 1080
		// by 540.
		backdrop.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.home_header_bg_croped));
		if (eventDetailObj.getEventBannerUrl() != null) {
			Picasso.with(this).load(eventDetailObj.getEventBannerUrl()).resize(screenWidth, screenWidth / 2).centerCrop().into(backdrop);
		}

		eventName.setText(eventDetailObj.getEventTitle());


		// A null distance gives "City  |  Country". Otherwise the distance is formatted in the
		// default locale with at most two decimals, so "3.14159" becomes "3.14 km  |  City  |
		// Country".
		if (eventDetailObj.getEventDistance() == null) {
			eventDisttAndKW.setText(eventDetailObj.getEventCity() + "  |  " + eventDetailObj.getEventCountry());
		} else {
			double distance = Double.parseDouble(eventDetailObj.getEventDistance());
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(2);
			eventDisttAndKW.setText(format.format(distance) + " km  |  " + eventDetailObj.getEventCity() + "  |  " + eventDetailObj.getEventCountry());
	    }


		// Each part is trimmed and joined with ", ", then every literal ",," is deleted. For
		// example, an address ending in a comma, "12 Road,", joined to "City" gives "12 Road,,
		// City", which becomes "12 Road City".
		String addressString = (eventDetailObj.getEventAddress1().trim() + ", " + eventDetailObj.getEventCity().trim() + ", " + eventDetailObj.getEventState().trim() + ", " + eventDetailObj.getEventCountry().trim() + ", " + eventDetailObj.getEventPinCode().trim()).replaceAll(",,", "");
		eventAddress.setText(addressString);

		// Start and end are each passed through Utils.dateConverter and joined with "  to  ".
		String timings = Utils.dateConverter(eventDetailObj.getEventStartTime()) + "  to  " + Utils.dateConverter(eventDetailObj.getEventEndTime());
		eventTiming.setText(timings);

		eventKeywords.setText(eventDetailObj.getEventKeywords());
		eventDescription.setText(eventDetailObj.getEventDescription());
	}


	//Initialising all views and variables
	private void inIt() {
		//getting the Intent data from calling activity
		eventId = getIntent().getStringExtra("id");

		// Every view field used by the other methods is bound here. onStart, which runs after
		// onCreate, depends on optionIView being set.
		attendingButton = (ImageView) findViewById(R.id.attendingButton);
		locationTView = (TextView) findViewById(R.id.locationTView);
		backdrop = (ImageView) findViewById(R.id.backdrop);
		appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		eventName = (TextView) findViewById(R.id.eventTitle);
		eventDisttAndKW = (TextView) findViewById(R.id.eventDisttAndKW);
		eventAddress = (TextView) findViewById(R.id.eventAddress);
		eventTiming = (TextView) findViewById(R.id.eventTiming);
		eventKeywords = (TextView) findViewById(R.id.eventKeywords);
		eventDescription = (TextView) findViewById(R.id.eventDescription);
		chatIView = (ImageView) findViewById(R.id.chatIView);
		optionIView = (ImageView) findViewById(R.id.optionIView);
	}


	public void chatButton(View v) {
		if (eventDetailObj == null) return; // details not loaded
		// Chatting is refused when the event's business id matches the stored "businessId"
		// preference.
		if (eventDetailObj.getBusinessId() == PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")) {
			Toast.makeText(this, R.string.not_allowed_event, Toast.LENGTH_SHORT).show();
			return;
		}

		int receiverId = eventDetailObj.getEventUserId();
		int senderId = PreferenceStore.getPreference(getApplicationContext()).getInt("id");
		// The event's user id is the receiver and the stored user id is the sender. The object
		// goes out as the "chatObj" extra, so ChatDataClass must be Parcelable or Serializable.
		ChatDataClass chatDataClass = new ChatDataClass(-1, receiverId, senderId, "User Name", "null", "");
		Intent chatIntent = new Intent(getApplicationContext(), ChatScreenActivity.class);
		chatIntent.putExtra("chatObj", chatDataClass);
		startActivity(chatIntent);
	}


	//Option Button
	public void optionButton(View v) {
		// A new popup is built on each tap. The field keeps the latest one so the item listeners
		// can dismiss it, and the background drawable together with outside-touchable lets taps
		// outside close it.
		popupWindow = new PopupWindow(this);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popupView = layoutInflater.inflate(R.layout.popup_option_layout, null);
		popupWindow.setContentView(popupView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v);

		// A star icon marks each menu item whose notification flag is still set.
		if (PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewNormalNotification")) {
			((TextView) popupView.findViewById(R.id.notificationButton)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
		}

		if (PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewBusinessNotification")) {
			((TextView) popupView.findViewById(R.id.newBusinessButton)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
		}

		popupView.findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the task, so the home screen becomes
				// the only activity on the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});

		popupView.findViewById(R.id.notificationButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The flag is cleared before the list opens, so when the user comes back, onStart
				// shows the plain icon unless the business flag is still set.
				PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewNormalNotification", false);
				startActivity(new Intent(getApplicationContext(), NotificationListActivity.class));
			}
		});

		popupView.findViewById(R.id.newBusinessButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewBusinessNotification", false);
				startActivity(new Intent(getApplicationContext(), NotificationBusinessActivity.class));
			}
		});


	}


	//Share Button
	public void shareButton(View v) {
		if (eventDetailObj == null) return; // details not loaded
		// The shared link uses the numeric event id, not the display id shown on screen.
		String link = "https://www.events-app.example/applinks?type=event&id=" + eventDetailObj.getEventId();
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + link);
		startActivity(Intent.createChooser(sharingIntent, "Share Event Link VIA"));
	}


	//Call Button
	public void callButton(View v) {
		if (eventDetailObj == null) return; // details not loaded
		// Uses the same owner check as chatButton, so a business cannot call about its own event.
		if (eventDetailObj.getBusinessId() == PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")) {
			Toast.makeText(this, R.string.not_allowed_event, Toast.LENGTH_SHORT).show();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("CALL OWNER");
		builder.setMessage("Call to business owner ?");
		builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Permission is checked when the user confirms. If it is missing, it is requested,
				// and the call is placed from onRequestPermissionsResult once it is granted.
				if (ActivityCompat.checkSelfPermission(EventDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(EventDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST_CODE);
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + eventDetailObj.getEventMobileNumber()));
					startActivity(intent);
				}
			}
		});
		// A null listener means "no" just dismisses the dialog.
		builder.setNegativeButton(R.string.confirm_no, null);
		builder.show();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// The request code comes from the Constants interface and must match the one passed to
			// requestPermissions in callButton.
			case CALL_PERMISSION_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + eventDetailObj.getEventMobileNumber()));

					// Permission is checked again right before ACTION_CALL, and the method returns
					// without calling if it is not granted.
					if (ActivityCompat.checkSelfPermission(EventDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					startActivity(intent);
				}
				return;
			}
		}
	}


	//AttendingButton
	public void attendingButton(View v) {
		if (eventDetailObj == null) return; // details not loaded
		// The checks run in order: expired, already attending, then the seating check. Events
		// without seating plans are joined directly; the others go to seat selection.
		if (eventDetailObj.isExpired()) {
			Toast.makeText(getApplicationContext(), "Event already expired!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (isAttending) {
			Toast.makeText(getApplicationContext(), R.string.you_are_attending, Toast.LENGTH_SHORT).show();
			return;
		}

		if (eventDetailObj.getSeatingPlensAList().size() == 0) {
			attendEvent();
		} else {
			//Has seating plan
			Intent intent = new Intent(getApplicationContext(), SelectEventSeatsActivity.class);
			// The whole details object travels under the "categoryId" key, so
			// SelectEventSeatsActivity must read that same key.
			intent.putExtra("categoryId", eventDetailObj);
			startActivity(intent);
		}
	}


	//ManageAttendingBtton
	public void manageAttendingButton() {
		// Called only after a successful details parse, so eventDetailObj is non-null in these
		// callbacks. Both callbacks hide the dialog opened by getEventDetails.
		StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.events-app.example/api/get/user/attending/event/status", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				//Hiding progress dialog
				MyProgressDialog.hidePDialog();

				Log.d("Response data >>>", response);

				try {
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) json;

						String status = "";
						if (jsonObject.has("status")) status = jsonObject.getString("status");


						//Checking for status (success or exception)
						if (status.equals("success")) {
							// A response of 0 means not attending and any other integer means
							// attending. With seating plans, the button always shows book-seats
							// and isAttending is never set true, so taps keep going to seat
							// selection.
							if (jsonObject.getInt("response") == 0) {
								isAttending = false;
								//No seating Plan
								if (eventDetailObj.getSeatingPlensAList().size() == 0) {
									attendingButton.setBackgroundResource(R.drawable.ed_attend_button);
								} else {
									//Has seating plan
									attendingButton.setBackgroundResource(R.drawable.ed_book_seats_button);
								}
							} else {
								//No seating Plan
								if (eventDetailObj.getSeatingPlensAList().size() == 0) {
									isAttending = true;
									attendingButton.setBackgroundResource(R.drawable.ed_attending_button);
								} else {
									//Has seating plan
									attendingButton.setBackgroundResource(R.drawable.ed_book_seats_button);
								}
							}
						} else if (status.equals("exception")) {
							// The exception status is handled exactly like success.
							if (jsonObject.getInt("response") == 0) {
								isAttending = false;
								//No seating Plan
								if (eventDetailObj.getSeatingPlensAList().size() == 0) {
									attendingButton.setBackgroundResource(R.drawable.ed_attend_button);
								} else {
									//Has seating plan
									attendingButton.setBackgroundResource(R.drawable.ed_book_seats_button);
								}
							} else {
								//No seating Plan
								if (eventDetailObj.getSeatingPlensAList().size() == 0) {
									isAttending = true;
									attendingButton.setBackgroundResource(R.drawable.ed_attending_button);
								} else {
									//Has seating plan
									attendingButton.setBackgroundResource(R.drawable.ed_book_seats_button);
								}
							}
						}
					}
				} catch (JSONException e) {
					// A parse error is only logged: the dialog is already hidden and the button
					// keeps its layout default.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//Hiding progress dialog
				MyProgressDialog.hidePDialog();

				Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				//Posting parameters to server
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
				// Sends the eventId string taken from the intent.
				params.put("eventId", eventId);

				return params;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq);
	}


	/**
	 * Called only from attendingButton, for events with no seating plans, after the null and
	 * expiry checks; it shows its own progress dialog.
	 */
	private void attendEvent() {
		//showing progress dialog
		MyProgressDialog.showPDialog(this);

		StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.events-app.example/api/post/event/participants", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				//Hiding progress dialog
				MyProgressDialog.hidePDialog();

				Log.d("Response data >>>", response);

				try {
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) json;

						String status = "";
						if (jsonObject.has("status")) status = jsonObject.getString("status");
						String msgResponse = "";
						if (jsonObject.has("response")) msgResponse = jsonObject.getString("response");


						//Checking for status (success or exception or fail)
						if (status.equals("success")) {
							// Only a response of 1 marks attendance; any other value with a
							// success status changes nothing.
							if (jsonObject.getInt("response") == 1) {
								isAttending = true;
								attendingButton.setBackgroundResource(R.drawable.ed_attending_button);
								Toast.makeText(EventDetailsActivity.this, R.string.attending_event, Toast.LENGTH_SHORT).show();
							}
						} else if (status.equals("exception")) {
							Toast.makeText(getApplicationContext(), msgResponse, Toast.LENGTH_SHORT).show();
						} else if (status.equals("failure")) {
							Toast.makeText(getApplicationContext(), msgResponse, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//Hiding progress dialog
				MyProgressDialog.hidePDialog();

				Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
				Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				//Posting parameters to server
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
				// Uses the parsed event id, which is available here because attendingButton has
				// already checked eventDetailObj.
				params.put("eventId", eventDetailObj.getEventId() + "");

				return params;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq);
	}


	//Back Button
	public void backButton(View v) {
		finish();
	}


	@Override
	public void onBackPressed() {
		// Back simply finishes this activity through backButton.
		backButton(null);
	}

	@Override
	public void onClick(View v) {
		// The only case is the scroll container, and it breaks immediately without doing anything.
		switch (v.getId()) {
			case R.id.nestedScrollContainerEvent: {
				break;
			}
		}
	}
}
