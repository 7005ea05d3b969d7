/*
 * Reacts to a Firebase token refresh by starting RegistrationIntentService, which fetches the new
 * token and posts it to the backend.
 */
package com.lanvitra.Services;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanvitra.Utils.Constants;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService implements Constants {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        //send the refreshed token to the server
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
