// Stand-in for PRDownloader's OnDownloadListener (the library is not served here).
package com.downloader;

/** End of a download, on the main thread. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
