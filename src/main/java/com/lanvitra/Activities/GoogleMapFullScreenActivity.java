/*
 * Keeps one selected point, made of latitude, longitude and an optional Geocoder Address, which
 * setPin sets either from a GPS fix at start-up or from an address search. setPin stores the
 * point, reverse-geocodes it when no Address came with it, and refreshes the two TextViews.
 * doneButton refuses to finish until a point is set. It then builds the result extras from the
 * stored Address through the small getters, each of which gives "" when no Address is known.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.GPSTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Pins a location for a business or event. The pin starts at the device's location, and typing
 * an address moves it there. Done returns the pin and its address parts as String extras
 * (latitude, longitude, address, addressLine2, city, state, country, pinCode), none of them null.
 */
public class GoogleMapFullScreenActivity extends AppCompatActivity implements Constants {

    private EditText searchAddressEText = null;
    private TextView latLongTView = null;
    private TextView addressTView = null;

    /**
     * Kept separate from the coordinates because 0 is a valid latitude and longitude; only setPin
     * sets it, and doneButton checks it.
     */
    private boolean isPinned = false;
    private double selectedLat = 0;
    private double selectedLong = 0;
    /**
     * Stays null when geocoding found nothing or threw; every getter below checks for that.
     */
    private Address selectedAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_full_screen);

        searchAddressEText = (EditText) findViewById(R.id.searchAddressEText);
        latLongTView = (TextView) findViewById(R.id.latLongTView);
        addressTView = (TextView) findViewById(R.id.addressTView);

        GPSTracker gpsTracker = new GPSTracker(this);
        // A fix of exactly 0,0 is treated as no fix, so the pin stays unset and the user has to
        // search for an address.
        if (gpsTracker.canGetLocation() && (gpsTracker.getLatitude() != 0 || gpsTracker.getLongitude() != 0)) {
            setPin(gpsTracker.getLatitude(), gpsTracker.getLongitude(), null);
        }
        // The tracker is stopped right after this single read; every later pin comes from a
        // search.
        gpsTracker.stopUsingGPS();
    }

    /**
     * Moves the pin. When no address is given, the address is looked up for the pin.
     */
    private void setPin(double latitude, double longitude, Address address) {
        isPinned = true;
        selectedLat = latitude;
        selectedLong = longitude;
        selectedAddress = address;
        // Reverse geocoding can throw IOException, for example without a network; the error is
        // logged, and the pin keeps its coordinates with no Address.
        if (selectedAddress == null) {
            try {
                List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0)
                    selectedAddress = addresses.get(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Uses the default string form of double; for example 12.5 and 77.25 display as "12.5,
        // 77.25".
        latLongTView.setText(latitude + ", " + longitude);
        // getMaxAddressLineIndex is -1 when the Address has no formatted lines; in that case, or
        // with no Address, the line built by getAddressLine1 is shown instead.
        if (selectedAddress != null && selectedAddress.getMaxAddressLineIndex() >= 0)
            addressTView.setText(selectedAddress.getAddressLine(0));
        else
            addressTView.setText(getAddressLine1());
    }

    public void searchAddressButton(View view) {
        String addressStr = searchAddressEText.getText().toString().trim();
        if (addressStr.isEmpty()) {
            searchAddressEText.setError(getResources().getString(R.string.enter_address));
            return;
        }
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(addressStr, 1);
            // Only the first match is used, and only when it has both coordinates; otherwise it
            // falls through to the not-found toast, as an empty result or an IOException does.
            if (addresses != null && addresses.size() > 0 && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
                setPin(addresses.get(0).getLatitude(), addresses.get(0).getLongitude(), addresses.get(0));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), "Address not found. Please try another address.", Toast.LENGTH_SHORT).show();
    }

    public void doneButton(View view) {
        if (!isPinned) {
            Toast.makeText(getApplicationContext(), R.string.please_pin_location, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The coordinates travel as text built by string concatenation; for example 12.5 becomes
        // "12.5".
        intent.putExtra("latitude", selectedLat + "");
        intent.putExtra("longitude", selectedLong + "");
        intent.putExtra("address", getAddressLine1());
        intent.putExtra("addressLine2", getAddressLine2());
        intent.putExtra("city", nonNull(getCity()));
        intent.putExtra("state", nonNull(getState()));
        intent.putExtra("country", nonNull(getCountry()));
        // The postal code has no getter of its own, so the null check on selectedAddress is done
        // inline here.
        intent.putExtra("pinCode", selectedAddress == null ? "" : nonNull(selectedAddress.getPostalCode()));
        setResult(RESULT_OK, intent);
        finish();
    }

    public void backButton(View view) {
        finish();
    }

    private String getAddressLine1() {
        if (selectedAddress == null)
            return "";
        // House number and street are joined and trimmed, so a missing half leaves no stray space;
        // for example null and "Main St" give "Main St". When both are missing, the feature name
        // is used.
        String line1 = (nonNull(selectedAddress.getSubThoroughfare()) + " " + nonNull(selectedAddress.getThoroughfare())).trim();
        if (line1.isEmpty())
            line1 = nonNull(selectedAddress.getFeatureName());
        return line1;
    }

    private String getAddressLine2() {
        return selectedAddress == null ? "" : nonNull(selectedAddress.getSubLocality());
    }

    /**
     * getLocality, getAdminArea and getCountryName may return null, so these three getters can
     * return null and doneButton wraps them in nonNull.
     */
    private String getCity() {
        return selectedAddress == null ? "" : selectedAddress.getLocality();
    }

    private String getState() {
        return selectedAddress == null ? "" : selectedAddress.getAdminArea();
    }

    private String getCountry() {
        return selectedAddress == null ? "" : selectedAddress.getCountryName();
    }

    private String nonNull(String str) {
        return str == null ? "" : str;
    }
}
