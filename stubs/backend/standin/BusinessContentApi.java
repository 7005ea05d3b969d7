// Part of the backend stand-in (see BackendServer): what an owner keeps on their business: banner, documents,
// products and their images, services, the portfolio and its items, videos, the business password and the payout
// bank account (with the bank list that the card service's "bank" call gives, from the data file's "banks").
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static standin.BackendServer.route;

final class BusinessContentApi {
    /** Where the app loads product and portfolio images from. */
    static final String PRODUCT_IMAGES = "uploads/images/products/";
    static final String PORTFOLIO_IMAGES = "uploads/images/portfolio_images/";

    private BusinessContentApi() {
    }

    /** The business of the request's businessId, owned by its userId; null otherwise. */
    private static JSONObject ownBusiness(Request r) {
        JSONObject business = BusinessApi.business(r.i("businessId"));
        return business != null && business.optInt("user_id") == r.i("userId") ? business : null;
    }

    private static String list(List<JSONObject> rows, Request r, String none) throws Exception {
        return Api.pageOrException(rows, r, none);
    }

    /** "a|b" without the names given. */
    private static String without(String names, String removed) {
        List<String> kept = new ArrayList<>(Arrays.asList(names.split("\\|")));
        kept.removeAll(Arrays.asList(removed.split("\\|")));
        kept.remove("");
        return String.join("|", kept);
    }

    /** The item's images: the uploaded "a|b" list with its featured one, or the one image the basic form sends. */
    private static boolean putImages(JSONObject item, Request r, String featuredParam, String imagesKey, String featuredKey,
                                     String folder) throws Exception {
        if (r.has("addedImage")) {
            String featured = r.p(featuredParam).trim();
            item.put(imagesKey, r.p("addedImage")).put(featuredKey,
                    featured.isEmpty() ? r.p("addedImage").split("\\|")[0] : featured);
        } else if (r.has("image")) {
            String name = FileApi.saveImage(folder, r.p("image"));
            item.put(imagesKey, name).put(featuredKey, name);
        }
        return !item.optString(imagesKey).isEmpty();
    }

