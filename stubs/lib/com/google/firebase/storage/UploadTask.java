// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage is not served by any registry
// reachable here): sends the bytes to the backend stand-in by HTTP POST on a background thread and reports
// progress, success and failure on the main looper.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Uploads either a byte array or a file read whole into memory, using one HTTP POST on a daemon
 * thread. Each 64 KiB written posts a progress snapshot to the main looper, followed by either the
 * final snapshot or the exception. The inner completion task holds the outcome. The success,
 * failure and status methods delegate to it, and the listener methods return this so calls can be
 * chained. Progress listeners sit in a synchronized list that is copied before each round of
 * calls, so adding one during delivery is safe.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    /** State of an upload at one moment. */
    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        /** The location the bytes are sent to. */
        public Uri getUploadSessionUri() {
            // Returns the object's own URL, the same one getDownloadUrl gives. In Firebase, the
            // session URI instead names a resumable upload session, not the stored object.
            return Uri.parse(url);
        }

        /** The URL the uploaded object is served at. */
        public Uri getDownloadUrl() {
            return Uri.parse(url);
        }
    }

    private static final int CHUNK = 64 * 1024;

    private final String url;
    private final byte[] bytes;
    private final Uri fileUri;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    UploadTask(String url, byte[] bytes, Uri fileUri) {
        this.url = url;
        this.bytes = bytes;
        this.fileUri = fileUri;
    }

    void start() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = bytes != null ? bytes : readFile(fileUri);
                    send(data);
                    final TaskSnapshot done = new TaskSnapshot(data.length, data.length);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            source.setResult(done);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            source.setException(e);
                        }
                    });
                }
            }
        }, "storage-upload");
        worker.setDaemon(true);
        worker.start();
    }

    private static byte[] readFile(Uri uri) throws IOException {
        if (uri == null || uri.getPath() == null) {
            throw new IOException("No file to upload.");
        }
        InputStream in = new FileInputStream(uri.getPath());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void send(byte[] data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        int sent = 0;
        while (sent < data.length) {
            int n = Math.min(CHUNK, data.length - sent);
            out.write(data, sent, n);
            sent += n;
            reportProgress(new TaskSnapshot(sent, data.length));
        }
        out.close();
        int code = conn.getResponseCode();
        conn.disconnect();
        if (code < 200 || code > 299) {
            throw new IOException("Upload failed (HTTP " + code + ").");
        }
    }

    private void reportProgress(final TaskSnapshot snapshot) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<OnProgressListener<? super TaskSnapshot>> listeners;
                synchronized (progressListeners) {
                    listeners = new ArrayList<>(progressListeners);
                }
                for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
                    listener.onProgress(snapshot);
                }
            }
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }
}
