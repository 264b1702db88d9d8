/*
 * Binds video posts to thumbnail rows, using one of two row layouts chosen at construction. Each
 * row loads its image with Glide from the explore video base URL plus the post's video URL, and
 * shows the post's view and like counts. A tap opens VideoPlayingActivityExplore with the tapped
 * position and the whole list. A long press opens DialogClass's long-click dialog for that post
 * and records the position in Constants.positionDeleteProfileVideos.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbero.Activity.VideoPlayingActivityExplore;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;

public class ExplorePostsAdapterRecycler extends RecyclerView.Adapter<ExplorePostsAdapterRecycler.CustomAdapterItemView> {

    /**
     * The constructor replaces this with the caller's list, so the adapter shows whatever that
     * list holds.
     */
    ArrayList<VideoPlayingDao> list = new ArrayList<>();
    private final Context context;
    /**
     * A value of 2 selects the trending-tags row layout; any other value selects the explore-post
     * layout.
     */
    int layoutNumber =1;
    Handler handler = new Handler();
    int positionMain;
    public ExplorePostsAdapterRecycler(Context context, ArrayList<VideoPlayingDao> list, int layoutNumber) {
        this.context = context;
        this.list = list;
        this.layoutNumber = layoutNumber;
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts go through the same holder, so each needs views with the ivExplorePosts,
        // tvViews and tvLikes IDs.
        if (layoutNumber==2)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_trending_tags_recyclers, parent, false);
            return new CustomAdapterItemView(v);
        }
        else {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_explore_post_recycler, parent, false);
            return new CustomAdapterItemView(v);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull CustomAdapterItemView holder, final int position) {
            // Loading into the same ImageView replaces any Glide request left from the row's
            // previous content.
            Glide.with(context).load(Constants.explorePostVideoURL + list.get(position).getVideoUrl()).into(holder.ivExplorePosts);
            holder.ivExplorePosts.setClickable(true);
            holder.ivExplorePosts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPlayingActivityExplore.class);
                    intent.putExtra("position",position);
                    // The list travels as a Serializable extra, so every VideoPlayingDao in it
                    // must be serializable when the activity starts.
                    intent.putExtra("al",list);
                    context.startActivity(intent);
                }
            });
            holder.ivExplorePosts.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new DialogClass(context).showLongClickDialog(list.get(position).getVideoID(), list.get(position).getUserID(), list.get(position).getBookmarked(),list.get(position).getUserName(),list.get(position).getDownloadingAllowed(),list.get(position).getVideoUrl());
                    // The long-pressed position is kept in a shared static field, overwritten on
                    // each long press.
                    Constants.positionDeleteProfileVideos = position;
                    // Returning true consumes the long press, so lifting the finger does not also
                    // run the click listener and open the player.
                    return true;
                }
            });
            // Concatenating with "" turns the counts into text; passing an int to setText would be
            // read as a string resource ID.
            holder.tvViews.setText(""+list.get(position).getViews());
            holder.tvLikes.setText(""+list.get(position).getLikes());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the thumbnail and the two count views for each inflated row.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder{
        final ImageView ivExplorePosts;
        TextView tvViews,tvLikes;


        CustomAdapterItemView(final View itemView) {
            super(itemView);
            ivExplorePosts = itemView.findViewById(R.id.ivExplorePosts);
            tvViews = itemView.findViewById(R.id.tvViews);
            tvLikes = itemView.findViewById(R.id.tvLikes);
        }
    }

}
