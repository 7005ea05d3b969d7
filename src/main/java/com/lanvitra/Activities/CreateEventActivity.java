/*
 * Runs the screen where a user creates a new event or, when launched with the isUpdateEvent extra,
 * edits an existing one passed in as a serialized EventDetailClass. onCreate measures the screen,
 * binds the views and wires up the banner, category, map and date-time pickers. Results from the
 * gallery, the cropper and the map screen come back through onActivityResult and fill shared
 * fields such as selectedThumbBitmap, selectedLat and selectedLong. The category list is fetched
 * with a Volley GET and shown in a dialog, and the choice is kept in selectedEventCategory.
 * saveAndNextButton validates the form and the date order, then saveOtherBusinssDataToServer posts
 * it, with the banner as Base64 PNG, and on success either moves to EventSeatingPlanActivity or
 * shows an update dialog.
 */
package com.lanvitra.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.lanvitra.Models.EventCategoryClass;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MarshMallowPermissionUtils;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants so request codes such as GALLERY_REQUEST_CODE and GOOGLE_MAP_REQUEST_CODE
 * can be used without qualification.
 */
public class CreateEventActivity extends AppCompatActivity implements Constants
{
    private ImageView thumbIView=null;
    private TextView addLogoTView=null,chooseCatTView=null,mapLatLongTView=null;
    private EditText  businessNameEText=null, businessKWordsEText=null, aboutUsEText=null, organizerNameEText=null,
    addressLine1EText=null,addressLine2EText=null,cityEText=null,stateEText=null,pinCodeEText=null,countryEText=null;
    private CheckBox termsCheckBox=null;
    /**
     * Stays null until a crop finishes and decodes. A null value blocks submission only when
     * creating. When it is non-null, it is encoded and sent as eventBanner.
     */
    private Bitmap selectedThumbBitmap=null;
    /**
     * Set by the Select button of a category description dialog or, in edit mode, rebuilt from the
     * event's category id and title. saveAndNextButton refuses to submit while it is null.
     */
    private EventCategoryClass selectedEventCategory=null;
    /**
     * Coordinates are kept as strings exactly as received from the map screen or the event detail.
     * Both must be non-null before submission, which also keeps a null value out of the Hashtable
     * in getParams.
     */
    private String selectedLat=null,selectedLong=null;
    /**
     * Filled in onCreate before any view setup, because the banner container height, the Picasso
     * resize and the decode target size are all derived from screenWidth.
     */
    private int screenWidth=0,screenHeight=0;
    private TextView startEventDateTView=null,startEventTimeTView=null,endEventDateTView=null,endEventTimeTView=null;
    /**
     * Read from the isUpdateEvent extra. When true, the banner becomes optional, eventId is added
     * to the request and the success handler can take the update path.
     */
    private boolean isForEdit=false;
    private EventDetailClass eventDetailObj=null;
    /**
     * Set to true by the address and pin watchers, which are only attached in edit mode. It
     * decides which message openEventUpdatedDialog shows.
     */
    private boolean isLocationUpdated=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        ///////--------Getting screen available size----------
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The default display's metrics give the full pixel width and height of the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        ///////--------------------------------------------
        inIt();
        // inIt must run before this, because every manage method attaches listeners to the fields
        // it binds. manageThumbImageCode also relies on screenWidth, which is set above.
        manageThumbImageCode();
        manageChooseCategoryCode();
        manageMapButton();
        manageEventDateTimeCode();

