/*
 * Groups a list of sounds under one category name.
 */
package com.lanbero.tiktik.SoundLists;

import java.util.ArrayList;

class Sound_catagory_Get_Set {
    ArrayList<Sounds_GetSet> sound_list = new ArrayList<>();
    public String catagory;
}
