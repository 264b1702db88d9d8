/*
 * Binds comments to swipeable rows that show the author's name, the text, a formatted date and the
 * author's picture. Dragging is unlocked only where the comment's user name matches the logged-in
 * user's name, ignoring case. Opening a row's swipe deletes that comment: a toast appears, the row
 * closes and the list refreshes. deleteComment then sends a DELETE request for the comment's ID,
 * and the entry is removed from the shared list. deleteComment reports the server's outcome
 * through toasts, reading the "success" and "message" fields from the response or the error body.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.lanbero.Model.Comments;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.DateClass;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CustomAdapterItemView> {
    /**
     * The constructor replaces this with the caller's list, so removals here change the caller's
     * list too.
     */
    ArrayList<Comments> list = new ArrayList<>();
    private final Context context;

    public CommentsAdapter(Context context, ArrayList<Comments> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_comments_recycler, parent, false);
        return new CustomAdapterItemView(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomAdapterItemView holder, final int position) {
        Comments comments = list.get(position);
        holder.tvUserName.setText(comments.getUserName());
        holder.tvComments.setText(comments.getComment());
        holder.tvDate.setText(DateClass.formatDateforVideo(comments.getCreatedDate()));
        new ImageClass(context).loadImageFromServer(holder.ivProfileImage, Constants.profilePictureURL + comments.getUserProfilePic());
        // Only the author of a comment may swipe it away; a recycled row is unlocked for them
        if (!comments.getUserName().equalsIgnoreCase(new SharedPreferencesClass(context).getUserDetailsObject().getUserName())) {
            holder.swipeRevealLayout.setLockDrag(true);
        } else {
            holder.swipeRevealLayout.setLockDrag(false);
        }
        // Opening the swipe is itself the delete gesture; there is no separate confirm step.
        holder.swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                Toast.makeText(context, "Comment Deleted", Toast.LENGTH_SHORT).show();
                view.close(true);
                notifyDataSetChanged();
                // The ID is read before the entry is removed, using the position captured when
                // this row was bound.
                deleteComment(list.get(position).getCommentId());
                list.remove(position);
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {

            }
        });
    }

    private void deleteComment(String commentId) {
        // The comment ID is sent both in the URL path and as a body parameter, with the stored
        // token as a bearer authorization header.
        AndroidNetworking.delete(Constants.baseServerURL + "api/v1/comment/" + commentId)
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken()).addBodyParameter("commentId", commentId)
                .setTag("Delete Comment").setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without a "success" or "message" key throws inside the try, and
                    // no toast is shown.
                    if (response.getString("success").equalsIgnoreCase("true")) {
                        Toast.makeText(context, "Comment Deleted Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                try {
                    // The error body is parsed as JSON; if it is empty or not JSON, the exception
                    // is swallowed and nothing is shown.
                    JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                    if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                        Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once when it is inflated.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        TextView tvUserName, tvDate;
        TextView tvComments;
        CircleImageView ivProfileImage;
        TextView btnLike, btnReply;
        SwipeRevealLayout swipeRevealLayout;

        public CustomAdapterItemView(@NonNull View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUsernameChat);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivProfileImage = itemView.findViewById(R.id.civProfileComments);
            tvComments = itemView.findViewById(R.id.tvComments);
            btnLike = itemView.findViewById(R.id.btnLike);
            btnReply = itemView.findViewById(R.id.btnReply);
            swipeRevealLayout = itemView.findViewById(R.id.swipeLayout);
        }
    }
}
