package com.lanvitra.Activities;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvitra.JobTestBase;

import org.json.JSONObject;

import standin.BackendServer;
import standin.Db;

/** The timeline's tests: businesses that post, and a user who reaches the public timeline from the app's start. */
abstract class TimelineTestBase extends JobTestBase {

    /** A user with a verified business in the given city; returns the businesses row (with "user_id"). */
    protected static JSONObject owner(String name, String email, String business, String city, String state,
                                      String country) throws Exception {
        int userId = newUser(name, email, "secret1").getInt("user_id");
        BackendServer.call("api/post/user/business", "userId", "" + userId, "title", business, "categoryId", "4",
                "keywords", "bread cakes", "mobileNumber", "8031234567", "aboutUs", "About " + business,
                "address", "1 Allen Avenue", "city", city, "state", state, "country", country, "pinCode", "100001",
                "email", email, "currency", "NGN", "country_code", "234", "website", "", "latitude", "6.60",
                "longitude", "3.35", "securityQuestionId", "1", "securityQuestionAns", "Kings",
                "workingHours", "MON  :   24 Hours Open", "password", "bizpass1");
        JSONObject row = Db.table("businesses").first(b -> b.optInt("user_id") == userId);
        row.put("is_verified", 1);
        return row;
    }

    protected static JSONObject ikejaOwner(String name, String email, String business) throws Exception {
        return owner(name, email, business, "Ikeja", "Lagos", "Nigeria");
    }

    /** A text post made by the business's owner, as the composer sends it; returns the stored post. */
    protected static JSONObject textPost(JSONObject business, String title, String description) throws Exception {
        BackendServer.call("api/v3/add/text-post", "userId", "" + business.getInt("user_id"), "businessId",
                "" + business.getInt("id"), "title", title, "description", description, "postDateTime", "Today");
        return Db.table("posts").rows.get(Db.table("posts").rows.size() - 1);
    }

    /** Logs in from the app's start and opens the public timeline from Home, as the user would. */
    protected void openTimeline(String email) {
        loginThroughApp(email, "secret1");
        device.until(() -> device.activity() instanceof HomeScreenActivity);
        device.tap("timelineButton");
        device.until(() -> device.activity() instanceof TimelinePublicActivity);
    }

    protected RecyclerView timelineList() {
        return (RecyclerView) device.find("pTimelineRView", 0);
    }

    /** Items the timeline holds, its composer header included. */
    protected int timelineItems() {
        RecyclerView list = timelineList();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Whether some visible view with this id shows the text. */
    protected boolean shows(String id, String text) {
        for (int i = 0; ; i++) {
            View v;
            try {
                v = device.find(id, i);
            } catch (AssertionError none) {
                return false;
            }
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
                return true;
            }
        }
    }
}
