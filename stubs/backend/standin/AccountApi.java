// Part of the backend stand-in (see BackendServer): accounts, their saved address, and the CMS pages. Sign-up keeps
// the user unverified with a 4-digit OTP; since the stand-in can mail nobody, it prints each OTP and password-reset
// link on the console (and keeps them on the user's row).
package standin;

import org.json.JSONObject;

import java.util.Random;

import static standin.BackendServer.route;
import static standin.BackendServer.routePrefix;

final class AccountApi {
    private AccountApi() {
    }

    static JSONObject userByEmail(String email) {
        return Db.table("users").first(u -> u.optString("email").equalsIgnoreCase(email.trim()));
    }

    static JSONObject user(Request r) {
        return Db.table("users").byId(r.i("userId"));
    }

    /** The session the login screens store. */
    static JSONObject session(JSONObject user) throws Exception {
        JSONObject out = new JSONObject()
                .put("user_id", user.getInt("id"))
                .put("user_role_id", user.getInt("user_role_id"))
                .put("email", user.getString("email"))
                .put("first_name", user.getString("first_name"));
        for (String key : new String[]{"city", "state", "country", "latitude", "longitude"}) {
            if (user.has(key)) {
                out.put(key, user.get(key));
            }
        }
        JSONObject business = Db.table("businesses").first(b -> b.optInt("user_id") == user.optInt("id"));
        if (business != null) {
            out.put("businessDetails", new JSONObject().put("id", business.getInt("id"))
                    .put("title", business.optString("title"))
                    .put("business_logo", business.optString("business_logo"))
                    .put("portfolio_id", business.optInt("portfolio_id", -1)));
        }
        return out;
    }

    /**
     * The nth OTP for an email is the same on every fresh start of the stand-in, so that a user of the start command
     * can read it on the console and give it in the steps of the next run.
     */
    private static void newOtp(JSONObject user) throws Exception {
        int sent = user.optInt("otps_sent") + 1;
        user.put("otps_sent", sent);
        String otp = seededOtp(user.optString("email").toLowerCase() + "#" + sent);
        user.put("otp", otp);
        System.out.println("[backend stand-in] OTP for " + user.optString("email") + ": " + otp);
    }

    /** A 4-digit OTP that is the same for the same seed on every run. */
    static String seededOtp(String seed) {
        return String.format("%04d", new Random(seed.hashCode()).nextInt(10000));
    }

    private static JSONObject newUser(String name, String email) throws Exception {
        return Db.table("users").insert(new JSONObject().put("first_name", name).put("email", email.trim())
                .put("user_role_id", 2).put("verified", false).put("image", "").put("mobile_number", "")
                .put("country_code", "").put("mobile_verified", 0).put("created_at", Db.now()));
    }

    /** Checks the OTP of an unverified user and logs them in. */
    private static String checkOtp(Request r) throws Exception {
        JSONObject user = userByEmail(r.p("email"));
        if (user == null || !r.p("otp").equals(user.optString("otp"))) {
            return Api.failure("Invalid OTP");
        }
        user.remove("otp");
        user.put("verified", true);
        return Api.ok(session(user));
    }

