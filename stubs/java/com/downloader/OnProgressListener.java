// Stand-in for PRDownloader's OnProgressListener (the library is not served here).
package com.downloader;

/** Bytes received so far, on the main thread. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
