/*
 * Shows a paged list of the user's videos and lets them add, edit and delete entries through a
 * remote API, using Volley string requests. onCreate sets up the RecyclerView and loads the first
 * page, and each successful full load builds a new adapter whose load-more callback appends later
 * pages, using the current list size as the offset. Adding or editing runs from a popup form
 * through field checks, then either builds a YouTube thumbnail address locally or asks Vimeo's
 * oEmbed endpoint for one, and ends in a create request whose confirmation dialog reloads the
 * list. Deletion is confirmed in a dialog and removes the row locally only after the server
 * reports success. Every request reads the user id from the preference store, and myVideosAList is
 * shared by reference between the activity and the adapter.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.MyVideoListRAdaptor;
import com.lanvitra.Models.MyVideoClass;
import com.lanvitra.Models.OnLoadMoreListener;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity behind the my-videos screen; nothing from the implemented Constants interface is
 * referenced in the code shown here.
 */
public class MyVideosActivity extends AppCompatActivity implements Constants {
    /**
     * Found by init; null until then, so every method that touches it must run after init.
     */
    private RecyclerView myVideosRView = null;
    /**
     * The single backing list for the screen: full loads clear and refill it, paging appends to
     * it, deletion removes from it, and the adapter reads the same instance.
     */
    private ArrayList<MyVideoClass> myVideosAList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init, because init's findViewById only finds views once
        // the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videos);

        // Order matters: init creates the list and finds the RecyclerView, manageMainRView gives
        // it a layout manager, and only then can getMyVideos attach an adapter.
        init();
        manageMainRView();

