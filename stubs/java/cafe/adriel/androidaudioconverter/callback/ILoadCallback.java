// Stand-in for AndroidAudioConverter's ILoadCallback (the library is not served here).
package cafe.adriel.androidaudioconverter.callback;

/** Result of AndroidAudioConverter.load, on the main thread. */
public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
