/*
 * Shows chat messages in rows that each hold six cards: text, image and gift, each in a "my" and
 * an "other" version. onBindViewHolder picks one card from the message type (text, image or gift,
 * case-insensitive) and from whether the sender id equals the id stored in SharedPreferencesClass.
 * It shows that card and hides the other five. Long-pressing the user's own text or image card
 * opens a delete dialog. Confirming emits a deleteMessage event on SocketClass.iSocket and removes
 * the row locally without waiting for any reply.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Model.Messages;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.Utils.DateClass;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.CustomAdapterItemView> {
    ArrayList<Messages> list = new ArrayList<>();
    int positionList = 1;
    private final Context context;

    /**
     * The caller's list is kept as is, so its later changes show up after the caller notifies this
     * adapter.
     */
    public ChatAdapter(Context context, ArrayList<Messages> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.chat_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomAdapterItemView holder, final int position) {



        // Held as a final local so the long-press listeners capture this message's id.
        final Messages messages = list.get(position);
        // A type other than text, image or gift matches no branch. The holder then keeps whatever
        // card visibility and content it had from its last bind.
        if (messages.getMessageType().equalsIgnoreCase("text")) {

            // Messages whose sender id exactly equals the stored user id fill the "my" cards; all
            // others fill the "other" cards. The stored id is read again in each branch.
            if (messages.getUserID().equals(new SharedPreferencesClass(context).getUserID()))
            {
                holder.cvMessageMy.setVisibility(View.VISIBLE);
                holder.tvMessageMy.setText(messages.getMessage());
                holder.tvTimeMy.setText(DateClass.formatDateMessage(messages.getMessageCreatedDate()));

                // Each branch hides the five unused cards one by one because a recycled holder may
                // still show a card from a message of another type or sender.
                holder.cvMesaegOther.setVisibility(View.GONE);
                holder.cvImageOther.setVisibility(View.GONE);
                holder.cvImageMy.setVisibility(View.GONE);
                holder.cvGiftMy.setVisibility(View.GONE);
                holder.cvGiftOther.setVisibility(View.GONE);
            }
            else
            {
                holder.cvMesaegOther.setVisibility(View.VISIBLE);
                holder.tvMessageOther.setText(messages.getMessage());
                holder.tvTimeOther.setText(DateClass.formatDateMessage(messages.getMessageCreatedDate()));

                holder.cvMessageMy.setVisibility(View.GONE);
                holder.cvImageOther.setVisibility(View.GONE);
                holder.cvImageMy.setVisibility(View.GONE);
                holder.cvGiftMy.setVisibility(View.GONE);
                holder.cvGiftOther.setVisibility(View.GONE);
            }
        }
        else if (messages.getMessageType().equalsIgnoreCase("image"))
        {

            if (messages.getUserID().equals(new SharedPreferencesClass(context).getUserID()))
            {
                holder.cvImageMy.setVisibility(View.VISIBLE);
                // The image comes from the message's media URL through ImageClass, the same loader
                // the gift branches use.
                new ImageClass(context).loadImageFromServer(holder.ivImageMy,messages.getMediaURL());

                holder.tvImageTimeMy.setText(DateClass.formatDateMessage(messages.getMessageCreatedDate()));

                holder.cvImageOther.setVisibility(View.GONE);
                holder.cvMesaegOther.setVisibility(View.GONE);
                holder.cvMessageMy.setVisibility(View.GONE);
                holder.cvGiftMy.setVisibility(View.GONE);
                holder.cvGiftOther.setVisibility(View.GONE);
            } else {

                holder.cvImageOther.setVisibility(View.VISIBLE);

                new ImageClass(context).loadImageFromServer(holder.ivImageOther,messages.getMediaURL());
                holder.tvImageTimeOther.setText(DateClass.formatDateMessage(messages.getMessageCreatedDate()));

                holder.cvMesaegOther.setVisibility(View.GONE);
                holder.cvMessageMy.setVisibility(View.GONE);
                holder.cvImageMy.setVisibility(View.GONE);
                holder.cvGiftMy.setVisibility(View.GONE);
                holder.cvGiftOther.setVisibility(View.GONE);
            }

        }
        else if (messages.getMessageType().equalsIgnoreCase("gift"))
        {

            if (messages.getUserID().equals(new SharedPreferencesClass(context).getUserID()))
            {
                holder.cvGiftMy.setVisibility(View.VISIBLE);

                // Gifts use the media URL like images but go into their own cards, which have no
                // click or long-press handlers here.
                new ImageClass(context).loadImageFromServer(holder.ivGiftMy,messages.getMediaURL());
                holder.tvGiftTimeMy.setText(DateClass.formatDateMessage(messages.getMessageCreatedDate()));

                holder.cvImageMy.setVisibility(View.GONE);
                holder.cvImageOther.setVisibility(View.GONE);
                holder.cvMesaegOther.setVisibility(View.GONE);
                holder.cvMessageMy.setVisibility(View.GONE);
                holder.cvGiftOther.setVisibility(View.GONE);
            } else {

                holder.cvGiftOther.setVisibility(View.VISIBLE);

                new ImageClass(context).loadImageFromServer(holder.ivGiftOther,messages.getMediaURL());
                holder.tvGiftTimeOther.setText(DateClass.formatDateMessage(messages.getMessageCreatedDate()));

                holder.cvImageOther.setVisibility(View.GONE);
                holder.cvMesaegOther.setVisibility(View.GONE);
                holder.cvMessageMy.setVisibility(View.GONE);
                holder.cvImageMy.setVisibility(View.GONE);
                holder.cvGiftMy.setVisibility(View.GONE);
            }

        }

        // Only cvMessageMy and cvImageMy get a delete handler, so the other user's messages and
        // the user's own gifts cannot be deleted from this screen.
        holder.cvMessageMy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                deleteChat(messages.getMessageID(),position);

                // Returning false leaves the press unconsumed, so the card's click handling also
                // runs on release. For cvImageMy that is the empty listener set below.
                return false;
            }
        });

        holder.cvImageMy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                deleteChat(messages.getMessageID(),position);

                return false;
            }
        });




        // An empty listener still marks the card clickable, because setOnClickListener sets
        // clickable to true, but a tap has no effect.
        holder.cvImageMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.cvImageOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Builds a confirmation dialog in which only tvDelete acts. The code adds no cancel button
     * handler, so the dialog otherwise closes only through its default back or outside-touch
     * behavior.
     */
    private void deleteChat(final String messageID, final int position)
    {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // With a null root, the inflater has no parent from which to build LayoutParams for the
        // layout's root size attributes.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_chat_layout, null, false);
        mBuilder.setView(dialogView);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialogView.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The event payload is a JSON string built by concatenation, with the message id
                // and the token carrying a "bearer " prefix.
                SocketClass.iSocket.emit("deleteMessage","{\"messageId\":\""+messageID+"\",\"token\": \"bearer "+new SharedPreferencesClass(context).getUserToken()+"\"}");

                // Removes the row at the index captured when the long-pressed card was bound,
                // right after the emit, with no server acknowledgment.
                list.remove(position);
                // A full refresh rebinds every row, so the indexes captured by the new listeners
                // match the shortened list.
                notifyDataSetChanged();
                Toast.makeText(context, "Message Deleted Successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up all eighteen views once per holder (six cards, and four views each for text, image
     * and gift), so each bind only toggles visibility and fills content.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        CardView cvMessageMy;
        CardView cvMesaegOther;
        CardView cvImageMy;
        CardView cvImageOther;
        CardView cvGiftMy;
        CardView cvGiftOther;

        TextView tvMessageMy;
        TextView tvMessageOther;
        TextView tvTimeMy;
        TextView tvTimeOther;

        ImageView ivImageMy;
        ImageView ivImageOther;
        TextView tvImageTimeMy;
        TextView tvImageTimeOther;

        ImageView ivGiftMy;
        ImageView ivGiftOther;
        TextView tvGiftTimeMy;
        TextView tvGiftTimeOther;

        CustomAdapterItemView(View itemView) {
            super(itemView);

            cvMessageMy = itemView.findViewById(R.id.cvMessageMy);
            cvMesaegOther = itemView.findViewById(R.id.cvMessageOther);
            cvImageMy = itemView.findViewById(R.id.cvImageMy);
            cvImageOther = itemView.findViewById(R.id.cvImageOther);
            cvGiftMy = itemView.findViewById(R.id.cvGiftMy);
            cvGiftOther = itemView.findViewById(R.id.cvGiftOther);

            tvMessageMy = itemView.findViewById(R.id.tvMessageMy);
            tvMessageOther = itemView.findViewById(R.id.tvMessageOther);
            tvTimeMy = itemView.findViewById(R.id.tvTimeMy);
            tvTimeOther = itemView.findViewById(R.id.tvTimeOther);

            ivImageMy = itemView.findViewById(R.id.ivImageMy);
            ivImageOther = itemView.findViewById(R.id.ivImageOther);
            tvImageTimeMy = itemView.findViewById(R.id.tvImageTimeMy);
            tvImageTimeOther = itemView.findViewById(R.id.tvImageTimeOther);

            ivGiftMy = itemView.findViewById(R.id.ivGiftMy);
            ivGiftOther = itemView.findViewById(R.id.ivGiftOther);
            tvGiftTimeMy = itemView.findViewById(R.id.tvGiftTimeMy);
            tvGiftTimeOther = itemView.findViewById(R.id.tvGiftTimeOther);
        }
    }


}
