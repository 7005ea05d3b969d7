// Part of the backend stand-in (see BackendServer): the timeline. A business owner's posts (text, images, video
// links or uploaded videos, whose files stay in the storage replacement under o/), and what users do with them:
// likes, comments and shares (a share is a copy of the post that names its original in "is_parent"). Each post,
// share, and a business's like or comment is an activity; the public feed lists the activities whose post's
// business is in the asked place, newest first, a business page lists its own. Non-premium businesses post within
// the free quota of backend-data.json's "timeline_post_limits"; only premium ones refresh a post.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static standin.BackendServer.route;

final class TimelineApi {
    private TimelineApi() {
    }

    private static Db.Table posts() {
        return Db.table("posts");
    }

    private static Db.Table activities() {
        return Db.table("timeline_activities");
    }

    private static Db.Table likes() {
        return Db.table("post_likes");
    }

    private static Db.Table comments() {
        return Db.table("post_comments");
    }

    private static String today() {
        return Db.now().substring(0, 10);
    }

    private static boolean isPremium(JSONObject business) {
        return business.optInt("is_premium") == 1 && business.optInt("premium_status") == 1;
    }

    /** The limits of the business's plan: posts and refreshes a day. */
    private static JSONObject limits(JSONObject business) {
        String plan = isPremium(business) ? "premium" : "free";
        return Db.table("timeline_post_limits").first(l -> plan.equals(l.optString("plan")));
    }

    /** The quota answer as the composers read it: an "exception" whose response is {message}. */
    private static String limited(String message) throws Exception {
        return Api.status("exception", new JSONObject().put("message", message));
    }

    /** The business posting for this request, or null when the user has none or names another's. */
    private static JSONObject poster(Request r) {
        JSONObject business = BusinessApi.business(r.i("businessId"));
        return business != null && business.optInt("user_id") == r.i("userId") ? business : null;
    }

    /** A new post, or the user's own post named by postId updated; null when it may not be made. */
    private static Object savePost(Request r, String type) throws Exception {
        JSONObject business = poster(r);
        if (business == null) {
            return Api.failure("Only a business can post on the timeline");
        }
        JSONObject post;
        if (r.has("postId")) {
            post = posts().byId(r.i("postId"));
            if (post == null || post.optInt("user_id") != r.i("userId")) {
                return Api.exception("This post is no longer available");
            }
        } else {
            int made = posts().where(p -> p.optInt("business_id") == business.optInt("id") && !p.has("is_parent")
                    && p.optString("created_at").startsWith(today())).size();
            int allowed = limits(business).optInt("posts");
            if (made >= allowed) {
                return limited("You have made your " + allowed + " posts for today. Upgrade to premium to post more.");
            }
            post = posts().insert(new JSONObject().put("user_id", r.i("userId")).put("business_id", business.getInt("id"))
                    .put("post_type", type).put("images", "").put("image_type", "").put("video_type", "")
                    .put("video_url", "").put("video_embed_url", "").put("video_thumbnail", "")
                    .put("is_blocked", 0).put("is_published", 1).put("is_promot", "0").put("created_at", Db.now()));
            activities().insert(new JSONObject().put("activity", "newPost").put("business_id", business.getInt("id"))
                    .put("user_id", r.i("userId")).put("post_id", post.getInt("id")).put("is_refresh", "0")
                    .put("activity_time", r.p("postDateTime")));
        }
        post.put("title", r.p("title")).put("description", r.p("description"))
                .put("post_date_time", r.p("postDateTime")).put("updated_at", Db.now());
        return post;
    }

    /** The post as the app parses it, with its business's title. */
    private static JSONObject postJson(JSONObject post) throws Exception {
        JSONObject out = new JSONObject(post.toString());
        JSONObject business = BusinessApi.business(post.optInt("business_id"));
        out.put("business_title", business == null ? "" : business.optString("title"));
        return out;
    }

    private static JSONObject commentJson(JSONObject comment) throws Exception {
        JSONObject out = new JSONObject(comment.toString());
        JSONObject user = Db.table("users").byId(comment.optInt("user_id"));
        JSONObject business = BusinessApi.business(comment.optInt("business_id"));
        out.put("name", user == null ? "" : user.optString("first_name"))
                .put("image", user == null ? "" : user.optString("image"))
                .put("title", business == null ? "" : business.optString("title"))
                .put("business_logo", business == null ? "" : business.optString("business_logo"));
        return out;
    }

