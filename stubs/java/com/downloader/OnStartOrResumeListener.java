// Stand-in for PRDownloader's OnStartOrResumeListener (the library is not served here).
package com.downloader;

/** Called on the main thread when the download begins. */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
