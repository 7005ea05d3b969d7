// Part of the backend stand-in (see BackendServer): stored files. Images the app sends as base64 are kept under
// "uploads/images/<folder>/<name>" and served back there; the storage replacement (stubs/lib, firebase storage)
// keeps its objects under "o/<path>": POST stores the bytes, GET serves them, DELETE removes them.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static standin.BackendServer.routePrefix;

final class FileApi {
    private static final Map<String, byte[]> files = new HashMap<>();

    private FileApi() {
    }

    static void reset() {
        files.clear();
    }

    /** Stores a base64 image under uploads/images/FOLDER/ and returns its file name. */
    static String saveImage(String folder, String base64) {
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        files.put("uploads/images/" + folder + "/" + name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    static boolean exists(String path) {
        return files.containsKey(path);
    }

    private static BackendServer.Reply serve(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            return new BackendServer.Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        return new BackendServer.Reply(200, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", bytes);
    }

    static void register() {
        routePrefix("uploads/", r -> serve(r.path));
        routePrefix("o/", r -> {
            switch (r.method) {
                case "POST":
                case "PUT":
                    files.put(r.path, r.body);
                    return new BackendServer.Reply(200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                case "DELETE":
                    return new BackendServer.Reply(files.remove(r.path) == null ? 404 : 204, "text/plain", new byte[0]);
                default:
                    return serve(r.path);
            }
        });
    }
}
