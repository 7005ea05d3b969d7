// Part of the backend stand-in (see BackendServer): businesses. An owner registers and edits their business; the
// business-details fetch and the status check read it back; visitors browse a category near their location (distance
// by haversine from the business's latitude/longitude; businesses a search plan places come first:
// PlanApi.topBusiness), search by text, like, dislike, follow, rate and review.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static standin.BackendServer.route;
import static standin.BackendServer.routePrefix;

final class BusinessApi {
    private BusinessApi() {
    }

    static JSONObject business(int id) {
        return Db.table("businesses").byId(id);
    }

    static JSONObject businessOf(int userId) {
        return Db.table("businesses").first(b -> b.optInt("user_id") == userId);
    }

    /** The reply of the business-details fetch: the business with its counts, rating and owner. */
    static JSONObject details(JSONObject business) throws Exception {
        int id = business.getInt("id");
        JSONObject category = Db.table("business_categories").byId(business.optInt("bussiness_category_id"));
        JSONObject subCategory = Db.table("business_subcategories").byId(business.optInt("bussiness_subcategory_id", -1));
        JSONObject question = Db.table("security_questions").byId(business.optInt("security_question_id", -1));
        JSONObject owner = Db.table("users").byId(business.optInt("user_id"));
        JSONObject row = new JSONObject(business.toString())
                .put("category_title", category == null ? "" : category.optString("title"))
                .put("subcategory_title", subCategory == null ? "" : subCategory.optString("title"))
                .put("security_question", question == null ? JSONObject.NULL : question.optString("question"))
                .put("contactPerson", owner == null ? "" : owner.optString("first_name"));
        return new JSONObject().put("rating", rating(id)).put("businessDetails", row)
                .put("is_premium", business.optInt("is_premium"))
                .put("favourites", Db.table("favourites").where("business_id", id).size())
                .put("likes", reactions(id, "like").size()).put("dislikes", reactions(id, "dislike").size())
                .put("reviews", reviews(id).size())
                .put("followers", Db.table("follows").where("business_id", id).size());
    }

    /** The average of the ratings given, as text. */
    static String rating(int businessId) {
        double sum = 0;
        int count = 0;
        for (JSONObject review : Db.table("reviews").where("business_id", businessId)) {
            if (review.optInt("rating") > 0) {
                sum += review.optInt("rating");
                count++;
            }
        }
        return String.valueOf(count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
    }

    static List<JSONObject> reviews(int businessId) {
        return Db.table("reviews").where(r -> r.optInt("business_id") == businessId && !r.optString("review").isEmpty());
    }

    static List<JSONObject> reactions(int businessId, String type) {
        return Db.table("business_likes").where(r -> r.optInt("business_id") == businessId && type.equals(r.optString("type")));
    }

    /** Great-circle distance in km (haversine). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether the working hours ("MON  :   10:00 AM to 08:00 PM" a line) say open at this moment. */
    static boolean isOpen(String workingHours, java.time.ZonedDateTime now) {
        String day = now.getDayOfWeek().name().substring(0, 3);
        for (String line : workingHours.split("\\r?\\n")) {
            String[] parts = line.split(":", 2);
            if (parts.length < 2 || !parts[0].trim().equalsIgnoreCase(day)) {
                continue;
            }
            String hours = parts[1].trim();
            if (hours.startsWith("24")) {
                return true;
            }
            String[] span = hours.split(" to ");
            if (span.length != 2) {
                return false;
            }
            java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
            java.time.LocalTime open = java.time.LocalTime.parse(span[0].trim(), f);
            java.time.LocalTime close = java.time.LocalTime.parse(span[1].trim(), f);
            java.time.LocalTime t = now.toLocalTime();
            return close.isAfter(open) ? !t.isBefore(open) && t.isBefore(close) : !t.isBefore(open) || t.isBefore(close);
        }
        return false;
    }

    /** A business as the list and search screens read it: the details plus counts, rating, open and distance. */
    static JSONObject listRow(JSONObject business, Request r, double lat, double lon) throws Exception {
        int id = business.getInt("id");
        JSONObject row = new JSONObject(business.toString())
                .put("products", String.valueOf(Db.table("products").where("business_id", id).size()))
                .put("portfolios", String.valueOf(Db.table("portfolio_details").where("business_id", id).size()))
                .put("ratings", rating(id)).put("is_top", PlanApi.topBusiness(business) ? 1 : 0)
                .put("is_premium", String.valueOf(business.optInt("is_premium")));
        java.time.ZoneId zone;
        try {
            zone = java.time.ZoneId.of(r.p("timezone"));
        } catch (Exception e) {
            zone = java.time.ZoneId.systemDefault();
        }
        long seconds = r.has("timestamp") ? Long.parseLong(r.p("timestamp")) : System.currentTimeMillis() / 1000;
        boolean open = false;
        try {
            open = isOpen(business.optString("working_hours"),
                    java.time.Instant.ofEpochSecond(seconds).atZone(zone));
        } catch (RuntimeException unreadable) {
            // hours the stand-in can't read count as closed
        }
        row.put("is_open", open ? 1 : 0);
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            double km = distanceKm(lat, lon, business.optDouble("latitude", 0), business.optDouble("longitude", 0));
            row.put("distance_in_km", String.format(Locale.US, "%.2f", km));
        }
        return row;
    }

