// Part of the backend stand-in (see BackendServer): the reply shapes that the app parses.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public final class Api {
    private Api() {
    }

    /** {"status":"success","response":...} */
    public static String ok(Object response) throws JSONException {
        return status("success", response);
    }

    /** {"status":"failure","response":"..."}: a refusal that the app shows. */
    public static String failure(String message) throws JSONException {
        return status("failure", message);
    }

    /** {"status":"exception","response":"..."}: the backend's "nothing found" answer. */
    public static String exception(String message) throws JSONException {
        return status("exception", message);
    }

    public static String status(String status, Object response) throws JSONException {
        if (response instanceof Collection) {
            response = new JSONArray((Collection<?>) response);
        }
        return new JSONObject().put("status", status).put("response", response).toString();
    }

    /** A page of a list, or "exception" with the message when there is nothing (more) to show. */
    public static String pageOrException(Collection<JSONObject> rows, Request r, String none) throws JSONException {
        JSONArray page = page(rows, r);
        return page.length() == 0 ? exception(none) : ok(page);
    }

    /** A page of a list, as the paged screens ask: index is the offset, limit the count. */
    public static JSONArray page(Collection<JSONObject> rows, Request r) {
        int index = Math.max(0, r.i("index"));
        int limit = r.has("limit") ? r.i("limit") : Integer.MAX_VALUE;
        JSONArray out = new JSONArray();
        int n = 0;
        for (JSONObject row : rows) {
            if (n++ >= index && out.length() < limit) {
                out.put(row);
            }
        }
        return out;
    }
}
