// The device's geocoder, which on a phone asks a map service that can't be reached here: a plain stand-in (a
// Robolectric shadow) that answers from the cities in stubs/backend-data.json, the nearest one for a position
// and the first whose city, state or country matches a name. The start command and the tests install it.
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    private static Address address(JSONObject city) {
        Address a = new Address(Locale.getDefault());
        a.setLocality(city.optString("city"));
        a.setAdminArea(city.optString("state"));
        a.setCountryName(city.optString("country"));
        a.setCountryCode(city.optString("country_code"));
        a.setLatitude(city.optDouble("latitude"));
        a.setLongitude(city.optDouble("longitude"));
        a.setAddressLine(0, city.optString("city") + ", " + city.optString("state") + ", " + city.optString("country"));
        return a;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> out = new ArrayList<>();
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        synchronized (Db.class) {
            for (JSONObject city : Db.table("cities").rows) {
                double d = Math.hypot(city.optDouble("latitude") - latitude, city.optDouble("longitude") - longitude);
                if (d < best) {
                    best = d;
                    nearest = city;
                }
            }
        }
        if (nearest != null && best < 1.0 && maxResults > 0) {
            out.add(address(nearest));
        }
        return out;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> out = new ArrayList<>();
        String wanted = name.toLowerCase(Locale.US);
        List<JSONObject> found = new ArrayList<>();
        synchronized (Db.class) {
            // A named city first, then a state, then a country.
            for (String key : new String[]{"city", "state", "country"}) {
                for (JSONObject city : Db.table("cities").rows) {
                    if (found.size() < maxResults && !wanted.isEmpty() && !found.contains(city)
                            && wanted.contains(city.optString(key).toLowerCase(Locale.US))) {
                        found.add(city);
                        out.add(address(city));
                    }
                }
            }
        }
        return out;
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(name, maxResults));
    }
}
