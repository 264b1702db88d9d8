/*
 * Lists help questions with expandable answers: tapping a question toggles its answer's visibility
 * and swaps the arrow icon between right when collapsed and down when expanded. The list is
 * supplied by the caller and used as given. Expansion state lives only in the row views, so it is
 * lost once a row is rebound.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Model.HelpCenter;
import com.lanbero.R;

import java.util.ArrayList;

public class HelpCenterAdapter extends RecyclerView.Adapter<HelpCenterAdapter.CustomAdapterItemView> {
    private final Context context;
    /**
     * Replaced by the constructor argument; the empty list is only the field's default.
     */
    ArrayList<HelpCenter> alHelp = new ArrayList<>();

    public HelpCenterAdapter(Context context, ArrayList<HelpCenter> alHelp) {
        this.context = context;
        this.alHelp = alHelp;
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_center_layout_recycler, parent, false);
        return new CustomAdapterItemView(view);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterItemView holder, final int position) {
        holder.tvQuestions.setText(alHelp.get(position).getQuestion());
        holder.tvAnswer.setText(alHelp.get(position).getAnswer());
        // A recycled row starts collapsed, as the layout does.
        holder.tvAnswer.setVisibility(View.GONE);
        holder.tvQuestions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

        holder.tvQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer's current visibility is the only state kept, so each tap reverses
                // whatever the row shows at that moment.
                if (holder.tvAnswer.getVisibility() == View.VISIBLE) {
                    holder.tvAnswer.setVisibility(View.GONE);
                    holder.tvQuestions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                } else {
                    holder.tvQuestions.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    holder.tvAnswer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return alHelp.size();
    }

    /**
     * Row holder with the question, which takes the taps, and the answer it shows or hides.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        TextView tvQuestions;
        TextView tvAnswer;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            tvQuestions = itemView.findViewById(R.id.tvQuestion);
            tvAnswer = itemView.findViewById(R.id.tvAnswer);
        }
    }
}
