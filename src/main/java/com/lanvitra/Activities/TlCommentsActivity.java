/*
 * Shows the comments of one post, whose id arrives as the "postId" long extra of the launching
 * intent, and lets the user add a comment, delete their own comments, and open the business behind
 * a business-authored comment. onCreate runs init, which binds the views, then getAllComments
 * fetches the list, and setViewsAccordingly inflates one row per comment. postComment and
 * deleteComment each send a Volley POST, and on a "success" status they call reloadData to fetch
 * the list again and set RESULT_OK. Each request shows MyProgressDialog before it is queued and
 * hides it in both the response and error callbacks. All results come back on the main thread
 * through AppController's request queue.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lanvitra.CommentClasses.CommentsData;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Comment;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants, so any constants declared there are in scope without qualification.
 */
public class TlCommentsActivity extends AppCompatActivity implements Constants {

    /**
     * Edge length in pixels of every comment logo; init sets it from 50dp, and both Picasso resize
     * arguments use it, so logos come out square.
     */
    private int heightWidthLogo;
    /**
     * Holds one inflated row per comment; setViewsAccordingly rebuilds it in full, and its child
     * count decides whether the empty-comment view is shown.
     */
    private LinearLayout commentsSRContainer;
    private ScrollView scrollView;
    private EditText commentEText;
    private ImageButton addCommentIButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_comments);

        // The dialog only informs; execution continues, and requests queued without a network end
        // in their error listeners.
        if (!Utils.isConnectedToNetwork(TlCommentsActivity.this))
            NoNetworkConnDialog.showErrorDialog(TlCommentsActivity.this);

        // Must run before the next two calls, because their listeners and callbacks use the fields
        // init assigns; otherwise those fields are null.
        init();
        getAllComments();
        managePostCommentBlock();
    }

    private void managePostCommentBlock() {
        addCommentIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });
    }

    private void postComment() {
        // Trimmed first, so whitespace-only input counts as empty and returns before any UI change
        // or request.
        final String commentStr = commentEText.getText().toString().trim();
        if (commentStr.isEmpty())
            return;

        // The button stays unclickable until one of the two callbacks re-enables it, which keeps
        // repeated taps from queuing duplicate posts while one is in flight.
        addCommentIButton.setClickable(false);
        // Clearing the field does not change what is sent, because getParams reads the final
        // commentStr captured above.
        commentEText.setText("");
        MyProgressDialog.showPDialog(TlCommentsActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.community-host.example/api/v3/post-comment", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    // Both keys are read with getString, so a body lacking either one throws
                    // JSONException and skips every toast below.
                    String status = new JSONObject(response).getString("status");
                    String responseMessage = new JSONObject(response).getString("response");
                    if (status.equals("success")) {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
                        // The list is fetched again to show the new comment, and RESULT_OK tells
                        // the caller that the comments changed once this activity finishes.
                        reloadData();
                        setResult(RESULT_OK);
                    } else if (status.equals("failure")) {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("exception")) {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the button is re-enabled even when the body fails to
                // parse.
                addCommentIButton.setClickable(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                addCommentIButton.setClickable(true);
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // With no "postId" extra the default -1 is sent as the string "-1".
                map.put("postId", "" + getIntent().getLongExtra("postId", -1));
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("comment", commentStr);
                map.put("dateTime", Utils.getCurrentTimeString());
                // The business id is added only when the stored value is not -1; for example, a
                // stored 12 sends "businessId"="12", while -1 leaves the key out.
                if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") != -1)
                    map.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));

                Log.d("MAP ????", map.toString());
                return map;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void reloadData() {
        getAllComments();
    }

    private void getAllComments() {
        // The dialog is shown on every call, including the reloads that follow a post or delete,
        // and is hidden in both callbacks.
        MyProgressDialog.showPDialog(TlCommentsActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.community-host.example/api/v3/get/post/comment-list", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    String status = new JSONObject(response).getString("status");
                    // Throws if the "response" key is missing
                    new JSONObject(response).getString("response");
                    // On "success" Gson maps the whole body into CommentsData and the rows are
                    // rebuilt. On "exception" all rows are cleared. On "failure" or any other
                    // status the rows already shown stay as they are.
                    if (status.equals("success")) {
                        CommentsData commentsData = new Gson().fromJson(response, CommentsData.class);
                        setViewsAccordingly(commentsData);
                    } else if (status.equals("exception")) {
                        commentsSRContainer.removeAllViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Evaluated after the try, so it also runs after a parse error and reflects
                // whatever rows remain. The error listener does not reach this, so a network error
                // leaves the previous visibility in place.
                if (commentsSRContainer.getChildCount() == 0)
                    findViewById(R.id.emptyComment).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.emptyComment).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Only the post id is sent; the list does not depend on the current user.
                map.put("postId", "" + getIntent().getLongExtra("postId", -1));

                Log.d("MAP ????", map.toString());
                return map;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches one business by the id of a tapped comment, builds a BusinessDetailClass from the
     * reply, and starts BusinessDetailsActivity with it; nothing is cached, so each tap issues a
     * new request.
     */
    private void getBusinessDetailsAndGo(final long id) {
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.community-host.example/api/get/user/business/details", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    // nextValue lets a body that is not a JSON object, such as an array or a bare
                    // string, fall into the else branch and show unable_to_fetch_data instead of
                    // throwing.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) json);
                        // Missing keys become "", which matches none of the status branches below,
                        // so such a reply ends silently after the dialog is hidden.
                        String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                        String responseMessage = jsonObject.has("response") ? jsonObject.getString("response") : "";
                        if (status.equals("success")) {
                            JSONObject responseObj = jsonObject.getJSONObject("response");
                            JSONObject myDetailsArr = responseObj.getJSONObject("businessDetails");

                            // Every field except distance_in_km is read with a throwing getter, so
                            // any absent key raises JSONException, and the catch below shows
                            // unable_to_fetch_data without navigating.
                            int id = myDetailsArr.getInt("id");
                            int userId = myDetailsArr.getInt("user_id");
                            String businessId = myDetailsArr.getString("business_id");
                            String title = myDetailsArr.getString("title");
                            String keywords = myDetailsArr.getString("keywords");
                            String aboutUs = myDetailsArr.getString("about_us");
                            String address = myDetailsArr.getString("address");
                            String city = myDetailsArr.getString("city");
                            String state = myDetailsArr.getString("state");
                            String country = myDetailsArr.getString("country");
                            String pinCode = myDetailsArr.getString("pin_code");
                            String mobileNumber = myDetailsArr.getString("mobile_number");
                            String email = myDetailsArr.getString("email");
                            String website = myDetailsArr.getString("website");
                            String workingHours = myDetailsArr.getString("working_hours");
                            String banner = myDetailsArr.getString("banner");
                            String businessLogo = myDetailsArr.getString("business_logo");
                            String identityProof = myDetailsArr.getString("identity_proof");
                            String businessProof = myDetailsArr.getString("business_proof");
                            int isIdentityProofValidate = myDetailsArr.getInt("is_identity_proof_validate");
                            int isBusinessProofValidate = myDetailsArr.getInt("is_business_proof_validate");
                            // Only this key is optional; when it is absent the model receives
                            // null.
                            String distanceInKm = myDetailsArr.has("distance_in_km") ? myDetailsArr.getString("distance_in_km") : null;
                            String currency = myDetailsArr.getString("currency");
                            String countryCode = myDetailsArr.getString("country_code");
                            int bussinessCatId = myDetailsArr.getInt("bussiness_category_id");
                            String latitude = myDetailsArr.getString("latitude");
                            String longitude = myDetailsArr.getString("longitude");
                            String portfolioId = myDetailsArr.getString("portfolio_id");

                            // Rating is read from the outer response object, not from
                            // businessDetails, and it is applied with a setter because the
                            // constructor does not take it.
                            String rating = responseObj.getString("rating");


                            // The argument order follows the constructor, not the order of
                            // reading; for example, bussinessCatId, latitude and longitude are
                            // passed before currency and countryCode.
                            BusinessDetailClass modelClass = new BusinessDetailClass(id, userId,
                                    businessId, title, keywords, aboutUs, address, city, state, country,
                                    pinCode, mobileNumber, email, website, workingHours, banner, businessLogo,
                                    identityProof, businessProof, isIdentityProofValidate, isBusinessProofValidate,
                                    distanceInKm, bussinessCatId, latitude, longitude, currency, countryCode, portfolioId);
                            modelClass.setRating(rating);

                            Intent intent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                            // Passing the model as an intent extra requires BusinessDetailClass to
                            // be Serializable or Parcelable.
                            intent.putExtra("businessObj", modelClass);
                            startActivity(intent);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The id is the tapped comment's business id, widened to long by the caller.
                map.put("businessId", "" + id);

                Log.d("map>>", map.toString());
                return map;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void setViewsAccordingly(CommentsData commentsData) {
        // Clearing first keeps a reload after a post or delete from appending a second copy of
        // every row.
        commentsSRContainer.removeAllViews();
        List<Comment> comments = new ArrayList<>();
        comments.addAll(commentsData.getResponse());
        for (final Comment comment : comments) {
            // Inflated with a null parent, so the root's layout parameters are not applied and the
            // container gives the row default ones when it is added.
            View mView = LayoutInflater.from(this).inflate(R.layout.layout_single_comment, null);
            ImageView logoIView = (ImageView) mView.findViewById(R.id.commentLogoIView);
            TextView commentTitleTView = (TextView) mView.findViewById(R.id.commentTitleTView);
            TextView commentDescTView = (TextView) mView.findViewById(R.id.commentDescriptionTView);
            TextView commentTimeTView = (TextView) mView.findViewById(R.id.commentTimeTView);

            // A null or 0 business id marks a personal comment, which shows the user's image and
            // name. Any other value, for example 7, shows the business logo and title and makes
            // the row tappable.
            if (comment.getBusinessId() == null || comment.getBusinessId() == 0) {
                // The image loads only for a non-blank file name; otherwise the layout's default
                // image stays in the view.
                if (comment.getImage() != null && !comment.getImage().trim().isEmpty()) {
                    Picasso.with(this)
                            .load("https://www.community-host.example/uploads/images/user_images/" + comment.getImage())
                            .resize(heightWidthLogo, heightWidthLogo)
                            .centerCrop()
                            .into(logoIView);
                }
                commentTitleTView.setText(comment.getName());
            } else {
                // Besides blank names, the business branch also skips the literal text "null",
                // which can reach this field as a string.
                if (comment.getBusinessLogo() != null &&
                        !comment.getBusinessLogo().trim().isEmpty() && !comment.getBusinessLogo().trim().equals("null")) {
                    Picasso.with(this).load("https://www.community-host.example/uploads/images/logo/" + comment.getBusinessLogo())
                            .resize(heightWidthLogo, heightWidthLogo).centerCrop().into(logoIView);
                }
                commentTitleTView.setText(comment.getBusinessTitle());
                // Only business rows get a click listener, so tapping a personal comment does
                // nothing.
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getBusinessDetailsAndGo(comment.getBusinessId());
                    }
                });
            }

            commentDescTView.setText(comment.getComments());
            commentTimeTView.setText(comment.getDateTime());

            commentsSRContainer.addView(mView);
            // Every row gets this listener, but the dialog opens only when the comment's userId
            // equals the stored "id". Returning false for anyone else's comment leaves the long
            // press unconsumed.
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (comment.getUserId() != PreferenceStore.getPreference(getApplicationContext()).getInt("id")) {
                        return false;
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TlCommentsActivity.this);
                        builder.setTitle(R.string.delete);
                        builder.setMessage(R.string.delete_comment);
                        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteComment(comment);
                            }
                        });
                        // A null listener means Cancel only dismisses the dialog.
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.show();
                        return true;
                    }
                }
            });
        }
        // Scrolls back to the top after each rebuild, so a reload after posting shows the list
        // from its start.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Sends a request carrying the comment's own id, with no comment text, and on success reloads
     * the list and sets RESULT_OK, as postComment does.
     */
    private void deleteComment(final Comment comment) {
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.community-host.example/api/v3/post-comment", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    // The same non-object guard and has() defaults as in getBusinessDetailsAndGo
                    // apply here; a body that is not an object shows someting_went_wrong.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) json);
                        String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                        String responseMessage = jsonObject.has("response") ? jsonObject.getString("response") : "";
                        if (status.equals("success")) {
                            Toast.makeText(getApplicationContext(), responseMessage,
                                    Toast.LENGTH_SHORT).show();
                            // The deleted row disappears only through this reload; no row is
                            // removed locally beforehand.
                            reloadData();
                            setResult(RESULT_OK);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseMessage,
                                    Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseMessage,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("postId", "" + getIntent().getLongExtra("postId", -1));
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("dateTime", Utils.getCurrentTimeString());
                // The comment is identified by its own id, while postId and userId are sent in the
                // same way as in postComment.
                map.put("id", "" + comment.getId());

                Log.d("map>>", map.toString());
                return map;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void init() {
        // 50dp is converted to pixels for the screen's density, so logos have the same physical
        // size on every device.
        heightWidthLogo = Utils.dpToPx(this, 50);
        commentsSRContainer = (LinearLayout) findViewById(R.id.commentsSRContainer);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        commentEText = (EditText) findViewById(R.id.commentEText);
        addCommentIButton = (ImageButton) findViewById(R.id.addCommentIButton);
    }

    /**
     * The public void (View) signature is the form an android:onClick layout attribute needs;
     * finishing returns any result set earlier to the caller.
     */
    public void backButton(View view) {
        finish();
    }
}
