/*
 * Pairs a blocked user's id with the username to show; both are set once here.
 */
package com.lanbero.Model;

/**
 * A user on the blocked list.
 */
public class BlockUserList {

    String id;
    String username;

    public BlockUserList(String id, String username) {
        this.id = id;
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
