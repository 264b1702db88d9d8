// Stand-in for PRDownloader's Error (the library is not served here).
package com.downloader;

/** Why a download failed: an answer outside 2xx from the server, or a connection/file failure. */
public class Error {
    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
