/*
 * Shows banner images in a RecyclerView, one per BannerExplore entry, loading each from
 * Constants.bannerImageURL followed by the entry's file name. Tapping a banner sends an
 * ACTION_VIEW intent for that entry's URL, so whichever app handles the link opens it.
 */
package com.lanbero.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbero.Model.BannerExplore;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;

public class AdBannerAdapterRecycler extends RecyclerView.Adapter<AdBannerAdapterRecycler.CustomAdapterItemView> {
    /**
     * The constructor replaces this default with the caller's list itself, not a copy, so
     * getItemCount and each bind read whatever that list holds at the time.
     */
    ArrayList<BannerExplore> list = new ArrayList<>();
    private final Context context;

    public AdBannerAdapterRecycler(Context context, ArrayList<BannerExplore> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_ad_banner_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomAdapterItemView holder, final int position) {

        // thumbnail(0.5f) makes Glide show a half-size version of the same image first, while the
        // full one loads.
        Glide.with(context).load(Constants.bannerImageURL + list.get(position).getFileName()).thumbnail(0.5f).into(holder.ivAdBanner);

        holder.ivAdBanner.setClickable(true);
        // The listener is set again on every bind because a recycled holder still carries the
        // listener from the row it showed before.
        holder.ivAdBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception here, such as no app for the URI or a context that is not an
                // Activity, is swallowed, so the tap then does nothing and shows nothing.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getUrl()));
                    ((Activity) context).startActivity(browserIntent);
                } catch (Exception ignored) {
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final ImageView ivAdBanner;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            ivAdBanner = itemView.findViewById(R.id.ivAdBanner);
        }
    }
}
