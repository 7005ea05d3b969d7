// Part of the backend stand-in (see BackendServer): the in-memory store. Each table is a list of JSON rows with
// an "id"; the administrator's reference data (categories, plans, places, questions, pages, banks) is loaded from
// stubs/backend-data.json at each start, one table per top-level array.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Db {
    private static final Map<String, Table> tables = new HashMap<>();
    /** The reference data's non-array entries (e.g. CMS pages by slug). */
    static JSONObject data = new JSONObject();

    private Db() {
    }

    public static class Table {
        public final List<JSONObject> rows = new ArrayList<>();
        private int nextId = 1;

        public JSONObject insert(JSONObject row) throws JSONException {
            if (!row.has("id")) {
                row.put("id", nextId);
            }
            nextId = Math.max(nextId, row.getInt("id")) + 1;
            rows.add(row);
            return row;
        }

        public JSONObject byId(int id) {
            return first(row -> row.optInt("id", -1) == id);
        }

        public JSONObject first(Predicate<JSONObject> where) {
            for (JSONObject row : rows) {
                if (where.test(row)) {
                    return row;
                }
            }
            return null;
        }

        public List<JSONObject> where(Predicate<JSONObject> where) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject row : rows) {
                if (where.test(row)) {
                    out.add(row);
                }
            }
            return out;
        }

        /** Rows whose field equals the value, compared as text. */
        public List<JSONObject> where(String field, Object value) {
            return where(row -> String.valueOf(value).equals(row.optString(field)));
        }

        public int delete(Predicate<JSONObject> where) {
            int n = 0;
            for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
                if (where.test(it.next())) {
                    it.remove();
                    n++;
                }
            }
            return n;
        }
    }

    public static Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    static synchronized void reset() throws Exception {
        tables.clear();
        File file = new File(System.getProperty("standin.data", "stubs/backend-data.json"));
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray rows = data.optJSONArray(key);
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    table(key).insert(rows.getJSONObject(i));
                }
            }
        }
    }

    /** Time as the backend writes it. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }
}
