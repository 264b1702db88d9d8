/*
 * Lists boost packages for one post, each row showing amount, scroll count and hours. Tapping a
 * row calls CommonNetworkMethods.boostVideo with the post id, the package amount and the package
 * id, then dismisses the AlertDialog that the caller handed in, which is expected to host this
 * list.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.CommonNetworkMethods;
import com.lanbero.Model.Boost;
import com.lanbero.R;

import java.util.ArrayList;

public class BoostAdapter extends RecyclerView.Adapter<BoostAdapter.CustomAdapterItemView> {
    private final Context context;
    ArrayList<Boost> list = new ArrayList<>();
    String postID;
    /**
     * Owned by the caller; the adapter only dismisses it after a package is chosen.
     */
    AlertDialog alertDialog;

    public BoostAdapter(Context context, ArrayList<Boost> list, String postId, AlertDialog alertDialog) {
        this.context = context;
        this.list = list;
        this.postID = postId;
        this.alertDialog = alertDialog;
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_boost_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomAdapterItemView holder, int position) {

        // Held as a final local so the click listener captures the Boost bound to this row, not an
        // index read again later.
        final Boost boost = list.get(position);

        holder.tvAmount.setText("Amount = Rs" + boost.getAmount());
        holder.tvScrolls.setText("Scrolls = " + boost.getScroll());
        holder.tvHours.setText("Hours = " + boost.getHours() + " hrs");

        holder.rlBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // boostVideo receives the post id given to the constructor, together with this
                // package's amount and id.
                new CommonNetworkMethods(context).boostVideo(postID, boost.getAmount(), boost.getId());
                // Dismissal happens right after boostVideo returns, without any check on what the
                // boost request did.
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        TextView tvAmount, tvScrolls, tvHours;
        RelativeLayout rlBoost;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvScrolls = itemView.findViewById(R.id.tvScrolls);
            tvHours = itemView.findViewById(R.id.tvHours);
            rlBoost = itemView.findViewById(R.id.rlBoost);
        }
    }
}
