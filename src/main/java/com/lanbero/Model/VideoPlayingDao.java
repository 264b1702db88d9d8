/*
 * Holds one post: text fields, three int counters and a set of Boolean flags, all passed to a
 * single thirty-one-argument constructor. Only the counters, the like, follow and bookmark state
 * and the video URL have setters, so a post can be updated in place after an action; every other
 * field is fixed once built. isActive, mediaType, mention, monetizationStatus and isPostsOriginal
 * are stored but have no getter.
 */
package com.lanbero.Model;

import java.io.Serializable;

/**
 * One video post as the feeds, profiles and explore screens show it. Serializable because lists of
 * posts travel between screens as an intent extra.
 */
public class VideoPlayingDao implements Serializable {

    String videoUrl;
    String badgeName;
    String videoID;
    String userName;
    String userProfilePic;
    /**
     * The int counters always hold a number, unlike the Boolean flags below, which are objects and
     * may be null.
     */
    int likes;
    int comments;
    int views;
    String createdDate;
    /**
     * isActive is a String, not a Boolean like the other flags, so it is compared as text.
     */
    String isActive;
    String mediaType;
    String description;
    /**
     * These Boolean objects are null when the constructor gets null; unboxing a null in a
     * condition such as if (getLiked()) throws NullPointerException, while
     * Boolean.TRUE.equals(getLiked()) reads it as false.
     */
    Boolean isLiked;
    Boolean isFollowed;
    String userID;
    String mention;
    String buyLink;
    Boolean isCommentAllowed;
    Boolean isDownloadingAllowed;
    Boolean isBookmarked;
    Boolean isBuyLinkActive;
    Boolean isBoost;
    Boolean appStarBadge;
    Boolean popularCreator;
    Boolean trendSetterBadge;
    Boolean verifiedBadge;
    Boolean isLandscape;
    String monetizationStatus;
    Boolean isMonetize;
    Boolean isPostsOriginal;
    Boolean isUploadedFromGallery;

    /**
     * Fifteen of the thirty-one parameters are Boolean, ten of them in a row from isCommentAllowed
     * to isLandscape, so two swapped flags still compile; arguments must follow the declared
     * order.
     */
    public VideoPlayingDao(String videoUrl, String badgeName, String videoID, String userName, String userProfilePic, int likes, int comments, int views, String createdDate, String isActive, String mediaType, String description, Boolean isLiked, Boolean isFollowed, String userID, String mention, String buyLink, Boolean isCommentAllowed, Boolean isDownloadingAllowed, Boolean isBookmarked, Boolean isBuyLinkActive, Boolean isBoost, Boolean appStarBadge, Boolean popularCreator, Boolean trendSetterBadge, Boolean verifiedBadge, Boolean isLandscape, String monetizationStatus, Boolean isMonetize, Boolean isPostsOriginal, Boolean isUploadedFromGallery) {
        this.videoUrl = videoUrl;
        this.badgeName = badgeName;
        this.videoID = videoID;
        this.userName = userName;
        this.userProfilePic = userProfilePic;
        this.likes = likes;
        this.comments = comments;
        this.views = views;
        this.createdDate = createdDate;
        this.isActive = isActive;
        this.mediaType = mediaType;
        this.description = description;
        this.isLiked = isLiked;
        this.isFollowed = isFollowed;
        this.userID = userID;
        this.mention = mention;
        this.buyLink = buyLink;
        this.isCommentAllowed = isCommentAllowed;
        this.isDownloadingAllowed = isDownloadingAllowed;
        this.isBookmarked = isBookmarked;
        this.isBuyLinkActive = isBuyLinkActive;
        this.isBoost = isBoost;
        this.appStarBadge = appStarBadge;
        this.popularCreator = popularCreator;
        this.trendSetterBadge = trendSetterBadge;
        this.verifiedBadge = verifiedBadge;
        this.isLandscape = isLandscape;
        this.monetizationStatus = monetizationStatus;
        this.isMonetize = isMonetize;
        this.isPostsOriginal = isPostsOriginal;
        this.isUploadedFromGallery = isUploadedFromGallery;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Replaces the URL on this object only; videoID and the other fields keep their values.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Getters for is-prefixed fields drop the prefix, so isLiked is read by getLiked and written
     * by setLiked.
     */
    public Boolean getLiked() {
        return isLiked;
    }

    /**
     * Stores the given Boolean as is; the like count is not changed with it, so the flag and
     * setLikes are separate calls.
     */
    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public Boolean getFollowed() {
        return isFollowed;
    }

    public void setFollowed(Boolean followed) {
        isFollowed = followed;
    }

    public String getUserID() {
        return userID;
    }

    public String getBuyLink() {
        return buyLink;
    }

    public Boolean getCommentAllowed() {
        return isCommentAllowed;
    }

    public Boolean getDownloadingAllowed() {
        return isDownloadingAllowed;
    }

    public Boolean getBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(Boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    /**
     * Returns the flag alone; buyLink may still hold text when this is false.
     */
    public Boolean getBuyLinkActive() {
        return isBuyLinkActive;
    }

    public Boolean getBoost() {
        return isBoost;
    }

    public Boolean getAppStarBadge() {
        return appStarBadge;
    }

    public Boolean getPopularCreator() {
        return popularCreator;
    }

    public Boolean getTrendSetterBadge() {
        return trendSetterBadge;
    }

    public Boolean getVerifiedBadge() {
        return verifiedBadge;
    }

    public Boolean getLandscape() {
        return isLandscape;
    }

    public Boolean getMonetize() {
        return isMonetize;
    }

    public Boolean getUploadedFromGallery() {
        return isUploadedFromGallery;
    }
}
