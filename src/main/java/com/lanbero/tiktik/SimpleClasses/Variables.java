package com.lanbero.tiktik.SimpleClasses;

import android.os.Environment;

/**
 * Folders the recorder, the downloads and the sound picker share, and the sound picked for the
 * next video ("null" means the video keeps its original sound).
 */
public class Variables {

    // recorded and downloaded videos, visible to the user
    public static String app_showing_folder = Environment.getExternalStorageDirectory() + "/Tuwy/";

    // picked sounds and other working files
    public static String app_hided_folder = Environment.getExternalStorageDirectory() + "/Tuwy/.HidedTuwy/";

    public static String draft_app_folder = app_hided_folder + "Draft/";

    public static String Selected_sound_id = "null";
}
