// Stand-in for PRDownloader's OnCancelListener (the library is not served here).
package com.downloader;

/** Called on the main thread if the download is cancelled. */
public interface OnCancelListener {
    void onCancel();
}
