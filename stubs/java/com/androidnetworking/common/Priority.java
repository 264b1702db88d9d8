// Stand-in for Fast Android Networking's request priority (the library is not served here).
package com.androidnetworking.common;

/** Queue order of a request: HIGH requests leave the queue before MEDIUM ones. */
public enum Priority {
    MEDIUM,
    HIGH
}
