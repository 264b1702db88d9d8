/*
 * Static helpers for recording setup: one checks the storage, camera and microphone permissions
 * and requests them if any are missing, and the other creates a folder path.
 */
package com.lanbero.tiktik.SimpleClasses;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.io.File;

public class Functions {

    // true when storage, camera and microphone are all granted; otherwise asks for them with
    // request code 111 (answered in HomeActivity.onRequestPermissionsResult)
    public static boolean check_permissions(Activity context) {
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        // Stops at the first missing permission but requests all three at once; the system prompts
        // only for the ones not yet granted.
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, PERMISSIONS, 111);
                return false;
            }
        }
        return true;
    }

    public static void make_directry(String path) {
        File dir = new File(path);
        // mkdirs also creates any missing parent folders, and an existing path is left as it is.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
