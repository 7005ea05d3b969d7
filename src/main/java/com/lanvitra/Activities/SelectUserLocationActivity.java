/*
 * Sets the stored browsing location in one of two ways: from city, state and country typed by the
 * user and geocoded to coordinates, or from the device position reverse-geocoded to a city. Both
 * paths write the same preference keys, set HomeScreenActivity.isSelectCurrentLocation, post the
 * address with saveUserLocation and end in finishWithLocation. The typed path geocodes
 * asynchronously on API 33 and later, and blocks on older releases. isSelectLocManually is read
 * once in onCreate and decides how the screen closes.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
 * Choose the browsing location: a city, state and country typed by hand, or the current location.
 * Callers that start it for result (1212) get RESULT_OK once the preferences are saved; from
 * AutoFetchLocation (selectLocationManually) it opens Home instead.
 */
public class SelectUserLocationActivity extends AppCompatActivity implements Constants {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * carrying this value.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 11;

    private EditText countryEText = null;
    private EditText stateEText = null;
    private EditText cityEText = null;
    /**
     * Read once from the launching intent; finishWithLocation uses it to choose between opening
     * Home in a fresh task and returning RESULT_OK.
     */
    private boolean isSelectLocManually = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_location);

        isSelectLocManually = getIntent().getBooleanExtra("selectLocationManually", false);

        countryEText = (EditText) findViewById(R.id.countryEText);
        stateEText = (EditText) findViewById(R.id.stateEText);
        cityEText = (EditText) findViewById(R.id.cityEText);

        // Prefills the stored values, so saving them unchanged geocodes and stores the same place
        // again.
        countryEText.setText(PreferenceStore.getPreference(getApplicationContext()).getString("country"));
        stateEText.setText(PreferenceStore.getPreference(getApplicationContext()).getString("state"));
        cityEText.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));

        // Only shows the dialog; the screen stays usable and the geocoder calls below can still
        // fail on their own.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    public void saveLocationButton(View view) {
        final String country = countryEText.getText().toString().trim();
        final String state = stateEText.getText().toString().trim();
        final String city = cityEText.getText().toString().trim();

        // All three fields are checked before returning, so every empty field shows its error at
        // once instead of one per tap.
        boolean verified = true;
        if (country.length() == 0) {
            verified = false;
            countryEText.setError(getResources().getString(R.string.enter_country));
        }
        if (state.length() == 0) {
            verified = false;
            stateEText.setError(getResources().getString(R.string.enter_state));
        }
        if (city.length() == 0) {
            verified = false;
            cityEText.setError(getResources().getString(R.string.enter_city));
        }
        if (!verified) {
            return;
        }

        Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
        // Joins the fields into one query, e.g. city "Austin", state "Texas", country "USA"
        // becomes "Austin, Texas, USA"; only the first match is requested.
        String locationName = city + ", " + state + ", " + country;
        // The listener overload of getFromLocationName exists from API 33; older releases use the
        // blocking overload below.
        if (Build.VERSION.SDK_INT >= 33) {
            gcd.getFromLocationName(locationName, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // Listener callbacks may arrive off the main thread, and saveManualLocation
                    // shows a toast and finishes the activity, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveManualLocation(city, state, country, addresses);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A geocoder error still saves the typed names; with no addresses,
                            // saveManualLocation keeps or derives the coordinates itself.
                            saveManualLocation(city, state, country, null);
                        }
                    });
                }
            });
        } else {
            // The blocking call runs on this thread; an IOException leaves addresses null, which
            // saveManualLocation treats like an empty result.
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocationName(locationName, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            saveManualLocation(city, state, country, addresses);
        }
    }

    /**
     * A manual pick filters the lists by city, state and country. The coordinates come from the
     * geocoder; when it finds nothing the stored ones (or the device's) are kept.
     */
    private void saveManualLocation(String city, String state, String country, List<Address> addresses) {
        PreferenceStore preferenceStore = PreferenceStore.getPreference(getApplicationContext());
        String latitude = preferenceStore.getString("latitude");
        String longitude = preferenceStore.getString("longitude");
        // The first address is used only when it carries both coordinates; a match with only one
        // is ignored.
        if (addresses != null && addresses.size() > 0 && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
            // Coordinates are stored as strings, e.g. 30.2672 becomes "30.2672".
            latitude = "" + addresses.get(0).getLatitude();
            longitude = "" + addresses.get(0).getLongitude();
        } else if (latitude.trim().isEmpty() || longitude.trim().isEmpty()) {
            GPSTracker gpsTracker = new GPSTracker(this);
            latitude = "" + gpsTracker.getLatitude();
            longitude = "" + gpsTracker.getLongitude();
            gpsTracker.stopUsingGPS();
        }

        preferenceStore.putString("city", city);
        preferenceStore.putString("state", state);
        preferenceStore.putString("country", country);
        preferenceStore.putString("latitude", latitude);
        preferenceStore.putString("longitude", longitude);
        // "1" with isGetDataUsingLatLong false marks a typed location; useCurrentLocation writes
        // the opposite pair, "0" and true.
        preferenceStore.putString("menuallocation", "1");
        preferenceStore.putBoolean("isGetDataUsingLatLong", false);
        HomeScreenActivity.isSelectCurrentLocation = 1;

        // The request is queued before the activity finishes; it does not wait for the reply.
        saveUserLocation(city, state, country);
        finishWithLocation();
    }

    public void currentLocationButton(View view) {
        // Permission is requested only when neither fine nor coarse access is held; either one is
        // enough to go on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            useCurrentLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Results follow the order requested, index 0 fine and index 1 coarse; a grant of
            // either proceeds.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                useCurrentLocation();
            } else {
                Toast.makeText(getApplicationContext(), "Location permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void useCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(this);
        // The tracker is stopped on both paths before anything else runs.
        if (!gpsTracker.canGetLocation()) {
            gpsTracker.stopUsingGPS();
            Toast.makeText(getApplicationContext(), "Unable to get your location", Toast.LENGTH_SHORT).show();
            return;
        }
        double latitude = gpsTracker.getLatitude();
        double longitude = gpsTracker.getLongitude();
        gpsTracker.stopUsingGPS();

        Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Reverse geocoding blocks this thread; an IOException leaves addresses null and leads
            // to the "Unable to find your city" toast.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Locality, admin area and country name must all be present; otherwise nothing is saved
        // and the user is asked to type the location.
        if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null
                && addresses.get(0).getAdminArea() != null && addresses.get(0).getCountryName() != null) {
            String city = addresses.get(0).getLocality().trim();
            String state = addresses.get(0).getAdminArea().trim();
            String country = addresses.get(0).getCountryName().trim();

            PreferenceStore preferenceStore = PreferenceStore.getPreference(getApplicationContext());
            preferenceStore.putString("city", city);
            preferenceStore.putString("state", state);
            preferenceStore.putString("country", country);
            // The device coordinates are saved, not those of the geocoded address.
            preferenceStore.putString("latitude", "" + latitude);
            preferenceStore.putString("longitude", "" + longitude);
            preferenceStore.putString("menuallocation", "0");
            preferenceStore.putBoolean("isGetDataUsingLatLong", true);
            HomeScreenActivity.isSelectCurrentLocation = 0;

            saveUserLocation(city, state, country);
            finishWithLocation();
        } else {
            Toast.makeText(getApplicationContext(), "Unable to find your city. Please enter your location.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The application context lets the toast outlive the finished activity.
     */
    private void finishWithLocation() {
        Toast.makeText(getApplicationContext(), R.string.location_updated, Toast.LENGTH_SHORT).show();
        if (isSelectLocManually) {
            Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
            // Clearing the task leaves Home as the only activity on the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Set before finish so the caller receives RESULT_OK; without a save the caller gets
            // the default RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The same save-address request as Home sends; its reply is not needed.
     */
    private void saveUserLocation(final String city, final String admin_area, final String countryName) {
        // POST with form parameters; both listeners only log, so a failed update is not shown to
        // the user.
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
                // The stored integer user id, sent as text.
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("city", city);
                map.put("state", admin_area);
                map.put("country", countryName);
                // The address joins the same three values with ", ", in the same order as the
                // manual geocoder query.
                map.put("address", city + ", " + admin_area + ", " + countryName);
                Log.d("MAP>>>", map.toString());
                return map;
            }
        };
        // Runs on the application-wide Volley queue, so the request is still sent after this
        // activity finishes.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Finishes without setResult, so a caller that started this screen for a result receives
     * RESULT_CANCELED.
     */
    public void backButton(View view) {
        finish();
    }
}
