/*
 * Holds one sponsored video set once by the constructor; only fileName can be read, while
 * position, the schedule dates and the active flag are stored without getters.
 */
package com.lanbero.Model;

/**
 * A sponsored video on the explore page.
 */
public class SponseredVideos {

    boolean isActive;
    String id;
    int position;
    String v;
    String startDate;
    String expiryDate;
    String createdDate;
    String updatedDate;
    String fileName;

    /**
     * Unlike the other models here, v is the fourth argument, right after position, not the last.
     */
    public SponseredVideos(boolean isActive, String id, int position, String v, String startDate, String expiryDate, String createdDate, String updatedDate, String fileName) {
        this.isActive = isActive;
        this.id = id;
        this.position = position;
        this.v = v;
        this.startDate = startDate;
        this.expiryDate = expiryDate;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
