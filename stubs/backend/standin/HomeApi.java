// Part of the backend stand-in (see BackendServer): the home screen's reference lists, banners, statuses and
// feedback; the user's profile update and the phone OTP (printed on the console, as the stand-in can text nobody).
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static standin.BackendServer.route;
import static standin.BackendServer.routePrefix;

final class HomeApi {
    private HomeApi() {
    }

    static void register() {
        route("api/get/business-categories", r -> Api.ok(Db.table("business_categories").rows));
        route("api/get/event-categories", r -> Api.ok(Db.table("event_categories").rows));
        routePrefix("api/get/business-subCategories/", r -> {
            String categoryId = r.path.substring(r.path.lastIndexOf('/') + 1);
            List<JSONObject> rows = Db.table("business_subcategories").where("category_id", categoryId);
            return rows.isEmpty() ? Api.exception("No sub-categories in this category") : Api.ok(rows);
        });
        route("api/get/user/status", r -> {
            JSONObject user = AccountApi.user(r);
            if (user == null) {
                return Api.exception("No such user");
            }
            boolean hasBusiness = Db.table("businesses").first(b -> b.optInt("user_id") == user.optInt("id")) != null;
            return Api.ok(new JSONObject().put("isPasswordCreated", user.has("business_password") ? 1 : 0)
                    .put("isBusinessExist", hasBusiness ? 1 : 0));
        });
        route("api/post/user/details", r -> {
            JSONObject user = AccountApi.user(r);
            if (user == null) {
                return Api.failure("No such user");
            }
            if (r.has("fullName")) {
                user.put("first_name", r.p("fullName"));
            }
            if (r.has("mobile_number") && !r.p("mobile_number").equals(user.optString("mobile_number"))) {
                user.put("mobile_number", r.p("mobile_number")).put("mobile_verified", 0);
            }
            if (r.has("country_code")) {
                user.put("country_code", r.p("country_code"));
            }
            if (r.has("image")) {
                user.put("image", FileApi.saveImage("user_images", r.p("image")));
            }
            return Api.ok("Profile updated");
        });
        route("api/send/otp", r -> {
            JSONObject user = AccountApi.user(r);
            if (user == null || user.optString("mobile_number").isEmpty()) {
                return Api.failure("Please add your phone number first");
            }
            // The nth phone OTP of a user is the same on every fresh start, as the email OTP is (see AccountApi).
            int sent = user.optInt("mobile_otps_sent") + 1;
            String otp = AccountApi.seededOtp(user.optString("email").toLowerCase() + "#mobile#" + sent);
            user.put("mobile_otp", otp).put("mobile_otps_sent", sent);
            System.out.println("[backend stand-in] phone OTP for +" + user.optString("country_code") + " "
                    + user.optString("mobile_number") + ": " + otp);
            return Api.ok("An OTP has been sent to your phone");
        });
        route("api/checkMobile/otp", r -> {
            JSONObject user = AccountApi.user(r);
            if (user == null || !user.has("mobile_otp") || !r.p("otp").equals(user.optString("mobile_otp"))) {
                return Api.failure("Invalid OTP");
            }
            user.remove("mobile_otp");
            user.put("mobile_verified", 1);
            return Api.ok("Your phone number is verified");
        });
        route("api/post/app/feedback", r -> {
            if (!r.has("feedback")) {
                return Api.failure("Please write your feedback");
            }
            Db.table("feedback").insert(new JSONObject().put("user_id", r.i("userId"))
                    .put("feedback", r.p("feedback")).put("created_at", Db.now()));
            return Api.ok("Thank you for your feedback");
        });
    }
}
