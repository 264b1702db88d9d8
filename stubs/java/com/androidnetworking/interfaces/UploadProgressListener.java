// Stand-in for Fast Android Networking's UploadProgressListener (the library is not served here).
package com.androidnetworking.interfaces;

/** Bytes of the multipart body sent so far, out of its full length. */
public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
