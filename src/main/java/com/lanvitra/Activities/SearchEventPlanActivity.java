/*
 * Lets the user attach an event, an event category and a country, state and city to a subscription
 * plan, then posts that choice to the server. onCreate finds the views, wires the click listeners
 * and, in edit mode, fills and locks fields from intent extras. Each banner tap opens a dialog,
 * starts a Volley request for its list and fills the dialog with rows; tapping a row writes the
 * choice back and dismisses the dialog. The banner texts double as selection state: placeholders
 * such as "Select Country" mean unset, the state and city requests send the current texts, and
 * doneButton validates everything before posting.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.Models.EventCategoryClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Screen activity. Apart from selectedEventId and selectedEventCategory, the current choice lives
 * only in the banner TextViews' texts, so any code that reads or resets a choice works on those
 * strings.
 */
public class SearchEventPlanActivity extends AppCompatActivity implements Constants
{
    /**
     * Shows the plan title taken from the "planDataObj" extra in onCreate; it is never read back
     * when submitting.
     */
    private EditText planNameEText = null;
    /**
     * Shows the chosen category title. isValidate detects "nothing chosen" by comparing this text
     * with R.string.choose_category, so the initial text must equal that resource.
     */
    private TextView bannerCategory = null;
    private TextView titleTView = null;
    /**
     * Holds the chosen country as plain text. It is sent unchanged to the state and city endpoints
     * and in the submission, and the literal "Select Country" means unset.
     */
    private TextView bannerCountry = null;
    /**
     * Holds the chosen state; "Select State" means unset. setDataToCountryView resets it to that
     * literal whenever a different country is picked.
     */
    private TextView bannerState = null;
    /**
     * Holds the chosen city; "Select City" means unset. It is also reset when a different country
     * is picked.
     */
    private TextView bannerCity = null;
    /**
     * Shows the picked event's name, while its id is kept separately in selectedEventId.
     */
    private TextView selectEventTView = null;

    /**
     * -1 means no event has been picked. isValidate refuses to submit while it is -1. In edit mode
     * it takes the "eventId" extra.
     */
    private int selectedEventId = -1;

    /**
     * Set only by tapping a row in the category popup. In edit mode it stays null even when
     * bannerCategory shows a prefilled title, so doneButton then omits "categoryId".
     */
    private EventCategoryClass selectedEventCategory = null;

    /**
     * Order matters: init must run before setClickListeners and setDataAtEdit, because both
     * dereference the view fields and would throw NullPointerException on nulls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_event_search_plan);

        init();
        setClickListeners();
        ((View)selectEventTView.getParent()).setVisibility(View.VISIBLE);
        titleTView.setText("Event Search Plan");
        // Requires a "planDataObj" extra of type DataObjectList; if it is absent, the cast yields
        // null and getTitlename throws.
        planNameEText.setText(((DataObjectList)getIntent().getSerializableExtra("planDataObj")).getTitlename());

        // Runs after the default title and plan name are set, so edit values are applied on top of
        // the fresh screen.
        setDataAtEdit();

        // The network check only shows a dialog. onCreate carries on and every listener stays
        // active, so later requests can still fail and report through their error listeners.
        if(!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(this);
    }

    /**
     * Does nothing unless the "isForEditKey" extra is true. For each of event, category, country,
     * state and city it shows the passed value and disables that view, so its click listener no
     * longer fires and the value cannot be changed.
     */
    private void setDataAtEdit()
    {
        if(getIntent().getBooleanExtra("isForEditKey",false))
        {
            // Prefixing "" turns a missing extra into the text "null", which is why each check
            // below rejects both empty and "null". Example: with no "state" extra, stateName is
            // "null", so bannerState keeps its placeholder and stays tappable.
            String categoryName = "" + getIntent().getStringExtra("category");
            String countryName = "" + getIntent().getStringExtra("country");
            String stateName = "" + getIntent().getStringExtra("state");
            String cityName = "" + getIntent().getStringExtra("city");
            String eventName = "" + getIntent().getStringExtra("eventName");
            // The event id is taken even when no event name arrives. A valid id with an empty name
            // therefore passes isValidate while the row still shows its placeholder.
            selectedEventId = getIntent().getIntExtra("eventId",-1);

            // The event row is locked only when a real name arrived. Its id comes from "eventId"
            // above, not from the name.
            if(!eventName.trim().isEmpty() && !eventName.trim().equals("null"))
            {
                selectEventTView.setText(getIntent().getStringExtra("eventName"));
                selectEventTView.setEnabled(false);
            }

            if(!categoryName.trim().isEmpty() && !categoryName.trim().equals("null"))
            {
                // Sets the raw extra rather than the trimmed copy, so surrounding spaces are
                // displayed. isValidate and getParams trim them away again before comparing or
                // sending.
                bannerCategory.setText(getIntent().getStringExtra("category"));
                bannerCategory.setEnabled(false);
            }

            if(!countryName.trim().isEmpty() && !countryName.trim().equals("null"))
            {
                // If the country is locked but the state is not, the user can still choose a
                // state. That request sends this prefilled country text.
                bannerCountry.setText(getIntent().getStringExtra("country"));
                bannerCountry.setEnabled(false);
            }

            if(!stateName.trim().isEmpty() && !stateName.trim().equals("null"))
            {
                bannerState.setText(getIntent().getStringExtra("state"));
                bannerState.setEnabled(false);
            }

            if(!cityName.trim().isEmpty() && !cityName.trim().equals("null"))
            {
                bannerCity.setText(getIntent().getStringExtra("city"));
                bannerCity.setEnabled(false);
            }
        }
    }

