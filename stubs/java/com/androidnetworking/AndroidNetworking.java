// Stand-in for Fast Android Networking's entry point (the library is not served here).
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/** Starts request builders; requests without their own client use the shared one made here. */
public class AndroidNetworking {
    private static OkHttpClient client;

    private AndroidNetworking() {
    }

    /** Gives the shared client a 10 MB HTTP cache in the app's cache folder. */
    public static synchronized void initialize(Context context) {
        client = base().cache(new Cache(new File(context.getCacheDir(), "an_http_cache"), 10L * 1024 * 1024)).build();
    }

    public static synchronized OkHttpClient defaultClient() {
        if (client == null) client = base().build();
        return client;
    }

    private static OkHttpClient.Builder base() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder("POST", url);
    }

    public static ANRequest.PostRequestBuilder put(String url) {
        return new ANRequest.PostRequestBuilder("PUT", url);
    }

    public static ANRequest.PostRequestBuilder delete(String url) {
        return new ANRequest.PostRequestBuilder("DELETE", url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
