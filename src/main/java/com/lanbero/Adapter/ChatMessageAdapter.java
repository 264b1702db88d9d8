/*
 * Binds a list of recent conversations to swipeable rows, each showing the other user's picture,
 * their name, a shortened last message and a formatted time. Selection mode uses shared state: a
 * visibility flag, a select-all flag and a list of checked adapter positions. The checkbox
 * listeners update that list, setSelectable clears it, and the delete action shifts it. Tapping a
 * row opens SendMessageActivity for that user. The delete action emits a "deleteConversation"
 * socket event and drops the row at once, and the camera action either requests camera permission
 * or starts image capture. An opened swipe closes itself after two seconds.
 */
package com.lanbero.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.lanbero.Activity.SendMessageActivity;
import com.lanbero.Model.RecentMessages;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.DateClass;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.CustomAdapterItemView> {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and the
     * caller read and change the same entries; getItemCount follows its size.
     */
    public ArrayList<RecentMessages> list = new ArrayList<>();
    Boolean isSelectable =false;
    /**
     * Holds adapter positions, not item identities, so entries must be shifted whenever rows are
     * removed, as the delete action does.
     */
    public  ArrayList<Integer> isSelectedListPositions = new ArrayList<>();
    private final Context context;
    /**
     * While true, every bound row is drawn checked, whether or not its position is stored.
     */
    Boolean selectAll =false;

    public ChatMessageAdapter(Context context, ArrayList<RecentMessages> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Entering or leaving selection mode always starts with nothing selected; the full refresh
     * rebinds every row so its checkbox shows or hides and unchecks.
     */
    public void setSelectable(Boolean bool)
    {
        this.isSelectable = bool;
        this.isSelectedListPositions.clear();
        this.selectAll = false;
        notifyDataSetChanged();
    }

    /**
     * Stores every position from 0 to size-1, so a list of three rows gives [0, 1, 2], then
     * rebinds all rows so they draw as checked.
     */
    public void setSelectAll(Boolean bool)
    {
        this.selectAll = true;
        // Every row's position is stored, drawn or not.
        this.isSelectedListPositions.clear();
        for (int i = 0; i < list.size(); i++) this.isSelectedListPositions.add(i);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_chat_recycler, parent, false);
        return new CustomAdapterItemView(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomAdapterItemView holder, final int position) {
        // Rows are recycled, so the checked state is set from the stored positions on every bind
        // rather than carried over from the row's previous content. The previous content's
        // listener is dropped first, so setting the state does not report it for the old position.
        holder.cbSelected.setOnCheckedChangeListener(null);
        if (isSelectedListPositions.contains(position))
            holder.cbSelected.setChecked(true);
        else
            holder.cbSelected.setChecked(false);

        // This runs while the listener is still detached, so it changes only what is drawn, not
        // the stored positions.
        if (selectAll)
            holder.cbSelected.setChecked(true);

        // A hidden checkbox keeps its checked state; only its visibility depends on selection
        // mode.
        if (isSelectable)
            holder.cbSelected.setVisibility(View.VISIBLE);
        else
            holder.cbSelected.setVisibility(View.GONE);

        // The listener captures this bind's position; Integer.valueOf makes remove take the stored
        // value rather than the element at that index.
        holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    isSelectedListPositions.add(position);
                else
                    isSelectedListPositions.remove(Integer.valueOf(position));
            }
        });

        // The entry's profile picture name is appended to the shared profile picture base URL.
        new ImageClass(context).loadImageFromServer(holder.civProfile, Constants.profilePictureURL + list.get(position).getChatUserProfile());
        // An entry whose username equals "No--ID", ignoring case, is shown as "Unknown" and gets
        // no sender prefix on its preview below.
        if (list.get(position).getChatUserUsername().equalsIgnoreCase("No--ID"))
            holder.tvUserName.setText("Unknown");
        else
            holder.tvUserName.setText(list.get(position).getChatUserUsername());
        String message = list.get(position).getMessageText();
        // The preview keeps at most 15 characters, so a 20-character text keeps characters 0 to
        // 14, and shorter text is left as is.
        if (message.length() > 15)
            message = message.substring(0, 15);
        if (!list.get(position).getChatUserUsername().equalsIgnoreCase("No--ID")) {
            // If the last message was posted by the other user, it is prefixed with their name, as
            // in "Ann : hello"; otherwise it is prefixed with "Me : ".
            if (list.get(position).getPostedByUser().equalsIgnoreCase(list.get(position).getChatUserID()))
                message = list.get(position).getChatUserUsername() + " : " + message;
            else
                message = "Me : " + message;
        }
        holder.tvRecentMessage.setText(message);
        holder.tvTime.setText(DateClass.formatDateMessage(list.get(position).getMessageDate()));
        // Tapping the row opens the conversation screen, passing the user's name, picture name and
        // ID under the extra keys it reads.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SendMessageActivity.class);
                intent.putExtra("username", list.get(position).getChatUserUsername());
                intent.putExtra("profileImageURL", list.get(position).getChatUserProfile());
                intent.putExtra("userID", list.get(position).getChatUserID());
                context.startActivity(intent);
            }
        });

        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only inflated, placed at the bottom and given a transparent
                // background; no controls in it are wired here.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                ViewGroup viewGroup = v.findViewById(android.R.id.content);
                View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_layout_more_chat, viewGroup, false);
                builder.setView(dialog);
                AlertDialog alertDialog = builder.create();
                // getWindow is only usable once create has built the dialog, so this call must
                // follow builder.create().
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.show();
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload carries the room ID and the stored user token prefixed with "bearer
                // ", built by string concatenation.
                String json = "{\"roomId\":\"" + list.get(position).getChatRoomID() + "\",\"token\": \"bearer " + new SharedPreferencesClass(context).getUserToken() + "\"}";
                SocketClass.iSocket.emit("deleteConversation", json);
                // The row is removed locally right after the emit, without waiting for any reply.
                // Its stored selection goes and the selected positions after it move up one; the
                // full refresh then rebinds the rows so their captured positions match the
                // shortened list.
                list.remove(position);
                isSelectedListPositions.remove(Integer.valueOf(position));
                // For example, deleting position 2 while [1, 3, 5] are selected leaves [1, 2, 4].
                for (int i = 0; i < isSelectedListPositions.size(); i++)
                    if (isSelectedListPositions.get(i) > position) isSelectedListPositions.set(i, isSelectedListPositions.get(i) - 1);
                Toast.makeText(context, "Conversation(s) Deleted Successfully", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
                holder.swipeRevealLayout.close(true);
            }
        });

        holder.ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 123 is delivered to the hosting Activity's permission callback. The
                // context must be an Activity or this cast throws. Once permission is granted, the
                // user must tap again to start the camera.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.CAMERA}, 123);
                } else {
                    // The capture intent is started without asking for a result, so no picture
                    // comes back to this adapter.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    context.startActivity(intent);
                }
            }
        });

        // Only onOpened does anything; this listener replaces the one set for the row's previous
        // content.
        holder.swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(final SwipeRevealLayout view) {
                // Close the revealed actions again after two seconds, on the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sleeping on a background thread keeps the UI responsive. An
                            // interruption is ignored, and the close still follows.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                        }
                        // view.post moves the close back onto the main thread, since views may
                        // only be changed from there.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.close(true);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once when it is inflated, so binding reuses them instead of
     * searching the layout again.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        TextView tvUserName;
        TextView tvRecentMessage;
        TextView tvTime;
        CircleImageView civProfile;
        ImageView ivDelete, ivCamera;
        SwipeRevealLayout swipeRevealLayout;
        RelativeLayout rl;
        Button btnMore;
        CheckBox cbSelected;


        public CustomAdapterItemView(@NonNull View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUsernameChat);
            tvRecentMessage = itemView.findViewById(R.id.tvRecentMessage);
            tvTime = itemView.findViewById(R.id.tvTime);
            civProfile = itemView.findViewById(R.id.civProfileChat);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivCamera = itemView.findViewById(R.id.ivCameraChat);
            swipeRevealLayout = itemView.findViewById(R.id.swipe);
            rl = itemView.findViewById(R.id.rlMessage);
            btnMore = itemView.findViewById(R.id.btnMore);
            cbSelected = itemView.findViewById(R.id.cbIsSelected);
        }
    }

}
