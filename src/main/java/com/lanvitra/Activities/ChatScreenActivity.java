/*
 * Shows one conversation and lets the user send messages in it. onCreate takes the ChatDataClass
 * passed as "chatObj" and stores the other participant's id in the static senderId. If the entry
 * still carries the placeholder name, it first fetches that user's name and image, then loads the
 * first page of messages; otherwise it loads the messages directly. Every path ends in
 * setDataToAdaptor, which wraps the shared chattingList in a ChatRecyclerAdaptor. In the reversed
 * list, position 0 is drawn at the bottom: local sends and "chatNotification" broadcasts are
 * inserted at index 0, and older pages fetched on load-more are appended at the end.
 */
package com.lanvitra.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.ChatRecyclerAdaptor;
import com.lanvitra.Models.ChatDataClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * isRunning and senderId are public statics, so every instance shares them, and the last instance
 * created sets senderId.
 */
public class ChatScreenActivity extends AppCompatActivity implements Constants {
    //Variables
    private ChatDataClass chatDataObj = null;

    private RecyclerView recyclerView = null;
    private TextView chatUserName = null;
    /**
     * Written to by the broadcast receiver, the send path and the network callbacks while the
     * adapter reads it; copy-on-write lets iteration go on without
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ChatDataClass> chattingList = new CopyOnWriteArrayList<>();
    /**
     * secondUserImage must be set before setDataToAdaptor runs, because it is passed to the
     * adapter only when the adapter is built.
     */
    private String secondUserName = "User Name", secondUserImage = null;

    /**
     * True between onStart and onStop only.
     */
    public static boolean isRunning = false;
    /**
     * Id of the other participant, taken from whichever of the entry's two ids is not the stored
     * user id; -1 until onCreate runs.
     */
    public static int senderId = -1;

    private EditText userEText = null;
    //Variables

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The local senderId below shadows the static field of the same name.
            String message = intent.getStringExtra("message");
            int senderId = intent.getIntExtra("senderId", -1);
            // Incoming messages are addressed to the stored user, so that id becomes the receiver.
            int receiverId = PreferenceStore.getPreference(getApplicationContext()).getInt("id");

