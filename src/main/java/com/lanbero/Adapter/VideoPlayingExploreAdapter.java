/*
 * Feeds a ViewPager2 with one full-page video post per list entry. onBindViewHolder takes the
 * VideoPlayingDao at the position and streams its video from the server's posts upload folder.
 * Playback starts once the video is prepared, and when it finishes the adapter asks the same
 * ViewPager2 given to the constructor to scroll to the next page. The same bind fills the post's
 * text and wires a tap-to-pause toggle, a local like toggle, bottom dialogs for music, gifts and
 * comments, and intents for sharing, the profile screen and the buy link. Per-item state lives in
 * one-element arrays created fresh on each bind, so it resets whenever a holder is reused.
 */
package com.lanbero.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanbero.Activity.ViewProfileActivity;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.Comments;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;

/**
 * The list and the pager are the caller's own references. getItemCount reads the list's size live,
 * so whoever changes that list must notify this adapter.
 */
public class VideoPlayingExploreAdapter extends RecyclerView.Adapter<VideoPlayingExploreAdapter.CustomAdapterItemView> {

    private final Context context;
    ArrayList<VideoPlayingDao> list = new ArrayList<>();
    /**
     * Used only by the completion listener, to move to the next page when a video ends.
     */
    ViewPager2 viewPager2;

