/*
 * Shows video posts as thumbnails with view and like counts, using one of two item layouts chosen
 * by the layoutNumber given to the constructor. A tap opens VideoPlayingActivityExplore with the
 * whole list and the tapped index. A long press opens DialogClass's long-click dialog with that
 * post's ids, flags, user name and video URL, then stores the index in the shared static
 * Constants.positionDeleteProfileVideos.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbero.Activity.VideoPlayingActivityExplore;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;

public class AudioPostsAdapterRecycler extends RecyclerView.Adapter<AudioPostsAdapterRecycler.CustomAdapterItemView> {
    ArrayList<VideoPlayingDao> list = new ArrayList<>();
    int positionMain;
    /**
     * A value of 2 picks layout_trending_tags_recyclers; any other value, the default 1 included,
     * picks layout_explore_post_recycler. The choice is fixed per adapter, since
     * onCreateViewHolder ignores viewType.
     */
    int layoutNumber = 1;
    Handler handler = new Handler();
    private final Context context;

    public AudioPostsAdapterRecycler(Context context, ArrayList<VideoPlayingDao> list, int layoutNumber) {
        this.context = context;
        this.list = list;
        this.layoutNumber = layoutNumber;
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutNumber == 2) {
            return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_trending_tags_recyclers, parent, false));
        } else {
            return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_explore_post_recycler, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(CustomAdapterItemView holder, final int position) {

        // Holders are recycled, so the label is set both ways: shown only on the row at position 0
        // and hidden on every other row. Otherwise a reused holder could keep it visible.
        if (position == 0) {
            holder.originalAudio.setVisibility(View.VISIBLE);
        } else {
            holder.originalAudio.setVisibility(View.GONE);
        }

        // An entry whose video URL is "AdminAudio" and whose user name is "#AdminAudio" (both
        // case-insensitive) hides its cell. It gets no image, counts or listeners; any other entry
        // shows the cell again, as its holder may have shown a hidden one.
        if(list.get(position).getVideoUrl().equalsIgnoreCase("AdminAudio") && list.get(position).getUserName().equalsIgnoreCase("#AdminAudio") )
        {
            holder.originalAudio.setVisibility(View.GONE);
            holder.relativeLayout.setVisibility(View.GONE);
        }else {
            holder.relativeLayout.setVisibility(View.VISIBLE);
            // The thumbnail address is Constants.explorePostVideoURL joined with the entry's video
            // URL, and Glide shows a half-size version first.
            Glide.with(context).load(Constants.explorePostVideoURL + list.get(position).getVideoUrl()).thumbnail(0.5f).into(holder.ivExplorePosts);

            holder.ivExplorePosts.setClickable(true);
            holder.ivExplorePosts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, VideoPlayingActivityExplore.class);
                    // The list goes in as one Serializable extra under "al", so every
                    // VideoPlayingDao in it must serialize when the intent is sent. The receiving
                    // activity gets the index and the list together.
                    intent.putExtra("position", position);
                    intent.putExtra("al", list);
                    context.startActivity(intent);

                }
            });

            holder.ivExplorePosts.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new DialogClass(context).showLongClickDialog(list.get(position).getVideoID(), list.get(position).getUserID(), list.get(position).getBookmarked(), list.get(position).getUserName(), list.get(position).getDownloadingAllowed(), list.get(position).getVideoUrl());
                    // The index is written to a static field after the dialog is opened, so it
                    // stays in place for other code until the next long press overwrites it.
                    Constants.positionDeleteProfileVideos = position;
                    // Returning true consumes the long press, so the click listener does not also
                    // fire on release.
                    return true;
                }
            });

            // Joining with "" turns the value into a String whatever type the getter returns, so
            // setText shows the number instead of taking an int as a resource ID.
            holder.tvViews.setText("" + list.get(position).getViews());
            holder.tvLikes.setText("" + list.get(position).getLikes());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the five views once per holder, so each bind only sets visibility, text and
     * listeners.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final ImageView ivExplorePosts;
        TextView tvViews, tvLikes, originalAudio;
        RelativeLayout relativeLayout;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            ivExplorePosts = itemView.findViewById(R.id.ivExplorePosts);
            tvViews = itemView.findViewById(R.id.tvViews);
            tvLikes = itemView.findViewById(R.id.tvLikes);
            originalAudio = itemView.findViewById(R.id.originalAudio);
            relativeLayout=itemView.findViewById(R.id.relativeLayout);
        }
    }
}
