/*
 * Holds one comment as package-private strings set once by the constructor and never changed; only
 * the id, text, writer's name, picture and creation date can be read back. createdDate is kept as
 * the given text and is not parsed here.
 */
package com.lanbero.Model;

/**
 * One comment under a video, with its writer's name and picture.
 */
public class Comments {

    String commentId;
    String comment;
    String postId;
    String user;
    String userName;
    String userProfilePic;
    String userID;
    String type;
    String createdDate;
    String updatedDate;
    String v;

    /**
     * All eleven parameters are String, so a swapped argument still compiles; the order is
     * commentId, comment, postId, then the user fields, the two dates and v.
     */
    public Comments(String commentId, String comment, String postId, String user, String userName, String userProfilePic, String userID, String type, String createdDate, String updatedDate, String v) {
        this.commentId = commentId;
        this.comment = comment;
        this.postId = postId;
        this.user = user;
        this.userName = userName;
        this.userProfilePic = userProfilePic;
        this.userID = userID;
        this.type = type;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.v = v;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
