/*
 * Binds AudioList items into rows showing each sound's name and its usage and duration text. Both
 * row buttons pass the row's item and the clicked view to the fragment's clickListner, so all
 * click handling happens there. The adapter keeps the list it was given rather than a copy, so the
 * caller's changes show up once the adapter is notified.
 */
package com.lanbero.tiktik.SoundLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Model.AudioList;
import com.lanbero.R;

import java.util.ArrayList;

public class Sounds_Adapter extends RecyclerView.Adapter<Sounds_Adapter.CustomViewHolder> {
    ArrayList<AudioList> datalist;
    public Context context;
    /**
     * Holds the index of the row most recently bound. RecyclerView binds rows as they scroll into
     * view, so this value follows scrolling, not clicks.
     */
    private int currentPosition;
    Discover_SoundList_F fragment;

    public Sounds_Adapter(Context context, ArrayList<AudioList> datalist, Discover_SoundList_F fragment) {
        this.context = context;
        this.datalist = datalist;
        this.fragment = fragment;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvAudioUsed;
        ImageView ivPlayPause, ivUseAudio;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title);
            tvAudioUsed = itemView.findViewById(R.id.audioUsed);

            ivPlayPause = itemView.findViewById(R.id.ivPlayPause);
            ivUseAudio = itemView.findViewById(R.id.ivUseAudio);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shared list passed to the constructor.
        return datalist.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_sound_layout, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {

        currentPosition = i;
        // The item is captured at bind time, so both listeners below refer to this row's item
        // until the holder is bound again.
        AudioList list = datalist.get(i);

        customViewHolder.tvTitle.setText(list.getAudioName());
        // For example, 12 uses and a duration of 30 give "Used 12 Times  -- 30 sec".
        customViewHolder.tvAudioUsed.setText("Used " + list.getAudioUsed() + " Times  -- "+ list.getDuration()+" sec");

        customViewHolder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.clickListner(list, view);
            }
        });

        // Makes the same call as the play button. Only the view passed along differs.
        customViewHolder.ivUseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.clickListner(list, view);
            }
        });



    }


    /**
     * Returns the last bound index, not necessarily a clicked or visible row.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }



}
