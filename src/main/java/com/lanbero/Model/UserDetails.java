/*
 * Holds the account as mutable fields with getters and setters, filled either by setters or by
 * Gson from the saved JSON. Gson reads and writes the fields themselves, so each field name is its
 * JSON key: renaming one leaves older saved JSON unmatched and the field at its initial value.
 * Several fields, such as otp, role, proExpiry, blocked and verified, have only setters, so they
 * are saved with the rest but never read back through this class.
 */
package com.lanbero.Model;

/**
 * The signed-in user's account, profile, badges, counts and settings, kept as JSON (Gson) in the
 * "Tuwy" preferences. Flags and counts are primitives and the privacy settings start at
 * "everyone", so an object filled only by the email login still answers every getter.
 */
public class UserDetails {

    String userName;
    String phone;
    String otp;
    String role;
    String id;
    String email;
    String createdDate;
    String updatedDate;
    String v;
    String bio;
    String country;
    String dob;
    String gender;
    String instalink;
    String name;
    String profileImage;
    String profileImageName;
    String state;
    /**
     * Spelled as it stands; the name is also its JSON key, so changing it changes what is saved
     * and read.
     */
    String laguages;
    /**
     * Set at construction; a setter call with null replaces this default with null.
     */
    String allowMessagesFrom = "everyone";
    String allowCommentsFrom = "everyone";
    String proExpiry;
    /**
     * Counts start at 0 and badge flags at false whenever neither a setter nor the JSON supplies
     * them.
     */
    int followers;
    int following;
    int likes;
    int totalViews;
    int posts;
    boolean appStarBadge;
    boolean popularCreator;
    boolean trendSetterBadge;
    /**
     * verifiedBadge and verified are separate flags; only verifiedBadge can be read back.
     */
    boolean verifiedBadge;
    boolean verified;
    boolean pro;
    boolean blocked;
    boolean disable;
    boolean underaged;
    boolean usernameUpdated;
    /**
     * Starts true, so message notifications are on until a setter or the saved JSON turns them
     * off.
     */
    boolean messageNotificationAllowed = true;

    /**
     * Gson uses this no-arg constructor, so the field initializers run before JSON values are
     * applied and keys missing from the JSON keep their defaults.
     */
    public UserDetails() {
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters store the given value as is, with no trimming or null check.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * otp has no getter; it is kept only as part of the saved state.
     */
    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getInstalink() {
        return instalink;
    }

    public void setInstalink(String instalink) {
        this.instalink = instalink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImageName() {
        return profileImageName;
    }

    public void setProfileImageName(String profileImageName) {
        this.profileImageName = profileImageName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLaguages(String laguages) {
        this.laguages = laguages;
    }

    /**
     * Returns "everyone" on an object whose setter was never called.
     */
    public String getAllowMessagesFrom() {
        return allowMessagesFrom;
    }

    public void setAllowMessagesFrom(String allowMessagesFrom) {
        this.allowMessagesFrom = allowMessagesFrom;
    }

    public String getAllowCommentsFrom() {
        return allowCommentsFrom;
    }

    public void setAllowCommentsFrom(String allowCommentsFrom) {
        this.allowCommentsFrom = allowCommentsFrom;
    }

    public void setProExpiry(String proExpiry) {
        this.proExpiry = proExpiry;
    }

    /**
     * Read straight from the field; nothing here recounts the value or checks for negatives.
     */
    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(int totalViews) {
        this.totalViews = totalViews;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    /**
     * Boolean getters are named getX rather than isX; only the field names matter to Gson.
     */
    public boolean getAppStarBadge() {
        return appStarBadge;
    }

    public void setAppStarBadge(boolean appStarBadge) {
        this.appStarBadge = appStarBadge;
    }

    public boolean getPopularCreator() {
        return popularCreator;
    }

    public void setPopularCreator(boolean popularCreator) {
        this.popularCreator = popularCreator;
    }

    public boolean getTrendSetterBadge() {
        return trendSetterBadge;
    }

    public void setTrendSetterBadge(boolean trendSetterBadge) {
        this.trendSetterBadge = trendSetterBadge;
    }

    public boolean getVerifiedBadge() {
        return verifiedBadge;
    }

    public void setVerifiedBadge(boolean verifiedBadge) {
        this.verifiedBadge = verifiedBadge;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * pro is a flag of its own; proExpiry is stored beside it by setProExpiry, but nothing here
     * compares the two.
     */
    public boolean getPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    /**
     * blocked, disable, underaged and usernameUpdated are write-only here: saved with the rest and
     * read back only through the JSON.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setUnderaged(boolean underaged) {
        this.underaged = underaged;
    }

    public void setUsernameUpdated(boolean usernameUpdated) {
        this.usernameUpdated = usernameUpdated;
    }

    public boolean getMessageNotificationAllowed() {
        return messageNotificationAllowed;
    }

    public void setMessageNotificationAllowed(boolean messageNotificationAllowed) {
        this.messageNotificationAllowed = messageNotificationAllowed;
    }
}
