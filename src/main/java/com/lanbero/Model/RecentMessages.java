/*
 * Holds one entry of a recent-chats list: the chat room id, the latest message's text, type, date
 * and poster, and the chat user's id, profile and username. All nine fields are Strings set once
 * by the constructor and changed only through the setters; no value is parsed or checked.
 */
package com.lanbero.Model;

public class RecentMessages {

    String id;
    String chatRoomID;
    String messageText;
    String messageType;
    String messageDate;
    String postedByUser;
    String chatUserID;
    String chatUserProfile;
    String chatUserUsername;

    /**
     * Takes nine Strings in exactly the field order; since the types match, a swapped pair such as
     * messageText and messageType compiles and stores the wrong values without error.
     */
    public RecentMessages(String id, String chatRoomID, String messageText, String messageType, String messageDate, String postedByUser, String chatUserID, String chatUserProfile, String chatUserUsername){

        this.id = id;
        this.chatRoomID = chatRoomID;
        this.messageText = messageText;
        this.messageType = messageType;
        this.messageDate = messageDate;
        this.postedByUser = postedByUser;
        this.chatUserID = chatUserID;
        this.chatUserProfile = chatUserProfile;
        this.chatUserUsername = chatUserUsername;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatRoomID() {
        return chatRoomID;
    }

    public void setChatRoomID(String chatRoomID) {
        this.chatRoomID = chatRoomID;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getPostedByUser() {
        return postedByUser;
    }

    public void setPostedByUser(String postedByUser) {
        this.postedByUser = postedByUser;
    }

    public String getChatUserID() {
        return chatUserID;
    }

    public void setChatUserID(String chatUserID) {
        this.chatUserID = chatUserID;
    }

    public String getChatUserProfile() {
        return chatUserProfile;
    }

    public void setChatUserProfile(String chatUserProfile) {
        this.chatUserProfile = chatUserProfile;
    }

    public String getChatUserUsername() {
        return chatUserUsername;
    }

    public void setChatUserUsername(String chatUserUsername) {
        this.chatUserUsername = chatUserUsername;
    }
}
