// Stand-in for Fast Android Networking's DownloadListener (the library is not served here).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** End of startDownload, delivered on the main thread. */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
