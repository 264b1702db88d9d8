/*
 * Shows another user's profile. onCreate opens a progress dialog and requests the profile using
 * the "id" intent extra. On success, updateProfileDetails fills the header, badges and counts,
 * then calls getVideoData to load that user's posts into a three-column grid. The fields userID
 * and profilePicURL are assigned only inside updateProfileDetails, so the message, report and
 * follow handlers see null until the profile response has been parsed. The follow button sends the
 * current label to followUser, fetches the profile again and flips the label locally.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Adapter.ExplorePostsAdapterRecycler;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.databinding.ActivityViewProfileBinding;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewProfileActivity extends AppCompatActivity {

    ActivityViewProfileBinding binding;
    /**
     * Both are filled by updateProfileDetails. profilePicURL holds only the image file name,
     * without the Constants.profilePictureURL prefix used for loading the picture.
     */
    String userID, profilePicURL;

    /**
     * The same list instance is handed to the adapter, and getVideoData clears and refills it in
     * place before notifying the adapter.
     */
    ArrayList<VideoPlayingDao> alExploreVideo = new ArrayList<>();
    ExplorePostsAdapterRecycler explorePostsAdapterRecycler;

    RecyclerView rvExplorePosts;

    /**
     * Dismissed in both callbacks of getProfileData; getVideoData never touches it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this, R.layout.activity_view_profile);

        // Shown before the first request so the user sees progress until getProfileData's callback
        // dismisses it.
        dialog=new ProgressDialog(this);
        dialog.setTitle("Getting Profile");
        dialog.show();

        // The "id" extra is sent as the username path segment of getUserByUsername, not as an
        // object id.
        getProfileData(getIntent().getStringExtra("id"));

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.ivMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send=new Intent(ViewProfileActivity.this, SendMessageActivity.class);
                // The label's text is set with a leading "@" in updateProfileDetails, so the
                // forwarded username includes that prefix and is passed as a CharSequence.
                send.putExtra("username", binding.tvUsername.getText());
                send.putExtra("profileImageURL", profilePicURL);
                send.putExtra("userID", userID);
                startActivity(send);
            }
        });

        findViewById(R.id.ivReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes userID as it stands, which is null if the profile response has not been
                // parsed yet.
                new DialogClass(ViewProfileActivity.this).showReportAndBlockDialog(userID);
            }
        });

        binding.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible label ("Follow" or "Unfollow") is passed as-is, so the text on the
                // button is what tells followUser which action to perform.
                new CommonNetworkMethods(ViewProfileActivity.this).followUser(binding.tvFollow.getText().toString(), userID);

                // The refetch is asynchronous and this code does not order it relative to
                // followUser's request. Its response also runs getVideoData again, reloading the
                // grid.
                getProfileData(getIntent().getStringExtra("id"));

                // The flip is local and immediate. For example, the label "Follow" becomes
                // "Unfollow" without waiting for either server response; the comparison ignores
                // case.
                if(binding.tvFollow.getText().toString().equalsIgnoreCase("follow"))
                    binding.tvFollow.setText("Unfollow");
                else
                    binding.tvFollow.setText("Follow");
            }
        });

        rvExplorePosts=findViewById(R.id.rvProfileVideo);
        explorePostsAdapterRecycler=new ExplorePostsAdapterRecycler(this,alExploreVideo,1);
        // Three columns, scrolling vertically, not reversed.
        rvExplorePosts.setLayoutManager(new GridLayoutManager(this, 3,RecyclerView.VERTICAL,false));
        rvExplorePosts.setAdapter(explorePostsAdapterRecycler);

        binding.ivProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sends a GET to api/v1/post/{userID} with a bearer token read from shared preferences.
     * "success" is read with getString and compared ignoring case, so both a JSON boolean true and
     * the string "true" are accepted.
     */
    private void getVideoData(String userID) {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/post/" + userID)
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(this).getUserToken())
                .setTag("getUserVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray jsonArray = response.getJSONArray("data");

                                // An empty array shows the no-videos label. Nothing in this class
                                // hides it again.
                                if(jsonArray.length() < 1)
                                {
                                    binding.tvNoVideos.setVisibility(View.VISIBLE);
                                }

                                // Clearing before refilling keeps a repeated load, such as the one
                                // after a follow tap, from duplicating posts.
                                alExploreVideo.clear();

                                // Every key below except isUploadedFromGallery is required. A
                                // missing key throws, the empty catch swallows it, and the loop
                                // stops, leaving only the posts parsed so far.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                    String fileName = jsonObject.getString("fileName");
                                    String type = jsonObject.getString("type");
                                    String id = jsonObject.getString("_id");
                                    String username = jsonObject.getString("username");
                                    String profileImage = jsonObject.getString("profileImage");
                                    int likesCount = jsonObject.getInt("likesCount");
                                    int commentCount = jsonObject.getInt("commentsCount");
                                    int viewCount = jsonObject.getInt("viewsCount");
                                    String createdDate = jsonObject.getString("createdDate");
                                    String isActive = jsonObject.getString("isActive");
                                    // Reads the same "type" key as type above, so both constructor
                                    // arguments carry the same value.
                                    String mediaType = jsonObject.getString("type");
                                    String description = jsonObject.getString("description");
                                    Boolean isLiked = jsonObject.getBoolean("isLiked");
                                    Boolean isUserFollow = jsonObject.getBoolean("isUserFollowed");
                                    String userId = jsonObject.getString("userId");
                                    String mention = jsonObject.getString("mention");
                                    String postLink=jsonObject.getString("buyLink");
                                    Boolean isCommentAllowed = jsonObject.getBoolean("isCommentAllowed");
                                    Boolean isDownloadAllowed = jsonObject.getBoolean("isDownloadAllowed");
                                    Boolean isBookmarkAllowed = jsonObject.getBoolean("isBookmarked");
                                    Boolean isBuyLink = jsonObject.getBoolean("isBuyLinkActive");
                                    Boolean isBoost=jsonObject.getBoolean("isBoost");

                                    JSONObject objectBadges=jsonObject.getJSONObject("badges");
                                    Boolean isAppStar=objectBadges.getBoolean("appStarBadge");
                                    Boolean isPopularCreator=objectBadges.getBoolean("popularCreator");
                                    Boolean isTrendSetter=objectBadges.getBoolean("trendSetterBadge");
                                    Boolean isVerified=objectBadges.getBoolean("verifiedBadge");

                                    Boolean isLanScapPost = jsonObject.getBoolean("isLandscaped");
                                    String monetizationStatus=jsonObject.getString("monetizationStatus");
                                    Boolean isMonetizationActive = jsonObject.getBoolean("isMonetize");
                                    Boolean isOriginalAllowed=jsonObject.getBoolean("isPostsOriginal");
                                    // The only optional field here; when it is absent it defaults
                                    // to false.
                                    Boolean isFromGallery = jsonObject.optBoolean("isUploadedFromGallery", false);

                                    // Arguments are positional and must stay in the order
                                    // VideoPlayingDao's constructor expects.
                                    alExploreVideo.add(new VideoPlayingDao(fileName, type, id, username, profileImage, likesCount, commentCount, viewCount, createdDate, isActive, mediaType, description, isLiked, isUserFollow, userId, mention, postLink, isCommentAllowed, isDownloadAllowed, isBookmarkAllowed, isBuyLink, isBoost, isAppStar, isPopularCreator, isTrendSetter, isVerified, isLanScapPost, monetizationStatus, isMonetizationActive, isOriginalAllowed,isFromGallery));

                                    // Runs once per added post, inside the loop.
                                    explorePostsAdapterRecycler.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(ViewProfileActivity.this, "No Response From Server" + "\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            // Expects the error body to be JSON. If it is not, the exception is
                            // swallowed and no message is shown.
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(ViewProfileActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Fetches the profile by username with the same bearer header. Both callbacks dismiss the
     * progress dialog before parsing, so a parse failure cannot leave it on screen.
     */
    private void getProfileData(String username) {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/getUserByUsername/" + username)
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(this).getUserToken())
                .setTag("getProfile")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.dismiss();
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                // The user record is nested two levels down, at data.users, and is
                                // passed whole to updateProfileDetails.
                                JSONObject jsonObjectUsers = jsonObject.getJSONObject("users");
                                updateProfileDetails(jsonObjectUsers);
                            } else {
                                Toast.makeText(ViewProfileActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(ViewProfileActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Everything runs in one try block, so the first missing key stops the method and leaves the
     * remaining views as they were. Because "details" and "badges" are read first, a missing one
     * means no view is updated at all.
     */
    private void updateProfileDetails(JSONObject details) {
        try {
            JSONObject detailJSONObject = details.getJSONObject("details");

            JSONObject objectBadges=details.getJSONObject("badges");

            // Starts the post request with the _id from this response rather than the intent
            // extra, before any view is filled.
            getVideoData(details.getString("_id"));

            binding.tvUsername.setText("@" + details.getString("username"));

            if(!details.getBoolean("isMessageAllowed")) {
                binding.ivMessage.setVisibility(View.GONE);
            }

            // Applies to the admin username or the signed-in user's own id. Follow, message and
            // report are hidden, and the username grows to 20 sp, since setTextSize(float) uses
            // scaled pixels.
            if (details.getString("username").equals(Constants.adminUsername) || details.getString("_id").equalsIgnoreCase(new SharedPreferencesClass(ViewProfileActivity.this).getUserID())) {
                binding.tvUsername.setTextSize(20);
                binding.tvFollow.setVisibility(View.GONE);
                binding.ivMessage.setVisibility(View.GONE);
                binding.ivReport.setVisibility(View.GONE);
            }

            String instaURL="";

            // On Android, org.json's getString turns a JSON null into the text "null", which is
            // why the literal is checked. Newlines are replaced with spaces so the bio shows on
            // one line.
            if(detailJSONObject.getString("bio").equalsIgnoreCase("null"))
            {
                binding.tvBio.setText("");
            }
            else
            {
                binding.tvBio.setText(detailJSONObject.getString("bio").replaceAll("\n", " "));
            }

            // A link is kept unless it is empty or the text "null"; otherwise the Instagram icon
            // is hidden.
            if(detailJSONObject.getString("instaLink") != null &&!detailJSONObject.getString("instaLink").equalsIgnoreCase("")
                    && !detailJSONObject.getString("instaLink").equalsIgnoreCase("null"))
                instaURL=detailJSONObject.getString("instaLink");
            else
                binding.ivInstagram.setVisibility(View.GONE);

            // Copied into a final local so the anonymous click listener can capture it.
            String finalInstaURL = instaURL;
            binding.ivInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalInstaURL));
                        startActivity(browserIntent);
                    }catch (Exception e)
                    {
                        // Shown when starting the view intent throws, for example when no activity
                        // can open the parsed URI.
                        Toast.makeText(ViewProfileActivity.this, "No Insta Link Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only ever switches the label to "Unfollow"; this method never sets it back to
            // "Follow".
            if (details.getBoolean("isFollowed")) {
                binding.tvFollow.setText("Unfollow");
            }

            binding.tvFullName.setText(detailJSONObject.getString("name"));

            // Assigned here, after the earlier getters succeed. If any of them throws, userID
            // stays at its previous value.
            userID=details.getString("_id");

            // For pro accounts the Instagram icon is made visible even if it was hidden above for
            // lacking a link.
            if(details.getJSONObject("accountStatus").getBoolean("isPro"))
            {
                binding.ivPro.setVisibility(View.VISIBLE);
                binding.ivInstagram.setVisibility(View.VISIBLE);
            }

            // Each badge row is only ever set to VISIBLE here, never hidden.
            if(objectBadges.getBoolean("appStarBadge"))
                binding.llTuwyStar.setVisibility(View.VISIBLE);

            if(objectBadges.getBoolean("popularCreator"))
                binding.llPopularCreator.setVisibility(View.VISIBLE);

            if(objectBadges.getBoolean("verifiedBadge"))
                binding.llVerified.setVisibility(View.VISIBLE);

            if(objectBadges.getBoolean("trendSetterBadge"))
                binding.llTrendSetter.setVisibility(View.VISIBLE);

            // tvFans gets followersCount and tvFollower gets followingsCount; each count is passed
            // through Constants.formateNumber.
            binding.tvFans.setText("" + Constants.formateNumber(details.getInt("followersCount")));
            binding.tvFollower.setText("" + Constants.formateNumber( details.getInt("followingsCount")));
            binding.tvLikes.setText("" + Constants.formateNumber( details.getInt("likesCount")));
            binding.tvPosts.setText(Constants.formateNumber(details.getInt("totalPostCount")) + " Posts");

            // The full picture URL is the Constants.profilePictureURL prefix plus the image file
            // name.
            new ImageClass(this).loadImageFromServer(binding.ivProfilePicture, Constants.profilePictureURL + detailJSONObject.getString("profileImageName"));

            profilePicURL=detailJSONObject.getString("profileImageName");

        }catch (Exception e)
        {
            // Any parse failure in this method lands here and is printed to standard error with a
            // fixed prefix.
            System.err.println("Profile Line 245 "+e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
