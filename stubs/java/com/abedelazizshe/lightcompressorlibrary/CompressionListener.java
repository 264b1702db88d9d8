// Stand-in for LightCompressor's CompressionListener (the library is not served here).
package com.abedelazizshe.lightcompressorlibrary;

/** onStart, onSuccess and onFailure come on the main thread, onProgress (0-100) on the worker thread. */
public interface CompressionListener {
    void onStart();

    void onSuccess();

    void onFailure(String failureMessage);

    void onProgress(float percent);

    void onCancelled();
}
