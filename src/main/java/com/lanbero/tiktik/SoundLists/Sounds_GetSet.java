/*
 * Holds one sound's fields as public strings, with no methods or validation.
 */
package com.lanbero.tiktik.SoundLists;

public class Sounds_GetSet {

    public String id;
    public String sound_name;
    public String description;
    public String date_created;
    public String thum;
    public String acc_path;
    public String section;
    public String fav;
}
