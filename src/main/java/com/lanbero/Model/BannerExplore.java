/*
 * One explore-page banner as read from the server; only fileName and url have getters, and the
 * other fields are readable only inside this package.
 */
package com.lanbero.Model;

/**
 * An ad banner on the explore page; url is the link it opens (may be empty).
 */
public class BannerExplore {

    boolean isActive;
    String id;
    int position;
    String v;
    String startDate;
    String expiryDate;
    String createdDate;
    String updatedDate;
    String fileName;
    String url;

    /**
     * Stores every argument as given, with no checks, so an empty or null url is kept as is.
     */
    public BannerExplore(boolean isActive, String id, int position, String v, String startDate, String expiryDate, String createdDate, String updatedDate, String fileName, String url) {
        this.isActive = isActive;
        this.id = id;
        this.position = position;
        this.v = v;
        this.startDate = startDate;
        this.expiryDate = expiryDate;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.fileName = fileName;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
