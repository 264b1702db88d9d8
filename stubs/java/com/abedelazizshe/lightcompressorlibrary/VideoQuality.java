// Stand-in for LightCompressor's VideoQuality (the library is not served here).
package com.abedelazizshe.lightcompressorlibrary;

/** Requested output quality; this stand-in copies the video unchanged whatever is asked. */
public enum VideoQuality {
    VERY_HIGH,
    LOW
}
