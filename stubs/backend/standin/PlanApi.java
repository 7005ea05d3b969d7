// Part of the backend stand-in (see BackendServer): plans and payments. The plans and their prices are the
// administrator's (stubs/backend-data.json, "subscription_plans"); a purchase is recorded only with the reference
// of a payment (the card payment stand-in gives one only when it answers paid) and then takes effect: a placement
// ("banners": sponsor, business, event or timeline; search plans too, which put the business or event on top of
// the lists where they are placed) to set up, or premium on the business row.
// Also the placements' lists and edits, the banners shown on Home and the business/event lists, premium
// management and the transaction history (plan purchases, and the event seat bookings of table "bookings").
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static standin.BackendServer.route;

final class PlanApi {
    private static final String HOST = "https://www.portal-host.example/";

    private PlanApi() {
    }

    /** The plan list of one kind, in the order the screens show them: {response[], plan[]}. */
    private static String plans(String type) throws Exception {
        List<JSONObject> rows = Db.table("subscription_plans").where("type", type);
        rows.sort((a, b) -> a.optInt("position") - b.optInt("position"));
        JSONArray response = new JSONArray();
        JSONArray plan = new JSONArray();
        for (JSONObject row : rows) {
            response.put(new JSONObject().put("id", row.getInt("id")).put("title", row.getString("title"))
                    .put("currency", row.getString("currency")).put("price", row.getString("plan_price")));
            plan.put(new JSONObject().put("plan_price", row.getString("plan_price")));
        }
        if (rows.isEmpty()) {
            return Api.exception("No plans available");
        }
        return new JSONObject().put("status", "success").put("response", response).put("plan", plan).toString();
    }