    static void register() {
        route("api/v3/signup", r -> {
            if (!r.has("name") || !r.has("email") || r.p("password").length() < 6) {
                return Api.failure("Name, email and a password of at least 6 characters are required");
            }
            JSONObject user = userByEmail(r.p("email"));
            if (user != null && user.optBoolean("verified")) {
                return Api.failure("This email is already registered");
            }
            if (user == null) {
                user = newUser(r.p("name"), r.p("email"));
            }
            user.put("first_name", r.p("name")).put("password", r.p("password"));
            newOtp(user);
            return Api.ok("An OTP has been sent to " + user.getString("email"));
        });
        route("api/v3/check/otp", AccountApi::checkOtp);
        route("api/check/otp", AccountApi::checkOtp);
        BackendServer.Route resend = r -> {
            JSONObject user = userByEmail(r.p("email"));
            if (user == null || user.optBoolean("verified")) {
                return Api.failure("No sign-up waits for this email");
            }
            newOtp(user);
            return Api.ok("A new OTP has been sent to " + user.getString("email"));
        };
        route("api/v3/resend/otp", resend);
        route("api/resend/otp", resend);
        route("api/v2/social-signup", r -> {
            JSONObject user = userByEmail(r.p("email"));
            if (user != null && user.optBoolean("verified")) {
                return Api.failure("This email is already registered");
            }
            if (user == null) {
                user = newUser(r.p("name"), r.p("email"));
            }
            user.put("facebook_id", r.p("facebookId")).put("image", r.p("image"));
            newOtp(user);
            return Api.ok("An OTP has been sent to " + user.getString("email"));
        });
        route("api/login", r -> {
            JSONObject user = userByEmail(r.p("email"));
            if (user == null || !user.optBoolean("verified") || !r.p("password").equals(user.optString("password"))) {
                return Api.failure("Invalid email or password");
            }
            return Api.ok(session(user));
        });
        BackendServer.Route socialLogin = r -> {
            String idKey = r.has("googleId") ? "google_id" : "facebook_id";
            String id = r.has("googleId") ? r.p("googleId") : r.p("facebookId");
            JSONObject user = Db.table("users").first(u -> !id.isEmpty() && id.equals(u.optString(idKey)) && u.optBoolean("verified"));
            if (user == null && r.has("email")) {
                user = userByEmail(r.p("email"));
                if (user == null) {
                    user = newUser(r.p("name"), r.p("email")).put("verified", true).put("image", r.p("image"));
                }
                user.put(idKey, id);
            }
            return user == null ? Api.failure("No account for this sign-in") : Api.ok(session(user));
        };
        route("api/v2/social-login", socialLogin);
        route("api/post/signup/socialLogin", socialLogin);
        route("api/password/email", r -> {
            JSONObject user = userByEmail(r.p("email"));
            if (user == null) {
                return Api.failure("We can't find a user with that email address");
            }
            // The mailed link names the email as its id: the reset screen sends it back as "email".
            String link = "https://www.portal-host.example/applinks?type=changepassword&id=" + user.getString("email");
            user.put("password_reset_link", link);
            System.out.println("[backend stand-in] password reset link for " + user.getString("email") + ": " + link);
            return Api.ok("We have e-mailed your password reset link!");
        });
        // A mailed link resets the password once.
        route("api/user/updatepassword", r -> {
            JSONObject user = userByEmail(r.p("email"));
            if (user == null || !user.has("password_reset_link")) {
                return Api.failure("This reset link has expired");
            }
            if (r.p("password").length() < 6) {
                return Api.failure("The password must have at least 6 characters");
            }
            user.remove("password_reset_link");
            user.put("password", r.p("password"));
            return Api.ok("Your password has been changed");
        });
        route("api/v2/user/save-address", r -> {
            JSONObject user = user(r);
            if (user == null) {
                return Api.failure("No such user");
            }
            for (String key : new String[]{"city", "state", "country", "address"}) {
                user.put(key, r.p(key));
            }
            return Api.ok("Address saved");
        });
        route("api/get/user/details", r -> {
            JSONObject user = user(r);
            if (user == null) {
                return Api.exception("No such user");
            }
            JSONObject details = new JSONObject(user.toString());
            details.remove("password");
            details.remove("otp");
            return Api.ok(details);
        });
        route("api/post/fcm/id", r -> {
            JSONObject user = user(r);
            if (user != null) {
                user.put("fcm_id", r.p("fcmRegId"));
            }
            return Api.ok("Saved");
        });
        route("api/removeFCM", r -> {
            JSONObject user = user(r);
            if (user != null) {
                user.remove("fcm_id");
            }
            return Api.ok("Removed");
        });
        // The CMS pages: JSON for the API, HTML for the web pages the screens open.
        routePrefix("api/get/cmsPages/", r -> {
            JSONObject page = Db.table("cms_pages").first(p -> r.path.endsWith("/" + p.optString("slug")));
            return page == null ? Api.exception("No such page") : Api.ok(page);
        });
        routePrefix("mobile/", r -> {
            JSONObject page = Db.table("cms_pages").first(p -> r.path.equals("mobile/" + p.optString("slug")));
            if (page == null) {
                return new BackendServer.Reply(404, "text/html", "<html><body>Not found</body></html>".getBytes("UTF-8"));
            }
            String html = "<html><body><h2>" + page.getString("title") + "</h2>" + page.getString("content") + "</body></html>";
            return new BackendServer.Reply(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
        });
    }
}
