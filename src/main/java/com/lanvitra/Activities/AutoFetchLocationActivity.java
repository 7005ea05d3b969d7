/*
 * Lets the user set their location from the device position instead of picking it by hand. The
 * flow runs from a permission check to a single location read, then a reverse geocode into city,
 * state and country, and on success those values and the coordinates go to preferences. After that
 * a save-address request is queued and Home opens. Each failure along the way (permission denied,
 * no fix, no usable address) only shows a toast and leaves the user here, where the two buttons
 * can retry or open manual selection.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.GPSTracker;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reached from the splash screen when a location key is missing. Reads the device location,
 * reverse-geocodes it, stores it and opens Home. The user may pick the location by hand instead.
 */
public class AutoFetchLocationActivity extends AppCompatActivity implements Constants {

    /**
     * Matched in onRequestPermissionsResult so that results from other permission requests are
     * ignored.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_fetch_location);

        // The offline dialog does not stop the flow; the permission check and location read still
        // run.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }

        checkPermissionAndFetch();
    }

    private void checkPermissionAndFetch() {
        // Permission is requested only when neither fine nor coarse location is granted, because
        // either one is enough for fetchLocation to proceed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            fetchLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // grantResults follows the order of the requested array, so index 0 is fine and index
            // 1 is coarse. For example, {DENIED, GRANTED} fails the first test and passes the
            // second, and the location is still fetched.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                fetchLocation();
            } else {
                // Nothing else happens on denial; the screen stays open so the user can tap a
                // button.
                Toast.makeText(getApplicationContext(), "Location permission denied. Please select your location manually.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void fetchLocation() {
        // stopUsingGPS is called on both branches, so the tracker is released whether or not a
        // position was read.
        GPSTracker gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            gpsTracker.stopUsingGPS();
            saveLocationData(latitude, longitude);
        } else {
            gpsTracker.stopUsingGPS();
            Toast.makeText(getApplicationContext(), "Unable to get your location. Please select your location manually.", Toast.LENGTH_LONG).show();
        }
    }

    private void saveLocationData(double latitude, double longitude) {
        Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Only one address is requested. An IOException leaves addresses null, which falls
            // through to the "unable to find your city" toast below.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // City, state and country must all be present; a partial address is treated the same as
        // none.
        if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null
                && addresses.get(0).getAdminArea() != null && addresses.get(0).getCountryName() != null) {
            String city = addresses.get(0).getLocality().trim();
            String state = addresses.get(0).getAdminArea().trim();
            String country = addresses.get(0).getCountryName().trim();

            PreferenceStore.getPreference(getApplicationContext()).putString("city", city);
            PreferenceStore.getPreference(getApplicationContext()).putString("state", state);
            PreferenceStore.getPreference(getApplicationContext()).putString("country", country);
            // Coordinates are stored as strings through concatenation, for example 18.52 becomes
            // "18.52".
            PreferenceStore.getPreference(getApplicationContext()).putString("latitude", "" + latitude);
            PreferenceStore.getPreference(getApplicationContext()).putString("longitude", "" + longitude);
            // The current location is used: lists are fetched by distance
            PreferenceStore.getPreference(getApplicationContext()).putString("menuallocation", "0");
            // Together with menuallocation "0", this flag marks that data should be loaded by
            // coordinates rather than by a chosen place.
            PreferenceStore.getPreference(getApplicationContext()).putBoolean("isGetDataUsingLatLong", true);
            // A static field on HomeScreenActivity, set before Home is started so that Home can
            // read it.
            HomeScreenActivity.isSelectCurrentLocation = 0;

            // The request is only queued; Home opens at once without waiting for the server reply.
            saveUserLocation(city, state, country);

            startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
            // Finishing removes this screen from the back stack, so Back from Home does not return
            // here.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Unable to find your city. Please select your location manually.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The same save-address request as Home sends; its reply is not needed.
     */
    private void saveUserLocation(final String city, final String admin_area, final String countryName) {
        // Both callbacks only log, so a failed save gives the user no sign.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_USER_LOCATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The stored user id is read when the request is sent and is turned into text by
                // concatenation.
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("city", city);
                map.put("state", admin_area);
                map.put("country", countryName);
                // The combined address joins the three parts with ", ", for example "Pune,
                // Maharashtra, India".
                map.put("address", city + ", " + admin_area + ", " + countryName);
                Log.d("MAP>>>", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public void fetchLocationButton(View view) {
        // A retry runs the permission check again, so a user who first denied can be asked again.
        checkPermissionAndFetch();
    }

    public void selectManuallyButton(View view) {
        // This screen is not finished, so Back from manual selection returns here.
        Intent intent = new Intent(getApplicationContext(), SelectUserLocationActivity.class);
        intent.putExtra("selectLocationManually", true);
        startActivity(intent);
    }
}