        // The request is queued whether or not a network is available; when there is none, the
        // error dialog below is shown as well, and the Volley error listener still hides the
        // progress dialog.
        getMyVideos();
        if (!Utils.isConnectedToNetwork(MyVideosActivity.this))
            NoNetworkConnDialog.showErrorDialog(MyVideosActivity.this);
    }

    /**
     * Loads the first page (index 0, limit 10) and, on success, replaces the list contents and
     * builds a new adapter; it runs on create and again after a save is confirmed.
     */
    private void getMyVideos() {
        // Reset to visible because an earlier empty load or the deletion of the last row may have
        // hidden the list.
        myVideosRView.setVisibility(View.VISIBLE);
        MyProgressDialog.showPDialog(MyVideosActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.videoportal.example/api/v2/business/video/index",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing so the spinner goes away on every path, including
                        // a parse failure.
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // JSONTokener.nextValue returns whatever top-level value the body
                            // holds, so the instanceof check below can reject arrays, bare strings
                            // or numbers without throwing.
                            Object json = new JSONTokener(response).nextValue();

                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                // A missing key falls back to an empty string, which matches none
                                // of the branches below, so the response is silently ignored.
                                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                String statusMsg = jsonObject.has("response") ? jsonObject.getString("response") : "";

                                // On success "response" holds the array of videos; for failure it
                                // carries the message shown in the toast.
                                if (status.equals("success")) {
                                    // Cleared only after success, so a failed reload leaves the
                                    // rows already on screen.
                                    myVideosAList.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                                        // getString throws JSONException when any of these keys is
                                        // missing, which abandons the whole page and ends in the
                                        // unable-to-fetch toast below.
                                        String id = jsonObject1.getString("id");
                                        String userId = jsonObject1.getString("user_id");
                                        String title = jsonObject1.getString("title");
                                        String url = jsonObject1.getString("url");
                                        String description = jsonObject1.getString("description");
                                        String videoType = jsonObject1.getString("type");
                                        String thumbUrl = jsonObject1.getString("thumbnail_image");

                                        MyVideoClass myVideoClass = new MyVideoClass(id, userId, title, url, description, videoType, thumbUrl);
                                        myVideosAList.add(myVideoClass);
                                    }
                                    // A new adapter is built on every full load rather than
                                    // notifying the existing one.
                                    setDataToAdaptor();
                                } else if (status.equals("exception")) {
                                    // Hides the list only when nothing is loaded yet; an exception
                                    // status while rows exist leaves them showing.
                                    if (myVideosAList != null && myVideosAList.size() == 0) {
                                        myVideosRView.setVisibility(View.GONE);
                                    }
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), statusMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The int preference is turned into a string by concatenation, since the form body
                // only takes strings.
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("index", "0");
                params.put("limit", "10");
                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        // Queued on the app-wide queue held by AppController; the listeners above run later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void setDataToAdaptor() {
        // The adapter shares myVideosAList itself, so the indexes it reports in the callbacks
        // below are indexes into this list.
        // Each adaptor adds its own load-more listener: drop the previous one's first
        myVideosRView.clearOnScrollListeners();
        // The two trailing zeros are passed to the adapter as they are; the overrides route row
        // taps to the edit popup and delete-icon taps to the confirmation dialog.
        final MyVideoListRAdaptor myVideoListRAdaptor = new MyVideoListRAdaptor(getApplicationContext(), myVideosRView, myVideosAList, 0, 0) {
            @Override
            protected void onTouchOnDeleteVideo(int index) {
                openDeleteVideoDialog(index);
            }

            @Override
            protected void onTouchOnItem(int index) {
                addEditVideo(true, myVideosAList.get(index));
            }
        };
        // The listener keeps a reference to this exact adapter so a later page is appended to it
        // and its loading flag is reset on it.
        myVideoListRAdaptor.setOnLoadMoreListner(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMoreListDataRefreshAdaptor(myVideoListRAdaptor);
            }
        });
        myVideosRView.setAdapter(myVideoListRAdaptor);
    }

    /**
     * Takes the clicked View, the form the framework needs for a method named in a layout's
     * onClick attribute; it opens the popup in add mode with no video.
     */
    public void addVideoButton(View view) {
        addEditVideo(false, null);
    }

    /**
     * Builds the add/edit popup; when isForEdit is false myVideoClass is null and the fields start
     * empty, otherwise they are filled from that video.
     */
    private void addEditVideo(final boolean isForEdit, final MyVideoClass myVideoClass) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog, not a view group, hosts the layout.
        final View linearLayout = LayoutInflater.from(this).inflate(R.layout.popup_add_edit_video, null);
        alert.setView(linearLayout);
        // show() returns the created dialog, which the save path needs to dismiss it once the
        // server accepts the video.
        final AlertDialog dialog = alert.show();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (isForEdit) {
            EditText linkEText = (EditText) linearLayout.findViewById(R.id.linkEText);

            // Only in edit mode is myVideoClass read, so the null passed for adds is never
            // dereferenced here.
            linkEText.setText(myVideoClass.getUrl());
            ((EditText) linearLayout.findViewById(R.id.titleEText)).setText(myVideoClass.getTitle());
            ((EditText) linearLayout.findViewById(R.id.descriptionEText)).setText(myVideoClass.getDescription());
        }

        TextView saveButton = (TextView) linearLayout.findViewById(R.id.saveButton);
        ImageView popCloseIcon = (ImageView) linearLayout.findViewById(R.id.popupCloseIView);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is deferred to checkAllValidations, which leaves the popup open until the
                // server reports success.
                checkAllValidations(isForEdit, myVideoClass, dialog, linearLayout);
            }
        });

        popCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards any typed input; no request is made.
                dialog.dismiss();
            }
        });
    }

    /**
     * Validates the form, reads the trimmed values and sends the link to the YouTube or Vimeo
     * path; the link EditText is passed on so either path can mark it invalid later.
     */
    private void checkAllValidations(final boolean isForEdit, final MyVideoClass myVideoClass, final AlertDialog dialog, View linearLayout) {
        // isValidate has already flagged every empty field and shown a toast, so nothing more is
        // needed here.
        if (!isValidate(linearLayout)) {
            return;
        }

        final EditText linkEText = (EditText) linearLayout.findViewById(R.id.linkEText);

        final String videoLink = linkEText.getText().toString().trim();
        final String titleStr = ((EditText) linearLayout.findViewById(R.id.titleEText)).getText().toString().trim();
        final String descriptionStr = ((EditText) linearLayout.findViewById(R.id.descriptionEText)).getText().toString().trim();

        // Anything that is not a YouTube link is treated as a Vimeo link
        if (isYoutubeLink(videoLink)) {
            // YouTube links need no network check; the thumbnail address is built from the video
            // id.
            fetchYoutubeThumbAndGo(isForEdit, myVideoClass, dialog, linkEText, videoLink, titleStr, descriptionStr);
        } else {
            checkForVimeoLinkAndGo(isForEdit, myVideoClass, dialog, linkEText, videoLink, titleStr, descriptionStr);
        }
    }

    /**
     * Validates a non-YouTube link by asking Vimeo's oEmbed endpoint for it; a successful reply
     * with a thumbnail_url leads to the save request, anything else marks the link field as
     * invalid.
     */
    private void checkForVimeoLinkAndGo(final boolean isForEdit, final MyVideoClass myVideoClass, final AlertDialog dialog, final EditText linkEText, final String linkStr, final String titleStr, final String descriptionStr) {
        MyProgressDialog.showPDialog(MyVideosActivity.this);
        // The oEmbed lookup both validates the link and yields its thumbnail
        StringRequest strReq = new StringRequest(Request.Method.GET, "https://vimeo.com/api/oembed.json?url=" + Uri.encode(linkStr),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // This spinner is hidden before saveVideoDetails shows its own, so at most
                        // one is open at a time.
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            JSONObject jsonObject = (JSONObject) json;
                            // A reply without thumbnail_url throws JSONException and is treated
                            // the same as an invalid link.
                            String thumbnail_url = jsonObject.getString("thumbnail_url");

                            // The type sent to the server is fixed to "vimeo" on this path.
                            saveVideoDetails(isForEdit, myVideoClass, dialog, "vimeo", thumbnail_url, linkStr, titleStr, descriptionStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            linkEText.setError(getResources().getString(R.string.enter_valid_video_link));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                // Any HTTP or network error, such as the endpoint rejecting a link it does not
                // recognise, is shown as an invalid link on the field rather than as a general
                // error toast.
                linkEText.setError(getResources().getString(R.string.enter_valid_video_link));
            }
        });
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds the YouTube thumbnail address from the extracted id and saves at once, with no
     * network lookup before the save request.
     */
    private void fetchYoutubeThumbAndGo(boolean isForEdit, MyVideoClass myVideoService, AlertDialog dialog, EditText linkEText, String videoLink, String titleStr, String descriptionStr) {
        String videoId = "";

        try {
            // Any exception from the id extraction marks the link field as invalid and stops
            // before any request is sent.
            videoId = Utils.extractYoutubeId(videoLink);
        } catch (Exception e) {
            e.printStackTrace();
            linkEText.setError(getResources().getString(R.string.enter_valid_video_link));
            return;
        }
        // For example the id "abc123" gives the image path /vi/abc123/0.jpg on YouTube's image
        // host.
        String thumbYUrl = "https://img.youtube.com/vi/" + videoId + "/0.jpg";

        saveVideoDetails(isForEdit, myVideoService, dialog, "youtube", thumbYUrl, videoLink, titleStr, descriptionStr);
    }

    /**
     * Sends the video to the create endpoint for both adds and edits; the only difference in the
     * request is the extra id parameter when editing.
     */
    private void saveVideoDetails(final boolean isForEdit, final MyVideoClass myVideoClass, final AlertDialog dialog, final String videoType, final String thumbUrl, final String linkStr, final String titleStr, final String descriptionStr) {
        MyProgressDialog.showPDialog(MyVideosActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.videoportal.example/api/v2/business/video/create",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();

                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                String statusMsg = jsonObject.has("response") ? jsonObject.getString("response") : "";

                                // Only success dismisses the input popup; on exception or failure
                                // it stays open with the typed values so the user can retry.
                                if (status.equals("success")) {
                                    dialog.dismiss();
                                    // The confirmation dialog, not this handler, triggers the
                                    // reload of the list.
                                    openVideoAddEditDialog(isForEdit);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), statusMsg, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), statusMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_save_data), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_save_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // For an add no id is sent; for an edit the existing video's id is included.
                if (isForEdit) {
                    params.put("id", myVideoClass.getId());
                }
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // businessId is read from the preference store alongside the user id, both as ints
                // turned into strings.
                params.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") + "");
                params.put("title", titleStr);
                params.put("url", linkStr);
                params.put("description", descriptionStr);
                // thumbUrl comes from the Vimeo oEmbed reply or from the YouTube address built
                // from the id, and type matches it as "vimeo" or "youtube".
                params.put("thumbnailImage", thumbUrl);
                params.put("type", videoType);

                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Shows the added or updated message and reloads the first page when the user presses OK.
     */
    private void openVideoAddEditDialog(boolean isForEdit) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (!isForEdit) {
            alert.setTitle(R.string.video_added_title);
            alert.setMessage(R.string.video_added_description);
        } else {
            alert.setTitle(R.string.video_updated_title);
            alert.setMessage(R.string.video_updated);
        }
        // Not cancelable, so the dialog can only be left through OK, which always runs the reload.
        alert.setCancelable(false);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloads from index 0, replacing the current rows and any later pages with a
                // fresh first page and a new adapter.
                getMyVideos();
            }
        });

        alert.show();
    }

    /**
     * Checks all three fields without stopping at the first empty one, so each empty field gets
     * its own error; a single toast covers them all.
     */
    private boolean isValidate(View linearLayout) {
        boolean isOk = true;

        EditText titleEText = (EditText) linearLayout.findViewById(R.id.titleEText);
        EditText linkEText = (EditText) linearLayout.findViewById(R.id.linkEText);
        EditText descriptionEText = (EditText) linearLayout.findViewById(R.id.descriptionEText);

        // Trimmed first, so a field holding only spaces counts as empty.
        if (titleEText.getText().toString().trim().isEmpty()) {
            titleEText.setError(getResources().getString(R.string.enter_title));
            isOk = false;
        }

        if (linkEText.getText().toString().trim().isEmpty()) {
            linkEText.setError(getResources().getString(R.string.enter_video_link));
            isOk = false;
        }

        if (descriptionEText.getText().toString().trim().isEmpty()) {
            descriptionEText.setError(getResources().getString(R.string.enter_description));
            isOk = false;
        }

        if (!isOk)
            Toast.makeText(getApplicationContext(), R.string.all_fields_are_required, Toast.LENGTH_SHORT).show();
        return isOk;
    }

    private boolean isYoutubeLink(String link) {
        String youtubePattern = "^((?:https?:)?//)?((?:www|m)\\.)?((?:youtube\\.com|youtu.be))(/(?:[\\w\\-]+\\?v=|embed/|v/)?)([\\w\\-]+)(\\S+)?$";
        Pattern pattern = Pattern.compile(youtubePattern, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(link);
        return matcher.matches();
    }

    /**
     * The index is captured when the delete icon is tapped and used as it is when the user
     * confirms.
     */
    private void openDeleteVideoDialog(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyVideosActivity.this);
        builder.setTitle(R.string.delete_video);
        builder.setMessage(R.string.sure_to_delete_video);
        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteVideo(index);
            }
        });
        // A null listener means "No" simply closes the dialog.
        builder.setNegativeButton(R.string.confirm_no, null);
        builder.show();
    }

    /**
     * Asks the server to delete the video at the given list position and removes that row locally
     * only after the server reports success.
     */
    private void deleteVideo(final int position) {
        MyProgressDialog.showPDialog(MyVideosActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.videoportal.example/api/v2/business/video/delete",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();

                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                String statusMsg = jsonObject.has("response") ? jsonObject.getString("response") : "";

                                if (status.equals("success")) {
                                    // Removed only on success, so a failed delete leaves the list
                                    // unchanged.
                                    myVideosAList.remove(position);
                                    // notifyDataSetChanged redraws every row instead of animating
                                    // just the removed one.
                                    myVideosRView.getAdapter().notifyDataSetChanged();

                                    // Hiding the list when it becomes empty matches what
                                    // getMyVideos does for an empty first load.
                                    if (myVideosAList != null && myVideosAList.size() == 0) {
                                        myVideosRView.setVisibility(View.GONE);
                                    }
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), statusMsg, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), statusMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_modify_details), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_modify_details), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // The id is read from the list when Volley builds the body, which happens before
                // the response handler removes that row.
                params.put("id", myVideosAList.get(position).getId());

                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches the next page for the given adapter and appends it to the shared list; unlike the
     * full load it shows no progress dialog, so paging stays in the background.
     */
    private void getMoreListDataRefreshAdaptor(final MyVideoListRAdaptor myVideoListRAdaptor) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.videoportal.example/api/v2/business/video/index",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();

                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;

                                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                String statusMsg = jsonObject.has("response") ? jsonObject.getString("response") : "";

                                // Rows are appended without clearing, so earlier pages stay in
                                // place.
                                if (status.equals("success")) {
                                    // An empty array adds no rows but still resets the adapter's
                                    // loading flag.
                                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                                        String id = jsonObject1.getString("id");
                                        String userId = jsonObject1.getString("user_id");
                                        String title = jsonObject1.getString("title");
                                        String url = jsonObject1.getString("url");
                                        String description = jsonObject1.getString("description");
                                        String videoType = jsonObject1.getString("type");
                                        String thumbUrl = jsonObject1.getString("thumbnail_image");

                                        MyVideoClass myVideoClass = new MyVideoClass(id, userId, title, url, description, videoType, thumbUrl);
                                        myVideosAList.add(myVideoClass);
                                    }
                                    myVideoListRAdaptor.notifyDataSetChanged();
                                    // setLoaded is reached here, after the new rows have been
                                    // appended, and after a failure or an error.
                                    myVideoListRAdaptor.setLoaded();
                                } else if (status.equals("exception")) {
                                } else if (status.equals("failure")) {
                                    // On failure the loading flag is reset before the message is
                                    // shown, so scrolling can ask for the page again.
                                    myVideoListRAdaptor.setLoaded();
                                    Toast.makeText(getApplicationContext(), statusMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myVideoListRAdaptor.setLoaded();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_fetch_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                // Resetting the flag after a network error lets a later scroll retry the same
                // offset.
                myVideoListRAdaptor.setLoaded();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The same user id as in the first-page request, so every page comes from the same
                // query.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // The offset is the current list length: after a first page of 10 rows the request
                // asks for index 10 with limit 10, then 20 after the next page.
                params.put("index", "" + myVideosAList.size());
                params.put("limit", "10");

                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Gives the RecyclerView a vertical linear layout; it must run after init, which finds the
     * view.
     */
    private void manageMainRView() {
        // Tells the RecyclerView that content changes do not change its own size, so it can skip
        // re-measuring itself when rows change.
        myVideosRView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyVideosActivity.this, LinearLayoutManager.VERTICAL, false);
        myVideosRView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Creates the shared list and finds the RecyclerView; it must run first, because every other
     * method dereferences these two fields.
     */
    private void init() {
        myVideosAList = new ArrayList<>();
        myVideosRView = (RecyclerView) findViewById(R.id.myVideosRView);
    }

    /**
     * Also takes the clicked View for a layout click attribute; finishing the activity returns to
     * whatever screen opened it.
     */
    public void backButton(View view) {
        finish();
    }
}