    /** The JSON body of the payment screens' requests. */
    private static JSONObject body(Request r) throws Exception {
        String text = new String(r.body, java.nio.charset.StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject(r.params);
    }

    private static String date(int daysFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromNow);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    private static boolean expired(JSONObject row) {
        return row.optString("expired_date").compareTo(Db.now()) < 0;
    }

    /**
     * Records a paid purchase: the payment reference is required and used once. Returns the purchase row, or
     * null with the refusal put into "refusal".
     */
    private static JSONObject purchase(JSONObject b, JSONObject plan, JSONObject refusal) throws Exception {
        String reference = b.optString("reference_id", "").trim();
        if (reference.isEmpty()) {
            refusal.put("message", "No payment was received; nothing was bought.");
            return null;
        }
        if (!Db.table("user_subscription_plans").where("reference_id", reference).isEmpty()) {
            refusal.put("message", "This payment was already used for a purchase.");
            return null;
        }
        return Db.table("user_subscription_plans").insert(new JSONObject()
                .put("user_id", b.optInt("userId", -1)).put("business_id", b.optInt("businessId", -1))
                .put("subscription_plan_id", plan.getInt("id")).put("reference_id", reference)
                .put("amount", b.optString("amount")).put("user_amount", b.optString("userAmount"))
                .put("user_currency", b.optString("userCurrency")).put("status", "success")
                .put("purchase_date", Db.now()).put("transaction_date", b.optString("transactionDate"))
                .put("expired_date", date(plan.getInt("days"))));
    }

    /** The placement a purchase gives, set up later through the banner screens. */
    private static JSONObject placement(JSONObject purchase, JSONObject plan) throws Exception {
        return Db.table("banners").insert(new JSONObject().put("user_id", purchase.getInt("user_id"))
                .put("business_id", purchase.getInt("business_id"))
                .put("user_subscription_plan_id", purchase.getInt("id"))
                .put("subscription_plan_id", plan.getInt("id")).put("kind", plan.getString("type"))
                .put("search", plan.optInt("search")).put("configured", 0).put("is_blocked", 0)
                .put("subscription_date", purchase.getString("purchase_date"))
                .put("expired_date", purchase.getString("expired_date")));
    }

    /** The banner's picture: a new image, the business's banner or the event's banner. */
    private static String image(JSONObject banner) throws Exception {
        switch (banner.optInt("is_selected", -1)) {
            case 0:
                return banner.optString("image").isEmpty() ? ""
                        : HOST + "uploads/images/banners/" + banner.getString("kind") + "/" + banner.getString("image");
            case 1:
                if ("event".equals(banner.optString("kind"))) {
                    return eventBanner(banner);
                }
                JSONObject business = BusinessApi.business(banner.optInt("business_id"));
                return business == null ? "" : HOST + "uploads/images/banners/business/" + business.optString("banner");
            case 2:
                return eventBanner(banner);
            default:
                return "";
        }
    }

    private static String eventBanner(JSONObject banner) {
        JSONObject event = EventApi.events().byId(banner.optInt("business_event_id"));
        return event == null ? "" : HOST + "uploads/images/banners/event/" + event.optString("banner");
    }

    /** Saves the set-up of a placement from the banner and search-plan screens. */
    private static String setUp(Request r, String kind) throws Exception {
        JSONObject banner = Db.table("banners").byId(r.i("bannerId"));
        if (banner == null || banner.optInt("user_id") != r.i("userId") || !kind.equals(banner.optString("kind"))
                || banner.optInt("user_subscription_plan_id") != r.i("user_subscription_plan_id")) {
            return Api.failure("No such plan");
        }
        if (expired(banner)) {
            return Api.failure("This plan has expired");
        }
        boolean edit = banner.optInt("configured") == 1;
        if (r.has("is_selected")) {
            banner.put("is_selected", r.i("is_selected"));
        }
        if (r.has("image")) {
            banner.put("image", FileApi.saveImage("banners/" + kind, r.p("image")));
        }
        if (r.has("businessEventId")) {
            banner.put("business_event_id", r.i("businessEventId"));
        }
        if (r.has("categoryId")) {
            banner.put("category_id", r.i("categoryId"));
        }
        if (r.has("subcategoryId")) {
            banner.put("subcategory_id", r.i("subcategoryId"));
        }
        for (String field : new String[]{"country", "state", "city"}) {
            if (r.has(field)) {
                banner.put(field, r.p(field));
            }
        }
        banner.put("is_blocked", r.i("is_blocked") == 1 ? 1 : 0).put("configured", 1);
        return Api.ok(edit ? "Your plan has been updated successfully" : "Your plan has been set up successfully");
    }

    /** Live banners of a kind, placed where the user is (country, then state and city where the plan has them). */
    private static List<JSONObject> shown(Request r, String kind) {
        return Db.table("banners").where(b -> kind.equals(b.optString("kind")) && b.optInt("search") == 0
                && b.optInt("configured") == 1 && b.optInt("is_blocked") == 0 && !expired(b)
                && b.optString("country").equalsIgnoreCase(r.p("country"))
                && (!b.has("state") || b.optString("state").equalsIgnoreCase(r.p("state")))
                && (!b.has("city") || b.optString("city").equalsIgnoreCase(r.p("city")))
                && (!r.has("categoryId") || r.i("categoryId") == -1 || !b.has("category_id")
                || b.optInt("category_id") == r.i("categoryId")));
    }

    /** Whether a live event search plan puts this event on top where it is (its place and category). */
    static boolean topEvent(JSONObject event) {
        return top(event, "event", "business_event_id", "event_category_id");
    }

    /** Whether a live business search plan puts this business on top where it is (its place and category). */
    static boolean topBusiness(JSONObject business) {
        return top(business, "business", "business_id", "bussiness_category_id");
    }

    private static boolean top(JSONObject row, String kind, String idField, String categoryField) {
        return !Db.table("banners").where(b -> kind.equals(b.optString("kind")) && b.optInt("search") == 1
                && b.optInt("configured") == 1 && b.optInt("is_blocked") == 0 && !expired(b)
                && b.optInt(idField) == row.optInt("id")
                && b.optString("country").equalsIgnoreCase(row.optString("country"))
                && (!b.has("state") || b.optString("state").equalsIgnoreCase(row.optString("state")))
                && (!b.has("city") || b.optString("city").equalsIgnoreCase(row.optString("city")))
                && (!b.has("category_id") || b.optInt("category_id") == row.optInt(categoryField))).isEmpty();
    }

    /** One row of the purchased-subscriptions lists. */
    private static JSONObject purchased(JSONObject b) throws Exception {
        JSONObject plan = Db.table("subscription_plans").byId(b.getInt("subscription_plan_id"));
        JSONObject row = new JSONObject().put("id", b.getInt("id"))
                .put("user_subscription_plan_id", b.getInt("user_subscription_plan_id"))
                .put("subscription_plan", plan.getString("title")).put("subscription_plan_id", plan.getInt("id"))
                .put("subscription_date", b.getString("subscription_date")).put("expired", expired(b) ? 1 : 0)
                .put("expired_date", b.getString("expired_date")).put("img", image(b))
                .put("country", b.optString("country")).put("state", b.optString("state"))
                .put("city", b.optString("city"));
        if (b.has("is_selected")) {
            row.put("is_selected", b.getInt("is_selected"));
        }
        JSONObject category = Db.table("event".equals(b.optString("kind")) ? "event_categories" : "business_categories")
                .byId(b.optInt("category_id", -1));
        if (category != null) {
            row.put("category", category.optString("title"));
        }
        JSONObject sub = Db.table("business_subcategories").byId(b.optInt("subcategory_id", -1));
        if (sub != null) {
            row.put("subcategory", sub.optString("title"));
        }
        JSONObject event = EventApi.events().byId(b.optInt("business_event_id", -1));
        if (event != null) {
            row.put("event_name", event.optString("name")).put("business_event_id", event.getInt("id"));
        }
        if (b.has("post_id")) {
            JSONObject post = Db.table("posts").byId(b.optInt("post_id"));
            row.put("post_id", b.getString("post_id")).put("title", post == null ? "" : post.optString("title"));
        }
        return row;
    }

    private static String purchasedList(Request r, String kind) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject b : Db.table("banners").where(b -> kind.equals(b.optString("kind"))
                && b.optInt("user_id") == r.i("userId"))) {
            out.put(purchased(b));
        }
        return out.length() == 0 ? Api.exception("No plans bought yet") : Api.ok(out);
    }

    private static String distinct(List<JSONObject> rows, String field) throws Exception {
        Set<String> values = new LinkedHashSet<>();
        for (JSONObject row : rows) {
            values.add(row.getString(field));
        }
        List<JSONObject> out = new ArrayList<>();
        for (String value : values) {
            out.add(new JSONObject().put(field, value));
        }
        return out.isEmpty() ? Api.exception("Nothing found") : Api.ok(out);
    }

    static void register() {
        route("api/v2/sponsorPlan", r -> plans("sponsor"));
        route("api/v2/businessPlan", r -> plans("business"));
        route("api/v2/eventPlan", r -> plans("event"));
        route("api/v3/timelinePlan", r -> plans("timeline"));
        route("api/v2/premiumPlan", r -> plans("premium"));

        route("api/get/subscription/planPurchase", r -> {
            JSONObject b = body(r);
            JSONObject plan = Db.table("subscription_plans").byId(b.optInt("subscriptionPlanId", -1));
            JSONObject business = BusinessApi.business(b.optInt("businessId", -1));
            if (plan == null || business == null || business.optInt("user_id") != b.optInt("userId", -1)
                    || "timeline".equals(plan.optString("type"))
                    || "premium".equals(plan.optString("type")) != "1".equals(b.optString("isPremium"))) {
                return Api.exception("No such plan");
            }
            JSONObject refusal = new JSONObject();
            JSONObject purchase = purchase(b, plan, refusal);
            if (purchase == null) {
                return Api.failure(refusal.getString("message"));
            }
            if ("premium".equals(plan.getString("type"))) {
                business.put("is_premium", 1).put("premium_status", 1)
                        .put("premium_date", purchase.getString("purchase_date"))
                        .put("premium_expired_date", purchase.getString("expired_date"));
                return Api.ok(new JSONObject().put("premium", new JSONObject().put("is_premium", 1)
                        .put("premium_status", 1).put("user_subscription_plan_id", purchase.getInt("id"))));
            }
            JSONObject banner = placement(purchase, plan);
            return Api.ok(new JSONObject().put("banner", new JSONObject().put("id", banner.getInt("id"))
                    .put("user_subscription_plan_id", purchase.getInt("id"))));
        });

        route("api/get/subscription/planPurchaseTimeLine", r -> {
            JSONObject b = body(r);
            JSONObject plan = Db.table("subscription_plans").byId(b.optInt("subscriptionPlanId", -1));
            if (plan == null || !"timeline".equals(plan.optString("type")) || b.optString("post_id").isEmpty()
                    || b.optString("country").isEmpty() || (plan.optInt("is_state") == 1 && b.optString("state").isEmpty())) {
                return Api.exception("No such plan");
            }
            JSONObject refusal = new JSONObject();
            JSONObject purchase = purchase(b, plan, refusal);
            if (purchase == null) {
                return Api.failure(refusal.getString("message"));
            }
            JSONObject banner = placement(purchase, plan).put("post_id", b.getString("post_id"))
                    .put("country", b.getString("country")).put("configured", 1);
            if (plan.optInt("is_state") == 1) {
                banner.put("state", b.getString("state"));
            }
            return Api.ok(new JSONObject().put("banner", new JSONObject().put("id", banner.getInt("id"))
                    .put("user_subscription_plan_id", purchase.getInt("id"))));
        });

        route("api/get/postPlanDetails", r -> {
            if (!r.has("post_id") || !r.has("country")) {
                return Api.failure("Select the country first");
            }
            boolean state = "1".equals(r.p("is_state"));
            boolean promoted = !Db.table("banners").where(b -> "timeline".equals(b.optString("kind"))
                    && b.optString("post_id").equals(r.p("post_id")) && !expired(b)
                    && b.optString("country").equalsIgnoreCase(r.p("country"))
                    && (!state || !b.has("state") || b.optString("state").equalsIgnoreCase(r.p("state")))).isEmpty();
            return promoted ? Api.exception("0") : Api.ok("1");
        });

        route("api/get/subscription/country", r -> distinct(Db.table("cities").rows, "country"));
        route("api/get/subscription/state", r -> distinct(Db.table("cities").where(c ->
                c.optString("country").equalsIgnoreCase(r.p("country"))), "state"));
        route("api/get/subscription/city", r -> distinct(Db.table("cities").where(c ->
                c.optString("country").equalsIgnoreCase(r.p("country"))
                        && c.optString("state").equalsIgnoreCase(r.p("state"))), "city"));

        route("api/get/subscription/businessBannerImage", r -> {
            JSONObject business = BusinessApi.business(r.i("businessId"));
            if (business == null || business.optString("banner").isEmpty()) {
                return Api.exception("Your business has no banner yet");
            }
            return Api.ok(new JSONObject().put("banner", business.getString("banner")));
        });
        route("api/get/subscription/eventList", r -> {
            String now = Db.now();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : EventApi.events().where(e -> e.optInt("user_id") == r.i("userId")
                    && e.optString("end_date_time", e.optString("start_date_time")).compareTo(now) >= 0)) {
                out.add(new JSONObject().put("id", e.getInt("id")).put("name", e.optString("name"))
                        .put("banner", e.optString("banner")));
            }
            return out.isEmpty() ? Api.exception("You have no upcoming events") : Api.ok(out);
        });

        route("api/post/subscription/sponsorBanner", r -> setUp(r, "sponsor"));
        route("api/post/subscription/businessBanner", r -> setUp(r, "business"));
        route("api/post/subscription/eventBanner", r -> setUp(r, "event"));

        route("api/get/business/homeBanner", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : shown(r, "sponsor")) {
                out.add(new JSONObject().put("banner", image(b)).put("business_id", b.getInt("business_id")));
            }
            return Api.pageOrException(out, r, "No banners");
        });
        route("api/get/business/businessBanner", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : shown(r, "business")) {
                out.add(new JSONObject().put("banner", image(b)).put("business_id", b.getInt("business_id")));
            }
            return Api.pageOrException(out, r, "No banners");
        });
        route("api/get/business/eventBanner", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : shown(r, "event")) {
                out.add(new JSONObject().put("banner", image(b))
                        .put("business_event_id", String.valueOf(b.optInt("business_event_id"))));
            }
            return Api.pageOrException(out, r, "No banners");
        });

        route("api/get/subscription/homePageBanners", r -> purchasedList(r, "sponsor"));
        route("api/get/subscription/businessBanner", r -> purchasedList(r, "business"));
        route("api/get/subscription/eventBanners", r -> purchasedList(r, "event"));
        route("api/get/subscription/timeLinePostList", r -> purchasedList(r, "timeline"));

        route("api/v2/premium/transaction", r -> {
            JSONObject business = BusinessApi.businessOf(r.i("userId"));
            if (business == null || business.optInt("is_premium") != 1 || !business.has("premium_date")) {
                return Api.exception("No premium membership");
            }
            return Api.ok(new JSONObject().put("subscription_date", business.getString("premium_date"))
                    .put("expired_date", business.getString("premium_expired_date")));
        });
        route("api/v2/premium/autorenew", r -> {
            JSONObject business = BusinessApi.businessOf(r.i("userId"));
            if (business == null || business.optInt("is_premium") != 1) {
                return Api.failure("No premium membership");
            }
            business.put("premium_status", business.optInt("premium_status") == 1 ? 0 : 1);
            return Api.ok(new JSONObject().put("premium_status", business.getInt("premium_status")));
        });

        route("api/get/transactionHistory", r -> {
            JSONArray plans = new JSONArray();
            for (JSONObject p : Db.table("user_subscription_plans").where("user_id", r.i("userId"))) {
                JSONObject plan = Db.table("subscription_plans").byId(p.getInt("subscription_plan_id"));
                plans.put(new JSONObject().put("Plan", plan.getString("title"))
                        .put("user_amount", p.getString("user_amount")).put("user_currency", p.getString("user_currency"))
                        .put("reference_id", p.getString("reference_id")).put("purchase_date", p.getString("purchase_date"))
                        .put("status", p.getString("status")));
            }
            // Seat bookings: one row per seating plan, grouped by the payment's reference.
            java.util.Map<String, JSONObject> byReference = new java.util.LinkedHashMap<>();
            for (JSONObject b : Db.table("bookings").where("user_id", r.i("userId"))) {
                JSONObject row = byReference.get(b.optString("reference"));
                if (row == null) {
                    JSONObject event = EventApi.events().byId(b.optInt("event_id"));
                    row = new JSONObject().put("name", event == null ? "" : event.optString("name"))
                            .put("user_amount", 0.0).put("user_currency", "NGN")
                            .put("reference_id", b.optString("reference")).put("transaction_date", b.optString("created_at"))
                            .put("status", "success").put("total_seats_buyed", 0).put("tickets_booked", "")
                            .put("QR_code", HOST + "uploads/images/qr/" + b.optString("reference") + ".png")
                            .put("primary_booking_id", String.format("BK%06d", b.getInt("id")))
                            .put("sub_booking_id", new JSONArray());
                    byReference.put(b.optString("reference"), row);
                }
                JSONObject plan = Db.table("event_seating_plans").byId(b.optInt("plan_id"));
                String alias = plan == null ? "Plan " + b.optInt("plan_id") : plan.optString("seating_plan_alias");
                row.put("user_amount", row.getDouble("user_amount") + b.optDouble("amount", 0))
                        .put("total_seats_buyed", row.getInt("total_seats_buyed") + b.optInt("seats"))
                        .put("tickets_booked", (row.getString("tickets_booked").isEmpty() ? "" : row.getString("tickets_booked")
                                + ", ") + alias + ":" + b.optInt("seats"));
                row.getJSONArray("sub_booking_id").put(String.format("BK%06d", b.getInt("id")));
            }
            JSONArray bookings = new JSONArray();
            for (JSONObject row : byReference.values()) {
                bookings.put(row.put("user_amount", String.valueOf(row.getDouble("user_amount"))));
            }
            if (plans.length() == 0 && bookings.length() == 0) {
                return Api.exception("No transactions yet");
            }
            return Api.ok(new JSONObject().put("subscription_plans", plans).put("eventBookings", bookings));
        });
    }
}
