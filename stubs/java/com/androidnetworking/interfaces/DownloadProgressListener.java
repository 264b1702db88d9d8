// Stand-in for Fast Android Networking's DownloadProgressListener (the library is not served here).
package com.androidnetworking.interfaces;

/** Bytes written to the file so far; totalBytes is -1 when the server sends no length. */
public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
