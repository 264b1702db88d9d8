/*
 * Shows the signed-in user's own profile: header details from a cached UserDetails, a three-column
 * grid of their posts loaded from the server, and a right-aligned dialog of account actions.
 * onCreateView shows a login dialog and returns early when nobody is logged in. Otherwise it wires
 * the grid, the long-press observer and the buttons, draws the cached header with setProfileData,
 * then fetches posts with getVideoData. Each onResume calls updateUserDetails, which fetches the
 * user record, rebuilds UserDetails in updateProfileDetails, stores it and redraws the header. The
 * alExploreVideo list is shared by the adapter, the post fetch and the delete observer.
 */
package com.lanbero.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanbero.Activity.ChooseLanguageActivity;
import com.lanbero.Activity.CopyrightPolicyActivity;
import com.lanbero.Activity.EditProifleActivity;
import com.lanbero.Activity.HelpCenterActivity;
import com.lanbero.Activity.SafetyActivity;
import com.lanbero.Activity.SavedVideosActivity;
import com.lanbero.Activity.SettingActivity;
import com.lanbero.Activity.SwitchToProActivity;
import com.lanbero.Activity.WebViewActivity;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.Adapter.ExplorePostsAdapterRecycler;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Dailog.LoginDialog;
import com.lanbero.Model.UserDetails;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.databinding.FragmentProfileBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    CircleImageView civProfilePic;
    FragmentProfileBinding binding;
    RecyclerView rvExplorePosts;
    ExplorePostsAdapterRecycler explorePostsAdapterRecycler;
    UserDetails userDetails;
    LoginDialog loginDialog;
    BottomSheetDialog dialog;
    /**
     * Stays true in normal use; only the login dialog's dismiss listener sets it to false, so that
     * the next onResume closes this screen and then sets it back to true.
     */
    Boolean startedFirstTime = true;
    /**
     * The adapter holds this same list instance. The fetch clears and refills it and the delete
     * observer removes from it, so it must be changed in place and never reassigned, or the grid
     * would stop seeing updates.
     */
    ArrayList<VideoPlayingDao> alExploreVideo = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        View v = binding.getRoot();

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // userDetails is read from shared preferences before the login check, so it holds whatever
        // was cached, even on the logged-out path.
        loginDialog = new LoginDialog(getContext());
        userDetails = new SharedPreferencesClass(getContext()).getUserDetailsObject();
        // Logged-out path: only the back button and the login dialog are set up. The grid, the
        // observer and the other buttons are left unset, and setProfileData is not called.
        if (!loginDialog.isLoggedIn()) {
            dialog = loginDialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                        // The flag is cleared before onResume is called directly. That call then
                        // dismisses the dialog, presses back and resets the flag, so closing the
                        // login dialog leaves this screen rather than showing an empty profile.
                        startedFirstTime=false;
                        onResume();
                }
            });
            // Returning here skips everything below, so fields such as rvExplorePosts and
            // civProfilePic stay null on this path.
            return v;
        }

        rvExplorePosts = v.findViewById(R.id.rvProfileVideo);
        explorePostsAdapterRecycler = new ExplorePostsAdapterRecycler(getContext(), alExploreVideo, 1);
        // Three columns, vertical scrolling and not reversed, so posts fill rows of three from the
        // top.
        rvExplorePosts.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        rvExplorePosts.setAdapter(explorePostsAdapterRecycler);

        // The observer lives as long as this fragment's view, so each view creation replaces the
        // last one's observer instead of adding to it.
        Constants. longPress.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Both "deleteVideo" and "delete" do the same work: they drop the entry that
                // Constants.positionDeleteProfileVideos points to, refresh the grid, and reset the
                // value to "". After the reset the same command can fire again, and the
                // re-dispatched "" matches neither branch, so nothing is removed twice.
                if (Constants. longPress.getValue().equalsIgnoreCase("deleteVideo")) {
                    alExploreVideo.remove(Constants.positionDeleteProfileVideos);
                    explorePostsAdapterRecycler.notifyDataSetChanged();
                    Constants. longPress.setValue("");
                } else if (Constants. longPress.getValue().equalsIgnoreCase("delete")) {
                    alExploreVideo.remove(Constants.positionDeleteProfileVideos);
                    explorePostsAdapterRecycler.notifyDataSetChanged();
                    Constants. longPress.setValue("");
                }
            }
        });

        // Kept in a field because onActivityResult puts the captured camera thumbnail into this
        // view.
        civProfilePic = v.findViewById(R.id.ivProfilePicture);

        ImageView ivSetting = v.findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The parent found here is used only for layout parameters during inflation.
                // Because attachToRoot is false, the dialog layout is not added to the fragment's
                // view.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                ViewGroup viewGroup = v.findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_setting_sidebar_right, viewGroup, false);
                builder.setView(dialogView);

                AlertDialog alertDialog = builder.create();
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                setActionOnDailogButtons(dialogView, alertDialog);
                // Gravity is set on the window before show, so the dialog opens against the right
                // edge like a side panel.
                alertDialog.getWindow().setGravity(Gravity.RIGHT);
                alertDialog.show();
            }
        });

        ImageView ivSaved = v.findViewById(R.id.ivSavedBookmark);
        ivSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), SavedVideosActivity.class);
                startActivity(in);
            }
        });

        ImageView ivWallet = v.findViewById(R.id.ivWallet);
        ivWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), YourWalletActivity.class);
                startActivity(intent);
            }
        });

        // The header is drawn at once from the cached details. The fresh copy arrives later
        // through onResume, updateUserDetails and updateProfileDetails, which calls setProfileData
        // again.
        setProfileData();
        getVideoData();

        binding.ivProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;
    }

    /**
     * Sends a GET to baseServerURL + "api/v1/post/" + the user's id, with a bearer token from
     * shared preferences, and rebuilds alExploreVideo from the "data" array. For example, a
     * response of {"success":true,"data":[]} shows tvNoVideos and leaves the list empty.
     */
    private void getVideoData() {

        AndroidNetworking.get(Constants.baseServerURL + "api/v1/post/" + userDetails.getId())
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(getContext()).getUserToken())
                .setTag("getUserVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString turns a JSON boolean true into the string "true". So both
                            // true and "true" pass this check, compared without regard to case.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray videoDetails = response.getJSONArray("data");
                                if(videoDetails.length()<1){
                                    binding.tvNoVideos.setVisibility(View.VISIBLE);
                                }
                                // The list is cleared before it is refilled, so running the fetch
                                // again replaces the posts instead of adding duplicates.
                                alExploreVideo.clear();
                                for (int i = 0; i < videoDetails.length(); i++) {
                                    // Each array element must be a JSON object, or the cast throws
                                    // and the rest of the array is skipped by the catch below.
                                    JSONObject object = (JSONObject) videoDetails.get(i);
                                    // The arguments are positional and must match the
                                    // VideoPlayingDao constructor order; "type" is passed in two
                                    // places. Every getter except the last throws when its key is
                                    // missing or has the wrong type. That stops the loop silently
                                    // and keeps only the posts added before it. Only
                                    // isUploadedFromGallery falls back to false when absent.
                                    alExploreVideo.add(new VideoPlayingDao(
                                            object.getString("fileName"),
                                            object.getString("type"),
                                            object.getString("_id"),
                                            object.getString("username"),
                                            object.getString("profileImage"),
                                            object.getInt("likesCount"),
                                            object.getInt("commentsCount"),
                                            object.getInt("viewsCount"),
                                            object.getString("createdDate"),
                                            object.getString("isActive"),
                                            object.getString("type"),
                                            object.getString("description"),
                                            object.getBoolean("isLiked"),
                                            object.getBoolean("isUserFollowed"),
                                            object.getString("userId"),
                                            object.getString("mention"),
                                            object.getString("buyLink"),
                                            object.getBoolean("isCommentAllowed"),
                                            object.getBoolean("isDownloadAllowed"),
                                            object.getBoolean("isBookmarked"),
                                            object.getBoolean("isBuyLinkActive"),
                                            object.getBoolean("isBoost"),
                                            object.getJSONObject("badges").getBoolean("appStarBadge"),
                                            object.getJSONObject("badges").getBoolean("popularCreator"),
                                            object.getJSONObject("badges").getBoolean("trendSetterBadge"),
                                            object.getJSONObject("badges").getBoolean("verifiedBadge"),
                                            object.getBoolean("isLandscaped"),
                                            object.getString("monetizationStatus"),
                                            object.getBoolean("isMonetize"),
                                            object.getBoolean("isPostsOriginal"),
                                            object.optBoolean("isUploadedFromGallery",false)


                                    ));
                                    // The adapter is notified after each post is added, so the
                                    // grid refreshes as the loop runs.
                                    explorePostsAdapterRecycler.notifyDataSetChanged();
                                }

                            } else {
                                // Reached when success is present but not "true". A missing
                                // success key throws instead and is swallowed below.
                                Toast.makeText(getContext(), "No Response From Server\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The error body is parsed as JSON. If the body is absent or not JSON,
                        // parsing throws and the error goes unreported. Only a body with success
                        // "false" shows the server's message.
                        try {
                            JSONObject object = new JSONObject(anError.getErrorBody());
                            if (object.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Does nothing when logged out, so the onResume call made from the login dialog's dismiss
     * listener sends no request. Otherwise it sends a GET to "api/v1/users/" + id with the bearer
     * token.
     */
    private void updateUserDetails() {
        if (!loginDialog.isLoggedIn()) {
            return;
        }

        AndroidNetworking
                .get(Constants.baseServerURL + "api/v1/users/" + userDetails.getId())
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(getContext()).getUserToken())
                .setTag("UpdateProfile")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("Get Profile  Info " + response);
                    if (response.getString("success").equalsIgnoreCase("true")) {
                        JSONObject dataObject = response.getJSONObject("data");
                        JSONObject responseObject = dataObject.getJSONObject("users");
                        // updateProfileDetails catches its own JSONException, so checkUpdate still
                        // runs even when the user fields are incomplete. A missing data.users
                        // object throws here instead, and then checkUpdate is skipped.
                        updateProfileDetails(responseObject);
                        Constants.checkUpdate(response.getJSONObject("data").getJSONObject("appVersion"),getContext());
                    } else {
                        Toast.makeText(getContext(), "No Response From Server", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ANError anError) {
                System.out.println("Error Profile line 183 " + anError.getErrorDetail() + anError.getErrorBody());
                try {
                    JSONObject object = new JSONObject(anError.getErrorBody());
                    // When the message equals "user not found!", ignoring case, the account is
                    // logged out before the toast shows the message with the "hello " prefix.
                    if (object.getString("success").equalsIgnoreCase("false")) {
                        if(object.getString("message").equalsIgnoreCase("user not found!")){
                            new CommonNetworkMethods(getContext()).logoutUser();
                        }
                        Toast.makeText(getContext(), "hello "+object.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds a fresh UserDetails from the "users" object using the nested "details", "badges",
     * "accountStatus" and "settings" objects. The local variable hides the field until it is
     * copied over below. Any missing or mistyped key throws at that point. The catch then skips
     * saving and redrawing, so the field keeps its old data.
     */
    private void updateProfileDetails(JSONObject responseObject) {

        UserDetails userDetails = new UserDetails();
        try {
            JSONObject profileDetails = responseObject.getJSONObject("details");
            JSONObject badges = responseObject.getJSONObject("badges");
            JSONObject accountStatus = responseObject.getJSONObject("accountStatus");
            JSONObject setting = responseObject.getJSONObject("settings");
            JSONArray languageArray = profileDetails.getJSONArray("languages");
            String language = "";
            // Joins the languages array with commas and no trailing separator. For ["en","hi"],
            // the first pass gives "en" then "en,", and the second gives "en,hi". An empty array
            // gives "".
            for (int i = 0; i < languageArray.length(); i++) {
                language += languageArray.get(i).toString();
                if (i + 1 != languageArray.length()) {
                    language += ",";
                }
            }

            userDetails.setLaguages(language);
            userDetails.setAllowMessagesFrom(setting.getString("allowMessagesFrom"));
            userDetails.setAllowCommentsFrom(setting.getString("allowCommentsFrom"));
            userDetails.setMessageNotificationAllowed(responseObject.getBoolean("messageNotification"));
            userDetails.setUserName(responseObject.getString("username"));
            userDetails.setPhone(responseObject.getString("phone"));
            userDetails.setOtp(responseObject.getString("otp"));
            userDetails.setRole(responseObject.getString("role"));
            userDetails.setId(responseObject.getString("_id"));
            userDetails.setEmail(responseObject.getString("email"));
            userDetails.setCreatedDate(responseObject.getString("createdDate"));
            userDetails.setUpdatedDate(responseObject.getString("updatedDate"));
            userDetails.setTotalViews(responseObject.getInt("totalViewsCount"));
            userDetails.setV(responseObject.getString("__v"));
            userDetails.setBio(profileDetails.getString("bio"));
            userDetails.setCountry(profileDetails.getString("country"));
            userDetails.setDob(profileDetails.getString("dob"));
            userDetails.setGender(profileDetails.getString("gender"));
            userDetails.setInstalink(profileDetails.getString("instaLink"));
            userDetails.setName(profileDetails.getString("name"));
            userDetails.setState(profileDetails.getString("state"));
            userDetails.setProfileImage(profileDetails.getString("profileImage"));
            userDetails.setProfileImageName(profileDetails.getString("profileImageName"));
            userDetails.setAppStarBadge(badges.getBoolean("appStarBadge"));
            userDetails.setPopularCreator(badges.getBoolean("popularCreator"));
            userDetails.setTrendSetterBadge(badges.getBoolean("trendSetterBadge"));
            userDetails.setVerifiedBadge(badges.getBoolean("verifiedBadge"));
            userDetails.setVerified(accountStatus.getBoolean("isVerified"));
            userDetails.setPro(accountStatus.getBoolean("isPro"));
            userDetails.setBlocked(accountStatus.getBoolean("isBlocked"));
            userDetails.setDisable(accountStatus.getBoolean("isDisable"));
            userDetails.setUnderaged(accountStatus.getBoolean("isUnderaged"));
            userDetails.setUsernameUpdated(accountStatus.getBoolean("isUsernameUpdated"));
            userDetails.setProExpiry(accountStatus.getString("proExpiry"));
            userDetails.setFollowers(responseObject.getInt("followersCount"));
            userDetails.setFollowing(responseObject.getInt("followingsCount"));
            userDetails.setLikes(responseObject.getInt("likesCount"));
            userDetails.setPosts(responseObject.getInt("totalPostCount"));


            // Also writes email, id, name and the joined languages to the private preferences file
            // named "Tuwy". apply() saves them in the background without blocking.
            SharedPreferences preferences = getContext().getSharedPreferences("Tuwy",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("email",responseObject.getString("email"));
            editor.putString("id",responseObject.getString("_id"));
            editor.putString("name",profileDetails.getString("name"));
            editor.putString("languages",language);
            editor.apply();



            // The new object is stored first, then assigned to the field. The assignment must come
            // before setProfileData, which reads this.userDetails.
            new SharedPreferencesClass(getContext()).setUserDetailsObject(userDetails);
            this.userDetails = userDetails;
            setProfileData();

        } catch (JSONException e) {
            System.err.println("Profile Line 245 " + e);
        }

    }

    /**
     * Draws the header from this.userDetails. It runs once with the cached object in onCreateView
     * and again after each successful profile refresh.
     */
    void setProfileData() {
        ImageClass imageClass = new ImageClass(getContext());
        // The image URL is Constants.profilePictureURL followed by the stored image name, not the
        // full profileImage value.
        imageClass.loadImageFromServer(binding.ivProfilePicture, Constants.profilePictureURL + userDetails.getProfileImageName());

        binding.tvUsername.setText("@"+ userDetails.getUserName());
        binding.tvFullName.setText(userDetails.getName());
        // tvFans shows the followers count and tvFollower shows the following count. Each count is
        // formatted by Constants.formateNumber.
        binding.tvFans.setText(""+ Constants.formateNumber(userDetails.getFollowers()));
        binding.tvLikes.setText("" + Constants.formateNumber(userDetails.getLikes()));
        binding.tvFollower.setText("" + Constants.formateNumber(userDetails.getFollowing()));
        // Newlines in the bio become spaces, so a multi-line bio shows as one line.
        binding.tvBio.setText(userDetails.getBio().replaceAll("\n"," "));
        binding.tvPosts.setText(Constants.formateNumber(userDetails.getPosts())+" Posts");
        // Shows the user id and the raw auth token in this text view.
        binding.tvUserIDDevelopmentOnly.setText("Id " + userDetails.getId() +"\nToken : "+ new SharedPreferencesClass(getContext()).getUserToken());

        // Instagram visibility is decided only for pro users. For others, ivPro is hidden and
        // ivInstagram keeps its previous visibility.
        if (userDetails.getPro()) {
            binding.ivPro.setVisibility(View.VISIBLE);
            if (userDetails.getInstalink() == null || userDetails.getInstalink().equalsIgnoreCase("")) {
                binding.ivInstagram.setVisibility(View.GONE);
            } else {
                binding.ivInstagram.setVisibility(View.VISIBLE);
            }
        } else {
            binding.ivPro.setVisibility(View.GONE);
        }

        binding.ivInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the field at click time, so the link comes from the latest refresh. If
                    // no app can open the parsed URI, starting the activity throws and the toast
                    // is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userDetails.getInstalink()));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(),"No Insta Link Found",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Badges are only ever made visible here, never hidden. A badge shown once stays shown
        // until the view is recreated.
        if (userDetails.getAppStarBadge()) {
            binding.llTuwyStar.setVisibility(View.VISIBLE);
        }
        if (userDetails.getPopularCreator()) {
            binding.llPopularCreator.setVisibility(View.VISIBLE);
        }
        if (userDetails.getVerifiedBadge()) {
            binding.llVerified.setVisibility(View.VISIBLE);
        }
        if (userDetails.getTrendSetterBadge()) {
            binding.llTrendSetter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires each row of the settings side dialog. Most rows start an activity and then dismiss the
     * dialog, so it is gone when the user comes back.
     */
    void setActionOnDailogButtons(View dialogView, AlertDialog alertDialog) {
        // Tapping this container dismisses the dialog without starting any activity.
        dialogView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnEditProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), EditProifleActivity.class);
                startActivity(in);
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.btnShareProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only the fixed text "Share Profile" as plain text through a chooser
                // titled "Share To", started from the fragment's context.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "Share Profile";
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(intent, "Share To"));
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), SettingActivity.class);
                startActivity(in);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnWallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), YourWalletActivity.class);
                startActivity(in);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), ChooseLanguageActivity.class);
                startActivity(in);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnActivitePro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), SwitchToProActivity.class);
                startActivity(in);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnHelpCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), HelpCenterActivity.class);
                startActivity(in);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnSafety).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), SafetyActivity.class);
                startActivity(in);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnCopyrightContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CopyrightPolicyActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnClearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the cache leaves the dialog open. A failure is only printed, and no
                // toast is shown for it.
                try {
                    CommonNetworkMethods.trimCache(getContext());
                    Toast.makeText(getContext(), "Temp Files Cleared Successfully", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogView.findViewById(R.id.btnPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three policy rows open the same WebViewActivity and differ only in the "url"
                // extra taken from Constants.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", Constants.privacyPolicyURL);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnCommunityGuidelines).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", Constants.comunityGuidlinesURL);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnTermsOfUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", Constants.termsURL);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.Logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before the dismiss, and the dismiss closes the dialog whatever
                // logoutUser does.
                new CommonNetworkMethods(getContext()).logoutUser();
                alertDialog.dismiss();
            }
        });
        ((TextView)dialogView.findViewById(R.id.tvVersionName)).setText("Version : 1.2.8");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 123. It checks the CAMERA permission again instead of reading
        // grantResults, and opens the camera with startActivity only if the permission is now
        // granted.
        if(requestCode == 123){
            if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(i);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // For request code 121 with RESULT_OK, the camera returns a small thumbnail Bitmap under
        // the "data" extra, which replaces the image in civProfilePic.
        if(requestCode==121 && resultCode== Activity.RESULT_OK){
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            civProfilePic.setImageBitmap(bitmap);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Runs its body only after the login dialog was dismissed. It closes the dialog if one
        // exists, leaves the screen with a back press, and restores the flag so later resumes skip
        // this block.
        if(!startedFirstTime){
            if (dialog!=null){
                dialog.dismiss();
            }
            getActivity().onBackPressed();
            startedFirstTime=true;
        }
        // Runs on every resume, including the direct call from the dismiss listener. This is how
        // the header picks up changes made in other screens, such as edit profile.
        updateUserDetails();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
