/*
 * Shows sponsored videos as thumbnails, loaded by Glide from the sponsored-videos URL plus each
 * file name. Tapping a thumbnail opens a dialog through DialogClass with the tapped position and
 * the whole list. The adapter that call returns is kept, so that releaseSponseredPlayer can
 * release the players of that dialog's pager.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.SponseredVideos;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;

public class SponsoredAdapterRecycler extends RecyclerView.Adapter<SponsoredAdapterRecycler.CustomAdapterItemView> {
    ArrayList<SponseredVideos> list = new ArrayList<SponseredVideos>();
    private final Context context;
    /**
     * The pager adapter returned by the most recent tap. It is null until the first tap, and each
     * tap replaces it.
     */
    OpenSponseredVideoAdapterRecycler adapterRecycler;
    public SponsoredAdapterRecycler(Context context, ArrayList<SponseredVideos> list) {
        this.context = context;
        this.list = list;
    }
    class CustomAdapterItemView extends RecyclerView.ViewHolder
    {
        final ImageView ivSponsoredVideos;
        CustomAdapterItemView(View view) {
            super(view);
            ivSponsoredVideos=view.findViewById(R.id.ivSponsoredVideos);
        }
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_sponsored_videos_recycler,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomAdapterItemView holder, final int position) {
        Glide.with(context).load(Constants.sponseredVideosURL+list.get(position).getFileName())
                .thumbnail(0.1f).into(holder.ivSponsoredVideos);
        holder.ivSponsoredVideos.setClickable(true);
        holder.ivSponsoredVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogClass dialogClass=new DialogClass(context);
                // Only the latest dialog's adapter is kept. A player from an earlier dialog is
                // released by this adapter only if that dialog was also the latest.
                adapterRecycler=dialogClass.showSponseredDialog(position, list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Does nothing before any thumbnail has been tapped. Otherwise it delegates to releasePlayer
     * on the kept adapter, which releases all the players that adapter still holds.
     */
    public void releaseSponseredPlayer(){
        if (adapterRecycler != null) {
            adapterRecycler.releasePlayer();
        }
    }
}
