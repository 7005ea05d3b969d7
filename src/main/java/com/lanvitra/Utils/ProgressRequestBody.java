package com.lanvitra.Utils;

/**
 * Upload progress callbacks of a file upload body.
 */
public class ProgressRequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
