/*
 * Builds and shows the app's dialogs and bottom sheets, all inflated with the one Context held by
 * each instance. They cover the audio-reuse sheet, tag feed, comment and message privacy, date and
 * image pickers, video boost, sponsored playback, gifts, reporting and blocking, account actions,
 * and update prompts. Sheets that need server data open at once with empty lists, send an
 * authorized request, and fill the lists behind their adapters when the reply arrives. The image
 * flow spans three calls: showImageDialog starts a camera or gallery activity, the host passes its
 * result to onImageSelected, and that saves the bitmap through savebitmap. Several paths cast the
 * context to Activity, and the long-press, boost and report flows write their outcome to
 * Constants.longPress.
 */
package com.lanbero.Dailog;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanbero.Activity.ViewProfileActivity;
import com.lanbero.Activity.WebViewActivity;
import com.lanbero.Adapter.AudioPostsAdapterRecycler;
import com.lanbero.Adapter.ExplorePostsAdapterRecycler;
import com.lanbero.Adapter.GiftsAdapter;
import com.lanbero.Adapter.OpenSponseredVideoAdapterRecycler;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Model.Boost;
import com.lanbero.Model.SponseredVideos;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.tiktik.SimpleClasses.Variables;
import com.lanbero.tiktik.Video_Recording.Video_Recoder_A;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogClass {
    /**
     * Every dialog builds its views and requests from this context. The camera, gallery, block,
     * audio-recorder and permission paths cast it to Activity, so callers of those paths must pass
     * an Activity.
     */
    Context context;

    public DialogClass(Context context) {
        this.context = context;
    }
    public DialogClass(Context context,Boolean isInbox) {
        this.context = context;

    }

    /**
     * Opens a sheet for the audio of post postid. It shows the audio's owner, a play/pause control
     * and a grid of posts using it, and can hand the audio to the video recorder. The caller's
     * ExoPlayer is not paused here; it is only set to play again when the sheet closes.
     */
    public void showAudioDialog(SimpleExoPlayer videoView, String postid) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_layout_audio, null, false);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        RecyclerView rvAudio = view.findViewById(R.id.rvAudio);
        ArrayList<VideoPlayingDao> alExploreVideo = new ArrayList<>();
        AudioPostsAdapterRecycler audioPostsAdapterRecycler = new AudioPostsAdapterRecycler(context, alExploreVideo, 1);
        rvAudio.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
        rvAudio.setAdapter(audioPostsAdapterRecycler);
        TextView tvAudioTittle = view.findViewById(R.id.tvAudioTittle);
        CircleImageView usernameProfile = view.findViewById(R.id.civProfileAudio);
        TextView username = view.findViewById(R.id.tvUsernameAudio);
        TextView tvDescription = view.findViewById(R.id.tvAudioDescription);
        ImageView ivPlayPause = view.findViewById(R.id.ivPlayPause);
        // Single-element arrays let the anonymous listeners below share values that the network
        // reply fills in later: the audio URL, the owner's username and the sound id. player holds
        // the MediaPlayer once it is prepared.
        final String[] url = {""};
        final String[] uname = {""};
        final String[] soundID = {""};
        final MediaPlayer[] player = {null};
        TextView btnUseAudio = view.findViewById(R.id.btnUseAudio);
        // Created on the thread that calls showAudioDialog, so it posts back to that thread's
        // Looper. The calling thread must therefore have one, which the UI thread does.
        Handler handler = new Handler();
        // Prepares playback off the calling thread because MediaPlayer.prepare() blocks until the
        // stream at url[0] is ready. The thread is created here but started only from onResponse,
        // once url[0] holds the audio link.
        Thread audioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // If setDataSource or prepare throws, the IOException is only printed. The player
                // is still posted back below, so the play button is wired to a player that never
                // prepared.
                MediaPlayer mediaPlayer = new MediaPlayer();
                Uri uri = Uri.parse(url[0]);
                try {
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The Handler belongs to the thread that called showAudioDialog, so the play/pause
                // listener is attached there, and only after prepare() has returned or failed. A
                // sheet already dismissed releases the player here; otherwise dismissal releases it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isShowing()) {
                            mediaPlayer.release();
                            return;
                        }
                        // Publishing the player only while the sheet is showing means the dismiss
                        // listener never releases a player that the posted check has already
                        // released.
                        player[0] = mediaPlayer;
                        ivPlayPause.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A second tap pauses and shows the play icon. The next tap seeks
                                // back to 0 before starting, so for example pausing at 5 seconds
                                // and tapping again restarts from the beginning instead of
                                // resuming.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    ivPlayPause.setImageResource(R.drawable.ic_play);
                                } else {
                                    if (mediaPlayer.getCurrentPosition() > 0) {
                                        mediaPlayer.seekTo(0);
                                    }
                                    mediaPlayer.start();
                                    ivPlayPause.setImageResource(R.drawable.iv_pause);
                                }
                            }
                        });
                    }
                });
            }
        });

        // Blocks the sheet area until the audio details arrive. Both onResponse and onError
        // dismiss it as their first step.
        ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setTitle("Processing Audio..");
        progressDialog.show();
        // Asks the server for the audio used by postid. The reply's data object carries audioId,
        // audioLink, the user object, totalVideosCount, originalPost and totalVideos.
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/useAudio?type=refrence&postId=" + postid)
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setTag("getUserVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed before any JSON parsing, so a missing key that throws into
                            // the empty catch below still clears the progress dialog. The sheet
                            // then stays partly filled.
                            progressDialog.dismiss();
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                soundID[0] = jsonObject.getString("audioId");
                                url[0] = jsonObject.getString("audioLink");
                                alExploreVideo.clear();
                                // For admin audio, uname is set to the marker "AdminAudio", which
                                // the username click listener checks, and the profile image is
                                // hidden. A fixed placeholder VideoPlayingDao becomes the first
                                // grid item.
                                if (jsonObject.getJSONObject("user").optBoolean("isAdminAudio")){
                                    uname[0] ="AdminAudio";
                                    username.setText("Tuwy Audio" );
                                    usernameProfile.setVisibility(View.GONE);
                                    tvDescription.setText("Tuwy Audio - "+jsonObject.getString("totalVideosCount") + " Times Used" );
                                    alExploreVideo.add(new VideoPlayingDao("AdminAudio", "type", "_id", "#AdminAudio", "profileImage", 0, 0, 0, "createdDate", "isActive", "type", "description", false, false, "userId", "mention", "buyLink", false, false, false, false, false,  false,  false,  false,  false, false, "monetizationStatus",false,false,false));
                                } else {
                                    // For user audio, the first grid item is the first entry of
                                    // originalPost, and its profileImage also supplies the avatar.
                                    uname[0] = jsonObject.getJSONObject("user").getString("username");
                                    username.setText("@" + jsonObject.getJSONObject("user").getString("username"));
                                    new ImageClass(context).loadImageFromServer(usernameProfile, Constants.profilePictureURL + ((JSONObject) jsonObject.getJSONArray("originalPost").get(0)).getString("profileImage"));
                                    tvDescription.setText("Original Audio - " + jsonObject.getString("totalVideosCount") + " Times Used");
                                    // Reads the same originalPost[0] object as the avatar line
                                    // above, going through response again. So index 0 of
                                    // alExploreVideo is always the original post or the admin
                                    // placeholder, and the totalVideos entries follow it.
                                    JSONObject jsonObject1 = response.getJSONObject("data").getJSONArray("originalPost").getJSONObject(0);
                                    alExploreVideo.add(new VideoPlayingDao(jsonObject1.getString("fileName"), jsonObject1.getString("type"), jsonObject1.getString("_id"), jsonObject1.getString("username"), jsonObject1.getString("profileImage"), jsonObject1.getInt("likesCount"), jsonObject1.getInt("commentsCount"), jsonObject1.getInt("viewsCount"), jsonObject1.getString("createdDate"), jsonObject1.getString("isActive"), jsonObject1.getString("type"), jsonObject1.getString("description"), jsonObject1.getBoolean("isLiked"), jsonObject1.getBoolean("isUserFollowed"), jsonObject1.getString("userId"), jsonObject1.getString("mention"), jsonObject1.getString("buyLink"), jsonObject1.getBoolean("isCommentAllowed"), jsonObject1.getBoolean("isDownloadAllowed"), jsonObject1.getBoolean("isBookmarked"), jsonObject1.getBoolean("isBuyLinkActive"), jsonObject1.getBoolean("isBoost"), jsonObject1.getJSONObject("badges").getBoolean("appStarBadge"), jsonObject1.getJSONObject("badges").getBoolean("popularCreator"), jsonObject1.getJSONObject("badges").getBoolean("trendSetterBadge"), jsonObject1.getJSONObject("badges").getBoolean("verifiedBadge"), jsonObject1.getBoolean("isLandscaped"),jsonObject1.getString("monetizationStatus"),jsonObject1.getBoolean("isMonetize"),jsonObject1.getBoolean("isPostsOriginal"),jsonObject1.optBoolean("isUploadedFromGallery",false)));
                                }
                                // A Thread can be started only once, and this is its only start. A
                                // reply without success "true" never starts it, and the play
                                // button then stays unwired.
                                JSONArray jsonArray = jsonObject.getJSONArray("totalVideos");
                                //Audio Start Here
                                audioThread.start();
                                // for get videos
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    alExploreVideo.add(new VideoPlayingDao(jsonObject1.getString("fileName"), jsonObject1.getString("type"), jsonObject1.getString("_id"), jsonObject1.getString("username"), jsonObject1.getString("profileImage"), jsonObject1.getInt("likesCount"), jsonObject1.getInt("commentsCount"), jsonObject1.getInt("viewsCount"), jsonObject1.getString("createdDate"), jsonObject1.getString("isActive"), jsonObject1.getString("type"), jsonObject1.getString("description"), jsonObject1.getBoolean("isLiked"), jsonObject1.getBoolean("isUserFollowed"), jsonObject1.getString("userId"), jsonObject1.getString("mention"), jsonObject1.getString("buyLink"), jsonObject1.getBoolean("isCommentAllowed"), jsonObject1.getBoolean("isDownloadAllowed"), jsonObject1.getBoolean("isBookmarked"), jsonObject1.getBoolean("isBuyLinkActive"), jsonObject1.getBoolean("isBoost"), jsonObject1.getJSONObject("badges").getBoolean("appStarBadge"), jsonObject1.getJSONObject("badges").getBoolean("popularCreator"), jsonObject1.getJSONObject("badges").getBoolean("trendSetterBadge"), jsonObject1.getJSONObject("badges").getBoolean("verifiedBadge"), jsonObject1.getBoolean("isLandscaped"),jsonObject1.getString("monetizationStatus"),jsonObject1.getBoolean("isMonetize"),jsonObject1.getBoolean("isPostsOriginal"),jsonObject1.optBoolean("isUploadedFromGallery",false)));
                                    audioPostsAdapterRecycler.notifyDataSetChanged();
                                }
                            } else {
                                // A reply whose success is not "true" shows the server's message,
                                // and the sheet stays open with an empty grid.
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            progressDialog.dismiss();
                            // The error body is parsed as JSON with success and message fields. A
                            // body that is not JSON throws into the empty catch, so no toast
                            // appears.
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });

        view.findViewById(R.id.tvUsernameAudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The admin audio marker disables profile navigation. Any other value is passed as
                // the "id" extra of ViewProfileActivity, which receives a username here rather
                // than a user id.
                if (!uname[0] .equalsIgnoreCase("AdminAudio")) {
                    Intent viewProfileIntent = new Intent(context, ViewProfileActivity.class);
                    viewProfileIntent.putExtra("id", uname[0]);
                    context.startActivity(viewProfileIntent);
                }
            }
        });
        view.findViewById(R.id.ivSavedBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bookmarks the post whose audio is shown, through the same saveVideo call the
                // long-press dialog uses.
                new CommonNetworkMethods(context).saveVideo(postid);
            }
        });
        view.findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogClass(context).showAlertDialog("Coming Soon","This feature of Share Audio is coming soon.","OK");
            }
        });
        // Downloads the audio, loads the audio converter, then opens the recorder with the file
        // name and the sound id from the reply. The progress dialog cannot be cancelled, so the
        // user waits until the download completes or fails.
        btnUseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // Saves to the fixed name SelectedAudio.aac in Variables.app_hided_folder, and the
                // recorder is later told only that name. Each use of this button therefore reuses
                // the same file name.
                PRDownloader.download(url[0], Variables.app_hided_folder, "SelectedAudio.aac")
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {

                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {

                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The progress dialog is closed before the converter loads, so a
                                // slow or failing load shows no waiting state, and a failure only
                                // shows a toast.
                                progressDialog.dismiss();
                                //load Audio Converter
                                AndroidAudioConverter.load(context, new ILoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Intent intent = new Intent(context, Video_Recoder_A.class);
                                        intent.putExtra("sound_name", "SelectedAudio.aac");
                                        intent.putExtra("sound_id", soundID[0]);
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                                    }

                                    @Override
                                    public void onFailure(Exception error) {
                                        Toast.makeText(context, "Dialog Class 346"+error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // A failed download only closes the progress dialog, with no
                                // message to the user.
                                progressDialog.dismiss();
                            }
                        });
            }
        });

        // Dismissal releases the audio player, if ready, and resumes the caller's ExoPlayer
        // through setPlayWhenReady(true).
        BottomSheetDialog.OnDismissListener onDismissListener = new BottomSheetDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // audioThread is always non-null here. Interrupting it does not stop a prepare()
                // already in progress; a player that finishes preparing after this point is
                // released by the isShowing check in the posted runnable.
                if (audioThread != null)
                    audioThread.interrupt();
                if (player[0] != null)
                    player[0].release();
                videoView.setPlayWhenReady(true);
            }
        };
        // The dismiss listener is set before show() so that every way of closing the sheet runs
        // the cleanup and resumes the caller's video.
        dialog.setOnDismissListener(onDismissListener);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Opening fully expanded keeps the header, controls and grid visible without a drag.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
    }

    /**
     * Shows a three-column grid of posts for a hashtag. The title shows tag exactly as given.
     */
    public void showTrendingDialog(String tag) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_trending_tags, null, false);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        RecyclerView rvTrendingTags = view.findViewById(R.id.rvTrendingTags);
        ArrayList<VideoPlayingDao> alExploreVideo = new ArrayList<>();
        ExplorePostsAdapterRecycler explorePostsAdapterRecycler = new ExplorePostsAdapterRecycler(context, alExploreVideo, 1);
        rvTrendingTags.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
        rvTrendingTags.setAdapter(explorePostsAdapterRecycler);
        TextView tvTag = view.findViewById(R.id.tvTrendingTag);
        tvTag.setText("" + tag);
        // substring(1) drops the first character, so "#dance" is requested as "dance". An empty
        // tag throws StringIndexOutOfBoundsException here, before the sheet is shown.
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/getPostsFromTags?tag=" + tag.substring(1))
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setTag("getUserVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // Cleared before refilling, so the grid shows only this reply's
                                // posts. Parsing matches the audio sheet's VideoPlayingDao
                                // mapping, and a missing key ends the loop silently.
                                alExploreVideo.clear();
                                // for get videos
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    alExploreVideo.add(new VideoPlayingDao(jsonObject.getString("fileName"), jsonObject.getString("type"), jsonObject.getString("_id"), jsonObject.getString("username"), jsonObject.getString("profileImage"), jsonObject.getInt("likesCount"), jsonObject.getInt("commentsCount"), jsonObject.getInt("viewsCount"), jsonObject.getString("createdDate"), jsonObject.getString("isActive"), jsonObject.getString("type"), jsonObject.getString("description"), jsonObject.getBoolean("isLiked"), jsonObject.getBoolean("isUserFollowed"), jsonObject.getString("userId"), jsonObject.getString("mention"), jsonObject.getString("buyLink"), jsonObject.getBoolean("isCommentAllowed"), jsonObject.getBoolean("isDownloadAllowed"), jsonObject.getBoolean("isBookmarked"), jsonObject.getBoolean("isBuyLinkActive"), jsonObject.getBoolean("isBoost"), jsonObject.getJSONObject("badges").getBoolean("appStarBadge"), jsonObject.getJSONObject("badges").getBoolean("popularCreator"), jsonObject.getJSONObject("badges").getBoolean("trendSetterBadge"), jsonObject.getJSONObject("badges").getBoolean("verifiedBadge"), jsonObject.getBoolean("isLandscaped"),jsonObject.getString("monetizationStatus"),jsonObject.getBoolean("isMonetize"),jsonObject.getBoolean("isPostsOriginal"),jsonObject.optBoolean("isUploadedFromGallery",false)));
                                    explorePostsAdapterRecycler.notifyDataSetChanged();
                                }
                            } else {
                                // On a non-success reply this toast shows a fixed text instead of
                                // the server's message.
                                Toast.makeText(context, "No Response From Server\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
    }

    /**
     * Lets the user choose who may comment. The choice is sent to the server each time the sheet
     * closes, even when nothing changed.
     */
    public void showWhoCanCommentDialog(String allowCommentsFrom) {
                /*
        * Show Who Can Comment Dialog Code here
         * */
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_who_can_comment, null, false);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        // The current value is matched case-insensitively against "noOne" and "followers". Any
        // other value, including an unexpected string, preselects Everyone.
        if (allowCommentsFrom.equalsIgnoreCase("noOne")) {
            RadioButton rb = v.findViewById(R.id.btnNoOne);
            rb.setChecked(true);
        } else if (allowCommentsFrom.equalsIgnoreCase("followers")) {
            RadioButton rb = v.findViewById(R.id.btnFollowers);
            rb.setChecked(true);
        } else {
            RadioButton rb = v.findViewById(R.id.btnEveryOne);
            rb.setChecked(true);
        }

        // Closing the sheet is the only way to save. updateSetting takes the comment setting first
        // and the message setting second, so the stored message setting is sent back unchanged
        // next to the new comment choice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The message setting comes from the locally stored user details, so that this
                // update leaves it as it was.
                String messagesFrom = new SharedPreferencesClass(context).getUserDetailsObject().getAllowMessagesFrom();

                if (((RadioButton) v.findViewById(R.id.btnNoOne)).isChecked()) {
                    new CommonNetworkMethods(context).updateSetting("noOne", messagesFrom);
                } else if (((RadioButton) v.findViewById(R.id.btnFollowers)).isChecked()) {
                    new CommonNetworkMethods(context).updateSetting("followers", messagesFrom);
                } else {
                    new CommonNetworkMethods(context).updateSetting("everyone", messagesFrom);
                }
            }
        });
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
    }

    /**
     * Mirror of showWhoCanCommentDialog for messages. The preselection rules are the same, and the
     * choice is likewise sent on every dismissal.
     */
    public void showWhoCanMessageDialog(String allowMessagesFrom) {
        /*
         * Show Who Can Message Dialog Code here
         * */
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_who_can_sen_mesage, null, false);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        if (allowMessagesFrom.equalsIgnoreCase("noOne")) {
            RadioButton rb = v.findViewById(R.id.btnNoOne);
            rb.setChecked(true);
        } else if (allowMessagesFrom.equalsIgnoreCase("followers")) {
            RadioButton rb = v.findViewById(R.id.btnFollowers);
            rb.setChecked(true);
        } else {
            RadioButton rb = v.findViewById(R.id.btnEveryOne);
            rb.setChecked(true);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Here the stored comment setting fills updateSetting's first argument, and the
                // new message choice goes second.
                String commentsFrom = new SharedPreferencesClass(context).getUserDetailsObject().getAllowCommentsFrom();

                if (((RadioButton) v.findViewById(R.id.btnNoOne)).isChecked()) {
                    new CommonNetworkMethods(context).updateSetting(commentsFrom, "noOne");
                } else if (((RadioButton) v.findViewById(R.id.btnFollowers)).isChecked()) {
                    new CommonNetworkMethods(context).updateSetting(commentsFrom, "followers");
                } else {
                    new CommonNetworkMethods(context).updateSetting(commentsFrom, "everyone");
                }
            }
        });
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
    }

    /**
     * Opens a date picker and, when a date is set, writes it into tvDate as day-month-year. The
     * Boolean is read right after show() returns, before the user acts, and the set listener does
     * not change it.
     */
    public Boolean showDateDialog(TextView tvDate) {
        final Boolean[] isDateSelected = {false};
        final Calendar myCalendar = Calendar.getInstance();
        // myCalendar starts at the current time. onDateSet overwrites only year, month and day, so
        // the time-of-day fields stay as they were.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // DatePicker months are zero-based like Calendar.MONTH. For example year 2000,
                // monthOfYear 2 and dayOfMonth 5 format to "05-03-2000".
                tvDate.setText("" + new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime()));
            }
        };

        // The picker opens 18 years before today on the same month and day. If the current year is
        // Y, it starts at Y-18.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, date, myCalendar
                .get(Calendar.YEAR) - 18, myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        return isDateSelected[0];
    }

    /**
     * Shows a fixed under-18 notice. Only the OK button can close it.
     */
    public void showAgeConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your Age Seems To Be Under 18\nPlease Check and Read Age Related Terms Carefully ..!!");
        builder.setTitle("Age Alert");
        // Not cancelable, so the back key and outside touches leave it open until OK is pressed.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Offers camera or gallery. The results return to the host Activity under request codes 101
     * and 102, which onImageSelected understands.
     */
    public void showImageDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_image, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        // The no-title window feature has to be requested before show(), which is why it precedes
        // the show call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        LinearLayout llCamera = view.findViewById(R.id.LLCamera);
        LinearLayout llGallery = view.findViewById(R.id.LLGallery);

        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission it asks for it with request code 123 and returns. The
                // dialog stays open, and the user must tap again after granting.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 123);
                    return;
                }
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The dialog is dismissed and the camera launched only when some activity can
                // handle the capture intent. Otherwise the tap does nothing.
                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                    dialog.dismiss();
                    ((Activity) context).startActivityForResult(takePictureIntent, 101);
                }
            }
        });
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery option checks WRITE_EXTERNAL_STORAGE and requests it with code 124,
                // then returns in the same way as the camera branch.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
                    return;
                }
                // Gallery Intent
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                if (pickPhoto.resolveActivity(context.getPackageManager()) != null) {
                    dialog.dismiss();
                    ((Activity) context).startActivityForResult(pickPhoto, 102);
                }
            }
        });
    }

    /**
     * Turns an activity result from showImageDialog into a saved JPEG file. It returns null for
     * any other request code or for a result that is not RESULT_OK.
     */
    public File onImageSelected(int requestCode, int resultCode, Intent data) {

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // A capture intent without an output Uri returns a small bitmap in the "data" extra,
            // and that bitmap is saved as image101.jpeg.
            return savebitmap((Bitmap) data.getExtras().get("data"), "image101", 1);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            InputStream inputStream = null;
            try {
                Uri imageUri = data.getData();
                // If opening the Uri throws, the error is printed and inputStream stays null, and
                // that value still goes to decodeStream below.
                inputStream = context.getContentResolver().openInputStream(imageUri);
            } catch (Exception e) {
                System.err.println("Error 267 " + e);
            }
            // The gallery image is decoded in full and saved as image102.jpeg with savebitmap's
            // gallery quality.
            return savebitmap(BitmapFactory.decodeStream(inputStream), "image102", 2);
        }
        return null;
    }

    /**
     * Writes bmp as JPEG to VerificationImages/name.jpeg under the app's data directory and
     * returns that File. The File is returned even when writing failed.
     */
    public File savebitmap(Bitmap bmp, String name, int id) {
        // The permission request does not wait for an answer; the method carries on and writes the
        // file either way. The target lies under the app's own data directory.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        // mkdirs creates the folder and any missing parents on the first save. Its return value is
        // not checked.
        File storage = new File(context.getApplicationInfo().dataDir + "/VerificationImages");
        if (!storage.exists()) {
            storage.mkdirs();
        }

        File file = new File(context.getApplicationInfo().dataDir + "/VerificationImages", name + ".jpeg");

        // An earlier file of the same name is deleted first, so each save replaces the previous
        // image for that source.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // Camera images are written at JPEG quality 60 and gallery images at 10, out of 100.
            // Any other id writes nothing and leaves an empty file.
            if (id == 1) //  Means its from camera
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
            else if (id == 2) // Means its from gallery
                bmp.compress(Bitmap.CompressFormat.JPEG, 10, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned even if compress or the stream failed, because the catch only
        // prints the error.
        return file;
    }

    /**
     * Lets the owner pick a boost duration for postID, showing its price and estimated views, and
     * submits it. It returns the dialog so that callers can close it.
     */
    public AlertDialog showBoostDialog( String postID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_boost_video, null, false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        Spinner spHours = dialogView.findViewById(R.id.spHours);
        // Two parallel lists kept index-aligned: alBoost holds the Boost models, and alBoost1
        // holds the spinner labels. A spinner position therefore selects the same entry in both.
        ArrayList<Boost> alBoost = new ArrayList<>();
        ArrayList<String> alBoost1 = new ArrayList<>();
        ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_spinner_item, alBoost1);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spHours.setAdapter(aa);
        // Each selection shows the amount and scroll estimate of the Boost at the same index.
        // Position 0 is the placeholder Boost built in onResponse.
        spHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) dialogView.findViewById(R.id.tvAmount)).setText("Amount = " + alBoost.get(position).getAmount());
                ((TextView) dialogView.findViewById(R.id.tvScrolls)).setText("Estimated Views = " + alBoost.get(position).getScroll());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dialogView.findViewById(R.id.ivCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnRequestBoost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder row, and -1 means no options have loaded, so both
                // are rejected with a toast.
                if (spHours.getSelectedItemPosition() <= 0) {
                    Toast.makeText(context, "Please Select Time !! ", Toast.LENGTH_SHORT).show();
                } else {
                    // longPress is set to "boost" before the request is sent. The amount and id
                    // come from the same spinner position in alBoost.
                    Constants.longPress.setValue("boost");
                    new CommonNetworkMethods(context).boostVideo(postID, alBoost.get(spHours.getSelectedItemPosition()).getAmount(), alBoost.get(spHours.getSelectedItemPosition()).getId());
                    alertDialog.dismiss();
                }
            }
        });
        // Loads the boost options after the dialog is wired. The spinner stays empty until the
        // reply arrives, and its adapter is refreshed then.
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/boostOptions")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // Both lists are cleared together so that they stay aligned if a
                                // reply arrives more than once.
                                alBoost.clear();
                                alBoost1.clear();
                                // The placeholder comes first in both lists at index 0, so real
                                // options start at index 1. A server option with hours "6", for
                                // example, gets the label "6 hrs".
                                alBoost.add(new Boost("00", "Select Hours", "Select Hours", "Select Hours", "00"));
                                alBoost1.add("Please Select Hours to boost");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    alBoost.add(new Boost(jsonObject.getString("_id"), jsonObject.getString("hours"), jsonObject.getString("scrolls"), jsonObject.getString("amount"), jsonObject.getString("isActive")));
                                    alBoost1.add(jsonObject.getString("hours") + " hrs");
                                }
                                // A single refresh after the loop shows every option at once. A
                                // parsing exception shows a toast and stops the loop, leaving the
                                // lists partly filled.
                                aa.notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Error " + e, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failed request leaves the spinner empty, so Request Boost can only show
                    // the select-time toast.
                    @Override
                    public void onError(ANError anError) {

                    }
                });
        // The transparent window background lets the layout's own shape show. setCancelable(true)
        // after show() keeps the back key and outside touches able to close it.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        alertDialog.setCancelable(true);
        return alertDialog;
    }

    /**
     * Plays the sponsored videos in a ViewPager2 inside a dialog, opening at index position. It
     * returns the adapter so that the caller can reach its player.
     */
    public OpenSponseredVideoAdapterRecycler showSponseredDialog(int position, ArrayList<SponseredVideos> alSponseredVideos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_player, null, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        ViewPager2 pager = view.findViewById(R.id.viewPager2);
        //adapter
        OpenSponseredVideoAdapterRecycler openVideoAdapterRecycler = new OpenSponseredVideoAdapterRecycler(context, alSponseredVideos, pager);
        pager.setAdapter(openVideoAdapterRecycler);
        // false jumps straight to position without the scroll animation through the earlier pages.
        pager.setCurrentItem(position, false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal releases the adapter's player, so closing the dialog stops
                // playback.
                openVideoAdapterRecycler.releasePlayer();
            }
        });
        dialog.show();
        return openVideoAdapterRecycler;
    }

    /**
     * Shows a horizontal strip of gifts for postID at the bottom of the screen, across the full
     * width.
     */
    public AlertDialog showGiftDialog(String postID, String profileImage){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_gift, null, false);
        builder.setView(view);
        AlertDialog alertDialog=builder.create();
        RecyclerView rvGifts=view.findViewById(R.id.rvGifts);
        // GiftsAdapter receives the dialog as well as the post and the image, so it can close the
        // dialog after a gift is chosen.
        rvGifts.setAdapter(new GiftsAdapter(context,postID,profileImage,alertDialog));
        rvGifts.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The window attributes are copied, widened to MATCH_PARENT and applied back, with bottom
        // gravity, before show().
        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        params.copyFrom((alertDialog.getWindow()).getAttributes());
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setAttributes(params);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Reports postID with the text of the checked reason as its description. It returns the dialog
     * so that the caller can close it.
     */
    public AlertDialog showReportVideoDialog(String PostID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_report, null, false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        RadioGroup rb = dialogView.findViewById(R.id.rbReportVideo);
        dialogView.findViewById(R.id.btnReportVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checked RadioButton when the button is tapped. The request needs one
                // to be checked, since its text becomes the description parameter.
                RadioButton radioButton = dialogView.findViewById(rb.getCheckedRadioButtonId());
                AndroidNetworking.post(Constants.baseServerURL + "api/v1/report")
                        .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                        .addBodyParameter("postId", PostID)
                        .addBodyParameter("description", radioButton.getText().toString())
                        .setTag("getGifts")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("success").equalsIgnoreCase("true")) {
                                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                        // Only a successful report sets longPress to "report" and
                                        // closes the dialog. A non-success reply shows its message
                                        // and leaves the dialog open for another try.
                                        Constants.longPress.setValue("report");
                                        alertDialog.dismiss();
                                    } else {
                                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                try {
                                    JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                    if (jsonObject.getString("success").equalsIgnoreCase("false"))
                                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        });
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Blocks UserID and, on success, closes the dialog and leaves the current screen.
     */
    public AlertDialog showReportAndBlockDialog(String UserID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report_block_user, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.tvReportAndBlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidNetworking.post(Constants.baseServerURL + "api/v1/block")
                        .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                        .addBodyParameter("blockUserId", UserID)
                        .setTag("getGifts")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("success").equalsIgnoreCase("true")) {
                                        // On success onBackPressed is called on the host, which
                                        // must therefore be an Activity, and the server's message
                                        // is shown.
                                        alertDialog.dismiss();
                                        ((Activity) context).onBackPressed();
                                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A non-success reply also closes the dialog but stays on
                                        // the screen, showing the server's message. A request
                                        // error leaves the dialog open.
                                        alertDialog.dismiss();
                                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                try {
                                    JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                    if (jsonObject.getString("success").equalsIgnoreCase("false"))
                                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        });
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Asks for confirmation and then calls deleteUserAccount. It uses the shared
     * dialog_delete_account layout with texts set here.
     */
    public void showDeleteUserAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_account, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tvTittle)).setText("Delete Account");
        ((TextView) view.findViewById(R.id.tvDescription)).setText("Are you sure delete your account ?\nAll your data and videos will be deleted.\nAnd Cannot be Recovered");
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the call is made, and whatever follows the
                // deletion is handled inside CommonNetworkMethods.
                new CommonNetworkMethods(context).deleteUserAccount();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Same confirm layout as deletion, with texts for disabling the account. Confirm calls
     * disableUser and closes the dialog, which is also returned to the caller.
     */
    public AlertDialog showDisableUserAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_account, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tvTittle)).setText("Temporary Disable Account");
        ((TextView) view.findViewById(R.id.tvDescription)).setText("Are you sure want to disable your account ?" +
                "\nNo one can find your account until you login again and enable your account .." +
                "\nYou need to login again to Enable You Account..");
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonNetworkMethods(context).disableUser();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Confirmation after a redeem request, reusing the confirm layout with one button.
     */
    public void showRedeemSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_account, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tvTittle)).setText("Redeem Coins Requested Success");
        ((TextView) view.findViewById(R.id.tvDescription)).setText("Your Redeem coins request has been placed successfully.\n" +
                "Admin will review your request and the amount will be credited in given PayTM Mobile No..\n" +
                "Usually these transaction are handled by admin on Monday.");
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // With Cancel hidden, Confirm is the only button and it only closes the dialog.
        view.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        alertDialog.show();
    }

    /**
     * These are the actions for a long-pressed post. userID decides ownership, compared
     * case-insensitively with the stored user id; username is compared exactly with the admin username.
     */
    public AlertDialog showLongClickDialog(String PostID, String userID, Boolean isSaved, String username,
                                           Boolean isdownloadAllowed, String type) {
        // Every option is wired with a listener below, but the code only sets some rows VISIBLE.
        // Rows not made visible keep the visibility the layout gives them.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_long_click, null, false);
        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        // The owner sees Boost, Delete and Download. Everyone else sees Report and Download, plus
        // either Remove Saved or Save depending on isSaved.
        if (userID.equalsIgnoreCase(new SharedPreferencesClass(context).getUserID())) {
            view.findViewById(R.id.tvBoostVideo).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvDeleteVideo).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvDownloadVideo).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tvReport).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvDownloadVideo).setVisibility(View.VISIBLE);
            if (isSaved) {
                view.findViewById(R.id.tvRemoveSaved).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.tvSaveVideo).setVisibility(View.VISIBLE);
            }
        }

        // This runs after the ownership branch, so the admin's posts never show Report, whoever
        // views them.
        if (username.equals(Constants.adminUsername)) {
            view.findViewById(R.id.tvReport).setVisibility(View.GONE);
        }
        // to remove longPressedLevel when user perform any action on dialog or leave the dialog
        Boolean[] isSomeClick = {true};
        // Boost opens its own dialog and closes this one without setting longPress. That value is
        // set only when a boost is requested in showBoostDialog.
        view.findViewById(R.id.tvBoostVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSomeClick[0] = false;

                DialogClass.this.showBoostDialog(PostID);
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvSaveVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSomeClick[0] = false;

                // longPress is set before the request, so its observers hear "save" at once,
                // whatever the network result.
                Constants.longPress.setValue("save");
                new CommonNetworkMethods(context).saveVideo(PostID);
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvRemoveSaved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSomeClick[0] = false;

                Constants.longPress.setValue("remove");
                new CommonNetworkMethods(context).removeSaved(PostID);
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSomeClick[0] = false;

                DialogClass.this.showReportVideoDialog(PostID);
                alertDialog.dismiss();
            }
        });

        // Download sets longPress to "download" and closes the dialog even when the creator
        // forbids downloads, in which case only a toast is shown.
        view.findViewById(R.id.tvDownloadVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSomeClick[0] = false;

                if (isdownloadAllowed) {
                    new CommonNetworkMethods(context).downloadVideo(PostID);
                } else
                    Toast.makeText(context, "Downloading this video is not allowed by creator !!", Toast.LENGTH_SHORT).show();
                Constants.longPress.setValue("download");
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvDeleteVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSomeClick[0] = false;

                new CommonNetworkMethods(context).deleteVideo(PostID);
                alertDialog.dismiss();
            }
        });
        // Every action sets isSomeClick to false before dismissing. Closing by back or an outside
        // touch keeps it true, and longPress is then reset to an empty value.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSomeClick[0])
                    Constants.longPress.setValue("");
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * title heads the dialog. The description field must be non-empty, though whitespace alone
     * passes. The dialog is handed to reportTransaction, which decides when it closes.
     */
    public void reportTransactionDialog(String title, String transactionID, String amount, String _id) {
        // The title, amount and transaction id are set before show, so the dialog opens already
        // filled.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_transaction_alert, null, false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialogView.findViewById(R.id.dialogTittle)).setText(title);
        ((TextView) dialogView.findViewById(R.id.dialogDescription)).setText("Amount = " + amount);
        ((TextView) dialogView.findViewById(R.id.tvTransactionID)).setText(transactionID);

        dialogView.findViewById(R.id.btnReportTransaction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty checks the raw text without trimming. The text is read again when passed
                // on, so the value sent is the one present at the tap.
                if (((EditText) dialogView.findViewById(R.id.tvDescription)).getText().toString().isEmpty()) {
                    Toast.makeText(context, "Please Enter Discription", Toast.LENGTH_SHORT).show();
                } else {
                    new CommonNetworkMethods(context).reportTransaction(_id, ((EditText) dialogView.findViewById(R.id.tvDescription)).getText().toString(), alertDialog);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * A plain message dialog with one button, built on the framework android.app.AlertDialog
     * rather than the androidx one. It returns the dialog so the caller can dismiss it.
     */
    public android.app.AlertDialog showAlertDialog(String tittle, String info, String buttonText) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_layout, null, false);
        builder.setView(view);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tvTittle)).setText(tittle);
        ((TextView) view.findViewById(R.id.tvInfo)).setText(info);
        ((TextView) view.findViewById(R.id.tvOK)).setText(buttonText);
        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The third argument fills tvHint, and the button label is always "OK". tvHint1 opens the
     * community guidelines in WebViewActivity.
     */
    public android.app.AlertDialog showMonetisationDialogEnabled(String tittle, String info, String ok) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_monetisation_alert, null, false);
        builder.setView(view);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tvTittle)).setText(tittle);
        ((TextView) view.findViewById(R.id.tvInfo)).setText(info);
        ((TextView) view.findViewById(R.id.tvHint)).setText(ok);
        ((TextView) view.findViewById(R.id.tvOK)).setText("OK");
        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Opening the guidelines does not close the dialog, so it is still showing when the user
        // returns from the web view.
        view.findViewById(R.id.tvHint1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", Constants.comunityGuidlinesURL);
                context.startActivity(intent);
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * activityClass is the Activity launched by the second button, which also closes the dialog.
     */
    public AlertDialog showBalanceClikableDialog(String tittle, String info, String ok, String clickButton, Class activityClass) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_balance, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tvTittle)).setText(tittle);
        ((TextView) view.findViewById(R.id.tvInfo)).setText(info);
        ((TextView) view.findViewById(R.id.tvOK)).setText(ok);
        ((TextView) view.findViewById(R.id.tvClick)).setText(clickButton);

        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // A fresh Intent is built each tap from activityClass, which must be an Activity class
        // declared in the manifest.
        view.findViewById(R.id.tvClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activityClass);
                context.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        return alertDialog;
    }

    /**
     * Offers to open this app's store page. When isForceUpdate is true, the dialog cannot be
     * cancelled and the dismiss button is hidden, so the store button is the only control.
     */
    public AlertDialog showUpdateDialog(String tittle, String info, String ok, String clickButton, Boolean isForceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setCancelable(false) blocks the back key and outside touches. Together with the hidden
        // OK button, this leaves the dialog open until the app leaves it.
        if (isForceUpdate) {
            alertDialog.setCancelable(false);
            view.findViewById(R.id.tvOK).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tvTittle)).setText(tittle);
        ((TextView) view.findViewById(R.id.tvInfo)).setText(info);
        ((TextView) view.findViewById(R.id.tvOK)).setText(ok);
        ((TextView) view.findViewById(R.id.tvClick)).setText(clickButton);

        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Tapping the store button does not dismiss the dialog, so a forced update prompt is still
        // showing when the user returns.
        view.findViewById(R.id.tvClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the market: scheme first. When no app handles it, the
                    // ActivityNotFoundException falls back to the https store page for the same
                    // package name.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        alertDialog.show();
        return alertDialog;
    }
}
