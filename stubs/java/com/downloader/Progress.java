// Stand-in for PRDownloader's Progress (the library is not served here).
package com.downloader;

/** Bytes written so far and the full length (-1 when the server sends none). */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
