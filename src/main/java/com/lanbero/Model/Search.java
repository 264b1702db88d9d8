/*
 * Holds one user from a search result as four strings set by the constructor, each with a getter;
 * since all share a type, swapping userName and name in a call still compiles.
 */
package com.lanbero.Model;

/**
 * A user found by a search.
 */
public class Search {

    String userID;
    String userName;
    String name;
    String profileImage;

    public Search(String userID, String userName, String name, String profileImage) {
        this.userID = userID;
        this.userName = userName;
        this.name = name;
        this.profileImage = profileImage;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
