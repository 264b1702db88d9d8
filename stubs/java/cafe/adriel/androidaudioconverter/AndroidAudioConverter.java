// Stand-in for AndroidAudioConverter's loader (the library is not served here).
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

/**
 * The library loads its converter binary before use. This stand-in needs no binary, so loading
 * always succeeds; the answer still comes later on the main thread, as a real load would.
 */
public class AndroidAudioConverter {
    private AndroidAudioConverter() {
    }

    public static void load(Context context, final ILoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }
}
