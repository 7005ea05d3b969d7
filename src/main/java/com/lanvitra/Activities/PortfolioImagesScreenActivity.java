/*
 * Lists a business's portfolio images in a paged RecyclerView. Each page is fetched by POST using
 * ids kept in PreferenceStore and appended to one list that the adapter reads directly. The first
 * page (index 0) builds the adapter and an endless-scroll listener; each scroll load asks for the
 * next page at an offset equal to the number of items already held, and later pages only notify
 * the adapter. Deleting an image, or returning OK from the add or edit screen, clears that list
 * and reloads from index 0, so a reload never duplicates entries. The add button's label doubles
 * as state: it decides between the add screen and the premium plan screen.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.PFImagePagerAdapter;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.PortfolioImageDetails;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.EndlessRecyclerOnScrollListener;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PortfolioImagesScreenActivity extends AppCompatActivity implements Constants{
	private LinearLayout productsContainer = null;
	/**
	 * Page size for the first load and for every scroll load; reloads after a delete or an
	 * add/edit result ask for 10 instead.
	 */
	private final int PAGE_LIMIT_DEFAULT = 20;

	private RecyclerView recyclerView = null;

	private boolean isForEdit = false;
	/**
	 * Set only when the intent marks an update; skipButton hands it on unchanged to the banner
	 * upload screen.
	 */
	private BusinessDetailClass businessDetailObjEdit = null;

	/**
	 * Holds every loaded page in order. The adapter is given this same instance, so appending and
	 * then calling notifyDataSetChanged is what updates the screen. Responses only append, so any
	 * reload from index 0 must clear the list first.
	 */
	private ArrayList<PortfolioImageDetails> businessProductsAList = new ArrayList<PortfolioImageDetails>();
	private PFImagePagerAdapter productsPagerAdapter = null;
	private EndlessRecyclerOnScrollListener endlessScrollListener = null;
	private TextView  addProductServiceTView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_pf_products_services_list);

		recyclerView = (RecyclerView) findViewById(R.id.businessProductsRView);

		addProductServiceTView = (TextView)findViewById(R.id.addProductServiceTView);
		productsContainer = (LinearLayout)findViewById(R.id.businessProductsContainerLayout);
		((View)productsContainer.getParent()).setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		addProductServiceTView.setText(R.string.add_portfolio);

		((TextView)findViewById(R.id.productServiceTitle)).setText("Portfolio Images");

		// "isUpdateBusiness" and "businessObj" are read once here and forwarded by skipButton when
		// the user continues.
		isForEdit = getIntent().getBooleanExtra("isUpdateBusiness", false);
		if (isForEdit) {
			businessDetailObjEdit = (BusinessDetailClass)getIntent().getSerializableExtra("businessObj");
		}

		// With isDirectLink set, skipButton finishes instead of opening the banner upload step, so
		// the button is labelled Done.
		if (getIntent().getBooleanExtra("isDirectLink", false)) {
			TextView continueB = (TextView)findViewById(R.id.continueButton);
			continueB.setText("Done");
		}

		// The request is queued whatever the connectivity check below finds; that check only shows
		// a dialog.
		getAllPortfolioImages(0, PAGE_LIMIT_DEFAULT);

		if(!Utils.isConnectedToNetwork(this)){
			NoNetworkConnDialog.showErrorDialog(this);
		}
	}

	public void homeButton(View view){
		Intent i = new Intent(getApplicationContext(),
				HomeScreenActivity.class);
		// CLEAR_TASK together with NEW_TASK discards the whole back stack, so the home screen
		// becomes the only activity; finish() then closes this one explicitly.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	//==========================================================================================
	//============================ For Fetching All Portfolio Images  ==========================
	//==========================================================================================

	private void getAllPortfolioImages(final int index, final int limit) {
		// Fetches one page. index is the item offset: 0 for a fresh load, or the current list size
		// when scrolling (for example 20 after one full page). limit is the page size. All form
		// fields are sent as strings.
		if (index == 0) {
			MyProgressDialog.showPDialog(this);
		}

		MyProgressDialog.showPDialog(this);
		StringRequest sr = new StringRequest(Request.Method.POST, "https://www.biz-portal.example/api/get/user/portfolioDetails", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyProgressDialog.hidePDialog();
				Log.d("Response data >>>", response);
				try {
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject)json;
						String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
						String msg = jsonObject.has("response") ? jsonObject.getString("response") : "";

						// On success "response" is an array. Each element's fields go into a
						// PortfolioImageDetails, with featured_image placed before image in the
						// constructor.
						if (status.equals("success")) {
							JSONArray data = jsonObject.getJSONArray("response");

							for (int i = 0; i < data.length(); i++) {
								JSONObject o = (JSONObject)data.get(i);

								String productId = o.getString("id");
								String userId = o.getString("user_id");
								String businessId = o.getString("business_id");
								String productName = o.getString("title");
								String productDesc = o.getString("description");
								String productImg = o.getString("image");
								String productImgWeb = o.getString("featured_image");

								PortfolioImageDetails productDetails = new PortfolioImageDetails(productId, userId, businessId, productName, productDesc, productImgWeb, productImg);
								businessProductsAList.add(productDetails);
							}

							// Index 0 means a fresh list, so the adapter and scroll listener are
							// built. For later pages the existing adapter only needs notifying,
							// and the null check covers a page arriving before any adapter exists.
							if (index == 0) {
								setProductData();
							} else {
								if (null != productsPagerAdapter)
									productsPagerAdapter.notifyDataSetChanged();
							}

							// Re-evaluated after every page, because the basic-user limit depends
							// on the current list size.
							checkForPremiumOrBasicUser();

						} else if (status.equals("exception")) {
							// "exception" with nothing loaded is treated as an empty portfolio.
							// The empty message is shown and the add screen opens with
							// AUTO_ADD_PRO_PORT_REQ_CODE; a cancel result for that code closes
							// this screen in onActivityResult. If items are already loaded, this
							// status is ignored.
							if (businessProductsAList.size() == 0) {
								((View)recyclerView.getParent()).setVisibility(View.GONE);
								((TextView)findViewById(R.id.emptyTView)).setText(R.string.empty_portfolio);
								findViewById(R.id.emptyTView).setVisibility(View.VISIBLE);
								// No portfolio yet: open the add screen directly
								Intent i = new Intent(getApplicationContext(), AddPortfolioImageActivity.class);
								i.putExtra("isProductForEdit", false);
								startActivityForResult(i, AUTO_ADD_PRO_PORT_REQ_CODE);
							}

						} else if (status.equals("failure")) {
							// Failure shows the server's "response" text; any other status value
							// is silently ignored.
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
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
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// Ids are read from PreferenceStore each time the request is sent; the "" + prefix
				// turns the ints into strings for the form body.
				params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
				params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
				params.put("portfolioId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("portfolioId"));
				params.put("index", "" + index);
				params.put("limit", "" + limit);

				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Premium users can always add, while basic users are capped at 5 images. For example, with 4
	 * loaded the button still says add; with 5 it switches to the upgrade text that
	 * addProductServiceButton checks.
	 */
	private void checkForPremiumOrBasicUser() {
		if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")) { // For Premium User
			addProductServiceTView.setText(R.string.add_portfolio);
		} else { // For Basic User
			if (businessProductsAList.size() < 5) {
				addProductServiceTView.setText(R.string.add_portfolio);
			} else {
				addProductServiceTView.setText(R.string.upgrade_to_add_more);
			}
		}
	}

	/**
	 * Does nothing for an empty list, so no adapter or listener exists until a page returns items.
	 */
	private void setProductData() {
		if (businessProductsAList != null && businessProductsAList.size() > 0) {
			((View)recyclerView.getParent()).setVisibility(View.VISIBLE);
			findViewById(R.id.emptyTView).setVisibility(View.GONE);
			// use a linear layout manager
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(mLayoutManager);

			// Callbacks receive adapter positions, which index straight into businessProductsAList
			// because the adapter was given that list.
			productsPagerAdapter = new PFImagePagerAdapter(this, businessProductsAList) {
				@Override
				protected void onClickOnDelete(int position) {
					deleteProductPopup(position);
				}

				@Override
				protected void onClickOnProduct(int position) {
					// Edit Product
					Intent i = new Intent(getApplicationContext(), AddPortfolioImageActivity.class);
					i.putExtra("isProductForEdit", true);
					i.putExtra("businessProductObj", (Serializable) businessProductsAList.get(position));

					// Editing uses the same request code as adding, so a successful edit also
					// clears and reloads the list.
					startActivityForResult(i, ADD_PRODUCT_SERVICE_REQUEST_CODE);

				}
			};
			recyclerView.setAdapter(productsPagerAdapter);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			// On Scroll Listener
			endlessScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
				@Override
				public void onLoadMore(int i) {
					// Passes the current list size as the offset, so the next page starts right
					// after the last loaded item.
					getAllPortfolioImages(businessProductsAList.size(), PAGE_LIMIT_DEFAULT);
				}
			};
			// A reload sets up a new listener: the previous one would load pages again
			recyclerView.clearOnScrollListeners();
			recyclerView.addOnScrollListener(endlessScrollListener);

		}
	}

	private void deleteProductPopup(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_portfolio);
		builder.setMessage(R.string.sure_to_delete_portfolio);
		builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The id is looked up on confirm, using the position captured when the dialog was
				// built.
				deleteProductMethod(businessProductsAList.get(position).getProductId());
			}
		});

		builder.setNegativeButton(R.string.confirm_no, null);
		builder.show();
	}

	/**
	 * Removes one image by id on the server. On success it clears the list and reloads from index
	 * 0 with a limit of 10; if that reload returns "exception" with nothing left, the add screen
	 * opens automatically.
	 */
	private void deleteProductMethod(final String productId) {
		MyProgressDialog.showPDialog(this);
		StringRequest sr = new StringRequest(Request.Method.POST, "https://www.biz-portal.example/api/remove/user/portfolioDetails", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyProgressDialog.hidePDialog();
				Log.d("Response data >>>", response);
				try {
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject)json;
						String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
						String msg = jsonObject.has("response") ? jsonObject.getString("response") : "";

						if (status.equals("success")) {
							Toast.makeText(PortfolioImagesScreenActivity.this, R.string.deleted_succeccfully, Toast.LENGTH_SHORT).show();
							businessProductsAList.clear();
							getAllPortfolioImages(0, 10);

						} else if (status.equals("exception")) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

						} else if (status.equals("failure")) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
				}
				// Runs after every parsed response, success or not. After a success the list was
				// just cleared, so the view shows nothing until the reload arrives. The adapter
				// exists here because deletion is only reachable from its delete callback.
				productsPagerAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyProgressDialog.hidePDialog();
				Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
				Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("user_id", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
				params.put("business_id", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
				// Same preference ids as the fetch, but under snake_case keys, plus the image's
				// own id as "id".
				params.put("user_portfolio_id", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("portfolioId"));
				params.put("id", productId);

				Log.d("Map >>>>>>", params.toString());
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Requires at least one image; an empty list only shows a toast. Otherwise it either finishes
	 * (direct link) or moves on to banner upload, forwarding the edit flags.
	 */
	public void skipButton(View view) {
		if (businessProductsAList.size() == 0) {
			Toast.makeText(this, R.string.please_add_min_1, Toast.LENGTH_SHORT).show();
		}
		else if(getIntent().getBooleanExtra("isDirectLink", false)) {
			finish();
		} else {

			Intent i = new Intent(getApplicationContext(), UploadBannerActivity.class);
			if (isForEdit) {
				i.putExtra("isUpdateBusiness", true);
				i.putExtra("businessObj", businessDetailObjEdit);
			} else {
				i.putExtra("isUpdateBusiness", false);
			}

			// Always sent as false here, whatever the list holds.
			i.putExtra("isProductsAvailable", false);
			startActivity(i);
		}
	}

	public void backButton(View view) {
		finish();
	}

	/**
	 * Decides by comparing the current label with the upgrade string, so it depends on
	 * checkForPremiumOrBasicUser having set that label.
	 */
	public void addProductServiceButton(View view){
		if (addProductServiceTView.getText().toString().equals(getResources().getString((R.string.upgrade_to_add_more)))) {
			startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
		} else {
			Intent i = new Intent(getApplicationContext(), AddPortfolioImageActivity.class);
			i.putExtra("isProductForEdit", false);
			startActivityForResult(i, ADD_PRODUCT_SERVICE_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from add, edit or the automatic first add reloads from scratch with a
		// limit of 10.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_PRODUCT_SERVICE_REQUEST_CODE || requestCode == AUTO_ADD_PRO_PORT_REQ_CODE) {
				businessProductsAList.clear();
				getAllPortfolioImages(0, 10);
			}
		}
		else if (resultCode == RESULT_CANCELED) {
			// Leaving the first-add screen without adding closes this list too
			if (requestCode == AUTO_ADD_PRO_PORT_REQ_CODE) {
				finish();
			}
		}
	}

}