            // The same placeholder strings as in the fetched messages, with -1 because the
            // broadcast carries no message id.
            ChatDataClass objChatTemp = new ChatDataClass(-1, senderId, receiverId, "User Name", "User Image", message);
            // Index 0 is the bottom row under the reversed layout, so the newest message appears
            // at the bottom.
            chattingList.add(0, objChatTemp);
            // The notify is posted to the view's queue rather than run inline from the receiver.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter exists only after the first fetch finishes, so a message that
                    // arrives earlier is added to the list without a notify.
                    if (recyclerView.getAdapter() == null) return;
                    recyclerView.getAdapter().notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_screen);

        chatUserName = (TextView) findViewById(R.id.chatUserName);
        userEText = (EditText) findViewById(R.id.userEText);

        chatDataObj = (ChatDataClass) getIntent().getSerializableExtra("chatObj");
        // Worked example: with stored id 7, sender 7 and receiver 12 gives 12, and sender 12 and
        // receiver 7 also gives 12.
        senderId = chatDataObj.getSenderId() != PreferenceStore.getPreference(getApplicationContext()).getInt("id") ? chatDataObj.getSenderId() : chatDataObj.getReceiverId();
        secondUserName = chatDataObj.getUserName();
        secondUserImage = chatDataObj.getUserImageUrl();
        chatUserName.setText(secondUserName);

        recyclerView = (RecyclerView) findViewById(R.id.chatRecyclerAdaptor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                // Predictive item animations are turned off for this list.
                return false;
            }
        };
        // Reverse layout puts adapter position 0 at the bottom, so inserts at 0 and
        // scrollToPosition(0) keep the newest message in view.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        // An entry built with the placeholder name has no real name or image, so those are fetched
        // first; the message load follows in both branches.
        if (chatDataObj.getUserName().equals("User Name")) {
            getSecondUserBasicDetails();
        } else {
            getChatDataAndSet();
        }

        // Registered here and unregistered only in onDestroy, so broadcasts are still added while
        // the activity is stopped.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mMessageReceiver, new IntentFilter("chatNotification"));

        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /**
     * Fetches the other user's first name and image for the static senderId, then always moves on
     * to getChatDataAndSet. It does so after success, other statuses, a JSON error or a network
     * error, so the message list loads whatever happens here.
     */
    private void getSecondUserBasicDetails() {
        MyProgressDialog.showPDialog(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.chatapp.example/api/get/user/details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("mapDataUser>RSPNC>", response);

                        // This dialog is hidden here, and getChatDataAndSet shows its own right
                        // after.
                        MyProgressDialog.hidePDialog();
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject jsonObj = (JSONObject) json;
                                String tag = "", msgResp = "";
                                //region Extraction
                                if (jsonObj.has("status")) {
                                    tag = jsonObj.getString("status");
                                }
                                if (jsonObj.has("response")) {
                                    msgResp = jsonObj.getString("response");
                                }
                                //endregion
                                //region ***Condition checking***
                                if (tag.equals("success")) {
                                    JSONObject responseCon = ((JSONObject) json).getJSONObject("response");
                                    //region Extraction
                                    secondUserName = responseCon.getString("first_name");
                                    secondUserImage = responseCon.getString("image");
                                    // getString returns the text "null" for a JSON null; that
                                    // becomes Java null so no image URL is built, and any other
                                    // value is treated as a file name under the uploads path.
                                    if (secondUserImage.trim().equals("null")) {
                                        secondUserImage = null;
                                    } else {
                                        secondUserImage = "https://www.chatapp.example/uploads/images/user_images/" + secondUserImage;
                                    }
                                    //endregion

                                    chatUserName.setText(secondUserName);

                                }
                                //endregion ***Conditon checking***
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This sits outside the try, so it runs even after a JSONException.
                        getChatDataAndSet();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                getChatDataAndSet();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + ChatScreenActivity.senderId);

                Log.d("mapDataUserBasic>>>", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Requests the first page, index 0 with limit CHAT_DATA_COUNT, and on "success" replaces
     * chattingList with it. setDataToAdaptor runs after every response and after network errors
     * too, so an adapter is built even when the list is empty.
     */
    private void getChatDataAndSet() {
        MyProgressDialog.showPDialog(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.chatapp.example/api/get/user/all/messages",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String tag = "", msgResp = "";
                                //region Extraction
                                if (jsonObj.has("status")) {
                                    tag = jsonObj.getString("status");
                                }
                                if (jsonObj.has("response")) {
                                    msgResp = jsonObj.getString("response");
                                }
                                //endregion
                                //region ***Condition checking***
                                if (tag.equals("success")) {
                                    // Cleared only on success, so other statuses keep whatever the
                                    // list held before.
                                    chattingList.clear();
                                    JSONArray chatArray = jsonObj.getJSONArray("response");

                                    for (int i = 0; i < chatArray.length(); i++) {
                                        JSONObject singleChatObject = chatArray.getJSONObject(i);
                                        int message_id;
                                        int sender_id, receiver_id;
                                        // The response has no name or avatar for each message, so
                                        // each entry gets the placeholder strings.
                                        String userName = "User Name", userImUrl = "User Image", message;

                                        message_id = singleChatObject.getInt("id");
                                        sender_id = singleChatObject.getInt("sender_id");
                                        receiver_id = singleChatObject.getInt("receiver_id");
                                        message = singleChatObject.getString("message");

                                        ChatDataClass objChat = new ChatDataClass(message_id, sender_id, receiver_id, userName, userImUrl, message);
                                        chattingList.add(objChat);
                                    }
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

                        setDataToAdaptor();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                setDataToAdaptor();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The entry's own sender and receiver ids are sent as given, not the derived
                // other-user id.
                params.put("senderId", "" + chatDataObj.getSenderId());
                params.put("receiverId", "" + chatDataObj.getReceiverId());
                params.put("index", "" + 0);
                params.put("limit", "" + CHAT_DATA_COUNT);

                Log.d("inItMap >>>", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a new adapter on every call, all over the same chattingList object, so later inserts
     * made through that list reach the adapter.
     */
    private void setDataToAdaptor() {
        final ChatRecyclerAdaptor allAlertsRecyclerAdptor = new ChatRecyclerAdaptor(getApplicationContext(), recyclerView, chattingList, secondUserImage);

        allAlertsRecyclerAdptor.setOnLoadMoreListner(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more request appends to the list and notifies this same adapter
                // instance.
                getMoreListDataRefreshAdaptor(allAlertsRecyclerAdptor);
            }
        });

        recyclerView.setAdapter(allAlertsRecyclerAdptor);
    }

    /**
     * Fetches the page that follows the last item in chattingList and appends it. The request
     * parameters are read from chattingList.get(size() - 1), so the list must hold at least one
     * item when the adapter asks for more.
     */
    private void getMoreListDataRefreshAdaptor(final ChatRecyclerAdaptor allAlertsRecyclerAdptor) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.chatapp.example/api/get/previous/messages",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String tag = "";
                                //region Extraction
                                if (jsonObj.has("status")) {
                                    tag = jsonObj.getString("status");
                                }
                                //endregion
                                //region ***Condition checking***
                                if (tag.equals("success")) {
                                    // Appended at the end, which under the reversed layout is the
                                    // top of the screen.
                                    JSONArray chatArray = jsonObj.getJSONArray("response");

                                    for (int i = 0; i < chatArray.length(); i++) {
                                        JSONObject singleChatObject = chatArray.getJSONObject(i);
                                        int message_id;
                                        int sender_id, receiver_id;
                                        String userName = "User Name", userImUrl = "User Image", message;

                                        message_id = singleChatObject.getInt("id");
                                        sender_id = singleChatObject.getInt("sender_id");
                                        receiver_id = singleChatObject.getInt("receiver_id");
                                        message = singleChatObject.getString("message");

                                        ChatDataClass objChat = new ChatDataClass(message_id, sender_id, receiver_id, userName, userImUrl, message);
                                        chattingList.add(objChat);
                                    }

                                    // Worked example: with 20 items and 10 appended, size is 30,
                                    // so the notify covers positions 20 to 29.
                                    allAlertsRecyclerAdptor.notifyItemRangeInserted(chattingList.size() - chatArray.length(), chatArray.length());
                                    // setLoaded is called on success, on a "failure" status and on
                                    // network errors, which lets the adapter request the next
                                    // page.
                                    allAlertsRecyclerAdptor.setLoaded();
                                } else if (tag.equals("failure")) {
                                    allAlertsRecyclerAdptor.setLoaded();
                                }
                                //endregion ***Conditon checking***
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                allAlertsRecyclerAdptor.setLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("senderId", "" + chattingList.get(chattingList.size() - 1).getSenderId());
                params.put("receiverId", "" + chattingList.get(chattingList.size() - 1).getReceiverId());
                // The last item's message id is sent as the index the next page starts from.
                params.put("index", "" + chattingList.get(chattingList.size() - 1).getMessageId());
                params.put("limit", "" + CHAT_DATA_COUNT);

                Log.d("LoadMoreScroll>>>", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    //region SendMessage
    public void sendMessageButton(final View view) {
        // The stored user is always the sender; the receiver is whichever of the entry's ids is
        // the other party, the same rule used in onCreate.
        final int senderId = PreferenceStore.getPreference(getApplicationContext()).getInt("id");

        final int receiverId;
        if (senderId != chatDataObj.getSenderId()) {
            receiverId = chatDataObj.getSenderId();
        } else {
            receiverId = chatDataObj.getReceiverId();
        }

        final String userMessage = userEText.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and sends nothing.
        if (userMessage.isEmpty()) {
            //Do nothing
        } else {
            // The button stays unclickable, with white text, until this request's success or error
            // listener restores it.
            view.setClickable(false);
            ((TextView) view).setTextColor(Color.WHITE);

            // The message is cleared and shown at once with id -1, before the server has answered.
            userEText.setText("");
            final ChatDataClass chatData = new ChatDataClass(-1, senderId, receiverId, "User Name", "User Image", userMessage);
            // The same chatData reference is updated in place when the server replies, so no
            // second insert happens.
            chattingList.add(0, chatData);

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Cached views are thrown away before the insert, so rows are created afresh.
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.getAdapter().notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            });

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.chatapp.example/api/post/user/message",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response data >>>", response);

                            try {
                                Object json = new JSONTokener(response).nextValue();
                                if (json instanceof JSONObject) {
                                    JSONObject jsonObj = (JSONObject) json;
                                    String tag = "", msgResp = "";
                                    //region Extraction
                                    if (jsonObj.has("status")) {
                                        tag = jsonObj.getString("status");
                                    }
                                    if (jsonObj.has("response")) {
                                        msgResp = jsonObj.getString("response");
                                    }
                                    //endregion
                                    //region ***Condition checking***
                                    if (tag.equals("success")) {
                                        JSONObject responseCon = jsonObj.getJSONObject("response");
                                        int message_id = responseCon.getInt("id");
                                        int sender_idInt = responseCon.getInt("sender_id");
                                        int receiverIdInt = responseCon.getInt("receiver_id");

                                        // The server-assigned id and both user ids overwrite the
                                        // -1 placeholder in the object already in the list; no
                                        // notify follows, so the row is not redrawn here.
                                        chatData.setMessageId(message_id);
                                        chatData.setSenderId(sender_idInt);
                                        chatData.setReceiverId(receiverIdInt);
                                    } else if (tag.equals("exception")) {
                                        Toast.makeText(getApplicationContext(), R.string.unable_to_send_message, Toast.LENGTH_SHORT).show();
                                    } else if (tag.equals("failure")) {
                                        Toast.makeText(getApplicationContext(), msgResp, Toast.LENGTH_SHORT).show();
                                    }
                                    //endregion ***Conditon checking***
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.unable_to_send_message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.unable_to_send_message, Toast.LENGTH_SHORT).show();
                            }

                            // The button is restored after every parsed response, including error
                            // statuses and the JSON catch.
                            view.setClickable(true);
                            ((TextView) view).setTextColor(Color.parseColor("#256DC0"));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Volley..,.", "ErrorListener: " + error.getMessage());

                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                    view.setClickable(true);
                    ((TextView) view).setTextColor(Color.parseColor("#256DC0"));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("senderId", "" + senderId);
                    params.put("receiverId", "" + receiverId);
                    // The trimmed text is sent, matching what was shown locally.
                    params.put("message", "" + userMessage);

                    Log.d("sendMsgMap >>>", params.toString());
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);

        }
    }
    //endregion SendMessage

    @Override
    protected void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void backButton(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation simply finishes, going through the same handler as the layout's back
        // button.
        backButton(null);
    }

}
