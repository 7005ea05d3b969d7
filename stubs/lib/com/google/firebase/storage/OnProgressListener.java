// Stand-in for com.google.firebase.storage.OnProgressListener: progress callback of an upload
// (firebase-storage is not served by any registry reachable here).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