        //in case of edit
        isForEdit=getIntent().getBooleanExtra("isUpdateEvent",false);
        // Edit mode reuses the same screen. The header text changes, and the event to edit is read
        // from the intent under the key categoryId. Its values are then copied into the form and
        // most fields are locked.
        if(isForEdit)
        {
            TextView headerTView=(TextView) findViewById(R.id.eventHeader);
            headerTView.setText(R.string.update_eve);
            eventDetailObj = (EventDetailClass) getIntent().getSerializableExtra("categoryId");
            setAllPreviousData();
        }
        // The network check runs after setup, so when offline the form is still built and only an
        // error dialog is added on top.
        if(!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /**
     * Its View parameter matches the signature Android requires for an onClick attribute in the
     * layout.
     */
    public void tAndCButton(View view)
    {
        startActivity(new Intent(getApplicationContext(),TermAndConditionActivity.class));
    }
    /**
     * Fills the form from eventDetailObj in edit mode and disables category, title, keywords,
     * description, organizer, city, state, country and the four date-time views. The banner,
     * address lines, pin and map remain usable. The button label follows the success path in
     * saveOtherBusinssDataToServer: Done when the event has no seating plans, where the update
     * ends in a dialog, and Save & Next otherwise, where it continues to the seating plan screen.
     */
    private void setAllPreviousData()
    {
        if(eventDetailObj.getSeatingPlensAList().size()==0)
        {
            TextView saveNextTView = (TextView) findViewById(R.id.createButton);
            saveNextTView.setText("Done");
        }
        else
        {
            TextView saveNextTView = (TextView) findViewById(R.id.createButton);
            saveNextTView.setText("Save & Next");
        }

        int catId=eventDetailObj.getEventCatId();
        String catTitle=eventDetailObj.getCatTitle();
        chooseCatTView.setText(catTitle);
        chooseCatTView.setEnabled(false);
        // The image URL is left empty because only the id (sent in getParams) and the title (shown
        // in the label) are used for the chosen category.
        selectedEventCategory =new EventCategoryClass(catId,catTitle,"");

        if(eventDetailObj.getEventBannerUrl()!=null)
        {
            // Loads the existing banner at screenWidth by screenWidth/2, the same 2:1 shape the
            // cropper enforces for a new one. The label then offers a change, although the banner
            // stays optional when editing.
            Picasso.with(this).load(eventDetailObj.getEventBannerUrl())
                    .resize(screenWidth,screenWidth/2)//1 x GCD
                    .centerCrop()
                    .into(thumbIView);
            addLogoTView.setText("Change\nBanner");
        }

        businessNameEText.setText(eventDetailObj.getEventTitle());
        businessNameEText.setEnabled(false);
        businessKWordsEText.setText(eventDetailObj.getEventKeywords());
        businessKWordsEText.setEnabled(false);
        aboutUsEText.setText(eventDetailObj.getEventDescription());
        aboutUsEText.setEnabled(false);
        organizerNameEText.setText(eventDetailObj.getOrganizerName());
        organizerNameEText.setEnabled(false);


        selectedLat=eventDetailObj.getEventLat();
        selectedLong=eventDetailObj.getEventLong();
        String address1 = eventDetailObj.getEventAddress1().trim().replaceAll(",,", "");
        addressLine1EText.setText(address1);

        cityEText.setEnabled(false);
        stateEText.setEnabled(false);
        countryEText.setEnabled(false);

        cityEText.setText(eventDetailObj.getEventCity());
        stateEText.setText(eventDetailObj.getEventState());
        countryEText.setText(eventDetailObj.getEventCountry());
        pinCodeEText.setText(eventDetailObj.getEventPinCode());

        // Start and end are expected as one string holding a date, a space and a time. The date is
        // the part before the first space. The time part keeps that leading space, which the trim
        // in saveAndNextButton and saveOtherBusinssDataToServer removes. A value with no space
        // would make substring throw.
        String startTime=eventDetailObj.getEventStartTime().trim();
        String endTime=eventDetailObj.getEventEndTime().trim();
        startEventDateTView.setText(startTime.substring(0,startTime.indexOf(" ")));
        startEventDateTView.setEnabled(false);
        startEventTimeTView.setText(startTime.substring(startTime.indexOf(" ")));
        startEventTimeTView.setEnabled(false);

        endEventDateTView.setText(endTime.substring(0,endTime.indexOf(" ")));
        endEventDateTView.setEnabled(false);
        endEventTimeTView.setText(endTime.substring(endTime.indexOf(" ")));
        endEventTimeTView.setEnabled(false);

        // Pre-checked so the terms check in saveAndNextButton passes without user action when
        // editing.
        termsCheckBox.setChecked(true);

        // Watchers are attached only after every field is filled, so the setText calls above do
        // not count as a location change.
        setChangeListener();
    }
    private void setChangeListener()
    {
        addressLine1EText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                isLocationUpdated=true;
            }
        });
        addressLine2EText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                isLocationUpdated=true;
            }
        });
        pinCodeEText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                isLocationUpdated=true;
            }
        });
    }

    /**
     * Binds every view field from the layout. It must run before any method that reads these
     * fields, or they are still null.
     */
    private void inIt()
    {
        startEventDateTView=(TextView)findViewById(R.id.eventStartDate);
        startEventTimeTView=(TextView)findViewById(R.id.eventStartTime);
        endEventDateTView=(TextView)findViewById(R.id.eventEndDate);
        endEventTimeTView=(TextView)findViewById(R.id.eventEndTime);

        organizerNameEText=(EditText)findViewById(R.id.reBusinessOrganizer);

        thumbIView=(ImageView) findViewById(R.id.rbThumbImageView);
        addLogoTView=(TextView)findViewById(R.id.rbAddLogoTView);
        businessNameEText=(EditText)findViewById(R.id.rbBusinessNameEText);
        chooseCatTView=(TextView)findViewById(R.id.rbChooseCatTView);
        businessKWordsEText=(EditText)findViewById(R.id.rbBusinessKWordsEText);
        aboutUsEText=(EditText)findViewById(R.id.rbAboutUsEText);
        mapLatLongTView=(TextView)findViewById(R.id.rbMapLatLongTView);
        addressLine1EText=(EditText)findViewById(R.id.rbAddLine1EText);
        addressLine2EText=(EditText)findViewById(R.id.rbAddLine2EText);
        cityEText=(EditText)findViewById(R.id.rbCityEText);
        stateEText=(EditText)findViewById(R.id.rbStateEText);
        pinCodeEText=(EditText)findViewById(R.id.rbPinEText);
        countryEText=(EditText)findViewById(R.id.rbCountryEText);
        termsCheckBox=(CheckBox)findViewById(R.id.rbTermsCBox);
    }

    /**
     * Each of the four date and time views opens the matching picker, and the picker writes its
     * formatted result straight back into that view.
     */
    private void manageEventDateTimeCode()
    {
        startEventDateTView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDatePickerDialog(startEventDateTView);
            }
        });
        endEventDateTView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDatePickerDialog(endEventDateTView);
            }
        });

        startEventTimeTView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTimePickerDialog(startEventTimeTView);
            }
        });
        endEventTimeTView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTimePickerDialog(endEventTimeTView);
            }
        });

    }


    /**
     * Opens a time picker that always starts at 10:10 with a 12-hour display, whatever text the
     * target view already shows.
     */
    private void showTimePickerDialog(final TextView timeTView)
    {
        int hours=10;
        int minutes=10;
        Log.d("hours",hours+"");
        Log.d("minutes",minutes+"");

        TimePickerDialog mTimePicker=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Log.d("Selected hours",""+selectedHour);
                Log.d("Selected min",""+selectedMinute);
                // The listener receives the hour as 0 to 23 whatever the display mode, so 3:05 PM
                // is written as 15:05:00. This matches the HH in the parse pattern used by
                // saveAndNextButton, and seconds are always 00.
                timeTView.setText(getMinTwoCharString(selectedHour)+":"+getMinTwoCharString(selectedMinute)+":00");

            }
        }, hours, minutes, false);//12 hour view

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Starts at today's date and forbids earlier days through setMinDate, so a picked date cannot
     * be in the past, although today itself stays selectable.
     */
    private void showDatePickerDialog(final TextView dateTView)
    {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month arrives zero-based, so it is incremented before padding. Month index 2
                // and day 7 give -03-07, producing the yyyy-MM-dd part expected by the parse in
                // saveAndNextButton.
                dateTView.setText(year+"-"+getMinTwoCharString((monthOfYear+1))+"-"+getMinTwoCharString(dayOfMonth));
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Opens the full-screen map for a result. The chosen coordinates and address come back under
     * GOOGLE_MAP_REQUEST_CODE in onActivityResult.
     */
    private void manageMapButton()
    {
        mapLatLongTView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivityForResult(new Intent(getApplicationContext(),GoogleMapFullScreenActivity.class), GOOGLE_MAP_REQUEST_CODE);
            }
        });
    }
    private void manageChooseCategoryCode()
    {
        chooseCatTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each tap inflates a fresh layout and shows the dialog empty, then fetches the
                // categories again to fill it. The same dialog is passed along so that selecting a
                // category can dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateEventActivity.this);
                View mainCatView = LayoutInflater.from(CreateEventActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                builder.setView(mainCatView);
                AlertDialog dialog = builder.show();
                getCategoryDataAndSetToView(mainCatView,dialog);
            }
        });
    }

    /**
     * Fetches categories with a Volley GET. On a success status, it turns each element of the
     * response array into an EventCategoryClass with id, title, image and description, in array
     * order, and hands the list to setDataToCatView. Both callbacks hide the progress dialog
     * before anything else.
     */
    private void getCategoryDataAndSetToView(final View mainCatView, final AlertDialog dialog)
    {
        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.GET, "https://www.eventhub.example/api/get/event-categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseData)
                    {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>",responseData);
                        try
                        {
                            Object json = new JSONTokener(responseData).nextValue();
                            if (json instanceof JSONObject)
                            {
                                JSONObject responceDataObj = (JSONObject) json;

                                // Both keys are optional. A missing status stays empty and matches
                                // none of the branches below, so nothing is shown and the dialog
                                // stays empty.
                                String status1="";
                                if(responceDataObj.has("status"))
                                    status1=responceDataObj.getString("status");

                                String response1="";
                                if(responceDataObj.has("response"))
                                    response1=responceDataObj.getString("response");



                                if(status1.equals("success"))
                                {
                                    ArrayList<EventCategoryClass>businessCatDataAList=new ArrayList<EventCategoryClass>();

                                    // On success, the response key is read again, this time as an
                                    // array. A non-array value, or an element missing any of the
                                    // four keys, throws JSONException and ends in the generic
                                    // message in the catch below.
                                    JSONArray responseArr = responceDataObj.getJSONArray("response");
                                    for (int i = 0; i < responseArr.length(); i++)
                                    {
                                        JSONObject singleObj = (JSONObject) responseArr.get(i);
                                        int id=singleObj.getInt("id");
                                        String title=singleObj.getString("title");
                                        String image=singleObj.getString("image");
                                        String desc=singleObj.getString("description");
                                        EventCategoryClass bcc=new EventCategoryClass(id,title,image);
                                        bcc.setDescription(desc);
                                        businessCatDataAList.add(bcc);
                                    }

                                    setDataToCatView(businessCatDataAList,mainCatView,dialog);
                                }
                                else if(status1.equals("exception"))
                                {
                                    // For exception and failure statuses, the server's own
                                    // response text is shown as the message.
                                    Toast.makeText(getApplicationContext(), response1, Toast.LENGTH_SHORT).show();
                                }
                                else if(status1.equals("failure"))
                                {
                                    Toast.makeText(getApplicationContext(), response1, Toast.LENGTH_SHORT).show();
                                }
                            } else
                            {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong , Toast.LENGTH_SHORT).show();
            }
        });

        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Adds one inflated row per category, in list order, to the popup container. Each image is
     * loaded at 50 dp square. index is a final copy of the loop counter, so each listener keeps
     * the position of its own row.
     */
    private void setDataToCatView(final ArrayList<EventCategoryClass> businessCatDataAList, View mainCatView, final AlertDialog dialog)
    {
        LinearLayout catContainer=(LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        for(int i=0;i<businessCatDataAList.size();i++)
        {
            final int index=i;
            EventCategoryClass bcc=businessCatDataAList.get(i);

            View singleCatView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            singleCatView.setClickable(true);

            ImageView imageView = (ImageView) singleCatView.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) singleCatView.findViewById(R.id.popupCatTitle);

            int width=Utils.dpToPx(getApplicationContext(),50);
            Picasso.with(this).load(bcc.getImageUrl())
                    .resize(width,width)//1 x GCD
                    .centerCrop()
                    .into(imageView);
            catTitle.setText(bcc.getTitle());

            singleCatView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openDescriptionDialogCat(dialog,businessCatDataAList.get(index));
                }
            });

            // The title gets its own listener as well, so a tap on the text opens the same
            // description dialog as a tap elsewhere on the row.
            catTitle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openDescriptionDialogCat(dialog,businessCatDataAList.get(index));
                }
            });

            catContainer.addView(singleCatView);
        }
    }

    /**
     * Shows the category's description with Select and Cancel buttons. Select stores the category
     * in the activity field (the parameter of the same name shadows it, hence the qualified this),
     * updates the label and closes the list dialog. Cancel closes only this dialog and leaves the
     * list open.
     */
    private void openDescriptionDialogCat(final AlertDialog mainDialog, final EventCategoryClass selectedEventCategory)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(R.string.description);
        dialogBuilder.setMessage(selectedEventCategory.getDescription());
        dialogBuilder.setPositiveButton(R.string.select, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                CreateEventActivity.this.selectedEventCategory=selectedEventCategory;
                chooseCatTView.setText(selectedEventCategory.getTitle());
                mainDialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel,null);
        dialogBuilder.show();
    }

    /**
     * Sizes the banner's parent to full width and 0.46 of the screen width tall, e.g. 496 px for a
     * 1080 px screen after the float is truncated. It shows a default drawable until a banner is
     * chosen and makes the image open the gallery. The LinearLayout params require that parent to
     * sit inside a LinearLayout.
     */
    private void manageThumbImageCode()
    {
        //set banner container height relative to screen width
        RelativeLayout relativeLayout=((RelativeLayout)thumbIView.getParent());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,(int)(0.46f*screenWidth));
        relativeLayout.setLayoutParams(layoutParams);


        Bitmap defThumbBitmap = ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.home_header_bg_croped);
        thumbIView.setImageBitmap(defThumbBitmap);

        thumbIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
    }

    /**
     * Launches a content picker for any image type when read access is already granted. Otherwise
     * it only requests the permission, and a grant reported under request code 4 in
     * onRequestPermissionsResult calls this method again.
     */
    private void pickImageFromGallery()
    {
        if(MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(CreateEventActivity.this))
        {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(i, GALLERY_REQUEST_CODE);
        }
        else
        {
            //ask for permission
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(CreateEventActivity.this);
        }
    }

    /**
     * Only request code 4 is handled and all other codes are ignored. On a grant, the pick is
     * retried. An empty or denied result shows a non-cancelable explanation instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 4)
        {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // permission was granted
                pickImageFromGallery();

            }
            else
            {
                openAlertDialog(R.string.storage_access_denied,R.string.storage_denied_marsh);
            }
            return;
        }
    }

    /**
     * Shows a non-cancelable alert with the first resource as the title and the second as the
     * message. The only way to close it is the Ok button, which does nothing else.
     */
    private void openAlertDialog(int messageId, int Id)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(messageId);
        dialogBuilder.setMessage(Id);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Ok", null);
        dialogBuilder.show();
    }

    /**
     * Handles three results: a gallery pick is sent to the cropper, the cropper's output is
     * decoded into selectedThumbBitmap, and the map screen's result replaces the location fields.
     * The cropper branch matches on request code alone, so a cancelled crop, with neither of its
     * result codes, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==GALLERY_REQUEST_CODE && resultCode==RESULT_OK)
        {
            if(data==null)
            {
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                return;
            }

            // The picked image is not used directly. It goes to the cropper with guidelines and a
            // fixed 2:1 aspect ratio, which matches the screenWidth by screenWidth/2 decode target
            // below.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(2,1)
                    .start(CreateEventActivity.this);
        }
        else if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK)
            {
                Uri resultUri = result.getUri();
                try
                {
                    InputStream inputStream = getContentResolver().openInputStream(resultUri);

                    // First decode with inJustDecodeBounds=true to check dimensions
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream,null,options);
                    // The bounds pass consumes the stream, so it is closed here and a second
                    // stream is opened for the real decode.
                    Utils.closeQuietly(inputStream);
                    Log.d("Actual size",options.outWidth+"   "+options.outHeight);
                    // BitmapFactory leaves -1 in the out dimensions when it cannot read the image
                    // header.
                    if(options.outWidth==-1 || options.outHeight==-1)
                    {
                        //  Image format is not supported
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //set image scale factor
                    int reqWidth=screenWidth;
                    // The target is the full screen width by half of it, e.g. 1080 by 540, the
                    // same size Picasso uses for an existing banner in edit mode.
                    int reqHeight=screenWidth/2;
                    Log.d("requiredSize",reqWidth+"   "+reqHeight);

                    // The sample size from Utils only takes effect in the second decode, after
                    // inJustDecodeBounds is switched off.
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, reqWidth, reqHeight);
                    Log.d("inSampleSize",options.inSampleSize+"");
                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    InputStream decodeInputStream=getContentResolver().openInputStream(resultUri);
                    selectedThumbBitmap=BitmapFactory.decodeStream(decodeInputStream,null,options);
                    Utils.closeQuietly(decodeInputStream);

                    thumbIView.setImageBitmap(selectedThumbBitmap);
                    // The label is hidden only after a successful decode. In every failure path
                    // the earlier image and label stay on screen.
                    addLogoTView.setVisibility(View.GONE);
                    Log.d("After scaling",selectedThumbBitmap.getWidth()+"   "+selectedThumbBitmap.getHeight());
                }
                catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                // The cropper's error is logged and reported with a generic message, and any
                // previously chosen banner is kept.
                Log.d("exception >>",result.getError().toString());
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

            }
        }
        else if(requestCode==GOOGLE_MAP_REQUEST_CODE && resultCode==RESULT_OK)
        {
            // Every location field is emptied before the new extras are applied, so a value from
            // an earlier pick cannot survive when the new result leaves that field blank.
            String addressLine1,addressLine2,city,state,pinCode,country;
             //clearing previous data
            addressLine1EText.setText("");
            addressLine2EText.setText("");
            cityEText.setText("");
            stateEText.setText("");
            countryEText.setText("");
            pinCodeEText.setText("");

            // Coordinates are taken as strings from the latitude and longitude extras and later
            // sent unchanged.
            selectedLat=data.getStringExtra("latitude");
            selectedLong=data.getStringExtra("longitude");

            addressLine1 =data.getStringExtra("address").trim();
            // Doubled commas are removed the same way as in edit mode, e.g. "A,, B" becomes "A B".
            addressLine1 =addressLine1.replaceAll(",,","");

            addressLine2 =data.getStringExtra("addressLine2").trim();
            addressLine2 =addressLine2.replaceAll(",,","");
            addressLine1EText.setText(addressLine1);
            addressLine2EText.setText(addressLine2);

            // City, state and country are locked when the map supplies them and unlocked for
            // manual entry when the value is blank, which also re-enables fields that edit mode
            // disabled. These reads call trim on the extras, so they require the map screen to
            // always send them.
            if(!data.getStringExtra("city").trim().isEmpty()) {
                city = data.getStringExtra("city");
                cityEText.setText(city);
                cityEText.setEnabled(false);
            }else{
                cityEText.setEnabled(true);
            }
            if(!data.getStringExtra("state").trim().isEmpty()) {
                state = data.getStringExtra("state");
                stateEText.setText(state);
                stateEText.setEnabled(false);
            }else{
                stateEText.setEnabled(true);
            }
            if(!data.getStringExtra("country").trim().isEmpty()) {
                country = data.getStringExtra("country");
                countryEText.setText(country);
                countryEText.setEnabled(false);
            }
            else{
                countryEText.setEnabled(true);
            }
            //pincode
            pinCode =data.getStringExtra("pinCode");
            // The pin is always overwritten, even with an empty value, and stays editable. In edit
            // mode, this write and the address writes above set isLocationUpdated.
            pinCodeEText.setText(pinCode);

        }
    }

    public void saveAndNextButton(View view)
    {
        boolean isValid=true;
        String businessName=businessNameEText.getText().toString().trim();
        String businessKWords=businessKWordsEText.getText().toString().trim();

        String addressLine1=addressLine1EText.getText().toString().trim();
        String city=cityEText.getText().toString().trim();
        String state=stateEText.getText().toString().trim();
        String country=countryEText.getText().toString().trim();
        String pinCode=pinCodeEText.getText().toString().trim();


        String aboutUs=aboutUsEText.getText().toString().trim();
        String organizerName=organizerNameEText.getText().toString().trim();

        String startEventTime=startEventTimeTView.getText().toString().trim();
        String startEventDate=startEventDateTView.getText().toString().trim();
        String endEventTime=endEventTimeTView.getText().toString().trim();
        String endEventDate=endEventDateTView.getText().toString().trim();

        if( businessName.isEmpty()) {
            businessNameEText.setError(getResources().getString(R.string.enter_event_name));
            isValid=false;
        }
        if( businessKWords.isEmpty()) {
            businessKWordsEText.setError(getResources().getString(R.string.enter_event_keywords));
            isValid=false;
        }

        if( addressLine1.isEmpty()) {
            addressLine1EText.setError(getResources().getString(R.string.enter_address));
            isValid=false;
        }
        if( city.isEmpty()) {
            cityEText.setError(getResources().getString(R.string.enter_city));
            isValid=false;
        }
        if( state.isEmpty()) {
            stateEText.setError(getResources().getString(R.string.enter_state));
            isValid=false;
        }
        if( pinCode.isEmpty()) {
            pinCodeEText.setError(getResources().getString(R.string.enter_pin));
            isValid=false;
        }
        if( country.isEmpty()) {
            countryEText.setError(getResources().getString(R.string.enter_country));
            isValid=false;
        }

        if( aboutUs.isEmpty()) {
            aboutUsEText.setError(getResources().getString(R.string.enter_event_description));
            isValid=false;
        }
        if( organizerName.isEmpty()) {
            organizerNameEText.setError(getResources().getString(R.string.enter_organizer_name));
            isValid=false;
        }



        if(!isValid)
        {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }
        if(selectedEventCategory==null)
        {
            Toast.makeText(getApplicationContext(), R.string.please_choose_category, Toast.LENGTH_SHORT).show();
            return;
        }
        if(startEventTime.isEmpty() || startEventDate.isEmpty() || endEventTime.isEmpty() || endEventDate.isEmpty())
        {
            Toast.makeText(getApplicationContext(), R.string.please_choose_event_time, Toast.LENGTH_SHORT).show();
            return;
        }
        //--------------date time validation------------------------------
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1=null,date2=null;
        try
        {
            // Rule one rejects an end day before the start day by comparing year, month and day.
            // Rule two, for the same day only, rejects an end at or before the start to the
            // minute: 10:30 to 10:30 fails and 10:30 to 10:31 passes. Rule three rejects an end
            // already in the past, while a start in the past is accepted.
            date1 = simpleDateFormat.parse(startEventDate+" "+startEventTime);
            date2 = simpleDateFormat.parse(endEventDate+" "+endEventTime);
            //first condition
            if(date2.getYear()<date1.getYear()
                    ||(date2.getYear()==date1.getYear() && date2.getMonth()<date1.getMonth())
                    ||(date2.getYear()==date1.getYear() && date2.getMonth()==date1.getMonth() && date2.getDate()<date1.getDate()))
            {
                Toast.makeText(getApplicationContext(), "Event end date can't be less than Event start date !", Toast.LENGTH_LONG).show();
                return;
            }
            //second condition
            if( (date2.getYear()==date1.getYear() && date2.getMonth()==date1.getMonth() && date2.getDate()==date1.getDate())//for same date
                    &&(  (date2.getHours()<date1.getHours()) ||
                    ( date2.getHours()==date1.getHours() && date2.getMinutes()<=date1.getMinutes())//if end date<=start date
                ))
            {
                Toast.makeText(getApplicationContext(), "Event end time can't be less than or equal to Event start time for same date !", Toast.LENGTH_LONG).show();
                return;
            }
            //third condition
            Date currentDate = Calendar.getInstance().getTime();

            // Only the end is compared with now. after() is strict, so an end equal to the current
            // instant is not rejected.
            boolean cond3=  currentDate.after(date2);
            if(cond3)
            {
                Toast.makeText(getApplicationContext(), "Event end time can't be less than or equal to current time !", Toast.LENGTH_LONG).show();
                return;
            }

        }
        catch (ParseException e) {
            // A parse failure is only logged. Validation then continues with the location check
            // below, and the three date rules are skipped.
            e.printStackTrace();
        }
        //--------------------------------------------------------------


        if(selectedLat==null||selectedLong==null)
        {
            Toast.makeText(getApplicationContext(), R.string.please_pin_location, Toast.LENGTH_SHORT).show();
            return;
        }
        // The banner is mandatory only for a new event. An edit without a new banner sends no
        // eventBanner field.
        if(!isForEdit && selectedThumbBitmap==null)
        {
            Toast.makeText(getApplicationContext(), R.string.select_banner_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if(!termsCheckBox.isChecked())
        {
            Toast.makeText(getApplicationContext(), R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return;
        }

        //all is good, save event now

        saveOtherBusinssDataToServer();
    }

     /**
      * Re-reads the trimmed field values into finals that getParams captures, then POSTs the form
      * with Volley. On a success status, the response value is tokenized. A JSON object is the
      * create result, and its id goes to the seating plan screen. Any other value takes the update
      * path, which ends in a dialog when the event has no seating plans and reopens the seating
      * plan screen with the event otherwise.
      */
     private void saveOtherBusinssDataToServer()
    {
        final String businessNameStr=businessNameEText.getText().toString().trim();
        final String businessKWordsStr=businessKWordsEText.getText().toString().trim();
        final String aboutUsStr=aboutUsEText.getText().toString().trim();
        final String addressLine1Str=addressLine1EText.getText().toString().trim();
        final String addressLine2Str=addressLine2EText.getText().toString().trim();
        final String cityStr=cityEText.getText().toString().trim();
        final String stateStr=stateEText.getText().toString().trim();
        final String countryStr=countryEText.getText().toString().trim();
        final String pinCodeStr=pinCodeEText.getText().toString().trim();

        final String organizerName=organizerNameEText.getText().toString().trim();

        final String startEventTime=startEventTimeTView.getText().toString().trim();
        final String startEventDate=startEventDateTView.getText().toString().trim();
        final String endEventTime=endEventTimeTView.getText().toString().trim();
        final String endEventDate=endEventDateTView.getText().toString().trim();

        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.eventhub.example/api/post/user/event",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseData)
                    {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>",responseData);
                        try
                        {
                            Object json = new JSONTokener(responseData).nextValue();
                            if (json instanceof JSONObject)
                            {
                                JSONObject responceDataObj = (JSONObject) json;

                                String status1="";
                                if(responceDataObj.has("status"))
                                    status1=responceDataObj.getString("status");

                                String response1="";
                                if(responceDataObj.has("response"))
                                    response1=responceDataObj.getString("response");

                                if(status1.equals("success"))
                                {
                                    // response1 is tokenized only to learn its type. The object
                                    // itself is then fetched again from the outer object by key.
                                    Object responceObj=new JSONTokener(response1).nextValue();
                                    if (responceObj instanceof JSONObject)
                                    {
                                        JSONObject responseObj = responceDataObj.getJSONObject("response");
                                        Intent goToAddEventSeatingPlan=new Intent(getApplicationContext(),EventSeatingPlanActivity.class);
                                        goToAddEventSeatingPlan.putExtra("isUpdateEvent",false);
                                        // The seating plan screen receives the new event's id as a
                                        // string under id, with isUpdateEvent false.
                                        goToAddEventSeatingPlan.putExtra("id",responseObj.getString("id"));
                                        startActivity(goToAddEventSeatingPlan);
                                        finish();
                                    }
                                    else
                                    {
                                        //for update
                                        if(eventDetailObj.getSeatingPlensAList().size()==0)
                                        {
                                            openEventUpdatedDialog();
                                        }
                                        else
                                        {
                                            Intent goToAddEventSeatingPlan=new Intent(getApplicationContext(),EventSeatingPlanActivity.class);
                                            goToAddEventSeatingPlan.putExtra("isUpdateEvent",true);
                                            // The event object is passed on under the key
                                            // categoryId, the same key this activity reads it from
                                            // in onCreate.
                                            goToAddEventSeatingPlan.putExtra("categoryId",eventDetailObj);
                                            startActivity(goToAddEventSeatingPlan);
                                            finish();
                                        }
                                    }
                                }
                                else if(status1.equals("exception"))
                                {
                                    Toast.makeText(getApplicationContext(), response1, Toast.LENGTH_SHORT).show();
                                }
                                else if(status1.equals("failure"))
                                {
                                    Toast.makeText(getApplicationContext(), response1, Toast.LENGTH_SHORT).show();
                                }
                            } else
                            {
                                // A body that is not a JSON object, or any JSONException, shows
                                // the generic create-failure message. A status other than the
                                // three known ones shows nothing.
                                Toast.makeText(getApplicationContext(), R.string.unable_to_create_event, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_create_event, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong , Toast.LENGTH_SHORT).show();
            }
        })
        {
            // Builds the form body in a Hashtable, which throws NullPointerException on a null
            // value. Latitude and longitude are non-null because of the check in
            // saveAndNextButton, and the banner is added only when present.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new Hashtable<String, String>();
                if(isForEdit)
                    map.put("eventId", eventDetailObj.getEventId()+"");

                // userId and businessId are stored preference ints, sent as decimal strings.
                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                map.put("eventCategoryId",selectedEventCategory.getId()+"");
                map.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")+"");
                map.put("name", businessNameStr);
                map.put("keywords", businessKWordsStr);
                map.put("description", aboutUsStr);

                map.put("address", addressLine1Str+", "+addressLine2Str);
                map.put("city", cityStr);
                map.put("state", stateStr);
                map.put("country", countryStr);
                map.put("pincode", pinCodeStr);
                map.put("latitude", selectedLat);
                map.put("longitude", selectedLong);

                if(selectedThumbBitmap!=null)
                    map.put("eventBanner", getStringImage(selectedThumbBitmap));

                map.put("organizerName",organizerName);
                map.put("startDateTime",startEventDate+" "+startEventTime);
                map.put("endDateTime",endEventDate+" "+endEventTime);

                // log the params in chunks of 500 chars
                String temp=map.toString();
                // The integer division happens before the widening to double. A 1200-character map
                // gives 2, and the loop logs 0-500, 500-1000 and 1000-1200. An exact multiple such
                // as 1000 logs a final empty chunk.
                double loopCount=temp.length()/500;
                for(int i=0;i<=loopCount;i++)
                {
                    int s = i * 500;
                    int e = (i + 1) * 500;
                    if (e > temp.length())
                        e = temp.length();
                    Log.d("mapData >>>",temp.substring(s, e));
                }
                // The same map is logged once more as a single JSON string.
                Log.d("mapDataJson >>>",new JSONObject(map).toString());
                return map;
            }
        };

        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Reached only after updating an event that has no seating plans. The message depends on
     * whether an address or pin field was edited. Ok finishes the activity, and since the dialog
     * is not cancelable, that button is the only way out.
     */
    private void openEventUpdatedDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(R.string.message);
        if(isLocationUpdated)
            dialogBuilder.setMessage(R.string.location_updated);
        else
            dialogBuilder.setMessage(R.string.event_updated);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Left-pads values below 10 with a zero for the date and time text, e.g. 5 gives 05 and 12
     * stays 12.
     */
    private String getMinTwoCharString(int num)
    {
        return (num < 10) ? ("0" + num) : ("" + num);
    }

    /**
     * Compresses losslessly to PNG, where the quality value 100 has no effect, then Base64-encodes
     * with the DEFAULT flag, which inserts line breaks into the output.
     */
    public String getStringImage(Bitmap bmp)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    public void backButton(View view) {
        finish();
    }

    /**
     * Back goes through backButton, which finishes the activity without calling the superclass
     * handler.
     */
    @Override
    public void onBackPressed()
    {
       backButton(null);
    }
}
