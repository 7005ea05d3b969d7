/*
 * Shows the splash layout for 2.5 seconds, then routes once and closes. With no stored user id
 * (-1), it opens the tutorial when tutorialDisplayCount is also -1 and the login screen otherwise.
 * For a stored user, it opens home only if city, state, country, latitude and longitude are all
 * non-empty, and the location fetch screen otherwise. The delayed task is bound to splashHandler
 * so that onDestroy can drop it.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;

public class SplashScreenActivity extends AppCompatActivity implements Constants {
    private static final int SPLASH_DUR = 2500;

    /**
     * Held as a field so the pending routing task can be removed from the same handler in
     * onDestroy.
     */
    private final Handler splashHandler = new Handler();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBarColorBlack(SplashScreenActivity.this);
        setContentView(R.layout.activity_splash_screen);
        splashHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (PreferenceStore.getPreference(getApplicationContext()).getInt("id") == -1) {
                    checkForTute();
                } else {
                    // CHECK USER LOCATION FROM PREFERENCES
                    String userCity = PreferenceStore.getPreference(getApplicationContext()).getString("city").trim();
                    String userState = PreferenceStore.getPreference(getApplicationContext()).getString("state").trim();
                    String userCountry = PreferenceStore.getPreference(getApplicationContext()).getString("country").trim();
                    String userLatitude = PreferenceStore.getPreference(getApplicationContext()).getString("latitude").trim();
                    String userLongitude = PreferenceStore.getPreference(getApplicationContext()).getString("longitude").trim();
                    // Location not fully saved yet
                    if (userCity.isEmpty() || userState.isEmpty() || userCountry.isEmpty() || userLatitude.isEmpty()
                        || userLongitude.isEmpty()) {
                        startActivity(new Intent(getApplicationContext(), AutoFetchLocationActivity.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
                    }
                }

                // finish runs after whichever screen was started, so the splash does not stay on
                // the back stack.
                finish();
            }
        }, SPLASH_DUR);
    }

    @Override protected void onDestroy() {
        // Removing the pending task stops a splash that was closed before 2.5 s from still
        // launching the next screen.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Back is ignored while the splash screen is shown
    @Override public void onBackPressed() {

    }

    private void checkForTute() {
        if (PreferenceStore.getPreference(getApplicationContext()).getInt("tutorialDisplayCount") == -1) {
            startActivity(new Intent(getApplicationContext(), TutorialScreenActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), LoginScreenActivity.class));
        }
    }
}
