// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served by any registry
// reachable here): a small working replacement that keeps the objects on the backend stand-in under
// https://storage.example/o/ .
package com.google.firebase.storage;

public class FirebaseStorage {

    /** Every object lives at BASE_URL + its URL-encoded path. */
    static final String BASE_URL = "https://storage.example/o/";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /**
     * The object a download URL points at. Only URLs of this storage are accepted; any other
     * throws IllegalArgumentException.
     */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith(BASE_URL)) {
            throw new IllegalArgumentException("The storage Uri is not a storage location: " + url);
        }
        String encoded = url.substring(BASE_URL.length());
        int query = encoded.indexOf('?');
        if (query >= 0) {
            encoded = encoded.substring(0, query);
        }
        if (encoded.isEmpty()) {
            throw new IllegalArgumentException("The storage Uri names no object: " + url);
        }
        return new StorageReference(StorageReference.decode(encoded));
    }
}
