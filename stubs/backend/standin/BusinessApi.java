// Part of the backend stand-in (see BackendServer): businesses. An owner registers and edits their business; the
// business-details fetch and the status check read it back.
package standin;

import org.json.JSONObject;

import static standin.BackendServer.route;

final class BusinessApi {
    private BusinessApi() {
    }

    static JSONObject business(int id) {
        return Db.table("businesses").byId(id);
    }

    static JSONObject businessOf(int userId) {
        return Db.table("businesses").first(b -> b.optInt("user_id") == userId);
    }

    /** The reply of the business-details fetch: {rating, businessDetails}. */
    static JSONObject details(JSONObject business) throws Exception {
        double sum = 0;
        int count = 0;
        for (JSONObject review : Db.table("reviews").where("business_id", business.getInt("id"))) {
            sum += review.optDouble("rating", 0);
            count++;
        }
        return new JSONObject().put("rating", String.valueOf(count == 0 ? 0 : sum / count))
                .put("businessDetails", business);
    }

    static void register() {
        route("api/post/user/business", r -> {
            JSONObject user = AccountApi.user(r);
            if (user == null) {
                return Api.failure("No such user");
            }
            JSONObject business = businessOf(user.getInt("id"));
            boolean isNew = business == null;
            if (isNew) {
                if (!r.has("title") || !r.has("categoryId")) {
                    return Api.failure("The business name and category are required");
                }
                business = Db.table("businesses").insert(new JSONObject().put("user_id", user.getInt("id"))
                        .put("banner", "").put("business_logo", "").put("identity_proof", "").put("business_proof", "")
                        .put("is_identity_proof_validate", 0).put("is_business_proof_validate", 0)
                        .put("is_blocked", 0).put("is_verified", 0).put("is_premium", 0).put("premium_status", 0)
                        .put("portfolio_id", "").put("created_at", Db.now()));
                business.put("business_id", String.format("LV%06d", business.getInt("id")));
            }
            String[][] fields = {{"categoryId", "bussiness_category_id"}, {"subcategoryId", "bussiness_subcategory_id"},
                    {"title", "title"}, {"keywords", "keywords"}, {"mobileNumber", "mobile_number"},
                    {"aboutUs", "about_us"}, {"address", "address"}, {"city", "city"}, {"state", "state"},
                    {"country", "country"}, {"pinCode", "pin_code"}, {"email", "email"}, {"currency", "currency"},
                    {"country_code", "country_code"}, {"website", "website"}, {"latitude", "latitude"},
                    {"longitude", "longitude"}, {"workingHours", "working_hours"},
                    {"securityQuestionId", "security_question_id"}, {"securityQuestionAns", "security_question_answer"}};
            for (String[] field : fields) {
                if (r.params.containsKey(field[0])) {
                    business.put(field[1], field[0].endsWith("Id") ? (Object) r.i(field[0]) : r.p(field[0]));
                }
            }
            if (r.has("businessLogo")) {
                business.put("business_logo", FileApi.saveImage("logo", r.p("businessLogo")));
            }
            if (r.has("password")) {
                user.put("business_password", r.p("password"));
            }
            if (isNew) {
                SocialApi.businessRegistered(business);
            }
            return Api.ok(business);
        });
        route("api/get/user/business/details", r -> {
            JSONObject business = business(r.i("businessId"));
            return business == null ? Api.exception("This business is no longer available") : Api.ok(details(business));
        });
        route("api/get/business/status", r -> {
            JSONObject business = business(r.i("businessId"));
            if (business == null) {
                return Api.exception("No such business");
            }
            JSONObject user = Db.table("users").byId(business.getInt("user_id"));
            return Api.ok(new JSONObject().put("is_blocked", business.optInt("is_blocked"))
                    .put("is_verified", business.optInt("is_verified")).put("is_premium", business.optInt("is_premium"))
                    .put("premium_status", business.optInt("premium_status"))
                    .put("event_password_status", user != null && user.has("event_password") ? 1 : 0));
        });
    }
}
