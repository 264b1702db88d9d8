// Stand-in for PRDownloader's OnPauseListener (the library is not served here).
package com.downloader;

/** Called on the main thread if the download is paused. */
public interface OnPauseListener {
    void onPause();
}
