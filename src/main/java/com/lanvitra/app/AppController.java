package com.lanvitra.app;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import co.paystack.android.PaystackSdk;

/**
 * The application object. It holds the one Volley request queue of the app, and sets up the
 * payment SDK and Firebase at start.
 */
public class AppController extends Application {

    private static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // The card charges of the Payment* screens need the SDK initialised first; the public key
        // is read from the manifest meta-data.
        PaystackSdk.initialize(getApplicationContext());

        // LoginManager (Facebook sign-in, and the sign-out at logout) needs the SDK set up with the
        // application id from the manifest meta-data.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // FirebaseInstanceId (push token upload) needs a default FirebaseApp. Without
        // google-services values it is created here from placeholder ids; a failure only means no
        // push token, so it must not stop the app.
        try {
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                        .setApplicationId("1:000000000000:android:0000000000000000")
                        .setApiKey("AIzaSyA0000000000000000000000000000000")
                        .setProjectId("lanvitra-app")
                        .build());
            }
        } catch (Exception e) {
            Log.d(TAG, "Firebase not initialised: " + e.getMessage());
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty tag falls back to the default one, which cancelPendingRequests(TAG) clears.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
