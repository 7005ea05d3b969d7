/*
 * Lets the user set an event's seating plan in one of two modes chosen by the isUpdateEvent extra.
 * In edit mode it shows the event's existing plans as locked rows and sends nothing. In new mode
 * it fetches plan templates, builds one editable row per plan, and offers a free or paid choice.
 * Choosing paid first requires the server to confirm a bank account before the seat rows appear.
 * All rows and checks share seatingPlansAList: row listeners write into its SeatingPlan objects,
 * and isValidate and getArrengedPlan read them back before doneButton posts the plan.
 */
package com.lanvitra.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.SeatingPlan;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EventSeatingPlanActivity  extends AppCompatActivity implements Constants{

	/**
	 * Receives one inflated row per entry of seatingPlansAList, added in list order by the two
	 * create methods.
	 */
	private LinearLayout seatingViewContainer = null;
	/**
	 * Each row's listeners hold a reference to their own SeatingPlan from this list, so typing
	 * into a row updates the list with no lookup by position. In edit mode the whole list is
	 * replaced by the event's own list.
	 */
	private ArrayList<SeatingPlan> seatingPlansAList = new ArrayList<>();
	private EditText totalSeatEText = null;
	/**
	 * Section holding the seat rows. It is hidden while free is selected and shown only when the
	 * bank account check returns success.
	 */
	private LinearLayout seatsParentL = null;
	private RadioGroup planTypeRGroup = null;
	/**
	 * Set once in onCreate. When true, the rows are read-only, done only confirms and closes, and
	 * back leaves the screen.
	 */
	private boolean isForEdit = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_seating_plan);

		// Must run before the mode branch, because both branches use the views it binds.
		init();
		isForEdit = getIntent().getBooleanExtra("isUpdateEvent", false);
		if(isForEdit){
			// In edit mode the categoryId extra carries the whole event object, not an id. Its
			// seating list becomes the screen's model.
			EventDetailClass eventDetailClass = (EventDetailClass) getIntent().getSerializableExtra("categoryId");
			seatingPlansAList = eventDetailClass.getSeatingPlensAList();
			((TextView)findViewById(R.id.submitButton)).setText("Ok");
			findViewById(R.id.continueButton).setVisibility(View.GONE);
			((TextView)findViewById(R.id.titleTxt)).setText("Seating Plan");
			((TextView)findViewById(R.id.indic1)).setCompoundDrawables(null, null, null, null);
			findViewById(R.id.hintTxt1).setVisibility(View.GONE);
			findViewById(R.id.hintTxt2).setVisibility(View.GONE);
			// Shows the stored total as plain text, for example 120 becomes "120". The field is
			// then locked, like every row built next.
			totalSeatEText.setText(""+eventDetailClass.getTotalEventSeats());
			totalSeatEText.setEnabled(false);
			createDynamicSeatingPlanViewForEdit();
			// No radio listener is attached in this branch, so checking paid here opens no popup
			// or account check.
			planTypeRGroup.check(R.id.planTypePaid);
			findViewById(R.id.planTypeFree).setEnabled(false);
			findViewById(R.id.planTypePaid).setEnabled(false);
		}else {
			// New mode: templates arrive asynchronously, and rows are built only inside a
			// successful response.
			getSeatingPlanDetails();
			// Applies the free state first, so the seat rows stay hidden until paid is confirmed.
			manageRGroup();
		}

		if (!Utils.isConnectedToNetwork(this)) {
			NoNetworkConnDialog.showErrorDialog(this);
		}
	}

	public void skipButton(View view) {
		openEventCreatedDialog();
	}


	/**
	 * Used by skip, by done with free selected, and by a successful POST. The dialog can't be
	 * cancelled, so Ok, which finishes the activity, is the only way out.
	 */
	private void openEventCreatedDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(EventSeatingPlanActivity.this);
		builder.setTitle(R.string.message);
		builder.setMessage(R.string.event_created);
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(EventSeatingPlanActivity.this, R.string.event_creation_completed, Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		builder.show();
	}

	/**
	 * Calls setAccordingToFreePlan before attaching the listener, so the seats section starts
	 * hidden whatever the layout's default is.
	 */
	private void manageRGroup(){
		setAccordingToFreePlan();
		planTypeRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Selecting paid does not show the seats directly. It asks the user first and then
				// checks the bank account. Every cancel on that path re-checks free, which fires
				// this listener again and hides the seats.
				if(checkedId == R.id.planTypeFree){
					setAccordingToFreePlan();
				}else if(checkedId == R.id.planTypePaid){
					openPaidPlanPopup();
				}
			}
		});
	}

	private void openPaidPlanPopup(){
		AlertDialog.Builder builder = new AlertDialog.Builder(EventSeatingPlanActivity.this);
		builder.setCancelable(false);
		builder.setTitle(R.string.paid_plan_info);
		builder.setMessage(R.string.paid_plan_description);
		builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkForBankAccount();
			}
		});
		// Cancelling reverts the radio group to free, so paid is never left selected while the
		// seats are hidden.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((RadioButton)findViewById(R.id.planTypeFree)).setChecked(true);
			}
		});
		builder.show();
	}

	/**
	 * Posts the stored user id and branches on the reply's status. Success reveals the seat rows,
	 * exception offers to add an account, and failure shows the server's text. The progress dialog
	 * is hidden in both callbacks before anything else happens.
	 */
	private void checkForBankAccount(){
		MyProgressDialog.showPDialog(EventSeatingPlanActivity.this);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://www.app.example/api/v2/get/user-account/details", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyProgressDialog.hidePDialog();
				Log.d("Response data >>>", response);
				try {
					// nextValue lets a reply that is not an object fall to the else branch instead
					// of throwing. Malformed text still throws JSONException, which is caught
					// below.
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonO = (JSONObject) json;
						// A missing key leaves an empty string. An absent status then matches no
						// branch, and only the progress dialog is dismissed.
						String status = "";
						if (jsonO.has("status")) {
							status = jsonO.getString("status");
						}

						String message = "";
						if (jsonO.has("response")) {
							message = jsonO.getString("response");
						}

						if (status.equals("success")) {
							seatsParentL.setVisibility(View.VISIBLE);
						} else if (status.equals("exception")) {
							openAddAccountPopup();
						} else if (status.equals("failure")) {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
					}

				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyProgressDialog.hidePDialog();
				Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
				Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				// Sent as a form parameter, with the stored integer id written as decimal text.
				params.put("userId",""+ PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(jsonObjectRequest);
	}


	private void openAddAccountPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(EventSeatingPlanActivity.this);
		builder.setCancelable(false);
		builder.setTitle(R.string.account_not_found);
		builder.setMessage(R.string.account_not_found_des);
		builder.setPositiveButton(R.string.add_account, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Request code 1 is the value checked in onActivityResult.
				startActivityForResult(new Intent(getApplicationContext(), BankAccountActivity.class), 1);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((RadioButton)findViewById(R.id.planTypeFree)).setChecked(true);
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the bank account screen returns: RESULT_OK runs the account check again, so seats
		// appear only once the server confirms. Any other result, including the user backing out,
		// reverts to free.
		if(requestCode == 1){
			if(resultCode == Activity.RESULT_OK){
				checkForBankAccount();
			}else{
				((RadioButton) findViewById(R.id.planTypeFree)).setChecked(true);
			}
		}
	}

	private void setAccordingToFreePlan(){
		seatsParentL.setVisibility(View.GONE);
	}

	/**
	 * GETs the plan templates. On success each array element must have id, title and description,
	 * and each SeatingPlan is built with false as its last argument. A missing key throws
	 * JSONException, which ends the loop before rows are built, though plans parsed before it stay
	 * in the list.
	 */
	private void getSeatingPlanDetails() {

		MyProgressDialog.showPDialog(EventSeatingPlanActivity.this);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://www.app.example/api/get/business/eventSeatingPlans", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyProgressDialog.hidePDialog();
				Log.d("Response data >>>", response);
				try {
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonO = (JSONObject) json;
						String status = "";
						if (jsonO.has("status")) {
							status = jsonO.getString("status");
						}

						String message = "";
						if (jsonO.has("response")) {
							message = jsonO.getString("response");
						}

						if (status.equals("success")) {
							JSONArray seatingplanArray = jsonO.getJSONArray("response");
							for(int i = 0 ; i<seatingplanArray.length(); i++){
								JSONObject seatingItemJO = seatingplanArray.getJSONObject(i);
								String id = seatingItemJO.getString("id");
								String title = seatingItemJO.getString("title");
								String des = seatingItemJO.getString("description");
								SeatingPlan seatingPlanObj = new SeatingPlan(id, title, des, false);
								seatingPlansAList.add(seatingPlanObj);
							}
							// Rows are built only after the whole array has parsed, so a partial
							// parse shows no rows.
							createDynamicSeatingPlanViewForNew();
						} else if (status.equals("exception")) {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						} else if (status.equals("failure")) {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
					}

				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyProgressDialog.hidePDialog();
				Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
				Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
			}
		});
		AppController.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	private void init(){
		seatingViewContainer = (LinearLayout) findViewById(R.id.seatingViewContainer);
		totalSeatEText = (EditText) findViewById(R.id.totalSeatEText);
		seatsParentL = (LinearLayout) findViewById(R.id.seatsParentL);
		planTypeRGroup = (RadioGroup) findViewById(R.id.planTypeRGroup);

	}

	/**
	 * Builds one editable row per plan. Every listener captures that row's SeatingPlan, fields and
	 * checkbox, so later edits go straight into the shared list.
	 */
	private void createDynamicSeatingPlanViewForNew(){
		for(int i = 0 ; i<seatingPlansAList.size() ; i++){
			final SeatingPlan seatingPlan = seatingPlansAList.get(i);
			View vi = LayoutInflater.from(EventSeatingPlanActivity.this).inflate(R.layout.layout_single_seating_plan, null);
			final CheckBox seatingCheckBox = (CheckBox) vi.findViewById(R.id.seatingCheckBox);
			final TextView seatingPlanNameTView = (TextView) vi.findViewById(R.id.seatingPlanNameTView);
			final EditText availableSeatsEText = (EditText) vi.findViewById(R.id.availableSeatsEText);
			final EditText pricePerSeatEText = (EditText) vi.findViewById(R.id.pricePerSeatEText);

			seatingPlanNameTView.setText(seatingPlan.getPlanName());
			availableSeatsEText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Blank text stores 0, which isValidate treats as not filled in.
					String str = s.toString();
					if(str.trim().isEmpty()){
						seatingPlan.setAvailableSeats(0);
					}else{
						seatingPlan.setAvailableSeats(Integer.parseInt(s.toString()));
					}

				}
			});

			pricePerSeatEText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();

					// Empty text stores 0.00. A lone point is turned into "0.", which parses as
					// 0.0. Anything else is parsed as is, for example "12.5" stores 12.5f.
					if (str.trim().isEmpty()) {
						seatingPlan.setPricePerSeat( 0.00f);
					} else if (str.trim().equals(".")) {
						// a lone decimal point is read as zero
						str = "0.";
					}
					// This second check keeps empty text away from Float.parseFloat, which throws
					// on an empty string.
					if(!str.trim().isEmpty()) {
						seatingPlan.setPricePerSeat(Float.parseFloat(str));
					}

				}
			});

			seatingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Unchecking clears both fields. That fires their watchers and resets the
					// plan's seats and price to 0, so a row that is checked again starts empty.
					seatingPlan.setEnabled(isChecked);
					availableSeatsEText.setEnabled(isChecked);
					pricePerSeatEText.setEnabled(isChecked);
					if(isChecked){
						// The star shows on the name while the row is checked, the same state in
						// which tapping the name opens the rename dialog.
						seatingPlanNameTView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rb_star_ic, 0);
						availableSeatsEText.setHint(R.string.available);
						pricePerSeatEText.setHint(R.string.price_per_seat);
					}else{
						seatingPlanNameTView.setCompoundDrawables(null, null, null, null);
						availableSeatsEText.setHint("");
						availableSeatsEText.setText("");
						pricePerSeatEText.setHint("");
						pricePerSeatEText.setText("");
					}
				}
			});


			seatingPlanNameTView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Renaming is allowed only on enabled rows. A disabled row just shows a hint.
					if(!seatingCheckBox.isChecked()){
						Toast.makeText(EventSeatingPlanActivity.this, R.string.enable_first, Toast.LENGTH_SHORT).show();
						return;
					}
					openDialogToEdit((TextView)v, seatingPlan);
				}
			});


			seatingViewContainer.addView(vi);
		}
	}

	/**
	 * Read-only rows: the checkbox is forced on and every control is disabled. No listeners are
	 * attached, so the model's values are only displayed here.
	 */
	private void createDynamicSeatingPlanViewForEdit(){
		for(int i = 0 ; i<seatingPlansAList.size() ; i++){
			final SeatingPlan seatingPlan = seatingPlansAList.get(i);
			View vi = LayoutInflater.from(EventSeatingPlanActivity.this).inflate(R.layout.layout_single_seating_plan, null);
			final CheckBox seatingCheckBox = (CheckBox) vi.findViewById(R.id.seatingCheckBox);
			final TextView seatingPlanNameTView = (TextView) vi.findViewById(R.id.seatingPlanNameTView);
			final EditText availableSeatsEText = (EditText) vi.findViewById(R.id.availableSeatsEText);
			final EditText pricePerSeatEText = (EditText) vi.findViewById(R.id.pricePerSeatEText);

			seatingCheckBox.setChecked(true);
			seatingCheckBox.setEnabled(false);
			availableSeatsEText.setEnabled(false);
			pricePerSeatEText.setEnabled(false);
			seatingPlanNameTView.setText(seatingPlan.getPlanName());
			availableSeatsEText.setText(""+seatingPlan.getAvailableSeats());
			// Shows the price with two decimals in the default locale, for example 12.5 becomes
			// "12.50".
			pricePerSeatEText.setText(String.format("%.2f", seatingPlan.getPricePerSeat()));
			seatingViewContainer.addView(vi);
		}
	}


	/**
	 * Reuses the profile-edit popup: it hides the phone and country-code rows through their parent
	 * layouts and relabels the name field for the plan name.
	 */
	private void openDialogToEdit(final TextView seatingPlanNameTView, final SeatingPlan seatingPlan){
		final AlertDialog.Builder builder = new AlertDialog.Builder(EventSeatingPlanActivity.this);

		View viewEditSeatingPlan = LayoutInflater.from(EventSeatingPlanActivity.this).inflate((R.layout.popup_edit_user_profile), null);

		TextView nameTView = (TextView) viewEditSeatingPlan.findViewById(R.id.nameTView);
		final EditText epPopUpUNameNameEText = (EditText) viewEditSeatingPlan.findViewById(R.id.epPopUpUNameNameEText);
		TextView okButton = (TextView) viewEditSeatingPlan.findViewById(R.id.okButton);
		EditText epPopUpPhoneEText = (EditText) viewEditSeatingPlan.findViewById(R.id.epPopUpPhoneEText);
		EditText epPopUpCCodeEText = (EditText) viewEditSeatingPlan.findViewById(R.id.epPopUpCCodeEText);
		LinearLayout epPopUpPhoneParent = (LinearLayout) epPopUpPhoneEText.getParent();
		LinearLayout epPopUpCCodeParent = (LinearLayout) epPopUpCCodeEText.getParent();
		epPopUpPhoneParent.setVisibility(View.GONE);
		epPopUpCCodeParent.setVisibility(View.GONE);

		nameTView.setText(R.string.new_plan_name);
		epPopUpUNameNameEText.setText(seatingPlanNameTView.getText().toString());

		builder.setView(viewEditSeatingPlan);
		// show() returns the dialog so the layout's own Ok button can dismiss it; the popup has no
		// builder buttons.
		final AlertDialog dialog = builder.show();

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed name is checked. A blank name keeps the dialog open with a hint.
				// Otherwise both the row label and the model change, so the POST carries the new
				// name.
				String newPlanName = epPopUpUNameNameEText.getText().toString().trim();
				if(newPlanName.isEmpty()){
					Toast.makeText(EventSeatingPlanActivity.this, R.string.enter_new_name, Toast.LENGTH_SHORT).show();
				}else{
					seatingPlanNameTView.setText(newPlanName);
					seatingPlan.setPlanName(newPlanName);
					dialog.dismiss();
				}
			}
		});
	}

	private void openEventUpdatedDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(EventSeatingPlanActivity.this);
		builder.setTitle(R.string.message);
		builder.setMessage(R.string.event_updated);
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.show();
	}

	/**
	 * Order matters. Edit mode only confirms and closes without sending, free ends like skip, and
	 * only a paid plan is validated and posted.
	 */
	public void doneButton(View view) {
		if(isForEdit){
			openEventUpdatedDialog();
			return;
		}
		if(planTypeRGroup.getCheckedRadioButtonId() == R.id.planTypeFree){
			skipButton(null);
			return;
		}
		if(!isValidate()){
			return;
		}

		// A JSONException while building the body is only logged, and the request is still sent
		// with whatever keys were added before it.
		JSONObject jo = new JSONObject();
		try {
			if(isForEdit){
				EventDetailClass eventDetailClass = (EventDetailClass) getIntent().getSerializableExtra("categoryId");
				jo.put("businessEventId", eventDetailClass.getEventId());
			}else{
				// In new mode the event id comes from the id string extra.
				jo.put("businessEventId", getIntent().getStringExtra("id"));
			}
			jo.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
			jo.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
			jo.put("total_seats", totalSeatEText.getText().toString().trim());
			// Only enabled plans go into the array. See getArrengedPlan.
			jo.put("seatingPlan", getArrengedPlan());
		}catch (JSONException e){
			e.printStackTrace();
		}
		Log.d("JO>>", jo.toString());

		MyProgressDialog.showPDialog(EventSeatingPlanActivity.this);
		JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://www.app.example/api/post/user/event/seatingPlan", jo,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyProgressDialog.hidePDialog();
						Log.d("Response data >>>", response.toString());
						try {
							String status = "";
							if (response.has("status")) {
								status = response.getString("status");
							}

							String message = "";
							if (response.has("response")) {
								message = response.getString("response");
							}

							// A successful save shows the same non-cancellable created dialog as
							// skip, which finishes the activity.
							if (status.equals("success")) {
								openEventCreatedDialog();
							} else if (status.equals("exception")) {
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							} else if (status.equals("failure")) {
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), R.string.unable_to_create_event, Toast.LENGTH_SHORT).show();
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
				}
		);
		AppController.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * Each enabled plan becomes an object built from its plan map, in list order. Disabled plans
	 * are skipped, so if none are enabled an empty array is sent.
	 */
	private JSONArray getArrengedPlan(){
		JSONArray planJA = new JSONArray();
		for(SeatingPlan seatingPlan : seatingPlansAList){
			if(seatingPlan.isEnabled()){
				JSONObject planJO = new JSONObject(seatingPlan.getPlanHashMap());
				planJA.put(planJO);
			}
		}
		return planJA;
	}

	/**
	 * The total is required, and each enabled plan needs non-zero seats and price. The enabled
	 * plans' seats must add up exactly to the total. For example, a total of 100 with plans of 60
	 * and 40 passes, while 60 and 30 sums to 90 and is rejected. It stops at the first failing
	 * plan and shows that message only.
	 */
	private boolean isValidate(){
		String totalSeatsText = totalSeatEText.getText().toString().trim();
		if(totalSeatsText.isEmpty()){
			Toast.makeText(getApplicationContext(), R.string.enter_total_seat, Toast.LENGTH_SHORT).show();
			return false;
		}

		int totalSeats = Integer.parseInt(totalSeatsText);
		int currentSum = 0;
		for(SeatingPlan seatingPlan : seatingPlansAList){
			if(seatingPlan.isEnabled()){
				int availableSeats = seatingPlan.getAvailableSeats();
				float pricePerSeats = seatingPlan.getPricePerSeat();
				if(availableSeats == 0){
					Toast.makeText(this, R.string.enter_available_seats, Toast.LENGTH_SHORT).show();
					return false;
				}
				// The price is compared exactly to 0.00f, the value the watcher stores for empty
				// text or a lone point.
				if(pricePerSeats == 0.00f){
					Toast.makeText(this, R.string.enter_price_per_seat, Toast.LENGTH_SHORT).show();
					return false;
				}
				currentSum = currentSum + availableSeats;

				Log.d("seatingPlanJO", seatingPlan.getPlanHashMap().toString());
			}
		}

		Log.d("totalSeats", ""+totalSeats);
		Log.d("sumOfAllSeats", ""+currentSum);

		// With no enabled plan the sum stays 0, so this passes only when the total entered is 0.
		if(totalSeats != currentSum){
			Toast.makeText(this, R.string.total_seats_sum_new, Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * In new mode back does not leave the screen; it asks the user to choose a plan type. Because
	 * onBackPressed routes here, the system back key is blocked too, and the screen is left
	 * through done or skip.
	 */
	public void backButton(View view) {
		if(isForEdit){
			finish();
		}else {
			Toast.makeText(this, R.string.select_plan_type, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		backButton(null);
	}
}
