// Part of the backend stand-in (see BackendServer): the home screen's reference lists, statuses and feedback.
package standin;

import org.json.JSONObject;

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
