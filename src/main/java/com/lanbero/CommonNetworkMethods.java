/*
 * Wraps the app's account, social and video calls to the server, built with the AndroidNetworking
 * request builder. Each instance keeps a Context and the app's private SharedPreferences; requests
 * read the token from there, and login answers write the user back into it and into
 * SharedPreferencesClass. Most JSON handlers compare the "success" field as a string, toast the
 * server's "message", and send HTTP failures to showError, which reads the same shape from the
 * error body. logoutLocally is the single local teardown, reached from logoutUser and from
 * logoutOnSuccessListener after account delete or disable. Login and logout both end by starting
 * HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.lanbero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.LoginActivity;
import com.lanbero.Activity.SetupProfilePage;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.UserDetails;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.tiktik.SimpleClasses.Variables;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls shared by several screens. Every call sends the stored token as a bearer header and
 * reads the {success, message, data} answer.
 */
public class CommonNetworkMethods {
    /**
     * Used for toasts, for preferences and for startActivity; no FLAG_ACTIVITY_NEW_TASK is ever
     * added and updatePassword casts it to Activity, so callers are expected to pass the Activity
     * that owns the screen.
     */
    Context context;
    /**
     * Holds the keys this class writes and clears: token, id, email, name, isLoggedIn and
     * LoginType.
     */
    SharedPreferences sp;

    public CommonNetworkMethods(Context context) {
        this.context = context;
        // Opened once per instance in private mode; every edit in this class except
        // getDeclarations goes through this handle.
        sp = context.getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
    }

    //    deletes the app's cache folder, with the feed videos cached in its tuwyVideos folder
    public static void trimCache(Context context) {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            // The cache directory itself is removed too, not just emptied, because deleteDir ends
            // by deleting the folder it was given.
            deleteDir(dir);
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries; for
     * cache/videos/a.mp4 it deletes a.mp4, then videos, then cache. The first failed delete
     * returns false at once and leaves the remaining siblings in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() returns null when the folder cannot be read; the loop is then skipped and the
            // delete below is tried anyway.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        // Plain files come straight here; a null argument gives false without touching the disk.
        return dir != null && dir.delete();
    }

