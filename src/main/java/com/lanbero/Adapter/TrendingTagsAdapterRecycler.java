/*
 * Shows each trending tag's name as a clickable row. Tapping a row opens the trending dialog from
 * DialogClass for that tag's name.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.TrendingTags;
import com.lanbero.R;

import java.util.ArrayList;

public class TrendingTagsAdapterRecycler extends RecyclerView.Adapter<TrendingTagsAdapterRecycler.CustomAdapterItemView> {
    ArrayList<TrendingTags> list = new ArrayList<TrendingTags>();
    public ArrayList<TrendingTags> arrayListItems  = new ArrayList<TrendingTags>();
    private final Context context;
    public TrendingTagsAdapterRecycler(Context context, ArrayList<TrendingTags> list) {
        this.context = context;
        // The caller's list is kept as passed, so binds and clicks read the caller's current
        // contents.
        this.list = list;
    }
    class CustomAdapterItemView extends RecyclerView.ViewHolder
    {
        final TextView tvTrendingTag;
        CustomAdapterItemView(View view) {
            super(view);
            tvTrendingTag=view.findViewById(R.id.tvTrendingTag);
        }
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_trending_tag_recycler,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomAdapterItemView holder, final int position) {
        // Concatenating with "" turns a null name into the text "null" rather than throwing.
        holder.tvTrendingTag.setText(""+list.get(position).getName());
        holder.tvTrendingTag.setClickable(true);
        holder.tvTrendingTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogClass dialogClass=new DialogClass(context);
                // The position is captured at bind time, but the list is read at click time. The
                // dialog therefore gets the name at that index in the list as it then stands.
                dialogClass.showTrendingDialog(list.get(position).getName());

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