    /** The businesses a browsing location sees: within the radius of lat/long, else in the city, state, country. */
    static List<JSONObject> near(List<JSONObject> businesses, Request r, double lat, double lon) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : businesses) {
            if (b.optInt("is_blocked") == 1) {
                continue;
            }
            JSONObject row = listRow(b, r, lat, lon);
            if (r.has("radius") && row.has("distance_in_km")) {
                if (row.getDouble("distance_in_km") > r.d("radius")) {
                    continue;
                }
            } else if (!sameText(r.p("country"), b.optString("country")) || !sameText(r.p("state"), b.optString("state"))
                    || !sameText(r.p("city"), b.optString("city"))) {
                continue;
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JSONObject x) -> 1 - x.optInt("is_top"))
                .thenComparingDouble(x -> x.optDouble("distance_in_km", 0)));
        return rows;
    }

    /** The users of these rows (follows, likes), as the user-list dialogs read them. */
    private static String people(List<JSONObject> rows, Request r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject user = Db.table("users").byId(row.optInt("user_id"));
            if (user != null) {
                out.add(new JSONObject().put("first_name", user.optString("first_name")).put("image", user.optString("image")));
            }
        }
        return Api.pageOrException(out, r, "Nobody yet");
    }

    /** The visitor's own review row of a business (a rating and a review), made on first use. */
    private static JSONObject ownReview(Request r) throws Exception {
        int userId = r.i("userId");
        int businessId = r.i("businessId");
        if (business(businessId) == null || Db.table("users").byId(userId) == null) {
            return null;
        }
        JSONObject review = Db.table("reviews").first(x -> x.optInt("user_id") == userId && x.optInt("business_id") == businessId);
        return review != null ? review : Db.table("reviews").insert(new JSONObject().put("user_id", userId)
                .put("business_id", businessId).put("rating", 0).put("review", "").put("created_at", Db.now()));
    }

    private static boolean sameText(String wanted, String value) {
        return wanted.trim().isEmpty() || wanted.trim().equalsIgnoreCase(value.trim());
    }

    /** The reference location of a city of the data file, or null. */
    static JSONObject city(String name) {
        return Db.table("cities").first(c -> c.optString("city").equalsIgnoreCase(name.trim()));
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
                        .put("portfolio_id", "").put("bussiness_subcategory_id", JSONObject.NULL)
                        .put("created_at", Db.now()));
                business.put("business_id", String.format("LV%06d", business.getInt("id")));
            }
            String[][] fields = {{"categoryId", "bussiness_category_id"}, {"subcategoryId", "bussiness_subcategory_id"},
                    {"title", "title"}, {"keywords", "keywords"}, {"mobileNumber", "mobile_number"},
                    {"aboutUs", "about_us"}, {"address", "address"}, {"city", "city"}, {"state", "state"},
                    {"country", "country"}, {"pinCode", "pin_code"}, {"email", "email"}, {"currency", "currency"},
                    {"country_code", "country_code"}, {"website", "website"}, {"latitude", "latitude"},
                    {"longitude", "longitude"}, {"workingHours", "working_hours"},
                    {"securityQuestionId", "security_question_id"}, {"securityQuestionAns", "security_question_ans"}};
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
            JSONObject settings = Db.table("app_settings").first(x -> true);
            return Api.ok(new JSONObject().put("is_blocked", business.optInt("is_blocked"))
                    .put("is_verified", business.optInt("is_verified")).put("is_premium", business.optInt("is_premium"))
                    .put("premium_status", business.optInt("premium_status"))
                    .put("event_password_status", user != null && user.has("event_password") ? 1 : 0)
                    // The admin's app-update setting: 0 an optional update, 1 a forced one, to this latest version.
                    .put("android_update_type", settings.optString("android_update_type"))
                    .put("android_app_version", settings.optString("android_app_version")));
        });
        route("api/get/business/securityQuestion", r -> Api.ok(Db.table("security_questions").rows));
        routePrefix("api/get/currency/", r -> {
            String country = r.path.substring("api/get/currency/".length()).trim();
            JSONObject currency = Db.table("currencies").first(c -> c.optString("country").equalsIgnoreCase(country));
            return currency == null ? Api.exception("No currency for " + country) : Api.ok(currency);
        });
        // The directory: a category's businesses near the browsing location, paged; the text search.
        route("api/get/category/businesses", r -> {
            List<JSONObject> inCategory = Db.table("businesses").where(b -> b.optInt("bussiness_category_id") == r.i("categoryId")
                    && (!r.has("subcategoryId") || b.optInt("bussiness_subcategory_id", -1) == r.i("subcategoryId")));
            return Api.pageOrException(near(inCategory, r, r.d("latitude"), r.d("longitude")), r, "No businesses found");
        });
        route("api/get/searchBusinesses", r -> {
            String term = r.p("term").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = Db.table("businesses").where(b -> {
                JSONObject category = Db.table("business_categories").byId(b.optInt("bussiness_category_id"));
                String text = (b.optString("title") + " " + b.optString("keywords") + " " + b.optString("about_us") + " "
                        + (category == null ? "" : category.optString("title"))).toLowerCase(Locale.ROOT);
                return !term.isEmpty() && text.contains(term) && b.optInt("is_blocked") == 0
                        && (r.i("categoryId") <= 0 || b.optInt("bussiness_category_id") == r.i("categoryId"))
                        && sameText(r.p("country"), b.optString("country"));
            });
            // nearest first: from the browsing city's place when the data file knows it, else same city, then state
            JSONObject here = city(r.p("city"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : found) {
                rows.add(listRow(b, r, here == null ? Double.NaN : here.getDouble("latitude"),
                        here == null ? Double.NaN : here.getDouble("longitude")));
            }
            rows.sort(Comparator.comparingInt((JSONObject b) -> sameText(r.p("city"), b.optString("city")) ? 0
                    : sameText(r.p("state"), b.optString("state")) ? 1 : 2)
                    .thenComparingDouble(b -> b.optDouble("distance_in_km", 0)));
            return Api.pageOrException(rows, r, "No businesses found");
        });
        // A visitor's like, dislike and follow of a business; ratings and reviews.
        route("api/get/user/business/status", r -> {
            int userId = r.i("userId");
            int businessId = r.i("businessId");
            JSONObject reaction = Db.table("business_likes").first(x -> x.optInt("user_id") == userId
                    && x.optInt("business_id") == businessId);
            String type = reaction == null ? "" : reaction.optString("type");
            return Api.ok(new JSONObject().put("like", type.equals("like") ? 1 : 0).put("dislike", type.equals("dislike") ? 1 : 0)
                    .put("follower", Db.table("follows").first(x -> x.optInt("user_id") == userId
                            && x.optInt("business_id") == businessId) == null ? 0 : 1));
        });
        route("api/post/business/followers", r -> {
            int userId = r.i("userId");
            int businessId = r.i("businessId");
            if (business(businessId) == null || Db.table("users").byId(userId) == null) {
                return Api.failure("No such business");
            }
            boolean following = Db.table("follows").delete(x -> x.optInt("user_id") == userId
                    && x.optInt("business_id") == businessId) == 0;
            if (following) {
                Db.table("follows").insert(new JSONObject().put("user_id", userId).put("business_id", businessId)
                        .put("created_at", Db.now()));
            }
            return Api.ok(new JSONObject().put("follower", following ? 1 : 0)
                    .put("count", Db.table("follows").where("business_id", businessId).size()));
        });
        for (String type : new String[]{"like", "dislike"}) {
            route("api/post/business/express/" + type, r -> {
                int userId = r.i("userId");
                int businessId = r.i("businessId");
                if (business(businessId) == null || Db.table("users").byId(userId) == null) {
                    return Api.failure("No such business");
                }
                JSONObject reaction = Db.table("business_likes").first(x -> x.optInt("user_id") == userId
                        && x.optInt("business_id") == businessId);
                boolean now = reaction == null || !type.equals(reaction.optString("type"));
                Db.table("business_likes").delete(x -> x == reaction);
                if (now) {
                    Db.table("business_likes").insert(new JSONObject().put("user_id", userId).put("business_id", businessId)
                            .put("type", type).put("created_at", Db.now()));
                }
                return Api.ok(new JSONObject().put("result", now ? 1 : 0)
                        .put("Total_likes", reactions(businessId, "like").size())
                        .put("Total_dislikes", reactions(businessId, "dislike").size()));
            });
        }
        route("api/v2/business/like", r -> people(reactions(r.i("businessId"), "like"), r));
        route("api/post/business/rating", r -> {
            JSONObject review = ownReview(r);
            if (review == null) {
                return Api.failure("No such business");
            }
            if (r.i("rating") < 1 || r.i("rating") > 5) {
                return Api.failure("Please rate from 1 to 5");
            }
            review.put("rating", r.i("rating"));
            return Api.ok(new JSONObject().put("message", "Thank you for rating")
                    .put("avgRating", rating(r.i("businessId"))));
        });
        route("api/post/business/reviews", r -> {
            JSONObject review = ownReview(r);
            if (review == null) {
                return Api.failure("No such business");
            }
            if (r.p("review").trim().isEmpty()) {
                return Api.failure("Please write a review");
            }
            review.put("review", r.p("review").trim()).put("created_at", Db.now());
            return Api.ok(reviews(r.i("businessId")).size());
        });
        route("api/get/business/reviews", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject review : reviews(r.i("businessId"))) {
                JSONObject user = Db.table("users").byId(review.optInt("user_id"));
                rows.add(0, new JSONObject().put("user_id", review.optInt("user_id"))
                        .put("first_name", user == null ? "" : user.optString("first_name")).put("middle_name", "")
                        .put("last_name", "").put("image", user == null ? "" : user.optString("image"))
                        .put("review", review.optString("review")).put("created_at", review.optString("created_at")));
            }
            return rows.isEmpty() ? Api.exception("No reviews yet") : Api.ok(rows);
        });
    }
}
