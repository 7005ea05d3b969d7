// Part of the backend stand-in (see BackendServer): events. A business owner sets an event password, creates and
// edits events (banner, category, map pin, dates) and their seating plans (paid plans need the owner's payout bank
// account, asked of the account-details handler), lists and deletes them and sees who bought tickets. Users browse
// events of a category near a place or search them (events a search plan places come first: PlanApi.topEvent),
// see one, attend a free one, pre-book seats and record a paid booking. Tables: business_events,
// event_seating_plans (an event's plans), event_participants, seat_prebookings, bookings {id, user_id, event_id,
// plan_id, seats, amount, reference, created_at} (read by PlanApi's transaction history); the reference table
// seating_plan_types. The event banners and the owner's upcoming events for them are PlanApi's.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static standin.BackendServer.route;

final class EventApi {
    private static final int MAX_SEATS_PER_BOOKING = 10;

    private EventApi() {
    }

    static Db.Table events() {
        return Db.table("business_events");
    }

    static Db.Table plans() {
        return Db.table("event_seating_plans");
    }

    private static JSONObject body(Request r) throws Exception {
        return new JSONObject(new String(r.body, StandardCharsets.UTF_8));
    }

    private static boolean expired(JSONObject event) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(event.getString("end_date_time"));
            return end.before(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    private static int sold(int planId) {
        int n = 0;
        for (JSONObject b : Db.table("bookings").where("plan_id", planId)) {
            n += b.optInt("seats");
        }
        return n;
    }

    /** The payout account of a user, as the account-details handler answers it, or null. */
    static JSONObject payoutAccount(int userId) {
        try {
            JSONObject reply = BackendServer.call("api/v2/get/user-account/details", "userId", "" + userId);
            return "success".equals(reply.optString("status")) ? reply.optJSONObject("response") : null;
        } catch (Exception e) {
            return null; // no account handler, or none for this user
        }
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An event as the screens read it: the row, its business's phone, seat counts and plans. */
    static JSONObject view(JSONObject event, Request r) throws Exception {
        JSONObject out = new JSONObject(event.toString());
        JSONObject business = BusinessApi.business(event.getInt("business_id"));
        out.put("mobile_number", business == null ? "" : business.optString("mobile_number"));
        JSONObject category = Db.table("event_categories").byId(event.getInt("event_category_id"));
        out.put("event_category", category == null ? "" : category.optString("title"));
        out.put("is_top", PlanApi.topEvent(event) ? 1 : 0).put("is_expired", expired(event) ? 1 : 0);
        if (r.has("latitude") && r.has("longitude")) {
            out.put("distance_in_km", String.format(Locale.US, "%.2f", distanceKm(r.d("latitude"), r.d("longitude"),
                    event.optDouble("latitude", 0), event.optDouble("longitude", 0))));
        }
        JSONArray seatingPlans = new JSONArray();
        int bought = 0;
        for (JSONObject plan : plans().where("business_event_id", event.getInt("id"))) {
            int seats = plan.getInt("seating_plan_seats");
            int sold = sold(plan.getInt("id"));
            bought += sold;
            seatingPlans.put(new JSONObject().put("id", plan.getInt("id"))
                    .put("event_seating_plan_id", plan.getInt("id"))
                    .put("seating_plan_id", plan.getInt("seating_plan_id"))
                    .put("seating_plan_alias", plan.getString("seating_plan_alias"))
                    .put("per_ticket_price", plan.getDouble("per_ticket_price"))
                    .put("total_seat_available", seats).put("seat_buyed", sold).put("seat_left", seats - sold));
        }
        out.put("seating_plans", seatingPlans);
        if (seatingPlans.length() > 0) {
            out.put("total_seats_bought", bought).put("total_seats_left", event.optInt("total_seats") - bought);
        }
        return out;
    }

    private static List<JSONObject> views(List<JSONObject> events, Request r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject event : events) {
            out.add(view(event, r));
        }
        return out;
    }

    /** Published, running events at the asked place: within the radius of the point, else in the city. */
    private static Predicate<JSONObject> near(Request r) {
        return e -> {
            if (e.optInt("is_published") != 1 || expired(e)) {
                return false;
            }
            if (r.has("latitude") && r.has("longitude") && r.has("radius")) {
                return distanceKm(r.d("latitude"), r.d("longitude"), e.optDouble("latitude", 0),
                        e.optDouble("longitude", 0)) <= r.d("radius");
            }
            return e.optString("city").equalsIgnoreCase(r.p("city")) && e.optString("state").equalsIgnoreCase(r.p("state"))
                    && e.optString("country").equalsIgnoreCase(r.p("country"));
        };
    }

    private static String listOrException(List<JSONObject> rows, Request r, String none) throws Exception {
        rows.sort(Comparator.comparing((JSONObject e) -> PlanApi.topEvent(e) ? 0 : 1)
                .thenComparing(e -> e.optString("start_date_time")));
        return Api.pageOrException(views(rows, r), r, none);
    }

    static void register() {
        route("api/v2/create/event-password", r -> {
            JSONObject user = AccountApi.user(r);
            if (user == null) {
                return Api.failure("No such user");
            }
            if (r.p("eventPassword").trim().length() < 6) {
                return Api.failure("The password must have at least 6 characters");
            }
            user.put("event_password", r.p("eventPassword"));
            return Api.ok("Event password saved");
        });
        route("api/get/business/eventSeatingPlans", r -> Api.ok(Db.table("seating_plan_types").rows));
        route("api/post/user/event", r -> {
            JSONObject user = AccountApi.user(r);
            JSONObject business = BusinessApi.business(r.i("businessId"));
            if (user == null || business == null || business.getInt("user_id") != user.getInt("id")) {
                return Api.failure("Register your business first");
            }
            JSONObject event;
            boolean isNew = !r.has("eventId");
            if (isNew) {
                for (String key : new String[]{"name", "eventCategoryId", "startDateTime", "endDateTime", "city",
                        "latitude", "longitude", "eventBanner"}) {
                    if (!r.has(key)) {
                        return Api.failure("Please fill all required fields");
                    }
                }
                event = new JSONObject().put("user_id", user.getInt("id")).put("business_id", business.getInt("id"))
                        .put("total_seats", JSONObject.NULL).put("is_published", 1).put("created_at", Db.now());
            } else {
                event = events().byId(r.i("eventId"));
                if (event == null || event.getInt("user_id") != user.getInt("id")) {
                    return Api.failure("This event is no longer available");
                }
            }
            String[][] fields = {{"eventCategoryId", "event_category_id"}, {"name", "name"}, {"keywords", "keywords"},
                    {"description", "description"}, {"address", "address"}, {"city", "city"}, {"state", "state"},
                    {"country", "country"}, {"pincode", "pin_code"}, {"latitude", "latitude"},
                    {"longitude", "longitude"}, {"organizerName", "organizer_name"},
                    {"startDateTime", "start_date_time"}, {"endDateTime", "end_date_time"}};
            for (String[] field : fields) {
                if (r.params.containsKey(field[0])) {
                    event.put(field[1], field[0].endsWith("Id") ? (Object) r.i(field[0]) : r.p(field[0]));
                }
            }
            if (r.has("eventBanner")) {
                event.put("banner", FileApi.saveImage("banners/event", r.p("eventBanner")));
            }
            if (!isNew) {
                return Api.ok("Event updated successfully");
            }
            events().insert(event);
            event.put("event_log_id", String.format("EV%06d", event.getInt("id")));
            return Api.ok(event);
        });
        route("api/post/user/event/seatingPlan", r -> {
            JSONObject in = body(r);
            JSONObject event = events().byId(in.optInt("businessEventId", -1));
            if (event == null || event.getInt("user_id") != in.optInt("userId", -1)) {
                return Api.failure("This event is no longer available");
            }
            JSONArray seatingPlan = in.optJSONArray("seatingPlan");
            int total = in.optInt("total_seats", -1);
            int sum = 0;
            boolean paid = false;
            for (int i = 0; seatingPlan != null && i < seatingPlan.length(); i++) {
                JSONObject plan = seatingPlan.getJSONObject(i);
                sum += plan.optInt("seating_plan_seats");
                paid |= plan.optDouble("per_ticket_price", 0) > 0;
            }
            if (seatingPlan == null || seatingPlan.length() == 0 || sum != total || total <= 0) {
                return Api.failure("The seats of the plans must add up to the total seats");
            }
            if (paid && payoutAccount(event.getInt("user_id")) == null) {
                return Api.failure("Add your bank account to sell paid seats");
            }
            plans().delete(p -> p.optInt("business_event_id") == event.optInt("id"));
            for (int i = 0; i < seatingPlan.length(); i++) {
                JSONObject plan = seatingPlan.getJSONObject(i);
                plans().insert(new JSONObject().put("business_event_id", event.getInt("id"))
                        .put("seating_plan_id", plan.optInt("event_seating_plan_id"))
                        .put("seating_plan_alias", plan.optString("seating_plan_alias"))
                        .put("seating_plan_seats", plan.optInt("seating_plan_seats"))
                        .put("per_ticket_price", plan.optDouble("per_ticket_price", 0)));
            }
            event.put("total_seats", total);
            return Api.ok("Seating plans saved");
        });
        route("api/get/user/business-events", r -> {
            List<JSONObject> mine = events().where("user_id", r.i("userId"));
            return mine.isEmpty() ? Api.exception("You have no events yet") : Api.ok(views(mine, r));
        });
        route("api/post/user/delete/event", r -> {
            int eventId = r.i("eventId");
            int n = events().delete(e -> e.optInt("id") == eventId && e.optInt("user_id") == r.i("userId"));
            if (n == 0) {
                return Api.failure("This event is no longer available");
            }
            plans().delete(p -> p.optInt("business_event_id") == eventId);
            Db.table("event_participants").delete(p -> p.optInt("event_id") == eventId);
            return Api.ok("Event deleted");
        });
        route("api/get/business-events", r -> {
            int categoryId = r.i("eventCategoryId");
            return listOrException(events().where(near(r).and(e -> categoryId <= 0
                    || e.optInt("event_category_id") == categoryId)), r, "No events here yet");
        });
        route("api/get/searchEvents", r -> {
            String term = r.p("term").trim().toLowerCase(Locale.ROOT);
            int categoryId = r.has("categoryId") ? r.i("categoryId") : -1;
            return listOrException(events().where(near(r).and(e -> !term.isEmpty()
                    && (categoryId <= 0 || e.optInt("event_category_id") == categoryId)
                    && (e.optString("name") + " " + e.optString("keywords") + " " + e.optString("organizer_name"))
                    .toLowerCase(Locale.ROOT).contains(term))), r, "No events found");
        });
        route("api/get/business/event/details", r -> {
            JSONObject event = events().byId(r.i("businessEventId"));
            return event == null ? Api.failure("This event is no longer available") : Api.ok(view(event, r));
        });
        route("api/get/user/attending/event/status", r -> {
            int eventId = r.i("eventId");
            int userId = r.i("userId");
            boolean attending = Db.table("event_participants")
                    .first(p -> p.optInt("event_id") == eventId && p.optInt("user_id") == userId) != null
                    || Db.table("bookings").first(b -> b.optInt("event_id") == eventId
                    && b.optInt("user_id") == userId) != null;
            return Api.ok(attending ? 1 : 0);
        });
        route("api/post/event/participants", r -> {
            JSONObject event = events().byId(r.i("eventId"));
            if (event == null || AccountApi.user(r) == null) {
                return Api.failure("This event is no longer available");
            }
            if (expired(event)) {
                return Api.failure("Event already expired!");
            }
            if (!plans().where("business_event_id", event.getInt("id")).isEmpty()) {
                return Api.failure("Book your seats for this event");
            }
            int userId = r.i("userId");
            if (Db.table("event_participants").first(p -> p.optInt("event_id") == event.optInt("id")
                    && p.optInt("user_id") == userId) == null) {
                Db.table("event_participants").insert(new JSONObject().put("event_id", event.getInt("id"))
                        .put("user_id", userId).put("created_at", Db.now()));
            }
            return Api.ok(1);
        });
        route("api/v3/event-seat", r -> {
            JSONObject event = events().byId(r.i("EventId"));
            if (event == null) {
                return Api.failure("This event is no longer available");
            }
            JSONObject view = view(event, r);
            return Api.ok(new JSONObject().put("total_seats", event.opt("total_seats"))
                    .put("seating_plans", view.getJSONArray("seating_plans")));
        });
        route("api/v3/add/pre-seat-booking", r -> {
            JSONObject in = body(r);
            String refused = refuseSeats(in.optInt("EventId", -1), in.optJSONArray("seatsBooked"));
            if (refused != null) {
                return Api.failure(refused);
            }
            Db.table("seat_prebookings").insert(new JSONObject().put("user_id", in.optInt("userId", -1))
                    .put("event_id", in.optInt("EventId")).put("seats", in.getJSONArray("seatsBooked"))
                    .put("created_at", Db.now()));
            return Api.ok("Your seats are held; pay to book them");
        });
        route("api/post/event/bookingTickets", r -> {
            JSONObject in = body(r);
            JSONArray seats = in.optJSONArray("seatsBooked");
            String refused = in.optString("reference_id").isEmpty() ? "No payment reference"
                    : refuseSeats(in.optInt("businessEventId", -1), seats);
            if (refused != null) {
                return Api.failure(refused);
            }
            for (int i = 0; i < seats.length(); i++) {
                JSONObject seat = seats.getJSONObject(i);
                Db.table("bookings").insert(new JSONObject().put("user_id", in.optInt("userId", -1))
                        .put("event_id", in.optInt("businessEventId")).put("plan_id", seat.optInt("event_seating_plan_id"))
                        .put("seats", seat.optInt("seating_plan_seats"))
                        .put("amount", seat.optDouble("seating_plan_total", 0))
                        .put("reference", in.getString("reference_id")).put("created_at", Db.now()));
            }
            Db.table("seat_prebookings").delete(p -> p.optInt("user_id") == in.optInt("userId", -1)
                    && p.optInt("event_id") == in.optInt("businessEventId"));
            return Api.ok("Your seats are booked");
        });
        route("api/post/event/usertickets", r -> {
            JSONObject event = events().byId(r.i("businessEventId"));
            if (event == null || event.getInt("user_id") != r.i("userId")) {
                return Api.failure("This event is no longer available");
            }
            List<JSONObject> buyers = new ArrayList<>();
            for (JSONObject booking : Db.table("bookings").where("event_id", event.getInt("id"))) {
                JSONObject buyer = null;
                for (JSONObject b : buyers) {
                    if (b.getInt("user_id") == booking.getInt("user_id")) {
                        buyer = b;
                    }
                }
                JSONObject user = Db.table("users").byId(booking.getInt("user_id"));
                JSONObject plan = plans().byId(booking.getInt("plan_id"));
                String bought = (plan == null ? "Seats" : plan.optString("seating_plan_alias").replace(' ', '_'))
                        + ":" + booking.getInt("seats");
                if (buyer == null) {
                    buyer = new JSONObject().put("id", buyers.size() + 1).put("user_id", booking.getInt("user_id"))
                            .put("business_event_id", event.getInt("id")).put("business_id", event.getInt("business_id"))
                            .put("first_name", user == null ? "" : user.optString("first_name"))
                            .put("last_name", user == null ? "" : user.optString("last_name"))
                            .put("date", booking.getString("created_at")).put("ticket_buy", bought)
                            .put("total_tickets_buyed", 0).put("totalprice", 0);
                    buyers.add(buyer);
                } else {
                    buyer.put("ticket_buy", buyer.getString("ticket_buy") + " " + bought);
                }
                buyer.put("total_tickets_buyed", buyer.getLong("total_tickets_buyed") + booking.getInt("seats"));
                buyer.put("totalprice", buyer.getLong("totalprice") + Math.round(booking.optDouble("amount", 0)));
            }
            return buyers.isEmpty() ? Api.exception("No tickets sold yet") : Api.ok(buyers);
        });
    }

    /** Why these seats can't be had (unknown event or plan, sold out, none or too many), or null. */
    private static String refuseSeats(int eventId, JSONArray seats) throws Exception {
        JSONObject event = events().byId(eventId);
        if (event == null || expired(event)) {
            return "This event is no longer available";
        }
        int total = 0;
        for (int i = 0; seats != null && i < seats.length(); i++) {
            JSONObject seat = seats.getJSONObject(i);
            JSONObject plan = plans().byId(seat.optInt("event_seating_plan_id", -1));
            int wanted = seat.optInt("seating_plan_seats");
            if (plan == null || plan.getInt("business_event_id") != eventId) {
                return "This seating plan is no longer available";
            }
            if (wanted > plan.getInt("seating_plan_seats") - sold(plan.getInt("id"))) {
                return "Not enough seats left in " + plan.getString("seating_plan_alias");
            }
            total += wanted;
        }
        if (total <= 0 || total > MAX_SEATS_PER_BOOKING) {
            return "Choose 1 to " + MAX_SEATS_PER_BOOKING + " seats";
        }
        return null;
    }
}