    public VideoPlayingExploreAdapter(Context context, ArrayList<VideoPlayingDao> list, ViewPager2 viewPager2) {
        this.context = context;
        this.list = list;
        this.viewPager2 = viewPager2;
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.video_playing_layout, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CustomAdapterItemView holder, final int position) {
        final VideoPlayingDao dao = list.get(position);
        // A one-element array lets the anonymous click listener change a captured local. It starts
        // true because the prepared listener below starts playback without a tap.
        final Boolean isVideoPlaying[] = {true};

        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing, a tap pauses and flashes the pause icon; otherwise it resumes and
                // flashes the play icon. In both branches the icon is made visible and hidden
                // again when expand_animation ends.
                if (isVideoPlaying[0]) {
                    holder.videoView.pause();
                    isVideoPlaying[0] = false;
                    holder.ivPlayPause.setImageResource(R.drawable.ic_pause_video);
                    holder.ivPlayPause.setVisibility(View.VISIBLE);
                    // A new Animation is loaded on each tap, so each tap gets its own listener
                    // that hides the icon.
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
                    holder.videoView.start();
                    isVideoPlaying[0] = true;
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
            }
        });

        // The URL is baseServerURL + "uploads/posts/" + the stored file name, so a name "a.mp4"
        // becomes <base>uploads/posts/a.mp4. baseServerURL must therefore end with a slash.
        holder.videoView.setVideoPath(Constants.baseServerURL+"uploads/posts/"+dao.getVideoUrl());
        // Playback begins as soon as the player is prepared, which is why isVideoPlaying starts as
        // true.
        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                holder.videoView.start();
            }
        });

        // position is the value captured at bind time, so when item 3 finishes the pager scrolls
        // smoothly to item 4.
        holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                viewPager2.setCurrentItem(position + 1, true);
            }
        });

        // The match on "video" ignores case. Any other badge shows the Buy button, a video badge
        // hides it, and getBadgeName() must not be null here.
        if (!dao.getBadgeName().equalsIgnoreCase("video")){
            holder.tvBuy.setVisibility(View.VISIBLE);
        } else {
            holder.tvBuy.setVisibility(View.GONE);
        }

        holder.tvUsername.setText(dao.getUserName());
        // Views and date are joined with two spaces, for example 120 views gives "120 Views  "
        // followed by the date.
        holder.tvViews.setText(dao.getViews() + " Views  " + dao.getCreatedDate());
        holder.tvDescription.setText(dao.getDescription());

        // Concatenating with an empty string turns the count into a String, so setText shows the
        // value as text.
        holder.tvlikes.setText("" + dao.getLikes());
        holder.tvComments.setText("" + dao.getComments());

        // The like toggle is local only. It starts unliked on every bind, icon and text colour
        // included, and changes the icon and text colour, never the count shown in tvlikes.
        final Boolean[] isLiked = {false};
        holder.ivLike.setImageResource(R.drawable.ic_like_white);
        holder.tvlikes.setTextColor(context.getResources().getColor(R.color.white));
        holder.llLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiked[0]) {
                    holder.ivLike.setImageResource(R.drawable.ic_like_white);
                    holder.tvlikes.setTextColor(context.getResources().getColor(R.color.white));
                    isLiked[0] = false;
                } else {
                    holder.ivLike.setImageResource(R.drawable.ic_like_hot);
                    holder.tvlikes.setTextColor(context.getResources().getColor(R.color.pink));
                    isLiked[0] = true;
                }
            }
        });

        // Opens a bottom-aligned dialog built from dialog_music. Its "use audio" row closes the
        // dialog and only constructs a DialogClass; nothing else is called on that instance.
        holder.ivDisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dailog = new AlertDialog.Builder(context);

                // The layout is inflated with no parent, so the dialog's own setView decides how
                // it is sized.
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_music, null, false);
                dailog.setView(dialogView);
                AlertDialog alertDialog = dailog.create();

                dialogView.findViewById(R.id.llUseAudio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        DialogClass dialogClass = new DialogClass(context);
                    }
                });

                // create() has already run, so the dialog's window exists. The transparent
                // background lets the layout's own shape show.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);
                alertDialog.show();
            }
        });

        // Same gift dialog as the comment sheet's gift button, except that the window is stretched
        // to full width.
        holder.ivRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dailog = new AlertDialog.Builder(context);

                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null, false);
                dailog.setView(dialogView);

                AlertDialog alertDialog = dailog.create();
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the current window attributes first keeps everything except the width,
                // which is then overridden.
                layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(layoutParams);
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);
                alertDialog.show();
            }
        });

        // Shares a fixed text through the system chooser titled "Share To"; nothing from the post
        // is included.
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Sample Text Shares");
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, "Share To"));
            }
        });

        // Builds a new comment sheet on every tap, backed by a fresh, empty comment list.
        holder.llComents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View comment = LayoutInflater.from(context).inflate(R.layout.layout_comment_dialog_bottom, null, false);
                final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(comment);
                ArrayList<Comments> listComments = new ArrayList<>();
                RecyclerView recyclerView = comment.findViewById(R.id.rvComments);
                // dialog.findViewById works here only because setContentView ran just above.
                // Before that call these lookups would return null and setOnClickListener would
                // throw.
                ImageView ivGift = dialog.findViewById(R.id.ivGift);
                ivGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder dailog = new AlertDialog.Builder(context);
                        // The sheet's content view is passed only so the inflated layout gets
                        // proper layout params; attachToRoot is false, so it is not added to the
                        // sheet.
                        ViewGroup viewGroup = dialog.findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gift, viewGroup, false);
                        dailog.setView(dialogView);

                        AlertDialog alertDialog = dailog.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
                        alertDialog.show();
                    }
                });

                ImageView ivReport = dialog.findViewById(R.id.ivReport);
                ivReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder dailog = new AlertDialog.Builder(context);
                        ViewGroup viewGroup = dialog.findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_report, viewGroup, false);
                        dailog.setView(dialogView);
                        AlertDialog alertDialog = dailog.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
                        alertDialog.show();
                    }
                });

                CommentsAdapter adapter = new CommentsAdapter(context, listComments);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
                // Setting STATE_EXPANDED before show() makes the sheet open fully instead of at
                // its peek height.
                dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
        });

        // Opens ViewProfileActivity with no extras, so the post's user is not passed along.
        holder.tvUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewProfileActivity.class);
                context.startActivity(intent);
            }
        });

        // The Buy button opens the same fixed web link for every post through ACTION_VIEW.
        holder.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.amazon.in/Apple-iPhone-11-64GB-Black/dp/B07XVMDRZY/ref=asc_df_B07XVMDRZY/?tag=googleshopdes-21&linkCode=df0&hvadid=397009555327&hvpos=&hvnetw=g&hvrand=15925172015265692284&hvpone=&hvptwo=&hvqmt=&hvdev=c&hvdvcmdl=&hvlocint=&hvlocphy=1007796&hvtargid=pla-821432920522&psc=1&ext_vrnc=hi"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view once per inflated layout so binds can reuse them. Each id must
     * exist in video_playing_layout, or the field is null and binding fails on first use.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final TextView tvlikes, tvComments, tvUsername, tvViews, tvDescription, tvBuy;
        final ImageView ivLike, ivDisc, ivShare, ivRedeem, ivPlayPause;
        final LinearLayout llLikes;
        final VideoView videoView;
        LinearLayout llComents;
        RelativeLayout rl;

        CustomAdapterItemView(@NonNull View itemView) {
            super(itemView);
            ivLike = itemView.findViewById(R.id.ivLike);
            tvlikes = itemView.findViewById(R.id.tvLikes);
            tvComments = itemView.findViewById(R.id.tvComments);
            tvUsername = itemView.findViewById(R.id.tvUsername);
            tvBuy = itemView.findViewById(R.id.tvBuy);
            ivDisc = itemView.findViewById(R.id.ivDisc);
            ivShare = itemView.findViewById(R.id.ivShare);
            ivRedeem = itemView.findViewById(R.id.ivRedeem);
            ivPlayPause = itemView.findViewById(R.id.imagePlayPause);
            rl = itemView.findViewById(R.id.rl);
            tvViews = itemView.findViewById(R.id.tvViewsAndDate);
            tvDescription = itemView.findViewById(R.id.tvAboutVideo);
            llLikes = itemView.findViewById(R.id.llLikes);
            llComents = itemView.findViewById(R.id.llComments);
            videoView = itemView.findViewById(R.id.videoView);
        }
    }
}
