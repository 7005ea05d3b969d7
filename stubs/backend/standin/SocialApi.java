// Part of the backend stand-in (see BackendServer): follows, the followers and followed-businesses lists, the
// user's notifications, the new-business notifications made when a business registers, and an owner's
// notification to their followers, which lands in each follower's notifications.
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static standin.BackendServer.route;

final class SocialApi {
    /** Where the app finds stored images (any placeholder host leads here). */
    static final String IMAGES = "https://www.appbackend.example/uploads/images/";

    private SocialApi() {
    }

    static List<String> csv(String text) {
        List<String> out = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    static String logoUrl(JSONObject business) {
        String logo = business.optString("business_logo");
        return logo.isEmpty() ? "null" : IMAGES + "logo/" + logo;
    }

    /** Newest first. */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return out;
    }

    /** A new business: each other user near it (same city, when both are known) is told of it. */
    static void businessRegistered(JSONObject business) throws Exception {
        String city = business.optString("city");
        for (JSONObject user : new ArrayList<>(Db.table("users").rows)) {
            boolean near = city.isEmpty() || user.optString("city").isEmpty()
                    || city.equalsIgnoreCase(user.optString("city"));
            if (user.optInt("id") != business.optInt("user_id") && near) {
                Db.table("business_notifications").insert(new JSONObject().put("user_id", user.getInt("id"))
                        .put("business_id", business.getInt("id")).put("created_at", Db.now()));
            }
        }
    }

    static void register() {
        route("api/v2/business/following", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject follow : newestFirst(Db.table("follows").where("user_id", r.i("userId")))) {
                JSONObject business = BusinessApi.business(follow.getInt("business_id"));
                if (business != null) {
                    rows.add(new JSONObject().put("id", follow.getInt("id")).put("user_id", follow.getInt("user_id"))
                            .put("business_id", business.getInt("id")).put("title", business.optString("title"))
                            .put("bussiness_category_id", business.optInt("bussiness_category_id"))
                            .put("bussiness_subcategory_id", business.optInt("bussiness_subcategory_id"))
                            .put("business_logo", business.optString("business_logo", "null")));
                }
            }
            return pageOrException(rows, r);
        });
        route("api/v2/business/delete/following", r -> {
            List<String> ids = csv(r.p("id"));
            int n = Db.table("follows").delete(f -> f.optInt("user_id") == r.i("userId")
                    && ids.contains(String.valueOf(f.optInt("id"))));
            return n == 0 ? Api.failure("Nothing to unfollow") : Api.ok("Unfollowed");
        });
        route("api/v2/business/follower", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject follow : newestFirst(Db.table("follows").where("business_id", r.i("businessId")))) {
                JSONObject user = Db.table("users").byId(follow.getInt("user_id"));
                if (user != null) {
                    rows.add(new JSONObject().put("id", user.getInt("id")).put("first_name", user.optString("first_name"))
                            .put("image", user.optString("image").isEmpty() ? "null" : user.optString("image")));
                }
            }
            return pageOrException(rows, r);
        });
        route("api/v2/send-notification", r -> {
            JSONObject business = BusinessApi.business(r.i("businessId"));
            if (business == null || business.optInt("user_id") != r.i("userId")) {
                return Api.failure("No such business");
            }
            if (!r.has("message")) {
                return Api.failure("Please write the notification");
            }
            List<String> chosen = r.has("notificationsUserId") ? csv(r.p("notificationsUserId")) : null;
            List<JSONObject> to = new ArrayList<>();
            for (JSONObject follow : Db.table("follows").where("business_id", business.getInt("id"))) {
                if (chosen == null || chosen.contains(String.valueOf(follow.optInt("user_id")))) {
                    to.add(follow);
                }
            }
            if (to.isEmpty()) {
                return Api.exception("This business has no followers to notify");
            }
            String picture = r.has("image") ? IMAGES + "notifications/" + FileApi.saveImage("notifications", r.p("image")) : "";
            for (JSONObject follow : to) {
                Db.table("notifications").insert(new JSONObject().put("user_id", follow.getInt("user_id"))
                        .put("business_id", business.getInt("id")).put("title", business.optString("title"))
                        .put("message", r.p("message")).put("image", logoUrl(business)).put("url", picture)
                        .put("source", r.has("source") ? r.p("source") : "followers").put("event_id", 0)
                        .put("created_at", Db.now()));
            }
            return Api.ok("Notification sent to " + to.size() + (to.size() == 1 ? " follower" : " followers"));
        });
        route("api/get/user/notificationList", r -> {
            List<JSONObject> rows = newestFirst(Db.table("notifications").where("user_id", r.i("userId")));
            return pageOrException(rows, r);
        });
        route("api/delete/user/notification", r -> {
            List<String> ids = csv(r.p("notificationId"));
            int n = Db.table("notifications").delete(x -> x.optInt("user_id") == r.i("userId")
                    && ids.contains(String.valueOf(x.optInt("id"))));
            return n == 0 ? Api.failure("Nothing to delete") : Api.ok("Deleted");
        });
        route("api/v2/business-notification", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : newestFirst(Db.table("business_notifications").where("user_id", r.i("userId")))) {
                JSONObject business = BusinessApi.business(n.getInt("business_id"));
                if (business != null) {
                    rows.add(new JSONObject().put("notification_id", n.getInt("id"))
                            .put("business_id", business.getInt("id")).put("business_name", business.optString("title"))
                            .put("business_logo", logoUrl(business))
                            .put("business_display_id", business.optString("business_id"))
                            .put("time", new JSONObject().put("date", n.getString("created_at"))));
                }
            }
            return pageOrException(rows, r);
        });
        route("api/v2/delete/business-notification", r -> {
            List<String> ids = csv(r.p("notificationIds"));
            int n = Db.table("business_notifications").delete(x -> ids.contains(String.valueOf(x.optInt("id"))));
            return n == 0 ? Api.failure("Nothing to delete") : Api.ok("Deleted");
        });
    }

    /** A page, or "exception" when there is nothing (more) to show. */
    static String pageOrException(List<JSONObject> rows, Request r) throws Exception {
        return Api.pageOrException(rows, r, "No more records found");
    }
}
