/*
 * Holds one notification as nine strings set once by the constructor; title, body, creation date,
 * seen state and id can be read, while userID, type, the admin flag and updatedDate have no
 * getters.
 */
package com.lanbero.Model;

/**
 * One notification; isSeen is kept as the text "true"/"false".
 */
public class Notifications {

    String userID;
    String notificationTittle;
    String notificationBody;
    String type;
    /**
     * Text, not boolean, so a reader compares it against "true"; a null passed to the constructor
     * comes back from getIsSeen as null.
     */
    String isSeen;
    String isAdminNotification;
    String notificationID;
    String createdDate;
    String updatedDate;

    /**
     * All nine parameters are String, so only the argument order keeps userID first and
     * notificationID seventh.
     */
    public Notifications(String userID, String notificationTittle, String notificationBody, String type, String isSeen, String isAdminNotification, String notificationID, String createdDate, String updatedDate) {
        this.userID = userID;
        this.notificationTittle = notificationTittle;
        this.notificationBody = notificationBody;
        this.type = type;
        this.isSeen = isSeen;
        this.isAdminNotification = isAdminNotification;
        this.notificationID = notificationID;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
    }

    public String getNotificationTittle() {
        return notificationTittle;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public String getNotificationID() {
        return notificationID;
    }
}
