// Part of the backend stand-in (see BackendServer): 1:1 chat. Messages between two users are stored in table
// "messages" {id, sender_id, receiver_id, message, created_at}; the chat list gives each conversation's latest one.
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendServer.route;

final class ChatApi {
    private ChatApi() {
    }

    private static boolean between(JSONObject m, int a, int b) {
        int s = m.optInt("sender_id");
        int t = m.optInt("receiver_id");
        return (s == a && t == b) || (s == b && t == a);
    }

    private static JSONObject row(JSONObject m) throws Exception {
        return new JSONObject().put("id", m.getInt("id")).put("sender_id", m.getInt("sender_id"))
                .put("receiver_id", m.getInt("receiver_id")).put("message", m.getString("message"))
                .put("created_at", m.getString("created_at"));
    }

    static void register() {
        route("api/post/user/message", r -> {
            JSONObject sender = Db.table("users").byId(r.i("senderId"));
            JSONObject receiver = Db.table("users").byId(r.i("receiverId"));
            if (sender == null || receiver == null || sender == receiver) {
                return Api.failure("No such user to chat with");
            }
            if (r.p("message").trim().isEmpty()) {
                return Api.failure("Please write a message");
            }
            JSONObject m = Db.table("messages").insert(new JSONObject().put("sender_id", sender.getInt("id"))
                    .put("receiver_id", receiver.getInt("id")).put("message", r.p("message"))
                    .put("created_at", Db.now()));
            return Api.ok(row(m));
        });
        // The latest messages of a conversation, newest first.
        route("api/get/user/all/messages", r -> {
            int a = r.i("senderId");
            int b = r.i("receiverId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : SocialApi.newestFirst(Db.table("messages").where(m -> between(m, a, b)))) {
                rows.add(row(m));
            }
            return rows.isEmpty() ? Api.exception("No messages yet, say hello") : Api.ok(Api.page(rows, r));
        });
        // Earlier messages: those older than the message whose id is given as "index", newest first.
        route("api/get/previous/messages", r -> {
            int a = r.i("senderId");
            int b = r.i("receiverId");
            int before = r.i("index");
            int limit = r.has("limit") ? r.i("limit") : 30;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : SocialApi.newestFirst(Db.table("messages").where(m -> between(m, a, b)
                    && m.optInt("id") < before))) {
                if (rows.size() < limit) {
                    rows.add(row(m));
                }
            }
            return rows.isEmpty() ? Api.exception("No earlier messages") : Api.ok(rows);
        });
        // One row per person the user talked with: the latest message, with the other person's name and avatar.
        route("api/get/chat/users", r -> {
            int me = r.i("userId");
            Map<Integer, JSONObject> latest = new LinkedHashMap<>();
            for (JSONObject m : SocialApi.newestFirst(Db.table("messages").rows)) {
                int other = m.optInt("sender_id") == me ? m.optInt("receiver_id")
                        : m.optInt("receiver_id") == me ? m.optInt("sender_id") : -1;
                if (other != -1 && !latest.containsKey(other)) {
                    latest.put(other, m);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, JSONObject> e : latest.entrySet()) {
                JSONObject user = Db.table("users").byId(e.getKey());
                if (user == null) {
                    continue;
                }
                String image = user.optString("image");
                rows.add(row(e.getValue()).put("userName", user.optString("first_name"))
                        .put("avatar", image.isEmpty() ? "null" : SocialApi.IMAGES + "user_images/" + image));
            }
            return rows.isEmpty() ? Api.exception("No chats yet") : Api.ok(rows);
        });
    }
}