    /**
     * Every listener builds a fresh dialog from popup_choose_category_layout and shows it before
     * the fetch starts. Rows are then added to the already visible dialog when the response
     * arrives, and rows never pile up across taps because each tap inflates a new view.
     */
    private void setClickListeners()
    {
        selectEventTView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchEventPlanActivity.this);
                View mainCatView = LayoutInflater.from(SearchEventPlanActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView)mainCatView.findViewById(R.id.catTitle)).setText("Select Event");
                builder.setView(mainCatView);
                // The AlertDialog returned by show() is passed down so that row taps, and some
                // error statuses, can dismiss it.
                AlertDialog dialog = builder.show();
                getEventsAndSetToView(mainCatView, dialog);
            }
        });

    // Unlike the other popups, this one sets no title text, so the layout's own catTitle text is
    // shown.
    bannerCategory.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchEventPlanActivity.this);
            View mainCatView = LayoutInflater.from(SearchEventPlanActivity.this).inflate(R.layout.popup_choose_category_layout, null);
            builder.setView(mainCatView);
            AlertDialog dialog = builder.show();
            getCategoryDataAndSetToView(mainCatView, dialog);
        }
    });

    bannerCountry.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchEventPlanActivity.this);
            View mainCatView = LayoutInflater.from(SearchEventPlanActivity.this).inflate(R.layout.popup_choose_category_layout, null);
            ((TextView)mainCatView.findViewById(R.id.catTitle)).setText("Select Country");
            builder.setView(mainCatView);
            AlertDialog dialog = builder.show();
            getCountryAndSetToView(mainCatView, dialog);
        }
    });

    bannerState.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Compares with the literal "Select Country". This must match the layout's initial
            // text for bannerCountry; otherwise state can be requested before any country is
            // chosen.
            if(bannerCountry.getText().toString().trim().equals("Select Country"))
                Toast.makeText(SearchEventPlanActivity.this, R.string.select_country, Toast.LENGTH_SHORT).show();

            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchEventPlanActivity.this);
                View mainCatView = LayoutInflater.from(SearchEventPlanActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView)mainCatView.findViewById(R.id.catTitle)).setText("Select State");
                builder.setView(mainCatView);
                AlertDialog dialog = builder.show();
                getStateAndSetToView(mainCatView, dialog);
            }
        }
    });

    bannerCity.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Requires a state before cities are requested. Because picking a different country
            // resets bannerState to "Select State", this gate closes again after a country change.
            if(bannerState.getText().toString().trim().equals("Select State"))
                Toast.makeText(SearchEventPlanActivity.this, R.string.select_state, Toast.LENGTH_SHORT).show();

            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchEventPlanActivity.this);
                View mainCatView = LayoutInflater.from(SearchEventPlanActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView)mainCatView.findViewById(R.id.catTitle)).setText("Select City");
                builder.setView(mainCatView);
                AlertDialog dialog = builder.show();
                getCityAndSetToView(mainCatView, dialog);
            }
        }
    });
}

    /**
     * Posts the user's id and time zone and fills the popup with one row per returned event. The
     * reply must be a JSON object with "status" and "response"; on success "response" must be an
     * array.
     */
    private void getEventsAndSetToView(final View mainCatView, final AlertDialog dialog)
{
    MyProgressDialog.showPDialog(this);
    StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api/get/subscription/eventList", new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            MyProgressDialog.hidePDialog();
            Log.d("Response data >>>", response);
            try
            {
                // nextValue lets a reply that is an array or bare string fall through to the else
                // branch with a toast, instead of the cast throwing.
                Object json = new JSONTokener(response).nextValue();

                if(json instanceof JSONObject)
                {
                    JSONObject jsonObject = (JSONObject) json;
                    String status = "";
                    String data = "";

                    if(jsonObject.has("status"))
                        status = jsonObject.getString("status");

                    // "response" is read as a string for the toast messages. On success it is an
                    // array, and getJSONArray below re-reads it in that form.
                    if(jsonObject.has("response"))
                        data = jsonObject.getString("response");

                    // "success" fills the dialog; "exception" toasts and dismisses it; "failure"
                    // toasts but leaves the empty dialog open. Any other status, or a missing one,
                    // does nothing, so the dialog stays empty.
                    if(status.equals("success"))
                    {
                        JSONArray resultArray = jsonObject.getJSONArray("response");
                        setDataToCatView(resultArray, mainCatView, dialog);
                    }

                    else if(status.equals("exception"))
                    {
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    else if(status.equals("failure"))
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }

                else
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }

            catch (JSONException e)
            {
                // A JSONException here can come from setDataToCatView partway through the loop.
                // Rows added before the bad element stay in the dialog next to the toast.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    },
            new Response.ErrorListener()

    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            MyProgressDialog.hidePDialog();
            // The progress dialog is hidden first in both callbacks, so it never stays up after a
            // reply or an error.
            Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
        }
    })

    {

        @Override
        protected Map<String, String> getParams() throws AuthFailureError
        {
            Map<String, String> params = new Hashtable<>();
            // The user id is read from stored preferences under "id" and turned into text by
            // concatenation. The time zone is the device's ID, for example "Europe/London".
            params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
            params.put("timezone", Calendar.getInstance().getTimeZone().getID());

            Log.d("MAP ???", params.toString());
            return params;
        }
    };

    // Volley delivers both callbacks on the main thread, which is why they can touch views and
    // show toasts directly.
    AppController.getInstance().addToRequestQueue(request);
}


    /**
     * Builds one row per event with the image area hidden and the "name" as its label. Tapping a
     * row stores the event's id and name and dismisses the dialog.
     */
    private void setDataToCatView(JSONArray resultArray, View mainCatView, final AlertDialog dialog) throws JSONException
{
    final LinearLayout catContainer = (LinearLayout)mainCatView.findViewById(R.id.popupCatContainer);

    for(int i=0;i<resultArray.length(); ++i)
    {
        final JSONObject dataObj = resultArray.getJSONObject(i);

        View singleCatLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
        singleCatLayout.setClickable(true);

        ImageView catImageView = (ImageView)singleCatLayout.findViewById(R.id.popupCatImageView);
        TextView catTitleTView = (TextView)singleCatLayout.findViewById(R.id.popupCatTitle);

        ((View)catImageView.getParent()).setVisibility(View.GONE);

        catTitleTView.setText(dataObj.getString("name"));

        singleCatLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The id is assigned before "name" is read, so an element without "name" still
                    // updates selectedEventId while the label stays unchanged. The dialog is
                    // dismissed in either case.
                    selectedEventId = dataObj.getInt("id");
                    selectEventTView.setText(dataObj.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        catContainer.addView(singleCatLayout);
    }
}

    /**
     * Requests cities for the chosen country and state, and fills the popup through
     * setDataToCityView with the same status handling as the event list.
     */
    private void getCityAndSetToView(final View mainCatView, final AlertDialog dialog)
{
    MyProgressDialog.showPDialog(this);
    StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api/get/subscription/city", new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            MyProgressDialog.hidePDialog();
            Log.d("Response data >>>", response);
            try
            {
                Object json = new JSONTokener(response).nextValue();

                if(json instanceof JSONObject)
                {
                    JSONObject jsonObject = (JSONObject) json;
                    String status = "";
                    String data = "";

                    if(jsonObject.has("status"))
                        status = jsonObject.getString("status");

                    if(jsonObject.has("response"))
                        data = jsonObject.getString("response");

                    if(status.equals("success"))
                    {
                        JSONArray resultArray = jsonObject.getJSONArray("response");
                        setDataToCityView(resultArray, mainCatView, dialog);
                    }

                    else if(status.equals("exception"))
                    {
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    else if(status.equals("failure"))
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }

                else
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }

            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    },
            new Response.ErrorListener()

    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            MyProgressDialog.hidePDialog();
            Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
        }
    })

    {

        @Override
        protected Map<String, String> getParams() throws AuthFailureError
        {
            Map<String, String> params = new Hashtable<String, String>();

            // Both values are the trimmed banner texts, for example "India" and "Kerala". The
            // state click gate ensures a country is chosen, and the city gate ensures the state is
            // not "Select State".
            params.put("country", bannerCountry.getText().toString().trim());
            params.put("state", bannerState.getText().toString().trim());

            Log.d("MAP ???", params.toString());
            return params;
        }
    };

    AppController.getInstance().addToRequestQueue(request);
}


    /**
     * Each row shows the element's "city" field. A tap writes that text into bannerCity, which is
     * then sent as-is in doneButton.
     */
    private void setDataToCityView(JSONArray resultArray, View mainCatView, AlertDialog dialog) throws JSONException
{
    final LinearLayout catContainer = (LinearLayout)mainCatView.findViewById(R.id.popupCatContainer);

    for(int i=0;i<resultArray.length(); ++i)
    {
        final JSONObject dataObj = resultArray.getJSONObject(i);

        View singleCatLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
        singleCatLayout.setClickable(true);

        ImageView catImageView = (ImageView)singleCatLayout.findViewById(R.id.popupCatImageView);
        TextView catTitleTView = (TextView)singleCatLayout.findViewById(R.id.popupCatTitle);

        ((View)catImageView.getParent()).setVisibility(View.GONE);

        catTitleTView.setText(dataObj.getString("city"));

        singleCatLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    bannerCity.setText(dataObj.getString("city"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        catContainer.addView(singleCatLayout);
    }
}

    /**
     * Requests the states of the currently displayed country and fills the popup through
     * setDataToStateView.
     */
    private void getStateAndSetToView(final View mainCatView, final AlertDialog dialog)
{
    MyProgressDialog.showPDialog(this);
    StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api/get/subscription/state", new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            MyProgressDialog.hidePDialog();
            Log.d("Response data >>>", response);
            try
            {
                Object json = new JSONTokener(response).nextValue();

                if(json instanceof JSONObject)
                {
                    JSONObject jsonObject = (JSONObject) json;
                    String status = "";
                    String data = "";

                    if(jsonObject.has("status"))
                        status = jsonObject.getString("status");

                    if(jsonObject.has("response"))
                        data = jsonObject.getString("response");

                    if(status.equals("success"))
                    {
                        JSONArray resultArray = jsonObject.getJSONArray("response");
                        setDataToStateView(resultArray, mainCatView, dialog);
                    }

                    else if(status.equals("exception"))
                    {
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    else if(status.equals("failure"))
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }

                else
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }

            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    },
            new Response.ErrorListener()

    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            MyProgressDialog.hidePDialog();
            Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
        }
    })

    {

        @Override
        protected Map<String, String> getParams() throws AuthFailureError
        {
            Map<String, String> params = new Hashtable<String, String>();

            // Only the country is sent. The state click listener refuses to open this popup while
            // bannerCountry still shows "Select Country".
            params.put("country", bannerCountry.getText().toString().trim());

            Log.d("MAP ???", params.toString());
            return params;
        }
    };

    AppController.getInstance().addToRequestQueue(request);
}

    /**
     * Each row shows the element's "state" field. A tap replaces bannerState but leaves bannerCity
     * as it is, so a city picked under an earlier state is kept.
     */
    private void setDataToStateView(JSONArray resultArray, View mainCatView, AlertDialog dialog) throws JSONException
    {
        final LinearLayout catContainer = (LinearLayout)mainCatView.findViewById(R.id.popupCatContainer);

        for(int i=0;i<resultArray.length(); ++i)
        {
            final JSONObject dataObj = resultArray.getJSONObject(i);

            View singleCatLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            singleCatLayout.setClickable(true);

            ImageView catImageView = (ImageView)singleCatLayout.findViewById(R.id.popupCatImageView);
            TextView catTitleTView = (TextView)singleCatLayout.findViewById(R.id.popupCatTitle);

            ((View)catImageView.getParent()).setVisibility(View.GONE);

            catTitleTView.setText(dataObj.getString("state"));

            singleCatLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        bannerState.setText(dataObj.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            catContainer.addView(singleCatLayout);
        }
    }

    /**
     * The country list is fetched with GET and no parameters. Unlike the other list requests, it
     * has no getParams override.
     */
    private void getCountryAndSetToView(final View mainCatView, final AlertDialog dialog)
{
    MyProgressDialog.showPDialog(this);
    StringRequest request = new StringRequest(Request.Method.GET, "https://api.example/api/get/subscription/country", new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            MyProgressDialog.hidePDialog();
            Log.d("Response data >>>", response);
            try
            {
                Object json = new JSONTokener(response).nextValue();

                if(json instanceof JSONObject)
                {
                    JSONObject jsonObject = (JSONObject) json;
                    String status = "";
                    String data = "";

                    if(jsonObject.has("status"))
                        status = jsonObject.getString("status");

                    if(jsonObject.has("response"))
                        data = jsonObject.getString("response");

                    if(status.equals("success"))
                    {
                        JSONArray resultArray = jsonObject.getJSONArray("response");
                        setDataToCountryView(resultArray, mainCatView, dialog);
                    }

                    else if(status.equals("exception"))
                    {
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    else if(status.equals("failure"))
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }

                else
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }

            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    },
            new Response.ErrorListener()

    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            MyProgressDialog.hidePDialog();
            Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
        }
    });

    AppController.getInstance().addToRequestQueue(request);
}

    /**
     * Builds country rows. Each tap compares the new country with the current one before storing
     * it, so lower levels are cleared only on a real change.
     */
    private void setDataToCountryView(JSONArray resultArray, View mainCatView, AlertDialog dialog) throws JSONException
    {
        final LinearLayout catContainer = (LinearLayout)mainCatView.findViewById(R.id.popupCatContainer);

        for(int i=0;i<resultArray.length(); ++i)
        {
            final JSONObject dataObj = resultArray.getJSONObject(i);

            View singleCatLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            singleCatLayout.setClickable(true);

            ImageView catImageView = (ImageView)singleCatLayout.findViewById(R.id.popupCatImageView);
            TextView catTitleTView = (TextView)singleCatLayout.findViewById(R.id.popupCatTitle);

            ((View)catImageView.getParent()).setVisibility(View.GONE);

            catTitleTView.setText(dataObj.getString("country"));

            singleCatLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        String country = dataObj.getString("country");
                        // Example: with "India" shown, picking "Nepal" resets state and city to
                        // their placeholders, while picking "India" again keeps both. The
                        // comparison is on trimmed text.
                        if(!country.trim().equals(bannerCountry.getText().toString().trim()))
                        {
                            bannerState.setText("Select State");
                            bannerCity.setText("Select City");
                        }
                        bannerCountry.setText(country);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            catContainer.addView(singleCatLayout);
        }
    }

    /**
     * Loads categories with GET, turns each element into an EventCategoryClass, and then builds
     * rows from that list. Here an "exception" status only toasts and does not dismiss the dialog.
     */
    private void getCategoryDataAndSetToView(final View mainCatView, final AlertDialog dialog)
    {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.GET, "https://api.example/api/get/event-categories", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try
                {
                    Object json = new JSONTokener(response).nextValue();

                    if(json instanceof JSONObject)
                    {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "";
                        String data = "";

                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if(jsonObject.has("response"))
                            data = jsonObject.getString("response");

                        if(status.equals("success"))
                        {
                            ArrayList<EventCategoryClass> eventCatDataAList = new ArrayList<>();

                            JSONArray resultArray = jsonObject.getJSONArray("response");

                            // Every element needs "id", "title" and "image". One missing key
                            // throws before setDataToEventCatView runs, so no rows are shown at
                            // all, only the toast.
                            for (int i=0;i<resultArray.length(); ++i)
                            {
                                JSONObject dataObj = (JSONObject) resultArray.get(i);
                                int categoryId = dataObj.getInt("id");
                                String title = dataObj.getString("title");
                                String image = dataObj.getString("image");
                                eventCatDataAList.add(new EventCategoryClass(categoryId, title, image));
                            }
                            setDataToEventCatView(eventCatDataAList, mainCatView, dialog);
                        }

                        else if(status.equals("exception"))
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();

                        else if(status.equals("failure"))
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                    }

                    else
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds one row per category, with its image and title. Both the row and its title get
     * listeners with the same effect, so a tap on the title also selects the category and
     * dismisses the dialog.
     */
    private void setDataToEventCatView(final ArrayList<EventCategoryClass> eventCatDataAList, View mainCatView, final AlertDialog dialog)
    {
        final LinearLayout catContainer = (LinearLayout)mainCatView.findViewById(R.id.popupCatContainer);

        for(int i=0;i<eventCatDataAList.size();++i)
        {
            // Copies i into a final local so the anonymous listeners can capture it. The category
            // is looked up in the list when the row is tapped.
            final int index = i;

            EventCategoryClass ecc = eventCatDataAList.get(i);
            final View singleCatLayout = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            singleCatLayout.setClickable(true);

            ImageView catImageView = (ImageView)singleCatLayout.findViewById(R.id.popupCatImageView);
            TextView catTitleTView = (TextView)singleCatLayout.findViewById(R.id.popupCatTitle);

            // Converts 50 dp to pixels so each image is resized to a square of that size and
            // centre-cropped before it is shown.
            int width_height = Utils.dpToPx(getApplicationContext(), 50);

            Picasso.with(this).load(ecc.getImageUrl()).resize(width_height, width_height).centerCrop().into(catImageView);
            catTitleTView.setText(ecc.getTitle());

            singleCatLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectedEventCategory = eventCatDataAList.get(index);
                    bannerCategory.setText(selectedEventCategory.getTitle());
                    dialog.dismiss();
                }
            });

            catTitleTView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectedEventCategory = eventCatDataAList.get(index);
                    bannerCategory.setText(selectedEventCategory.getTitle());
                    dialog.dismiss();
                }
            });

            catContainer.addView(singleCatLayout);
        }
    }

    /**
     * Checks event, category, country, state and city in that order. The first missing item shows
     * its toast and returns false, so only one message appears per tap.
     */
    private boolean isValidate()
    {
        if(selectedEventId == -1)
        {
            Toast.makeText(this, "Select Event first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The category check depends on the banner still showing R.string.choose_category, the
        // same resource-based text that marks it as unset.
        if(bannerCategory.getText().toString().trim().equals(getResources().getString(R.string.choose_category)))
        {
            Toast.makeText(this, "Choose Category first", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(bannerCountry.getText().toString().trim().equals("Select Country"))
        {
            Toast.makeText(this, "Select Country first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The state and city are required only while their parent rows are visible. The cast
        // assumes each parent is a LinearLayout.
        if((((LinearLayout)bannerState.getParent()).getVisibility()==View.VISIBLE) && bannerState.getText().toString().trim().equals("Select State"))
        {
            Toast.makeText(this, "Select State first", Toast.LENGTH_SHORT).show();
            return false;
        }

        if((((LinearLayout)bannerCity.getParent()).getVisibility()==View.VISIBLE) && bannerCity.getText().toString().trim().equals("Select City"))
        {
            Toast.makeText(this, "Select City first", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Public with a single View parameter, the signature android:onClick requires. It returns
     * early unless isValidate passes, so the post always carries an event id other than -1.
     */
    public void doneButton(View doneButton)
    {
        if(!isValidate())
            return;

        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api/post/subscription/eventBanner", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try
                {
                    Object json = new JSONTokener(response).nextValue();

                    if(json instanceof JSONObject)
                    {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "";
                        String data = "";

                        if(jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if(jsonObject.has("response"))
                            data = jsonObject.getString("response");

                        // On success the reply's message is shown, HomeScreenActivity is started
                        // with NEW_TASK and CLEAR_TASK so the back stack is emptied, and this
                        // activity finishes.
                        if(status.equals("success"))
                        {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                        else if(status.equals("exception"))
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();

                        else if(status.equals("failure"))
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                    }

                    else
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        })

        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new Hashtable<String, String>();
                // Hashtable throws on null values. Every value here is built from non-null text,
                // and the trim() calls on the two extras below throw if either extra is missing.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // "id" and "user_subscription_plan_id" must arrive as string extras; they are sent
                // after trimming.
                params.put("bannerId", getIntent().getStringExtra("id").trim());

                params.put("user_subscription_plan_id", getIntent().getStringExtra("user_subscription_plan_id").trim());

                // Both flags are always sent as fixed values: "is_blocked" as "0" and
                // "is_selected" as "1".
                params.put("is_blocked", "0");
                params.put("is_selected", "1");

                params.put("country", bannerCountry.getText().toString().trim());

                // The state and city are sent only when their rows are visible, the same condition
                // isValidate uses for requiring them.
                if((((LinearLayout)bannerState.getParent()).getVisibility()==View.VISIBLE))
                    params.put("state", bannerState.getText().toString().trim());

                if((((LinearLayout)bannerCity.getParent()).getVisibility()==View.VISIBLE))
                    params.put("city", bannerCity.getText().toString().trim());

                // Present only when a category was tapped in this session. A category shown only
                // from edit-mode extras is not sent.
                if(selectedEventCategory != null)
                    params.put("categoryId", "" + selectedEventCategory.getId());

                params.put("businessEventId", "" + selectedEventId);

                Log.d("MAP ???", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Public with a View parameter, the signature android:onClick requires. It closes the screen
     * without submitting or saving any choice.
     */
    public void backButton(View backButton)
    {
        finish();
    }

    /**
     * Looks up every view field in the content view set in onCreate. It must run before any code
     * that reads them.
     */
    private void init()
    {
        planNameEText = (EditText)findViewById(R.id.planNameEText);
        bannerCategory = (TextView)findViewById(R.id.bannerCategory);
        titleTView = (TextView)findViewById(R.id.titleTView);
        bannerCountry = (TextView)findViewById(R.id.bannerCountry);
        bannerState = (TextView)findViewById(R.id.bannerState);
        bannerCity = (TextView)findViewById(R.id.bannerCity);
        selectEventTView = (TextView)findViewById(R.id.selectEventTView);
    }
}
