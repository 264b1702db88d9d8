// Stand-in for PRDownloader's DownloadRequest (the library is not served here).
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One download: fetched with OkHttp on a worker thread into dirPath/fileName (through a ".temp"
 * file renamed at the end); every listener is called on the main thread.
 */
public class DownloadRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "PRDownloader");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Kept for the caller; this stand-in offers no pause, so it is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    /** Kept for the caller; this stand-in offers no cancel, so it is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(final OnDownloadListener listener) {
        // Each call here takes the next number from a running counter, so fetching the same url
        // into the same file twice gives two different ids. PRDownloader instead derives the id
        // from the url, folder and file name.
        final int id = IDS.incrementAndGet();
        EXECUTOR.execute(() -> run(listener));
        return id;
    }

    private void run(OnDownloadListener listener) {
        if (onStartOrResumeListener != null) MAIN.post(onStartOrResumeListener::onStartOrResume);
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        Error error;
        // Every start here fetches the whole file from its first byte and never continues an
        // earlier partial download. PRDownloader supports resuming a download.
        try (Response response = PRDownloader.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory()) dir.mkdirs();
                long total = response.body().contentLength(), done = 0, posted = 0;
                long step = total > 0 ? Math.max(total / 100, 1) : 64 * 1024;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buf = new byte[16 * 1024];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (done - posted >= step) {
                            posted = done;
                            progress(done, total);
                        }
                    }
                }
                if (done != posted) progress(done, total);
                if (target.exists()) target.delete();
                if (!temp.renameTo(target)) throw new IOException("Could not rename " + temp + " to " + target);
                MAIN.post(listener::onDownloadComplete);
                return;
            }
            error = new Error("Server answered " + response.code());
        } catch (IOException | RuntimeException e) {
            temp.delete();
            error = new Error("Connection or file error: " + e);
        }
        final Error failure = error;
        MAIN.post(() -> listener.onError(failure));
    }

    private void progress(long done, long total) {
        final OnProgressListener l = onProgressListener;
        if (l != null) {
            final Progress p = new Progress(done, total);
            MAIN.post(() -> l.onProgress(p));
        }
    }
}
