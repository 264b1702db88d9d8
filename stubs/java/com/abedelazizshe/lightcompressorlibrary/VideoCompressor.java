// Stand-in for LightCompressor's VideoCompressor (the library is not served here): it copies, it does not re-encode.
package com.abedelazizshe.lightcompressorlibrary;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the source video to the destination path on a background thread, reporting progress as
 * it goes. No encoder is available here, so the output is a byte copy of the input; the quality
 * and the two flags are accepted and have no effect.
 */
public final class VideoCompressor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VideoCompressor() {
    }

    public static void start(final String srcPath, final String destPath, final CompressionListener listener,
                             VideoQuality quality, boolean isMinBitRateEnabled, boolean keepOriginalResolution) {
        MAIN.post(listener::onStart);
        Thread worker = new Thread(() -> {
            File src = new File(srcPath);
            File dest = new File(destPath);
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                long total = src.length(), done = 0;
                int lastPercent = -1;
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            } catch (IOException | RuntimeException e) {
                dest.delete();
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                MAIN.post(() -> listener.onFailure(message));
                return;
            }
            MAIN.post(listener::onSuccess);
        }, "VideoCompressor");
        worker.start();
    }
}
