/*
 * Shows a feed of short videos inside a ViewPager2, one page per item, and connects each page's
 * controls to server requests and dialogs. onBindViewHolder handles a placeholder item by showing
 * a language picker sheet. For a real item it fills the page from a VideoPlayingDao and attaches
 * listeners that change the model and views at once, then post to the REST API with a bearer token
 * read from shared preferences. Playback is not owned here; the handlers act on the shared player
 * in Constants.simpleExoPlayer, and the boost, gift, comment and report dialogs pause it while
 * open and resume it on dismissal. Commands picked in the long-press dialog come back through the
 * shared Constants.longPress value, which each holder observes. The comment sheet built by
 * showCommentsDialog loads its rows into the adapter-wide alComments list through getComments.
 */
package com.lanbero.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.ViewProfileActivity;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Dailog.LoginDialog;
import com.lanbero.Model.Comments;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.DateClass;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.databinding.LayoutCommentDialogBottomBinding;
import com.lanbero.tiktik.SimpleClasses.Variables;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayingAdapter extends RecyclerView.Adapter<VideoPlayingAdapter.CustomAdapterItemView> {
    private final Context context;
    /**
     * Assigned by reference in the constructor, so the caller and this adapter share the same list
     * and item objects. View, like, follow, bookmark and comment counts are changed in place on
     * those objects, and later binds show the changed values.
     */
    ArrayList<VideoPlayingDao> listVideo = new ArrayList<>();
    /**
     * One list shared by every comment sheet this adapter opens. getComments clears it and refills
     * it, so it only ever holds the comments of the sheet that loaded last.
     */
    ArrayList<Comments> alComments = new ArrayList<>();
    /**
     * IDs of videos already counted as viewed by this adapter instance. It only grows, so each
     * video ID triggers at most one view request for the adapter's lifetime.
     */
    ArrayList<String> alViews = new ArrayList<>();
    ViewPager2 viewPager2;
    LoginDialog loginDialog;
    SharedPreferences sp;
    /**
     * A value of 2 hides the bottom text view in each holder as it is created; any other value
     * leaves that view as the layout inflates it.
     */
    int layoutType;
    /**
     * Set on every bind, so it holds the last position passed to onBindViewHolder rather than the
     * pager's current item.
     */
    int Currentposition;

    /**
     * The context must be an Activity that also implements LifecycleOwner. Binding casts it to
     * LifecycleOwner to register the long-press observer, and to Activity for finish,
     * onBackPressed and the permission request, so any other context type fails at those casts.
     */
    public VideoPlayingAdapter(Context context, ArrayList<VideoPlayingDao> listVideo, ViewPager2 viewPager2, int layoutType) {
        this.context = context;
        this.listVideo = listVideo;
        this.viewPager2 = viewPager2;
        this.loginDialog = new LoginDialog(context);
        // Mode 0 is Context.MODE_PRIVATE. The "token" entry read from these preferences authorises
        // every request this adapter sends; when it is absent the header becomes "bearer " with an
        // empty token.
        this.sp = context.getSharedPreferences("Tuwy", 0);
        this.layoutType = layoutType;

    }

    /**
     * Returns the position of the most recent bind, which is not necessarily the page the pager
     * shows.
     */
    public int getCurrentposition() {
        return Currentposition;
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same layout, so viewType is never consulted.
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.video_playing_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final CustomAdapterItemView holder, final int position) {
        // Runs before the placeholder check, so a placeholder item is counted as well. The local
        // count is raised before the labels are set, so the page shows it at once; e.g. a video
        // with 9 views shows 10 on its first bind and still 10 on a rebind, because the ID is then
        // already in alViews and no second request is sent.
        final VideoPlayingDao video = listVideo.get(position);
        Currentposition = position;
        if (!alViews.contains(video.getVideoID())) {
            listVideo.get(position).setViews(listVideo.get(position).getViews() + 1);
            alViews.add(video.getVideoID());
            increaseCount(listVideo.get(position).getVideoID());
        }

        // Placeholder item: ask the user to pick languages instead of playing a video
        if (video.getVideoUrl().equals("abc")) {
            // The sheet is built and shown again each time this item is bound, and nothing in this
            // branch sets the holder's views or listeners.
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_choose_language, null, false);
            final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(dialogView);
            final Button button = dialogView.findViewById(R.id.btnNextLanguage);
            RecyclerView rvLanguages = dialogView.findViewById(R.id.rvLanguageList);
            final LanguageAdapter adapter = new LanguageAdapter(context);
            // Language options are laid out three per row.
            rvLanguages.setLayoutManager(new GridLayoutManager(context, 3));
            rvLanguages.setAdapter(adapter);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A getLanguages result equal to the text "null", in any letter case, counts
                    // as no language chosen. The sheet then stays open and only a toast is shown.
                    if (adapter.getLanguages().equalsIgnoreCase("null")) {
                        Toast.makeText(context, "Please Select Atleast 1 language ..", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        // Only logged-in users have the choice sent to the server, but it is saved
                        // locally under "languages" either way.
                        if (new LoginDialog(context).isLoggedIn()) {
                            adapter.updateLaguagesOnServer(adapter.getLanguages());
                        }
                        SharedPreferences.Editor editor = context.getSharedPreferences("Tuwy", 0).edit();
                        editor.putString("languages", adapter.getLanguages());
                        editor.apply();
                        // Starts a new HomeActivity and finishes the current activity, so the user
                        // leaves this feed after choosing.
                        context.startActivity(new Intent(context, HomeActivity.class));
                        ((Activity) context).finish();
                    }
                }
            });
            // A transparent window background leaves only the sheet layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Opens fully expanded instead of at peek height.
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            dialog.show();
        } else {

            // Each holder keeps one observer on the shared long-press value: a rebind replaces the
            // observer of the holder's previous item. Only the observer of the page on screen, the
            // one long-pressed, acts, on the item and position captured at its bind.
            if (holder.longPressObserver != null) Constants.longPress.removeObserver(holder.longPressObserver);
            Constants.longPress.observe((LifecycleOwner) context, holder.longPressObserver = new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    // Acts only when three guards pass: the page is attached, its bound position
                    // equals the pager's current item, and the value is non-empty. Each branch
                    // then replaces the value, and that write notifies the observers again. The
                    // empty string and the unmatched "deleteVideo" fall through every branch, so
                    // the re-notification does nothing further, and the same command can be
                    // published again later.
                    if (holder.itemView.isAttachedToWindow() && position == viewPager2.getCurrentItem() && !Constants.longPress.getValue().equalsIgnoreCase("")) {
                        // For "boost" the value is only cleared; playback stays paused, as the
                        // long press left it.
                        if (Constants.longPress.getValue().equalsIgnoreCase("boost")) {
                            Constants.longPress.setValue("");
                        } else if (Constants.longPress.getValue().equalsIgnoreCase("delete")) {
                            // For "delete" the pager moves to the next page first, then
                            // "deleteVideo" is published and the activity is backed out of.
                            // ViewPager2 clamps the target index, so on the last page the pager
                            // stays where it is.
                            viewPager2.setCurrentItem(position + 1, true);
                            Constants.longPress.setValue("deleteVideo");
                            ((Activity) context).onBackPressed();
                        } else if (Constants.longPress.getValue().equalsIgnoreCase("download")) {
                            // For "download" this handler only resumes playback and clears the
                            // value.
                            Constants.simpleExoPlayer.setPlayWhenReady(true);
                            Constants.longPress.setValue("");
                        } else if (Constants.longPress.getValue().equalsIgnoreCase("save")) {
                            // "save" and "remove" set the local bookmark flag, so the next
                            // long-press dialog for this item receives the new state, then resume
                            // playback.
                            video.setBookmarked(true);
                            Constants.simpleExoPlayer.setPlayWhenReady(true);
                            Constants.longPress.setValue("");
                        } else if (Constants.longPress.getValue().equalsIgnoreCase("remove")) {
                            video.setBookmarked(false);
                            Constants.simpleExoPlayer.setPlayWhenReady(true);
                            Constants.longPress.setValue("");
                        }
                    }
                }
            });

            // The Follow button is hidden on admin videos and on the user's own videos. The admin
            // name is compared case-sensitively, while the user ID is compared ignoring case.
            if (!video.getUserName().equals(Constants.adminUsername) && !video.getUserID().equalsIgnoreCase(new SharedPreferencesClass(context).getUserID())) {
                holder.tvfollow.setVisibility(View.VISIBLE);
            } else {
                holder.tvfollow.setVisibility(View.GONE);
            }

            // On the user's own video, matched by exact ID, the boost button replaces the gift
            // button.
            if (video.getUserID().equals(new SharedPreferencesClass(context).getUserID())) {
                holder.ivRedeem.setVisibility(View.GONE);
                holder.ivBoostVideo.setVisibility(View.VISIBLE);
            } else {
                holder.ivRedeem.setVisibility(View.VISIBLE);
                holder.ivBoostVideo.setVisibility(View.GONE);
            }

            holder.ivBoostVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Monetised videos get a failure alert and are not boosted. Otherwise playback
                    // pauses while the boost dialog is open and resumes when it is dismissed.
                    if (video.getMonetize()) {
                        new DialogClass(context).showAlertDialog("Boost Failed", "Monetised video cannot be boosted!!", "OK");
                    } else {
                        Constants.simpleExoPlayer.setPlayWhenReady(false);
                        new DialogClass(context).showBoostDialog(video.getVideoID()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Constants.simpleExoPlayer.setPlayWhenReady(true);
                            }
                        });

                    }
                }
            });

            // Returning true consumes the long press, so the tap handler on the same view does not
            // also run for it.
            holder.rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Constants.simpleExoPlayer.setPlayWhenReady(false);
                    // Cleared before the dialog opens, so no earlier command is still held when
                    // the choice made there is published.
                    Constants.longPress.setValue("");
                    new DialogClass(context).showLongClickDialog(video.getVideoID(), video.getUserID(), video.getBookmarked(), video.getUserName(), video.getDownloadingAllowed(), video.getVideoUrl());
                    Constants.positionDeleteProfileVideos = position;
                    return true;
                }
            });

            // Taps counted within 250 ms: a single tap toggles playback, more taps like the video
            final int[] init = {0};
            holder.ivPlayPause.setVisibility(View.GONE);
            holder.ivHeart.setVisibility(View.GONE);
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap starts the 250 ms window, and later taps inside that window
                    // only add to the count. E.g. a single tap leaves the count at 1 when the
                    // timer runs, so playback toggles; two quick taps leave it at 2, so the like
                    // branch runs.
                    if (init[0] == 0) {
                        init[0]++;
                        // The Handler is bound to the looper of the thread that handles the click,
                        // so the delayed run also happens on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (init[0] == 1) {
                                    // If the player is playing, it pauses and the pause icon
                                    // flashes with the expand animation; the end listener hides
                                    // the icon again.
                                    if (Constants.simpleExoPlayer.getPlayWhenReady()) {
                                        Constants.simpleExoPlayer.setPlayWhenReady(false);
                                        holder.ivPlayPause.setImageResource(R.drawable.ic_pause_video);
                                        holder.ivPlayPause.setVisibility(View.VISIBLE);
                                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_animation);
                                        holder.ivPlayPause.setAnimation(animation);
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                holder.ivPlayPause.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });

                                    } else {
                                        // If the player is paused, it resumes and the play icon
                                        // flashes the same way.
                                        Constants.simpleExoPlayer.setPlayWhenReady(true);
                                        holder.ivPlayPause.setImageResource(R.drawable.ic_play_video);
                                        holder.ivPlayPause.setVisibility(View.VISIBLE);
                                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_animation);
                                        holder.ivPlayPause.setAnimation(animation);
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                holder.ivPlayPause.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }
                                } else {
                                    // Two or more taps need a logged-in user; otherwise the login
                                    // dialog opens instead.
                                    if (!loginDialog.isLoggedIn()) {
                                        loginDialog.show();
                                    } else {
                                        // Only an unliked video is liked and counted here, but the
                                        // heart animation and the liked styling run on every
                                        // multi-tap, even on a video already liked.
                                        if (!video.getLiked()) {
                                            holder.likeVideo("Like", video.getVideoID());
                                            video.setLikes(video.getLikes() + 1);
                                            holder.tvlikes.setText("" + Constants.formateNumber(video.getLikes()));
                                            video.setLiked(true);
                                        }

                                        holder.ivHeart.setVisibility(View.VISIBLE);
                                        holder.ivLike.setImageResource(R.drawable.ic_like_hot);
                                        holder.tvlikes.setTextColor(context.getResources().getColor(R.color.pink));
                                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_animation);
                                        holder.ivHeart.setAnimation(animation);
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                holder.ivHeart.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });

                                    }
                                }
                                // Reset after each window, so the next tap opens a new one.
                                init[0] = 0;
                            }
                        }, 250);
                    } else {
                        init[0]++;
                    }
                }
            });
            if (video.getBuyLinkActive()) {
                holder.tvBuy.setVisibility(View.VISIBLE);
            } else {
                holder.tvBuy.setVisibility(View.GONE);
            }
            // The username label carries an "@" prefix, which the username click listener does not
            // use.
            holder.tvUsername.setText("@" + video.getUserName());
            // Shows the model's view count, which already includes this adapter's own increment,
            // followed by the formatted creation date.
            holder.tvViews.setText(Constants.formateNumber(video.getViews()) + " Views  " + DateClass.formatDateforVideo(video.getCreatedDate()));
            // Each newline becomes one space, so the text keeps its length and an index found in
            // the raw description points at the same character here.
            SpannableString ss = new SpannableString(video.getDescription().replaceAll("\n", " "));
            int i = -1;
            // Every "@" starts a clickable span that runs to the next space. Appending " /"
            // ensures a space is always found, so a mention at the very end stops at the text's
            // length. E.g. in "hi @bob", "@" is at 3 and the space in "hi @bob /" is at 7, so the
            // span covers "@bob". A newline ends a mention as well, because the end is searched in
            // the replaced text.
            while (true) {
                i = video.getDescription().indexOf("@", i + 1);
                if (i != -1) {
                    int finalI = i;
                    ss.setSpan(new ClickableSpan() {
                        public void onClick(View widget) {
                            if (!loginDialog.isLoggedIn()) {
                                loginDialog.show();
                            } else {
                                Intent intent = new Intent(context, ViewProfileActivity.class);
                                // The profile id is the span's text with "@" removed, recomputed
                                // from the description when the span is clicked; e.g. "hi @bob"
                                // opens the profile id "bob". Login is required first.
                                intent.putExtra("id", video.getDescription().replaceAll("\n", " ").substring(finalI, (video.getDescription().replaceAll("\n", " ") + " /").indexOf(" ", finalI)).replace("@", ""));
                                intent.putExtra("isFollowed", video.getFollowed());
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Mentions are drawn blue and without an underline.
                            ds.setColor(context.getResources().getColor(R.color.textColorBlue));
                            ds.setUnderlineText(false);
                        }
                    }, i, (video.getDescription().replaceAll("\n", " ") + " /").indexOf(" ", i), 0);
                    i++;
                } else {
                    break;
                }
            }
            holder.tvDescription.setText(ss, TextView.BufferType.SPANNABLE);
            // The ClickableSpans receive taps only with this movement method set.
            holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvlikes.setText("" + Constants.formateNumber(video.getLikes()));
            holder.tvComments.setText("" + Constants.formateNumber(video.getComments()));


            // Each badge row is shown only when its flag is set. Both branches set the visibility
            // because a recycled holder can still carry the previous item's state.
            if (video.getBoost()) {
                holder.llBoostVideo.setVisibility(View.VISIBLE);
            } else {
                holder.llBoostVideo.setVisibility(View.GONE);
            }
            if (video.getAppStarBadge()) {
                holder.llTuwyStar.setVisibility(View.VISIBLE);
            } else {
                holder.llTuwyStar.setVisibility(View.GONE);
            }
            if (video.getPopularCreator()) {
                holder.llPopularCreator.setVisibility(View.VISIBLE);
            } else {
                holder.llPopularCreator.setVisibility(View.GONE);
            }
            if (video.getVerifiedBadge()) {
                holder.llVerified.setVisibility(View.VISIBLE);
            } else {
                holder.llVerified.setVisibility(View.GONE);
            }
            if (video.getTrendSetterBadge()) {
                holder.llTrendSetter.setVisibility(View.VISIBLE);
            } else {
                holder.llTrendSetter.setVisibility(View.GONE);
            }
            // The picture URL is the fixed profile-picture prefix followed by the stored file
            // name.
            new ImageClass(context).loadImageFromServer(holder.civProfilePicture, Constants.profilePictureURL + video.getUserProfilePic());
            // Sets the first like styling from the model; the tap and like handlers later change
            // it in place.
            if (video.getLiked()) {
                holder.ivLike.setImageResource(R.drawable.ic_like_hot);
                holder.tvlikes.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                holder.ivLike.setImageResource(R.drawable.ic_like_white);
                holder.tvlikes.setTextColor(context.getResources().getColor(R.color.white));
            }
            if (video.getFollowed()) {
                holder.tvfollow.setText("UnFollow");
            } else {
                holder.tvfollow.setText("Follow");
            }
            // Requires login. Otherwise it toggles the like, updating the icon, label colour,
            // count and model at once, before the server answers.
            holder.llLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isLoggedIn()) {
                        loginDialog.show();
                    } else {
                        if (video.getLiked()) {
                            holder.likeVideo("Unlike", video.getVideoID());
                            holder.ivLike.setImageResource(R.drawable.ic_like_white);
                            holder.tvlikes.setTextColor(context.getResources().getColor(R.color.white));
                            // The label is computed from the old count before the model changes,
                            // so label and model agree; e.g. 10 likes show 9 and the model becomes
                            // 9.
                            holder.tvlikes.setText("" + Constants.formateNumber(video.getLikes() - 1));
                            video.setLikes(video.getLikes() - 1);
                            video.setLiked(false);
                        } else {
                            holder.likeVideo("Like", video.getVideoID());
                            holder.ivLike.setImageResource(R.drawable.ic_like_hot);
                            holder.tvlikes.setTextColor(context.getResources().getColor(R.color.pink));
                            holder.tvlikes.setText("" + Constants.formateNumber(video.getLikes() + 1));
                            video.setLikes(video.getLikes() + 1);
                            video.setLiked(true);
                            holder.ivHeart.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_animation);
                            holder.ivHeart.setAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    holder.ivHeart.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                }
            });


            holder.tvfollow.setClickable(true);
            // Requires login. It flips the label and model at once and sends the follow or
            // unfollow request through CommonNetworkMethods.
            holder.tvfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isLoggedIn()) {
                        loginDialog.show();
                    } else {
                        if (video.getFollowed()) {
                            new CommonNetworkMethods(context).followUser("Unfollow", video.getUserID());
                            holder.tvfollow.setText("Follow");
                            video.setFollowed(false);
                        } else {
                            new CommonNetworkMethods(context).followUser("Follow", video.getUserID());
                            holder.tvfollow.setText("Unfollow");
                            video.setFollowed(true);
                        }
                    }
                }
            });
            // Opens a music sheet at the bottom of the screen. Using this video's audio pauses
            // playback and passes the shared player to the audio dialog, which is left to resume
            // it; the mix option only shows a coming-soon alert.
            holder.ivDisc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isLoggedIn()) {
                        loginDialog.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_music, null, false);
                        builder.setView(view);
                        AlertDialog dialog = builder.create();
                        view.findViewById(R.id.llUseAudio).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                DialogClass dc = new DialogClass(context);
                                Constants.simpleExoPlayer.setPlayWhenReady(false);
                                dc.showAudioDialog(Constants.simpleExoPlayer, video.getVideoID());
                            }
                        });
                        view.findViewById(R.id.llMixAudio).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                new DialogClass(context).showAlertDialog("Coming Soon", "This feature of Mix and Match is coming soon.", "OK");
                            }
                        });
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.show();
                    }
                }
            });
            if (video.getUserID().equalsIgnoreCase(new SharedPreferencesClass(context).getUserID())) {
                holder.ivRedeem.setVisibility(View.GONE);
            }
            // Requires login. The gift dialog targets the creator, playback pauses while it is
            // open, and it resumes on dismissal.
            holder.ivRedeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isLoggedIn()) {
                        loginDialog.show();
                    } else {
                        Constants.simpleExoPlayer.setPlayWhenReady(false);
                        new DialogClass(context).showGiftDialog(video.getUserID(), "").setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Constants.simpleExoPlayer.setPlayWhenReady(true);
                            }
                        });
                    }
                }
            });
            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The permission request is asynchronous and its result is not awaited, so the
                    // download below starts on this same click.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                    }
                    // The progress dialog stays up until the download completes or fails, and each
                    // listener dismisses it.
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Hurrah!! Your Video is Getting Processed");
                    progressDialog.show();
                    // Timeouts of eight minutes for connect, read and write apply only to this
                    // download client.
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .connectTimeout(8, TimeUnit.MINUTES)
                            .readTimeout(8, TimeUnit.MINUTES)
                            .writeTimeout(8, TimeUnit.MINUTES)
                            .build();
                    // The download URL is the fixed prefix followed by the video ID. Every share
                    // uses the same file name in Variables.app_showing_folder.
                    AndroidNetworking.download(Constants.videoDownalodURL + video.getVideoID(), Variables.app_showing_folder, "DownloadedVideoTuwy.mp4")
                            .setPriority(Priority.HIGH).setOkHttpClient(client).build().setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                        }
                    }).startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            progressDialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The authority must match a FileProvider declared for the package
                            // name plus ".fileprovider". The read-grant flag lets the chosen app
                            // open the content URI.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(Variables.app_showing_folder + "DownloadedVideoTuwy.mp4")));
                            // The caption names the creator and adds a store link built from the
                            // package name.
                            intent.putExtra(Intent.EXTRA_TEXT, "Tuwy - @" + video.getUserName() + "\nDownload Tuwy - Short video platform | Create and Earn \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                            context.startActivity(Intent.createChooser(intent, "Share To"));
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failure is shown as a toast and recorded in Crashlytics, with the
                            // error body as a custom key and the response text as the exception
                            // message.
                            progressDialog.dismiss();
                            Toast.makeText(context, "Error " + anError, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            crashlytics.setCustomKey("Share Video Error", "Error Body -" + anError.getErrorBody());
                            crashlytics.recordException(new Exception(anError.getResponse() + ""));
                        }
                    });
                }
            });
            // Comments require login and the creator's permission. Playback pauses while the sheet
            // is open.
            holder.llComents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isLoggedIn()) {
                        loginDialog.show();
                    } else {
                        if (!video.getCommentAllowed()) {
                            Toast.makeText(context, "Comments to this video is not allowed by creator", Toast.LENGTH_SHORT).show();
                        } else {
                            Constants.simpleExoPlayer.setPlayWhenReady(false);
                            BottomSheetDialog dialog = showCommentsDialog(video, Constants.simpleExoPlayer, holder.tvComments, position);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // On dismissal the label shows the model's raw count, which
                                    // showCommentsDialog raised once per comment posted while the
                                    // sheet was open, and then playback resumes.
                                    holder.tvComments.setText("" + video.getComments());
                                    Constants.simpleExoPlayer.setPlayWhenReady(true);
                                }
                            });
                        }
                    }
                }
            });
            // Opens the profile by the plain username and passes the current follow state; login
            // is required.
            holder.tvUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isLoggedIn()) {
                        loginDialog.show();
                    } else {
                        Intent intent = new Intent(context, ViewProfileActivity.class);
                        intent.putExtra("id", video.getUserName());
                        intent.putExtra("isFollowed", video.getFollowed());
                        context.startActivity(intent);
                    }
                }
            });

            holder.tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from starting the view intent, such as no app able to open the
                    // link, becomes a toast.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(video.getBuyLink()));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "No Proper link Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Posts one view for postID. A reply whose "success" field is not "true" shows its "message".
     * On error the body is parsed as JSON and read the same way, and any parse failure is ignored
     * silently.
     */
    private void increaseCount(String postID) {
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/incView")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .addBodyParameter("postId", postID)
                .setTag("LikeUnlike")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getString("success").equalsIgnoreCase("true")) {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
    }



    /**
     * Builds and shows the comment sheet for video, starts loading its comments, and returns the
     * dialog already shown so the caller can add a dismiss listener. player is paused and resumed
     * around the report dialog. position indexes listVideo for the comment count and the gift
     * recipient, so it must still refer to this video's item.
     */
    private BottomSheetDialog showCommentsDialog(VideoPlayingDao video, SimpleExoPlayer player, TextView tvComments, int position) {
        final LayoutCommentDialogBottomBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_comment_dialog_bottom, null, false);
        final View dialogView = binding.getRoot();
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(dialogView);
        RecyclerView rvComments = dialogView.findViewById(R.id.rvComments);
        // The adapter is handed the shared alComments list, which getComments clears and refills.
        final CommentsAdapter adapter = new CommentsAdapter(context, alComments);
        getComments(adapter, video.getVideoID(), binding.tvNoData);
        // With reverse layout the list fills from the bottom, so the first comment sits next to
        // the input field.
        rvComments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        rvComments.setAdapter(adapter);

        binding.tvUsernameChat.setText("@" + video.getUserName());
        binding.tvDetails.setText(video.getDescription().replaceAll("\n", " "));
        new ImageClass(context).loadImageFromServer(binding.civProfileChat, Constants.profilePictureURL + video.getUserProfilePic());
        binding.rlSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the input text as a comment of type "new". On success the comments reload,
                // the input clears, the item's comment count rises by one and the keyboard hides;
                // otherwise the server's message is shown.
                AndroidNetworking.post(Constants.baseServerURL + "api/v1/comment")
                        .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                        .addBodyParameter("postId", video.getVideoID())
                        .addBodyParameter("comment", binding.etComments.getText().toString())
                        .addBodyParameter("type", "new")
                        .setTag("LikeUnlike")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("success").equalsIgnoreCase("true")) {
                                        getComments(adapter, video.getVideoID(), binding.tvNoData);
                                        binding.etComments.setText("");
                                        listVideo.get(position).setComments(listVideo.get(position).getComments() + 1);
                                        Constants.hideKeyboard(context);
                                        Toast.makeText(context, "Comment Added Successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ignored) {

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                try {
                                    JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                    if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        });
            }
        });
        binding.ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipient is read through position at click time, so it is the creator of
                // whichever item is at that position.
                new DialogClass(context).showGiftDialog(listVideo.get(position).getUserID(), "");
            }
        });
        // Looked up on the dialog, which finds the view only after the setContentView call above.
        ImageView ivReport = dialog.findViewById(R.id.ivReport);
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(false);
                new DialogClass(context).showReportVideoDialog(video.getVideoID()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        player.setPlayWhenReady(true);
                    }
                });
            }
        });
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Shown before the method returns; a dismiss listener the caller adds afterwards still
        // runs when the sheet closes.
        dialog.show();
        return dialog;
    }

    /**
     * Clears the shared list at once, then fetches all comments for id. On success the no-data
     * label follows whether data.postsComments is empty. Each entry becomes a Comments holding the
     * username and profile image from its nested user object. An exception on any entry ends the
     * loop, and the entries already added are kept.
     */
    private void getComments(final CommentsAdapter adapter, String id, final TextView tvNoData) {
        alComments.clear();
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/allComments/" + id)
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("getComments")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray jsonArray = response.getJSONObject("data").getJSONArray("postsComments");
                                if (jsonArray.length() <= 0) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoData.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    Comments comments = new Comments(jsonObject.getString("_id"), jsonObject.getString("comment"), jsonObject.getString("postId"), jsonObject.getString("user"), jsonObject.getJSONObject("user").getString("username"), jsonObject.getJSONObject("user").getJSONObject("details").getString("profileImageName"), "", jsonObject.getString("type"), jsonObject.getString("createdDate"), jsonObject.getString("updatedDate"), "");
                                    alComments.add(comments);
                                    // Refreshed after each entry, so entries added before one that
                                    // fails are already on screen.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });

    }

    @Override
    public int getItemCount() {
        // Placeholder items are counted as pages too.
        return listVideo.size();
    }

    /**
     * An inner class, so each holder reads the adapter's sp, context and layoutType. Views are
     * found once when the holder is created and reused on every bind.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        public ImageView ivLike;
        public TextView tvlikes;
        public TextView tvComments;
        public TextView tvUsername;
        public TextView tvBuy;
        public ImageView ivDisc, ivShare, ivRedeem, ivBoostVideo, ivPlayPause, ivHeart;
        public TextView tvfollow;
        public RelativeLayout rl;
        /**
         * The observer this holder last registered on Constants.longPress, kept so the next bind
         * can remove it before adding a new one.
         */
        Observer<String> longPressObserver;
        CircleImageView civProfilePicture;
        LinearLayout llBoostVideo, llTuwyStar, llVerified, llTrendSetter, llPopularCreator;
        public TextView tvViews;
        public TextView tvDescription;
        public LinearLayout llLikes, llComents;
        public PlayerView videoView;
        TextView tvBottom;

        CustomAdapterItemView(View v) {
            super(v);
            this.ivLike = v.findViewById(R.id.ivLike);
            this.tvlikes = v.findViewById(R.id.tvLikes);
            this.tvComments = v.findViewById(R.id.tvComments);
            this.tvUsername = v.findViewById(R.id.tvUsername);
            this.tvBuy = v.findViewById(R.id.tvBuy);
            this.ivDisc = v.findViewById(R.id.ivDisc);
            this.ivShare = v.findViewById(R.id.ivShare);
            this.ivRedeem = v.findViewById(R.id.ivRedeem);
            this.ivBoostVideo = v.findViewById(R.id.ivBoost);
            this.ivPlayPause = v.findViewById(R.id.imagePlayPause);
            this.ivHeart = v.findViewById(R.id.imageHeart);
            this.tvfollow = v.findViewById(R.id.tvFollow);
            this.rl = v.findViewById(R.id.rl);
            this.civProfilePicture = v.findViewById(R.id.civProfilePicture);
            this.llBoostVideo = v.findViewById(R.id.llBoost);
            this.llTuwyStar = v.findViewById(R.id.llTuwyStar);
            this.llVerified = v.findViewById(R.id.llVerified);
            this.llTrendSetter = v.findViewById(R.id.llTrendSetter);
            this.llPopularCreator = v.findViewById(R.id.llPopularCreator);
            this.tvViews = v.findViewById(R.id.tvViewsAndDate);
            this.tvDescription = v.findViewById(R.id.tvAboutVideo);
            this.llLikes = v.findViewById(R.id.llLikes);
            this.llComents = v.findViewById(R.id.llComments);
            this.videoView = v.findViewById(R.id.videoView);
            this.tvBottom = v.findViewById(R.id.tvBottom);

            // layoutType is read when the holder is created, so the rule applies to each new
            // holder.
            if(layoutType==2){
                tvBottom.setVisibility(View.GONE);
            }
        }

        /**
         * Posts a like or an unlike, with action lower-cased, so "Like" is sent as "like". Replies
         * and errors are handled the same way as in increaseCount, and the caller has already
         * updated the views and model.
         */
        public void likeVideo(String action, String videoId) {
            AndroidNetworking.post(Constants.baseServerURL + "api/v1/likeUnlike")
                    .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                    .addBodyParameter("action", action.toLowerCase())
                    .addBodyParameter("postId", videoId)
                    .setTag("LikeUnlike")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (!response.getString("success").equalsIgnoreCase("true")) {
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
        }

    }

    private MediaSource buildMediaSource(Uri uri) {

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Tuwy"), bandwidthMeter);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        return new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

    }

    public void pausePlayer() {

    }

    public void reStartPlayer() {
    }

    public void releasePlayer() {
    }


}