    static void register() {
        route("api/upload/business/banner", r -> {
            JSONObject business = BusinessApi.business(r.i("businessId"));
            if (business == null || !r.has("banner")) {
                return Api.failure("Please choose a banner");
            }
            business.put("banner", FileApi.saveImage("banners/business", r.p("banner")));
            return Api.ok("Banner uploaded successfully");
        });
        route("api/post/upload/documents", r -> {
            JSONObject business = BusinessApi.business(r.i("businessId"));
            if (business == null) {
                return Api.failure("No such business");
            }
            for (String kind : new String[]{"identity", "business"}) {
                String data = r.p(kind.equals("identity") ? "identityProof" : "businessProof");
                if (!data.isEmpty()) {
                    business.put(kind + "_proof", FileApi.saveImage("documents", data))
                            .put(kind + "_proof_ext", r.p(kind + "_proof_ext")).put("is_" + kind + "_proof_validate", 0);
                    return Api.ok("Document uploaded");
                }
            }
            return Api.failure("Please choose a document");
        });

        // Products: the owner's list (by userId), add or edit (premium: uploaded images; basic: one image), delete.
        route("api/get/user/business-products", r -> list(Db.table("products").where("user_id", r.i("userId")), r,
                "No products added yet"));
        BackendServer.Route saveProduct = r -> {
            JSONObject business = ownBusiness(r);
            if (business == null) {
                return Api.failure("No such business");
            }
            JSONObject product = r.has("productId") ? Db.table("products").byId(r.i("productId")) : new JSONObject()
                    .put("user_id", r.i("userId")).put("business_id", business.getInt("id"));
            if (product == null || product.optInt("business_id") != business.getInt("id")) {
                return Api.failure("No such product");
            }
            if (r.p("title").trim().isEmpty()) {
                return Api.failure("Please enter the product name");
            }
            product.put("title", r.p("title").trim()).put("description", r.p("description").trim())
                    .put("price", r.has("price") ? r.p("price") : "0").put("currency", business.optString("currency"))
                    .put("updated_at", Db.now());
            if (!putImages(product, r, "is_featured", "product_images", "featured_images", "products")) {
                return Api.failure("Please choose a product image");
            }
            if (!product.has("id")) {
                Db.table("products").insert(product.put("created_at", Db.now()));
            }
            return Api.ok(r.has("productId") ? "Product updated successfully" : "Product added successfully");
        };
        route("api/post/user/product", saveProduct);
        route("api/v2/add/product", saveProduct);
        route("api/post/user/delete/product", r -> Db.table("products").delete(p -> p.optInt("id") == r.i("productId")
                && p.optInt("user_id") == r.i("userId")) == 0 ? Api.failure("No such product")
                : Api.ok("Product deleted successfully"));
        // One uploaded image (products and portfolio items): kept under both image folders, answered as its URL.
        route("api/post/business/productImage", r -> {
            if (!r.has("image")) {
                return Api.failure("Please choose an image");
            }
            String name = FileApi.saveImage("products", r.p("image"));
            // portfolio items show it from their own folder: served there too while this store lasts
            Db.table("portfolio_image_files").insert(new JSONObject().put("name", name).put("data", r.p("image")));
            route(PORTFOLIO_IMAGES + name, get -> {
                JSONObject file = Db.table("portfolio_image_files").first(f -> f.optString("name").equals(name));
                return file == null ? new BackendServer.Reply(404, "text/plain", new byte[0])
                        : new BackendServer.Reply(200, "image/jpeg", Base64.getMimeDecoder().decode(file.getString("data")));
            });
            return Api.ok("https://www.portal-host.example/" + PRODUCT_IMAGES + name);
        });
        route("api/remove/product/image", r -> {
            if (r.has("productId")) {
                JSONObject product = Db.table("products").byId(r.i("productId"));
                if (product != null) {
                    product.put("product_images", without(product.optString("product_images"), r.p("deleteImage")));
                }
            }
            return Api.ok("Image deleted");
        });

        // Services
        route("api/get/business-services", r -> list(Db.table("services").where("user_id", r.i("userId")), r,
                "No services added yet"));
        route("api/post/user/service", r -> {
            JSONObject business = ownBusiness(r);
            if (business == null) {
                return Api.failure("No such business");
            }
            if (r.p("title").trim().isEmpty() || r.p("description").trim().isEmpty()) {
                return Api.failure("Please enter the service name and description");
            }
            JSONObject service = r.has("serviceId") ? Db.table("services").byId(r.i("serviceId")) : null;
            if (service == null) {
                service = Db.table("services").insert(new JSONObject().put("user_id", r.i("userId"))
                        .put("business_id", business.getInt("id")).put("created_at", Db.now()));
            }
            service.put("title", r.p("title").trim()).put("description", r.p("description").trim());
            return Api.ok(service);
        });
        route("api/post/user/delete/service", r -> Db.table("services").delete(s -> s.optInt("id") == r.i("serviceId")
                && s.optInt("user_id") == r.i("userId")) == 0 ? Api.failure("No such service")
                : Api.ok("Service deleted successfully"));

        // The portfolio: one profile per business, and its items with images.
        String[] profile = {"maritial_status", "occupation", "acedimic_status", "key_skills", "experience_years",
                "experience_months", "height_feets", "height_inches", "hair_type", "hair_color", "skin_color",
                "institute_name"};
        route("api/post/user/portfolio", r -> {
            JSONObject business = ownBusiness(r);
            if (business == null) {
                return Api.failure("No such business");
            }
            JSONObject portfolio = Db.table("portfolios").first(p -> p.optInt("business_id") == business.optInt("id"));
            if (portfolio == null) {
                portfolio = Db.table("portfolios").insert(new JSONObject().put("user_id", r.i("userId"))
                        .put("business_id", business.getInt("id")).put("professional_training", 0));
                for (String key : profile) {
                    portfolio.put(key, "");
                }
            }
            for (String key : profile) {
                if (r.params.containsKey(key)) {
                    portfolio.put(key, r.p(key));
                }
            }
            if (r.has("professional_training")) {
                portfolio.put("professional_training", r.i("professional_training"));
            }
            business.put("portfolio_id", portfolio.getInt("id"));
            return Api.ok(portfolio);
        });
        route("api/get/user/portfolio", r -> {
            JSONObject portfolio = Db.table("portfolios").first(p -> p.optInt("business_id") == r.i("businessId"));
            return portfolio == null ? Api.exception("No portfolio yet") : Api.ok(portfolio);
        });
        route("api/get/user/portfolioDetails", r -> list(Db.table("portfolio_details").where(p ->
                p.optInt("business_id") == r.i("businessId") && p.optInt("portfolio_id") == r.i("portfolioId")), r,
                "No portfolio added yet"));
        BackendServer.Route savePortfolioItem = r -> {
            JSONObject business = ownBusiness(r);
            if (business == null || business.optInt("portfolio_id", -1) != r.i("portfolioId")) {
                return Api.failure("No such portfolio");
            }
            JSONObject item = r.has("portfolioImageId") ? Db.table("portfolio_details").byId(r.i("portfolioImageId"))
                    : new JSONObject().put("user_id", r.i("userId")).put("business_id", business.getInt("id"))
                    .put("portfolio_id", r.i("portfolioId"));
            if (item == null || item.optInt("business_id") != business.getInt("id")) {
                return Api.failure("No such portfolio item");
            }
            if (r.p("title").trim().isEmpty()) {
                return Api.failure("Please enter the name");
            }
            item.put("title", r.p("title").trim()).put("description", r.p("description").trim());
            if (!putImages(item, r, "featuredImage", "image", "featured_image", "portfolio_images")) {
                return Api.failure("Please choose an image");
            }
            if (!item.has("id")) {
                Db.table("portfolio_details").insert(item.put("created_at", Db.now()));
            }
            return Api.ok(item);
        };
        route("api/post/user/portfolioDetails", savePortfolioItem);
        route("api/v2/add/portfolio", savePortfolioItem);
        route("api/remove/user/portfolioDetails", r -> Db.table("portfolio_details").delete(p -> p.optInt("id") == r.i("id")
                && p.optInt("user_id") == r.i("user_id")) == 0 ? Api.failure("No such portfolio item")
                : Api.ok("Deleted successfully"));
        route("api/v2/remove/portfolio/image", r -> {
            if (r.has("portfolioId")) {
                JSONObject item = Db.table("portfolio_details").byId(r.i("portfolioId"));
                if (item != null) {
                    item.put("image", without(item.optString("image"), r.p("deleteImage")));
                }
            }
            return Api.ok("Image deleted");
        });
        // Videos: YouTube and Vimeo links of a premium business.
        route("api/v2/business/video/index", r -> {
            List<JSONObject> rows = Db.table("videos").where("user_id", r.i("userId"));
            java.util.Collections.reverse(rows);
            return list(rows, r, "No videos added yet");
        });
        route("api/v2/business/video/create", r -> {
            JSONObject business = ownBusiness(r);
            if (business == null) {
                return Api.failure("No such business");
            }
            if (business.optInt("is_premium") != 1) {
                return Api.failure("Videos are for premium businesses");
            }
            if (r.p("title").trim().isEmpty() || r.p("url").trim().isEmpty()) {
                return Api.failure("Please enter the title and the link");
            }
            JSONObject video = r.has("id") ? Db.table("videos").byId(r.i("id")) : Db.table("videos").insert(new JSONObject()
                    .put("user_id", r.i("userId")).put("business_id", business.getInt("id")).put("created_at", Db.now()));
            if (video == null || video.optInt("user_id") != r.i("userId")) {
                return Api.failure("No such video");
            }
            video.put("title", r.p("title").trim()).put("url", r.p("url").trim())
                    .put("description", r.p("description").trim()).put("thumbnail_image", r.p("thumbnailImage"))
                    .put("type", r.p("type")).put("updated_at", Db.now());
            return Api.ok(r.has("id") ? "Video updated" : "Video added");
        });
        route("api/v2/business/video/delete", r -> Db.table("videos").delete(v -> v.optInt("id") == r.i("id")
                && v.optInt("user_id") == r.i("userId")) == 0 ? Api.failure("No such video") : Api.ok("Video deleted"));

        // The business password: set once, then changed with the old one.
        route("api/v2/update/business-password", r -> {
            JSONObject user = AccountApi.user(r);
            if (user == null) {
                return Api.failure("No such user");
            }
            if (r.p("newPassword").trim().length() < 6) {
                return Api.failure("The password needs at least 6 characters");
            }
            if (user.has("business_password") && !user.optString("business_password").equals(r.p("oldPassword"))) {
                return Api.failure("The current password is wrong");
            }
            user.put("business_password", r.p("newPassword"));
            return Api.ok("Business password saved");
        });

        // The payout bank account (with the card service's subaccount that a seat payment is split to), and the
        // bank list in the card service's shape.
        route("api/v2/get/user-account/details", r -> {
            JSONObject account = Db.table("bank_accounts").first(a -> a.optInt("user_id") == r.i("userId"));
            return account == null ? Api.exception("No bank account saved yet") : Api.ok(account);
        });
        route("api/v2/user-account", r -> {
            if (AccountApi.user(r) == null) {
                return Api.failure("No such user");
            }
            JSONObject bank = Db.table("banks").first(b -> b.optString("code").equals(r.p("bankCode")));
            if (bank == null || r.p("accountNumber").trim().length() != 10 || r.p("accountName").trim().isEmpty()) {
                return Api.failure("Please enter a valid bank account");
            }
            JSONObject account = Db.table("bank_accounts").first(a -> a.optInt("user_id") == r.i("userId"));
            if (account == null) {
                account = Db.table("bank_accounts").insert(new JSONObject().put("user_id", r.i("userId")));
            }
            account.put("bank_name", bank.getString("name")).put("bank_code", bank.getString("code"))
                    .put("account_number", r.p("accountNumber").trim()).put("account_name", r.p("accountName").trim())
                    .put("subaccount_code", String.format("ACCT_%08d", account.getInt("id"))).put("updated_at", Db.now());
            return Api.ok("Bank account saved");
        });
        route("bank", r -> new JSONObject().put("status", true).put("message", "Banks retrieved")
                .put("data", new JSONArray(Db.table("banks").rows)).toString());
        // Vimeo's oEmbed, for a link of the form vimeo.com/<number>: its thumbnail.
        route("api/oembed.json", r -> {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("vimeo\\.com/(?:video/)?(\\d+)").matcher(r.p("url"));
            if (!m.find()) {
                return new BackendServer.Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
            // Any number in the link gets an answer here, even for a video that does not exist,
            // and the answer holds only type, provider_name, video_id and thumbnail_url; Vimeo's
            // own oEmbed answers 404 for a video it cannot find, and its reply also carries the
            // title, the author, the embed html, the width and height, the duration and the
            // thumbnail's size.
            return new JSONObject().put("type", "video").put("provider_name", "Vimeo").put("video_id", Long.parseLong(m.group(1)))
                    .put("thumbnail_url", "https://vimeo.com/" + m.group(1) + "/thumbnail.jpg").toString();
        });
    }
}
