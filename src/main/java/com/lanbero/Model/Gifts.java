package com.lanbero.Model;

/**
 * A gift that can be sent to a creator; value is its price in coins.
 */
public class Gifts {

    boolean isActive;
    String id;
    String fileName;
    int value;
    String createdDate;
    String updatedDate;
    String v;

    public Gifts(boolean isActive, String id, String fileName, int value, String createdDate, String updatedDate, String v) {
        this.isActive = isActive;
        this.id = id;
        this.fileName = fileName;
        this.value = value;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.v = v;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public int getValue() {
        return value;
    }
}
