// Part of the backend stand-in (see BackendServer): one request, its form and query parameters.
package standin;

import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final byte[] body;
    public final String contentType;

    Request(String method, String path, Map<String, String> params, byte[] body, String contentType) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.contentType = contentType;
    }

    /** A parameter, or "" when it was not sent. */
    public String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int i(String name) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public double d(String name) {
        try {
            return Double.parseDouble(p(name).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public boolean has(String name) {
        return !p(name).isEmpty();
    }
}