    private static List<JSONObject> commentsOf(int postId) {
        return comments().where("post_id", postId);
    }

    private static boolean likedBy(int postId, int userId) {
        return likes().first(l -> l.optInt("post_id") == postId && l.optInt("user_id") == userId) != null;
    }

    private static boolean follows(int userId, int businessId) {
        return Db.table("follows").first(f -> f.optInt("user_id") == userId && f.optInt("business_id") == businessId)
                != null;
    }

    /** One timeline item: the activity, its business, the post and what the viewing user did with it. */
    private static JSONObject item(JSONObject activity, int viewer) throws Exception {
        JSONObject post = posts().byId(activity.optInt("post_id"));
        int postId = post.getInt("id");
        JSONObject business = BusinessApi.business(activity.optInt("business_id"));
        List<JSONObject> postComments = commentsOf(postId);
        JSONObject out = new JSONObject().put("activity", activity.optString("activity"))
                .put("activity_id", activity.getInt("id")).put("activity_time", activity.optString("activity_time"))
                .put("activity_business_id", activity.optInt("business_id"))
                .put("activity_business_name", business == null ? "" : business.optString("title"))
                .put("activity_business_logo", business == null ? "" : business.optString("business_logo"))
                .put("is_refresh", activity.optString("is_refresh", "0")).put("is_promot", post.optString("is_promot", "0"))
                .put("is_following", follows(viewer, activity.optInt("business_id")) ? "1" : "0")
                .put("is_shared", "shared".equals(activity.optString("activity")) ? 1 : 0)
                .put("isLike", likedBy(postId, viewer) ? 1 : 0).put("likeCount", likes().where("post_id", postId).size())
                .put("commentCount", postComments.size()).put("post", postJson(post));
        if (!postComments.isEmpty()) {
            out.put("comments", commentJson(postComments.get(postComments.size() - 1)));
        }
        return out;
    }

    /** Whether the business is in the asked place: each of country, state and city that was sent matches. */
    private static boolean inPlace(JSONObject business, Request r) {
        for (String key : new String[]{"country", "state", "city"}) {
            if (r.has(key) && !r.p(key).trim().equalsIgnoreCase(business.optString(key).trim())) {
                return false;
            }
        }
        return true;
    }

    /** A page of items, newest first, or the "exception" the screens expect for an empty page. */
    private static String feed(List<JSONObject> chosen, Request r, int viewer) throws Exception {
        List<JSONObject> newestFirst = new ArrayList<>(chosen);
        Collections.reverse(newestFirst);
        JSONArray page = Api.page(newestFirst, r);
        if (page.length() == 0) {
            return Api.exception("No posts found");
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) {
            items.add(item(page.getJSONObject(i), viewer));
        }
        return Api.ok(items);
    }

    /** Removes a post with its likes, comments, activities and the shares made of it. */
    private static void deletePost(int postId) {
        for (JSONObject share : posts().where("is_parent", postId)) {
            deletePost(share.optInt("id"));
        }
        posts().delete(p -> p.optInt("id") == postId);
        activities().delete(a -> a.optInt("post_id") == postId);
        likes().delete(l -> l.optInt("post_id") == postId);
        comments().delete(c -> c.optInt("post_id") == postId);
    }

