/*
 * Only stores the context passed to its constructor.
 */
package com.lanbero.Utils;

import android.content.Context;

public class VideosClass {
    Context ctx;
    public VideosClass(Context ctx){
        this.ctx=ctx;
    }
}
