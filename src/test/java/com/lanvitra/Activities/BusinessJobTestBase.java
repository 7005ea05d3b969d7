/*
 * Gives business-area tests newBusiness, which registers a business through the backend's handler
 * and returns the stored business.
 */
package com.lanvitra.Activities;

import com.lanvitra.JobTestBase;

import org.json.JSONObject;

import standin.BackendServer;
import standin.Db;

/** The business area's jobs: a business made through the stand-in's own handlers. */
public abstract class BusinessJobTestBase extends JobTestBase {

    /** Registers a business for the user through the same handler the registration screen calls. */
    protected static JSONObject newBusiness(int userId, String title, int categoryId, String city, double lat, double lon)
            throws Exception {
        // state comes from the cities row whose city equals the given one, so city must be a name
        // in that table, such as Ikeja or Abuja. The returned response's id is what the tests use,
        // and the fixed mobileNumber and country_code make up the tel: number the call test
        // checks.
        return BackendServer.call("api/post/user/business", "userId", "" + userId, "categoryId", "" + categoryId,
                "title", title, "keywords", "shoes bags", "mobileNumber", "8031234567", "aboutUs", "About " + title,
                "address", "1 Allen Avenue, ", "city", city, "state", Db.table("cities").first(c -> c.optString("city").equals(city)).optString("state"),
                "country", "Nigeria", "pinCode", "100001",
                "email", "shop@example.com", "currency", "NGN", "country_code", "234", "website", "",
                "latitude", "" + lat, "longitude", "" + lon, "securityQuestionId", "1", "securityQuestionAns", "Kings",
                "workingHours", "MON  :   12:00 AM to 11:59 PM\nTUE  :   24 Hours Open\nWED  :   24 Hours Open\n"
                        + "THU  :   24 Hours Open\nFRI  :   24 Hours Open\nSAT  :   24 Hours Open\nSUN  :   24 Hours Open",
                "password", "bizpass1").getJSONObject("response");
    }
}
