/*
 * Lists the user's bookmarked videos in a three-column grid, with a count and an empty-state
 * label. onCreate wires the grid to the list field, then getVideoData requests the bookmarks with
 * the stored user token, rebuilds the list from the JSON result and refreshes the adapter and
 * count. A failed request shows the server's message when its error body can be parsed.
 */
package com.lanbero.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Adapter.ExplorePostsAdapterRecycler;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedVideosActivity extends AppCompatActivity {
    ExplorePostsAdapterRecycler explorePostsAdapterRecycler;
    RecyclerView rvExplorePosts;
    /**
     * Filled only by getVideoData and handed to the adapter in onCreate, so entries added later
     * appear after notifyDataSetChanged.
     */
    ArrayList<VideoPlayingDao> alExploreVideo = new ArrayList<>();
    TextView tvPostCount, tvNoVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_videos);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(view -> onBackPressed());
        tvPostCount = findViewById(R.id.tvPostCount);
        tvNoVideos = findViewById(R.id.tvNoVideos);
        rvExplorePosts = findViewById(R.id.rvSaved);
        // The list must exist before this point, since the adapter is built around it before any
        // data arrives.
        explorePostsAdapterRecycler = new ExplorePostsAdapterRecycler(this, alExploreVideo, 1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        rvExplorePosts.setLayoutManager(gridLayoutManager);
        rvExplorePosts.setAdapter(explorePostsAdapterRecycler);
        getVideoData();
    }

    private void getVideoData() {
        // The token is read from SharedPreferencesClass at call time and sent as a bearer
        // authorization header.
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/bookmark")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(SavedVideosActivity.this).getUserToken())
                .setTag("getUserVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString turns a JSON boolean into text, so both true and "true"
                            // pass this check.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray arrResponse = response.getJSONObject("data").getJSONArray("result");
                                // An empty result only shows the placeholder; the loop below then
                                // does not run, so the count text is left as it was.
                                if (arrResponse.length() < 1) {
                                    tvNoVideos.setVisibility(View.VISIBLE);
                                }
                                // Clearing first makes a repeated call replace the list rather
                                // than append to it.
                                alExploreVideo.clear();
                                for (int i = 0; i < arrResponse.length(); i++) {
                                    JSONObject data = (JSONObject) arrResponse.get(i);
                                    // Each getX call throws when its key is missing, ending the
                                    // loop in the catch below with earlier items kept: if the
                                    // second item lacks "buyLink", only the first stays listed.
                                    // Only isUploadedFromGallery is optional and defaults to
                                    // false, and "type" is passed twice.
                                    alExploreVideo.add(new VideoPlayingDao(data.getString("fileName"),
                                            data.getString("type"),
                                            data.getString("_id"),
                                            data.getString("username"),
                                            data.getString("profileImage"),
                                            data.getInt("likesCount"),
                                            data.getInt("commentsCount"),
                                            data.getInt("viewsCount"),
                                            data.getString("createdDate"),
                                            data.getString("isActive"),
                                            data.getString("type"),
                                            data.getString("description"),
                                            data.getBoolean("isLiked"),
                                            data.getBoolean("isUserFollowed"),
                                            data.getString("userId"),
                                            data.getString("mention"),
                                            data.getString("buyLink"),
                                            data.getBoolean("isCommentAllowed"),
                                            data.getBoolean("isDownloadAllowed"),
                                            data.getBoolean("isBookmarked"),
                                            data.getBoolean("isBuyLinkActive"),
                                            data.getBoolean("isBoost"),
                                            data.getJSONObject("badges").getBoolean("appStarBadge"),
                                            data.getJSONObject("badges").getBoolean("popularCreator"),
                                            data.getJSONObject("badges").getBoolean("trendSetterBadge"),
                                            data.getJSONObject("badges").getBoolean("verifiedBadge"),
                                            data.getBoolean("isLandscaped"),
                                            data.getString("monetizationStatus"),
                                            data.getBoolean("isMonetize"),
                                            data.getBoolean("isPostsOriginal"),
                                            data.optBoolean("isUploadedFromGallery",false))); //isUploadedFromGallery
                                    // Runs once per item, so the count climbs as items are added;
                                    // with three results it ends at "3".
                                    explorePostsAdapterRecycler.notifyDataSetChanged();
                                    tvPostCount.setText("" + alExploreVideo.size());
                                }
                            } else {
                                // Reached when success is anything other than true, such as false
                                // or a missing-data flag as text.
                                Toast.makeText(SavedVideosActivity.this, "No Response From Server\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            // An error body that is absent or is not a JSON object throws here,
                            // and the catch drops it with no message shown.
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            // A toast appears only when the body reports success as false; any
                            // other value is ignored.
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(SavedVideosActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });

    }

}
