/*
 * Holds one chat message: its id, owning chat room, text, sender id, type, media address, created
 * and updated dates, and read time and reader id. Every field is a String with a plain getter and
 * setter, and dates are kept as given, without parsing. The constructor sets every field except
 * mediaURL, which stays null until setMediaURL is called.
 */
package com.lanbero.Model;

public class Messages {


    String messageID;
    String chatRoomID;
    String message;
    String userID;
    String messageType;
    /**
     * Not a constructor parameter, so it is null on every new instance until setMediaURL assigns
     * it.
     */
    String mediaURL;
    String messageCreatedDate;
    String messageUpdatedDate;
    String messageReadTime;
    String messageReadByUserID;

    /**
     * Nine String parameters in a row: a swapped pair compiles silently, so callers must match
     * this order, which skips mediaURL.
     */
    public Messages(String messageID, String chatRoomID, String message, String userID, String messageType, String messageCreatedDate, String messageUpdatedDate, String messageReadTime, String messageReadByUserID) {
        this.messageID = messageID;
        this.chatRoomID = chatRoomID;
        this.message = message;
        this.userID = userID;
        this.messageType = messageType;
        this.messageCreatedDate = messageCreatedDate;
        this.messageUpdatedDate = messageUpdatedDate;
        this.messageReadTime = messageReadTime;
        this.messageReadByUserID = messageReadByUserID;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getChatRoomID() {
        return chatRoomID;
    }

    public void setChatRoomID(String chatRoomID) {
        this.chatRoomID = chatRoomID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getMessageCreatedDate() {
        return messageCreatedDate;
    }

    public void setMessageCreatedDate(String messageCreatedDate) {
        this.messageCreatedDate = messageCreatedDate;
    }

    public String getMessageUpdatedDate() {
        return messageUpdatedDate;
    }

    public void setMessageUpdatedDate(String messageUpdatedDate) {
        this.messageUpdatedDate = messageUpdatedDate;
    }

    public String getMessageReadTime() {
        return messageReadTime;
    }

    public void setMessageReadTime(String messageReadTime) {
        this.messageReadTime = messageReadTime;
    }

    public String getMessageReadByUserID() {
        return messageReadByUserID;
    }

    public void setMessageReadByUserID(String messageReadByUserID) {
        this.messageReadByUserID = messageReadByUserID;
    }
}