    static void register() {
        route("api/v3/timeline", r -> feed(activities().where(a -> {
            JSONObject post = posts().byId(a.optInt("post_id"));
            JSONObject business = post == null ? null : BusinessApi.business(post.optInt("business_id"));
            return business != null && post.optInt("is_published") == 1 && inPlace(business, r);
        }), r, r.i("userId")));

        route("api/v3/get/private-timeline/data", r -> feed(activities().where(a ->
                a.optInt("business_id") == r.i("businessId") && ("newPost".equals(a.optString("activity"))
                        || "shared".equals(a.optString("activity")))), r, r.i("loginUserId")));

        route("api/v3/add/text-post", r -> {
            Object post = savePost(r, "text");
            return post instanceof JSONObject ? Api.ok(r.has("postId") ? "Post updated" : "Post created") : post;
        });

        route("api/v3/add/image-post", r -> {
            if (!r.has("addedImage")) {
                return Api.failure("Add at least one image");
            }
            Object post = savePost(r, "image");
            if (!(post instanceof JSONObject)) {
                return post;
            }
            ((JSONObject) post).put("images", r.p("addedImage")).put("image_type", r.p("imageType"));
            return Api.ok(r.has("postId") ? "Post updated" : "Post created");
        });

        route("api/v3/add/video-post", r -> {
            if (!r.has("videoUrl")) {
                return Api.failure("Add a video");
            }
            Object post = savePost(r, "video");
            if (!(post instanceof JSONObject)) {
                return post;
            }
            ((JSONObject) post).put("video_url", r.p("videoUrl")).put("video_embed_url", r.p("videoUrl"))
                    .put("video_type", r.p("videoType")).put("video_thumbnail", r.p("videoThumbnail"));
            return Api.ok(r.has("postId") ? "Post updated" : "Post created");
        });

        route("api/v3/get/post-details", r -> {
            JSONObject post = posts().byId(r.i("postId"));
            if (post == null) {
                return Api.exception("This post is no longer available");
            }
            JSONObject business = BusinessApi.business(post.optInt("business_id"));
            JSONArray list = new JSONArray();
            for (JSONObject comment : commentsOf(post.getInt("id"))) {
                list.put(commentJson(comment));
            }
            String logo = business == null ? "" : business.optString("business_logo");
            return Api.ok(new JSONObject().put("post", postJson(post))
                    .put("businessName", business == null ? "" : business.optString("title"))
                    .put("businessLogo", logo.isEmpty() ? "" : "https://www.timeline-app.example/uploads/images/logo/" + logo)
                    .put("comment", list).put("commentCount", list.length())
                    .put("likeCount", likes().where("post_id", post.getInt("id")).size())
                    .put("is_like", likedBy(post.getInt("id"), r.i("userId")) ? 1 : 0)
                    .put("is_following", follows(r.i("userId"), post.optInt("business_id")) ? "1" : "0"));
        });

        route("api/v3/post-like", r -> {
            JSONObject post = posts().byId(r.i("postId"));
            if (post == null) {
                return Api.exception("This post is no longer available");
            }
            int postId = post.getInt("id");
            int userId = r.i("userId");
            if (likedBy(postId, userId)) {
                likes().delete(l -> l.optInt("post_id") == postId && l.optInt("user_id") == userId);
                activities().delete(a -> "liked".equals(a.optString("activity")) && a.optInt("post_id") == postId
                        && a.optInt("user_id") == userId);
                return Api.ok(0);
            }
            likes().insert(new JSONObject().put("post_id", postId).put("user_id", userId)
                    .put("business_id", r.has("businessId") ? r.i("businessId") : 0).put("date_time", r.p("dateTime")));
            if (BusinessApi.business(r.i("businessId")) != null) {
                activities().insert(new JSONObject().put("activity", "liked").put("business_id", r.i("businessId"))
                        .put("user_id", userId).put("post_id", postId).put("activity_time", r.p("dateTime")));
            }
            return Api.ok(1);
        });

        route("api/v3/get/post/like-list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject like : likes().where("post_id", r.i("postId"))) {
                JSONObject user = Db.table("users").byId(like.optInt("user_id"));
                JSONObject business = BusinessApi.business(like.optInt("business_id"));
                out.add(new JSONObject().put("name", user == null ? "" : user.optString("first_name"))
                        .put("image", user == null ? "" : user.optString("image"))
                        .put("business_id", business == null ? "" : String.valueOf(business.getInt("id")))
                        .put("title", business == null ? "" : business.optString("title"))
                        .put("business_logo", business == null ? "" : business.optString("business_logo")));
            }
            return out.isEmpty() ? Api.exception("No likes yet") : Api.ok(out);
        });

        route("api/v3/post-comment", r -> {
            int userId = r.i("userId");
            if (r.has("id")) {
                JSONObject comment = comments().byId(r.i("id"));
                if (comment == null || comment.optInt("user_id") != userId) {
                    return Api.failure("You can delete only your own comments");
                }
                comments().delete(c -> c == comment);
                activities().delete(a -> a.optInt("comment_id") == comment.optInt("id"));
                return Api.ok("Comment deleted");
            }
            JSONObject post = posts().byId(r.i("postId"));
            if (post == null) {
                return Api.exception("This post is no longer available");
            }
            if (!r.has("comment")) {
                return Api.failure("Write a comment");
            }
            JSONObject comment = comments().insert(new JSONObject().put("post_id", post.getInt("id")).put("user_id", userId)
                    .put("business_id", r.has("businessId") ? r.i("businessId") : 0).put("comments", r.p("comment"))
                    .put("date_time", r.p("dateTime")).put("is_blocked", 0).put("created_at", Db.now())
                    .put("updated_at", Db.now()));
            if (BusinessApi.business(r.i("businessId")) != null) {
                activities().insert(new JSONObject().put("activity", "commented").put("business_id", r.i("businessId"))
                        .put("user_id", userId).put("post_id", post.getInt("id")).put("comment_id", comment.getInt("id"))
                        .put("activity_time", r.p("dateTime")));
            }
            return Api.ok("Comment added");
        });

        route("api/v3/get/post/comment-list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject comment : commentsOf(r.i("postId"))) {
                out.add(commentJson(comment));
            }
            return out.isEmpty() ? Api.exception("No comments yet") : Api.ok(out);
        });

        route("api/v3/post-shared", r -> {
            JSONObject original = posts().byId(r.i("postId"));
            if (original == null) {
                return Api.exception("This post is no longer available");
            }
            JSONObject business = BusinessApi.businessOf(r.i("sharedBy"));
            if (business == null) {
                return Api.failure("Only a business can share posts");
            }
            if (business.getInt("id") == original.optInt("business_id")) {
                return Api.failure("This is your own post");
            }
            JSONObject share = new JSONObject(original.toString());
            share.remove("id");
            share.put("user_id", r.i("sharedBy")).put("is_parent", String.valueOf(original.getInt("id")))
                    .put("parent_business_id", String.valueOf(original.optInt("business_id")))
                    .put("parent_user_id", String.valueOf(original.optInt("user_id")))
                    .put("is_promot", "0").put("created_at", Db.now());
            posts().insert(share);
            activities().insert(new JSONObject().put("activity", "shared").put("business_id", business.getInt("id"))
                    .put("user_id", r.i("sharedBy")).put("post_id", share.getInt("id"))
                    .put("activity_time", r.p("dateTime")));
            return Api.ok("The post is shared on your timeline");
        });

        route("api/v3/add/post/refresh", r -> {
            JSONObject post = posts().byId(r.i("postId"));
            if (post == null || post.optInt("user_id") != r.i("userId")) {
                return Api.exception("This post is no longer available");
            }
            JSONObject business = BusinessApi.business(post.optInt("business_id"));
            int allowed = limits(business).optInt("refreshes");
            int made = Db.table("post_refreshes").where(f -> f.optInt("business_id") == business.optInt("id")
                    && f.optString("created_at").startsWith(today())).size();
            if (!isPremium(business) || made >= allowed) {
                return limited(isPremium(business) ? "You have refreshed " + allowed + " posts today."
                        : "Upgrade to premium to refresh your posts.");
            }
            Db.table("post_refreshes").insert(new JSONObject().put("business_id", business.getInt("id"))
                    .put("post_id", post.getInt("id")).put("created_at", Db.now()));
            int postId = post.getInt("id");
            activities().delete(a -> "newPost".equals(a.optString("activity")) && a.optInt("post_id") == postId);
            activities().insert(new JSONObject().put("activity", "newPost").put("business_id", business.getInt("id"))
                    .put("user_id", r.i("userId")).put("post_id", postId).put("is_refresh", "1")
                    .put("activity_time", Db.now()));
            return Api.ok("(" + (allowed - made - 1) + " refreshes left today)");
        });

        route("api/v3/delete/post", r -> {
            if (posts().byId(r.i("postId")) == null) {
                return Api.exception("This post is no longer available");
            }
            deletePost(r.i("postId"));
            return Api.ok("Post deleted");
        });

        route("api/v3/delete/shared-post", r -> {
            JSONObject activity = activities().byId(r.i("activityId"));
            if (activity == null || !"shared".equals(activity.optString("activity"))
                    || activity.optInt("user_id") != r.i("userId")) {
                return Api.exception("This post is no longer available");
            }
            deletePost(activity.optInt("post_id"));
            return Api.ok("Post deleted");
        });
    }
}