    //    login with the google account; a new account first completes its profile in SetupProfilePage
    public void loginWithGoogle(String email, String idToken, String name) {
        // No authorization header is sent, since no token exists yet; the Google ID token in the
        // body is what the server checks.
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/googleLogin")
                .addBodyParameter("email", email)
                .addBodyParameter("idToken", idToken)
                .addBodyParameter("name", name)
                .setTag("GoogleLogin")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString turns a JSON boolean into "true" or "false", so both true
                            // and "true" pass this case-insensitive test.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject data = response.getJSONObject("data");
                                // A new account stores only email, id and token and does not set
                                // isLoggedIn; the name and Google token travel to SetupProfilePage
                                // as extras.
                                if (data.getBoolean("isNewAccount")) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("email", email);
                                    // The user id sits at data.result._id, one level deeper than
                                    // the token.
                                    editor.putString("id", data.getJSONObject("result").getString("_id"));
                                    editor.putString("token", data.getString("token"));
                                    editor.apply();
                                    Intent intent = new Intent(context, SetupProfilePage.class);
                                    intent.putExtra("type", "google");
                                    intent.putExtra("name", name);
                                    intent.putExtra("googleToken", idToken);
                                    context.startActivity(intent);
                                } else {
                                    JSONObject result = data.getJSONObject("result");
                                    // setData runs before the intent so the user details are
                                    // already saved when HomeActivity opens; apply() updates the
                                    // in-memory preferences at once even though the disk write is
                                    // later.
                                    setData(result);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("isLoggedIn", true);
                                    editor.putString("LoginType", "google");
                                    editor.putString("token", data.getString("token"));
                                    editor.apply();
                                    // The same result object is also kept as the profile details,
                                    // separately from the UserDetails object setData built.
                                    new SharedPreferencesClass(context).setProfileDetails(result);
                                    Intent intent = new Intent(context, HomeActivity.class);
                                    // CLEAR_TOP closes the login screens if HomeActivity is
                                    // already below them in the task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            } else {
                                // On a refused login nothing is stored and the user stays on the
                                // calling screen.
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    //    stores the logged in user (email and Google login)
    public void setData(JSONObject loginData) {
        // All fields are read before anything is saved, so a single missing or mistyped key throws
        // here and leaves both the preferences and the stored UserDetails unchanged.
        UserDetails user = new UserDetails();
        try {
            // details and badges must be nested objects; a null or string value throws
            // JSONException.
            JSONObject details = loginData.getJSONObject("details");
            JSONObject badges = loginData.getJSONObject("badges");
            user.setUserName(loginData.getString("username"));
            user.setPhone(loginData.getString("phone"));
            user.setOtp(loginData.getString("otp"));
            user.setRole(loginData.getString("role"));
            user.setId(loginData.getString("_id"));
            user.setEmail(loginData.getString("email"));
            user.setCreatedDate(loginData.getString("createdDate"));
            user.setUpdatedDate(loginData.getString("updatedDate"));
            // The server's __v field is kept as its string form.
            user.setV(loginData.getString("__v"));

            user.setBio(details.getString("bio"));
            user.setCountry(details.getString("country"));
            user.setDob(details.getString("dob"));
            user.setGender(details.getString("gender"));
            user.setInstalink(details.getString("instaLink"));
            user.setName(details.getString("name"));
            user.setProfileImage(details.getString("profileImage"));
            user.setProfileImageName(details.getString("profileImageName"));
            user.setState(details.getString("state"));

            // Each badge must be a boolean or the string "true" or "false"; org.json getBoolean
            // accepts both and throws on anything else.
            user.setAppStarBadge(badges.getBoolean("appStarBadge"));
            user.setPopularCreator(badges.getBoolean("popularCreator"));
            user.setTrendSetterBadge(badges.getBoolean("trendSetterBadge"));
            user.setVerifiedBadge(badges.getBoolean("verifiedBadge"));

            // Counts must be numbers or numeric strings; getInt truncates a value such as 12.7 to
            // 12.
            user.setFollowers(loginData.getInt("followersCount"));
            user.setFollowing(loginData.getInt("followingsCount"));
            user.setLikes(loginData.getInt("likes"));
            // Only these three plain keys go into sp; the full user goes through
            // SharedPreferencesClass below.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("email", loginData.getString("email"));
            editor.putString("id", loginData.getString("_id"));
            editor.putString("name", details.getString("name"));
            editor.apply();
            new SharedPreferencesClass(context).setUserDetailsObject(user);

        } catch (JSONException e) {
            // The stack trace is the only trace of a failure; callers get no signal and continue
            // as if the data were stored.
            e.printStackTrace();
        }
    }

    //    logs the user out on the server, then on this device
    public void logoutUser() {
        // With no stored token the header becomes "bearer " with an empty token.
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/logout")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("Logout")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing message only skips the toast; the local logout below sits
                            // outside the try and still runs.
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        logoutLocally();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // the account may already be gone on the server ("user not found!"), so
                        // the device logs out anyway
                        showError(anError);
                        logoutLocally();
                    }
                });
    }

    //    clears the stored login and reopens the home screen as a logged out user
    void logoutLocally() {
        // Clears every login key; commit() writes synchronously, so the logged-out state is on
        // disk before the socket closes and HomeActivity starts.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLoggedIn", false);
        editor.remove("token");
        editor.remove("id");
        editor.remove("email");
        editor.remove("name");
        editor.remove("password");
        editor.remove("LoginType");
        editor.remove("UserDetails");
        editor.remove("ProfileDetails");
        editor.remove("ProfilePicture");
        editor.commit();
        // Runs after the preferences are cleared, so nothing reconnects with the old token.
        SocketClass.disconnectSocket();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Shows the server message whatever the outcome; on success it stores the new password and
     * closes the calling screen, which is why the context must be that Activity.
     */
    public void updatePassword(String currentPassword, String newPassword) {
        AndroidNetworking.put(Constants.baseServerURL + "api/v1/changePassword")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("currentPassword", currentPassword)
                .addBodyParameter("newPassword", newPassword)
                .setTag("changePassword")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // The password is stored locally only after the server accepted
                                // it, so the two never disagree after a refused change.
                                new SharedPreferencesClass(context).setPassword(newPassword);
                                ((Activity) context).finish();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    //    sets the new password with the token the forgot-password OTP gave, then back to login
    public void updateForgotPassword(String newPassword) {
        // Sends only the new password with the bearer token already in sp; no current password is
        // asked for, unlike updatePassword.
        AndroidNetworking.put(Constants.baseServerURL + "api/v1/profile")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("password", newPassword)
                .setTag("forgotPassword")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                new SharedPreferencesClass(context).setPassword(newPassword);
                                // A fixed success text is shown here rather than the server
                                // message.
                                Toast.makeText(context, "Password Updated Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(context, LoginActivity.class);
                                // CLEAR_TOP returns to an existing LoginActivity and closes the
                                // reset screens stacked above it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    //    action is the label "Follow"/"Unfollow"; the caller flips its own label
    public void followUser(String action, String userId) {
        // The label is lowercased before sending, so "Follow" goes as "follow" and "Unfollow" as
        // "unfollow"; the answer is only toasted.
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/follow")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("action", action.toLowerCase())
                .addBodyParameter("userId", userId)
                .setTag("FollowUnfollow")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(messageListener());
    }

    /**
     * All three values go as form strings exactly as given; the answer is only toasted through
     * messageListener.
     */
    public void boostVideo(String postId, String amount, String boostOptionId) {
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/boost")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("postId", postId)
                .addBodyParameter("amount", amount)
                .addBodyParameter("boostOptionId", boostOptionId)
                .setTag("boostVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(messageListener());
    }

    /**
     * On success shows the redeem dialog and reloads the wallet through the passed activity, so
     * that activity must still be alive when the answer arrives.
     */
    public void requestRedeemCoins(String mobile, String coins, YourWalletActivity yourWalletActivity) {
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/redeem")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("mobile", mobile)
                .addBodyParameter("coins", coins)
                .setTag("redeemCoins")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // The dialog opens before the reload so it appears without waiting
                                // for the wallet request.
                                new DialogClass(yourWalletActivity).showRedeemSuccessDialog();
                                yourWalletActivity.getWalletAndRewardsDetails();
                            } else {
                                // A refused redeem only toasts the message; the wallet is not
                                // reloaded.
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    /**
     * Adds a bookmark by POST; removeSaved undoes it by DELETE with the id in the path.
     */
    public void saveVideo(String postId) {
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/bookmark")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("postId", postId)
                .setTag("saveVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(messageListener());
    }

    public void removeSaved(String postId) {
        // The post id is appended to the path, so postId "abc" calls api/v1/bookmark/abc.
        AndroidNetworking.delete(Constants.baseServerURL + "api/v1/bookmark/" + postId)
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("removeSaved")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(messageListener());
    }

    //    saves the video into the app's visible folder
    public void downloadVideo(String postId) {
        // Shown before the request starts; download progress is not reported.
        Toast.makeText(context, "Downloading Video..", Toast.LENGTH_SHORT).show();
        // The file name is a fixed prefix plus the post id and ".mp4", so downloading the same
        // post again targets the same file. No authorization header is sent for this download.
        AndroidNetworking.download(Constants.videoDownalodURL + postId, Variables.app_showing_folder, "Tuwy_" + postId + ".mp4")
                .setTag("downloadVideo")
                .setPriority(Priority.HIGH)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Toast.makeText(context, "Video Downloaded Successfully", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Download errors are shown as the ANError text, since a download answer
                        // is not parsed as JSON.
                        Toast.makeText(context, "Error " + anError, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //    on success the feed, the profile grid and the player drop the video ("delete")
    public void deleteVideo(String postId) {
        AndroidNetworking.delete(Constants.baseServerURL + "api/v1/post/" + postId)
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("deleteVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The message is shown before the success check, so it appears for
                            // refusals as well.
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                Constants.longPress.setValue("delete");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    /**
     * Shares its answer handler with disableUser: both log out locally only when the server
     * reports success.
     */
    public void deleteUserAccount() {
        AndroidNetworking.delete(Constants.baseServerURL + "api/v1/user")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("deleteUser")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(logoutOnSuccessListener());
    }

    public void disableUser() {
        AndroidNetworking.put(Constants.baseServerURL + "api/v1/disableUser")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("disableUser")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(logoutOnSuccessListener());
    }

    //    who may comment and who may message; the notification switch is sent unchanged
    public void updateSetting(String allowCommentsFrom, String allowMessagesFrom) {
        // Read before the request so the current notification choice can be sent with the new
        // values.
        UserDetails details = new SharedPreferencesClass(context).getUserDetailsObject();
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/settings")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("allowCommentsFrom", allowCommentsFrom)
                .addBodyParameter("allowMessagesFrom", allowMessagesFrom)
                .addBodyParameter("messageNotification", details.getMessageNotificationAllowed() + "")
                .setTag("Setting Update")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // The local copy changes only after the server accepts, so the
                                // stored settings keep matching the server.
                                details.setAllowCommentsFrom(allowCommentsFrom);
                                details.setAllowMessagesFrom(allowMessagesFrom);
                                new SharedPreferencesClass(context).setUserDetailsObject(details);
                            }
                            // The message is toasted for success and refusal alike.
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    /**
     * The dialog closes only on success; on a refusal or error it stays open with the user's text.
     */
    public void reportTransaction(String transactionDbId, String description, AlertDialog alertDialog) {
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/reportTransaction")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("transactionId", transactionDbId)
                .addBodyParameter("description", description)
                .setTag("reportTransaction")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                alertDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    //    fills the "declarations" preferences that the help, safety, copyright, privacy and terms
    //    screens show (they redraw on the change)
    public void getDeclarations() {
        // The token is sent if present; an empty stored token gives the header "bearer ".
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/declarations")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("getDeclarations")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject data = response.getJSONObject("data");
                                // Written to a separate "declarations" file, not to sp, so
                                // logoutLocally does not clear it.
                                SharedPreferences.Editor editor = context.getSharedPreferences("declarations", Context.MODE_PRIVATE).edit();
                                editor.putString("supportEmail", data.getString("supportEmail"));
                                editor.putString("privacyPolicyText1", data.getString("privacyPolicyText1"));
                                editor.putString("privacyPolicyText2", data.getString("privacyPolicyText2"));
                                editor.putString("safetyText1", data.getString("safetyText1"));
                                editor.putString("safetyText2", data.getString("safetyText2"));
                                editor.putString("tncText1", data.getString("tncText1"));
                                editor.putString("tncText2", data.getString("tncText2"));
                                editor.putString("copyrightPolicyText1", data.getString("copyrightPolicyText1"));
                                editor.putString("copyrightPolicyText2", data.getString("copyrightPolicyText2"));
                                // The FAQ array is stored as its JSON text, so readers must parse
                                // it back into a JSONArray.
                                editor.putString("helpCenterFAQ", data.getJSONArray("helpCenterFAQ").toString());
                                editor.apply();
                                // Set after apply(), whose in-memory update is immediate, so code
                                // that sees the flag can already read the new values.
                                Constants.declarations = true;
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    //    answer handler for the calls whose caller already updated its screen: shows the message
    JSONObjectRequestListener messageListener() {
        // A new listener is built for each call; it toasts the message whether or not the server
        // reports success.
        return new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                showError(anError);
            }
        };
    }

    //    for account delete/disable: shows the message and logs out on success
    JSONObjectRequestListener logoutOnSuccessListener() {
        // Unlike logoutUser, which also logs out on a network error, this logs out only when
        // success is "true".
        return new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    if (response.getString("success").equalsIgnoreCase("true")) {
                        // Runs after the toast, so the message still shows over the reopened home
                        // screen.
                        logoutLocally();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                showError(anError);
            }
        };
    }

    /**
     * Parses the HTTP error body as JSON; for {"success":false,"message":"user not found!"} it
     * toasts "user not found!". A body that is not JSON, such as after a connection failure,
     * throws and shows nothing.
     */
    void showError(ANError anError) {
        try {
            JSONObject error = new JSONObject(anError.getErrorBody());
            // Only an explicit false shows a message; an error body without the success key throws
            // and is dropped.
            if (error.getString("success").equalsIgnoreCase("false")) {
                Toast.makeText(context, error.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
