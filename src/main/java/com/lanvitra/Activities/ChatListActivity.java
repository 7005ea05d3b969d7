/*
 * Loads the current user's conversations and shows one row for each. onCreate inflates the layout
 * and starts a Volley POST that sends the int stored under "id" in PreferenceStore. The response
 * listener reads the JSON "status" and "response" fields and turns each array entry into a
 * ChatDataClass. setDataToView then inflates a row for each entry and puts it in the container.
 * Tapping a row's text area opens ChatScreenActivity with that entry. A progress dialog stays up
 * until the response arrives, and failures are reported with toasts.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lanvitra.Models.ChatDataClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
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

/**
 * Holds only the row container, which is looked up in onCreate and refilled by setDataToView.
 */
public class ChatListActivity extends AppCompatActivity implements Constants {
    //Variables
    private LinearLayout chatListContainerLLayout = null;
    //Variables

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        chatListContainerLLayout = (LinearLayout) findViewById(R.id.chatListContainerLLayout);

        // The request is queued before the connectivity check, so with no network the error dialog
        // is shown while the request is already pending.
        getChatListAndShow();

        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /**
     * Runs one POST and, on a "success" status, hands the parsed list to setDataToView; every
     * other outcome ends in a toast or in nothing at all.
     */
    private void getChatListAndShow() {
        MyProgressDialog.showPDialog(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.chatapp.example/api/get/chat/users",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before parsing, so it is dismissed on every branch
                        // below, including the JSONException path.
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            // nextValue returns whatever JSON type the body starts with; only an
                            // object is handled, and an array or bare value gets the
                            // unable-to-fetch toast.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                // Both default to "", so a body without "status" matches none of
                                // the branches and shows nothing.
                                String tag = "", msgResp = "";
                                //region Extraction
                                if (jsonObj.has("status")) {
                                    tag = jsonObj.getString("status");
                                }
                                if (jsonObj.has("response")) {
                                    // Read as text here for the toasts; on success the same key is
                                    // read again as an array.
                                    msgResp = jsonObj.getString("response");
                                }
                                //endregion
                                //region ***Condition checking***
                                if (tag.equals("success")) {
                                    ArrayList<ChatDataClass> chatListArray = new ArrayList<>();
                                    // Throws JSONException if "response" is not an array, which
                                    // lands in the catch below.
                                    JSONArray chatArray = jsonObj.getJSONArray("response");

                                    for (int i = 0; i < chatArray.length(); i++) {
                                        JSONObject singleChatObject = chatArray.getJSONObject(i);
                                        int sender_id, receiver_id;
                                        String userName, userImUrl, message;

                                        // Every key is required: a missing one throws, and the
                                        // whole list is dropped rather than just that entry.
                                        sender_id = singleChatObject.getInt("sender_id");
                                        receiver_id = singleChatObject.getInt("receiver_id");
                                        userName = singleChatObject.getString("userName");
                                        userImUrl = singleChatObject.getString("avatar");
                                        message = singleChatObject.getString("message");

                                        // Rows carry -1 as their message id; the chat screen's
                                        // first fetch sends index 0 and reads only the sender and
                                        // receiver ids from this object.
                                        ChatDataClass objChat = new ChatDataClass(-1, sender_id, receiver_id, userName, userImUrl, message);
                                        chatListArray.add(objChat);
                                    }

                                    setDataToView(chatListArray);
                                } else if (tag.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), msgResp, Toast.LENGTH_SHORT).show();
                                } else if (tag.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), msgResp, Toast.LENGTH_SHORT).show();
                                }
                                //endregion ***Conditon checking***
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
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));

                Log.d("map >>>", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void setDataToView(ArrayList<ChatDataClass> chatListArray) {
        // Clearing first means a repeated call replaces the rows instead of adding duplicates.
        chatListContainerLLayout.removeAllViews();

        for (final ChatDataClass chatData : chatListArray) {
            // With a null root, the layout_ attributes on the row's root element are not applied.
            View singleChatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_single_chat_list, null);

            ImageView chatIcon = (ImageView) singleChatView.findViewById(R.id.chatUserIcon);
            ImageView chatCircle = (ImageView) singleChatView.findViewById(R.id.chatUserCircle);
            TextView userName = (TextView) singleChatView.findViewById(R.id.chatUserName);
            TextView recentChatMsg = (TextView) singleChatView.findViewById(R.id.chatRecentMessage);

            userName.setText(chatData.getUserName());
            recentChatMsg.setText(chatData.getMessage());
            // Placeholder bitmaps are set first, so a row without a usable URL still shows an
            // icon.
            chatCircle.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.edit_prof_circle));
            chatIcon.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.user_ic_2));
            // Besides null and empty, the literal text "null" is skipped, which is what getString
            // yields for a JSON null.
            if (chatData.getUserImageUrl() != null && !chatData.getUserImageUrl().isEmpty() && !chatData.getUserImageUrl().equals("null")) {
                // Scales to a 60 dp square in pixels, e.g. 180 px at density 3, and centerCrop
                // fills it without distortion.
                Picasso.with(this)
                        .load(chatData.getUserImageUrl())
                        .resize(Utils.dpToPx(getApplicationContext(), 60), Utils.dpToPx(getApplicationContext(), 60))
                        .centerCrop()
                        .into(chatIcon);
            }

            // Only the parent of the name view is clickable, so the icons do not open the chat;
            // that parent must be a LinearLayout or the cast throws.
            LinearLayout textLayout = (LinearLayout) userName.getParent();
            textLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chatMessageIntent = new Intent(getApplicationContext(), ChatScreenActivity.class);
                    // ChatDataClass goes in as a Serializable extra, which ChatScreenActivity
                    // reads back with getSerializableExtra("chatObj").
                    chatMessageIntent.putExtra("chatObj", chatData);
                    startActivity(chatMessageIntent);
                }
            });

            chatListContainerLLayout.addView(singleChatView);
        }
    }

    public void backButton(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the layout's back button end up in finish().
        backButton(null);
    }
}
