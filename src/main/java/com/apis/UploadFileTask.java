package com.apis;

/**
 * File upload to the backend. The listener receives the server's raw reply text.
 */
public class UploadFileTask {

    public interface FileUploadListener {
        void onComplete(String result);
    }
}
