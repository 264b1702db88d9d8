/*
 * Registers the app's Glide module, whose only setting limits Glide's own logging to errors and
 * leaves other options at their defaults.
 */
package com.lanbero;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, final GlideBuilder builder) {
        builder.setLogLevel(Log.ERROR);
    }
}
