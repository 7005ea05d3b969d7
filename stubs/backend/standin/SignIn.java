// Plain stand-in for the Facebook and Google sign-in services, which can't be reached here. It stands where the
// services answer the app: when the app opens the Facebook or Google sign-in screen, the device (Device) answers
// with a signed-in result for the account that the user gave (the start command's `signin NAME [EMAIL]`), or
// cancelled when none was given; Facebook's profile request (the SDK's "me" request to graph.facebook.com) is
// answered with that account by the backend stand-in. The served SDKs and the app's calls to them stay as they are.
package standin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SignIn {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static String name;
    private static String email;
    /** Facebook's access tokens that were handed out, with their account: id, name, email. */
    private static final Map<String, String[]> tokens = new HashMap<>();

    private SignIn() {
    }

    /** The account that the user signs in with next; null (the default) cancels the sign-in. Email may be empty. */
    public static synchronized void account(String accountName, String accountEmail) {
        name = accountName;
        email = accountEmail == null ? "" : accountEmail;
    }

    static synchronized void reset() {
        name = null;
        email = null;
        tokens.clear();
    }

    /** The account's id at a service: the same for the same account on every run. */
    private static String id(String service) {
        return Integer.toUnsignedString((service + "|" + name + "|" + email).toLowerCase().hashCode());
    }

    static boolean answers(Class<?> screen) {
        return screen == FacebookActivity.class || screen == SignInHubActivity.class;
    }

    /** The sign-in screen's result for the intent that opened it, or null when it ends cancelled. */
    static synchronized Intent result(Intent asked) {
        if (name == null) {
            return null;
        }
        try {
            return asked.getComponent().getClassName().equals(FacebookActivity.class.getName()) ? facebook(asked)
                    : google();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Intent facebook(Intent asked) throws ReflectiveOperationException {
        Bundle extras = asked.getBundleExtra("com.facebook.LoginFragment:Request");
        Parcelable request = extras.getParcelable("request");
        String fbId = id("facebook");
        String token = "fb-token-" + fbId;
        tokens.put(token, new String[]{fbId, name, email});
        // The login library's request and result classes are its own (not public): reached as the library does.
        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Method permissions = requestType.getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        Date now = new Date();
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), fbId,
                (Set<String>) permissions.invoke(request), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(now.getTime() + 60 * DAY), now, new Date(now.getTime() + 90 * DAY));
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod(
                "createTokenResult", requestType, AccessToken.class);
        tokenResult.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) tokenResult.invoke(null, request, accessToken));
    }

    private static Intent google() throws ReflectiveOperationException {
        // GoogleSignInAccount(version, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs,
        // obfuscatedIdentifier, grantedScopes, givenName, familyName)
        Constructor<GoogleSignInAccount> account = GoogleSignInAccount.class.getDeclaredConstructor(int.class,
                String.class, String.class, String.class, String.class, android.net.Uri.class, String.class, long.class,
                String.class, List.class, String.class, String.class);
        account.setAccessible(true);
        String googleId = id("google");
        String[] names = name.split(" ", 2);
        GoogleSignInAccount signedIn = account.newInstance(3, googleId, null, email.isEmpty() ? null : email, name,
                null, null, System.currentTimeMillis() / 1000 + 3600, googleId, new ArrayList<Scope>(), names[0],
                names.length > 1 ? names[1] : null);
        return new Intent().putExtra("googleSignInAccount", signedIn).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /**
     * The device's connections to Facebook's graph host, which the hosts file leads to the backend stand-in. The SDK
     * asks every connection for chunked streaming; Android's HttpURLConnection sends a request without a body (the
     * "me" GET) as it is, the JDK's fails it. So the device's connections to that host ask for chunked streaming only
     * once there is a body to send. Set once for the JVM, whatever the test's sandbox.
     */
    static void connectGraphHost() throws java.io.IOException {
        if (System.getProperty("standin.graph.connections") != null) {
            return;
        }
        System.setProperty("standin.graph.connections", "set");
        final URL jdkHttps = new URL("https://graph.facebook.com/");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws java.io.IOException {
                HttpURLConnection jdk = (HttpURLConnection) new URL(jdkHttps, url.toExternalForm()).openConnection();
                return url.getHost().equals(jdkHttps.getHost()) ? new GraphConnection(jdk) : jdk;
            }

            @Override
            protected int getDefaultPort() {
                return 443;
            }
        });
    }

    private static final class GraphConnection extends HttpURLConnection {
        private final HttpURLConnection jdk;
        private int chunkLength = -1;

        GraphConnection(HttpURLConnection jdk) {
            super(jdk.getURL());
            this.jdk = jdk;
        }

        @Override
        public void setChunkedStreamingMode(int length) {
            chunkLength = length;
        }

        @Override
        public void setDoOutput(boolean output) {
            if (output && chunkLength >= 0) {
                jdk.setChunkedStreamingMode(chunkLength);
            }
            jdk.setDoOutput(output);
        }

        @Override
        public OutputStream getOutputStream() throws java.io.IOException {
            return jdk.getOutputStream();
        }

        @Override
        public InputStream getInputStream() throws java.io.IOException {
            return jdk.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return jdk.getErrorStream();
        }

        @Override
        public int getResponseCode() throws java.io.IOException {
            return jdk.getResponseCode();
        }

        @Override
        public String getHeaderField(String name) {
            return jdk.getHeaderField(name);
        }

        @Override
        public void setRequestProperty(String key, String value) {
            jdk.setRequestProperty(key, value);
        }

        @Override
        public String getRequestProperty(String key) {
            return jdk.getRequestProperty(key);
        }

        @Override
        public void setRequestMethod(String method) throws java.net.ProtocolException {
            jdk.setRequestMethod(method);
        }

        @Override
        public String getRequestMethod() {
            return jdk.getRequestMethod();
        }

        @Override
        public void setConnectTimeout(int timeout) {
            jdk.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            jdk.setReadTimeout(timeout);
        }

        @Override
        public void setInstanceFollowRedirects(boolean follow) {
            jdk.setInstanceFollowRedirects(follow);
        }

        @Override
        public void connect() throws java.io.IOException {
            jdk.connect();
        }

        @Override
        public void disconnect() {
            jdk.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return jdk.usingProxy();
        }
    }

    /** Facebook's "me" request: the profile of the token's account. */
    static void register() {
        BackendServer.route("v3.2/me", r -> {
            String[] account;
            synchronized (SignIn.class) {
                account = tokens.get(r.p("access_token"));
            }
            if (account == null) {
                return new BackendServer.Reply(400, "application/json", new JSONObject().put("error", new JSONObject()
                        .put("message", "Invalid OAuth access token.").put("type", "OAuthException").put("code", 190))
                        .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            JSONObject me = new JSONObject().put("id", account[0]).put("name", account[1]);
            return account[2].isEmpty() ? me : me.put("email", account[2]);
        });
    }
}
