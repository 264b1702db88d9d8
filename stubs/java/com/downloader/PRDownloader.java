// Stand-in for PRDownloader's entry point (the library is not served here).
package com.downloader;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Makes download requests; they share one OkHttp client. */
public class PRDownloader {
    private static OkHttpClient client;

    private PRDownloader() {
    }

    /** Makes the shared client ahead of the first download. */
    public static void initialize(Context context) {
        client();
    }

    static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        return client;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
