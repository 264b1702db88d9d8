/*
 * Holds one audio entry: its id, display name, stored file name, use count, duration, default
 * flag, file-availability flag and creation date. Each field has a plain getter and setter.
 * getAudioURL builds the full address from the shared base in Constants plus the file name.
 */
package com.lanbero.Model;

import com.lanbero.Utils.Constants;

public class AudioList {

    String audioID;
    String audioName;
    String fileName;
    int audioUsed;
    int duration;
    /**
     * Both flags are Boolean wrappers and may hold null; unboxing a null getDefault() or
     * getAudioFileAvailable() result into a boolean throws NullPointerException.
     */
    Boolean isDefault;
    Boolean audioFileAvailable;
    String createdDate;

    public AudioList(String audioID, String audioName, String fileName, int audioUsed, int duration, Boolean isDefault,Boolean audioFileAvailable, String createdDate) {
        this.audioID = audioID;
        this.audioName = audioName;
        this.fileName = fileName;
        this.audioUsed = audioUsed;
        this.duration = duration;
        this.isDefault = isDefault;
        this.audioFileAvailable = audioFileAvailable;
        this.createdDate = createdDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudioID() {
        return audioID;
    }

    public void setAudioID(String audioID) {
        this.audioID = audioID;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Built on every call rather than stored, so it follows any later setFileName; a null file
     * name makes the result end in "null".
     */
    public String getAudioURL() {
        return Constants.audioURL + fileName;
    }

    public int getAudioUsed() {
        return audioUsed;
    }

    public void setAudioUsed(int audioUsed) {
        this.audioUsed = audioUsed;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public Boolean getAudioFileAvailable() {
        return audioFileAvailable;
    }

    public void setAudioFileAvailable(Boolean audioFileAvailable) {
        this.audioFileAvailable = audioFileAvailable;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
