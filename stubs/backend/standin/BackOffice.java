// Part of the backend stand-in (see BackendServer): the administrator's acts in the back office, which is part of
// the server that the stand-in replaces. The start command's `admin` steps do them on the stand-in's store:
// verify, block or remove a user's business, and set the app-update version. Nothing here buys or pays.
package standin;

import org.json.JSONObject;

public final class BackOffice {
    private BackOffice() {
    }

    /** `admin verify|block|remove EMAIL` (the business's owner) or `admin update optional|forced VERSION`. */
    public static String act(String act, String value) throws Exception {
        synchronized (Db.class) {
            if (act.equals("update")) {
                String[] typeAndVersion = value.trim().split("\\s+");
                // The app-update setting: 0 an optional update, 1 a forced one, to this latest version.
                Db.table("app_settings").first(x -> true)
                        .put("android_update_type", typeAndVersion[0].equals("forced") ? "1" : "0")
                        .put("android_app_version", typeAndVersion[1]);
                return "app update: " + typeAndVersion[0] + " to version " + typeAndVersion[1];
            }
            JSONObject user = AccountApi.userByEmail(value.trim());
            JSONObject business = user == null ? null : BusinessApi.businessOf(user.getInt("id"));
            if (business == null) {
                return "no business of " + value;
            }
            switch (act) {
                case "verify":
                    business.put("is_verified", 1);
                    break;
                case "block":
                    business.put("is_blocked", 1);
                    break;
                case "remove":
                    Db.table("businesses").delete(b -> b == business);
                    break;
                default:
                    return "unknown act: " + act;
            }
            return act + ": " + business.optString("title");
        }
    }
}
