// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served by any registry
// reachable here): upload (HTTP POST of the bytes), download URL and delete (HTTP DELETE) against the backend
// stand-in. The HTTP runs on a background thread; the results are delivered on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** A reference below this one: child("images/a.jpg") of the root is "images/a.jpg". */
    public StorageReference child(String pathString) {
        String child = trimSlashes(pathString);
        if (path.isEmpty()) {
            return new StorageReference(child);
        }
        return new StorageReference(child.isEmpty() ? path : path + "/" + child);
    }

    /** Uploads the bytes of a file (file: Uri). */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(objectUrl(), null, uri);
        task.start();
        return task;
    }

    /** Uploads the given bytes. */
    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask(objectUrl(), bytes, null);
        task.start();
        return task;
    }

    /** The URL the object is served at (GET gives its bytes). */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        final Uri uri = Uri.parse(objectUrl());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(uri);
            }
        });
        return source.getTask();
    }

    /** Deletes the object (HTTP DELETE of its URL). */
    public Task<Void> delete() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final String url = objectUrl();
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("DELETE");
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    if (code < 200 || code > 299) {
                        failure = new IOException(code == 404
                                ? "Object does not exist at location."
                                : "Delete failed (HTTP " + code + ").");
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final Exception result = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            source.setResult(null);
                        } else {
                            source.setException(result);
                        }
                    }
                });
            }
        }, "storage-delete");
        worker.setDaemon(true);
        worker.start();
        return source.getTask();
    }

    String objectUrl() {
        try {
            return FirebaseStorage.BASE_URL + URLEncoder.encode(path, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String encoded) {
        try {
            return URLDecoder.decode(encoded.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String trimSlashes(String p) {
        String s = p == null ? "" : p;
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
