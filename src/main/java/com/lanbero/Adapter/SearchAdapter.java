/*
 * Shows search results as rows with each user's handle, name and profile picture. Tapping a row
 * opens the profile screen. When the adapter is built with type 2, each row also gets a message
 * button that opens the send-message screen, filled with that user's details.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Activity.SendMessageActivity;
import com.lanbero.Activity.ViewProfileActivity;
import com.lanbero.Model.Search;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.CustomAdapterItemView> {
    ArrayList<Search> list = new ArrayList<Search>();
    private final Context context;
    /**
     * Only the value 2 is tested, in onBindViewHolder. Any other value leaves the message button's
     * visibility and click listener as they already are.
     */
    int type;
    public SearchAdapter(Context context, ArrayList<Search> list , int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }
    class CustomAdapterItemView extends RecyclerView.ViewHolder
    {
        TextView tvUserName,tvName;
        RelativeLayout rlSearch;
        CircleImageView ivProfileImage;
        Button btnMessage;

        CustomAdapterItemView(View view) {
            super(view);
            tvUserName=view.findViewById(R.id.tvUsername);
            tvName=view.findViewById(R.id.tvName);
            rlSearch=view.findViewById(R.id.rlSearch);
            ivProfileImage=view.findViewById(R.id.civProfileComments);
            btnMessage=view.findViewById(R.id.tvMessage);
        }
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_search_recycler,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomAdapterItemView holder, int position)
    {
        final Search search=list.get(position);
        // With type 2, each bind shows the button and attaches a listener for this row's user. It
        // passes the username, profile image name and user ID as extras, under the keys
        // SendMessageActivity receives.
        if(type == 2){
            holder.btnMessage.setVisibility(View.VISIBLE);
            holder.btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,SendMessageActivity.class);
                    intent.putExtra("username",search.getUserName());
                    intent.putExtra("profileImageURL",search.getProfileImage());
                    intent.putExtra("userID",search.getUserID());
                    context.startActivity(intent);
                }
            });
        }
        // The handle gets an "@" prefix, so a user name of "abc" shows as "@abc".
        holder.tvUserName.setText("@"+search.getUserName());
        holder.tvName.setText(search.getName());
        ImageClass imageClass=new ImageClass(context);
        // The picture URL is the profile-picture base URL with the result's image file name
        // appended. A new ImageClass is made on every bind.
        imageClass.loadImageFromServer(holder.ivProfileImage, Constants.profilePictureURL+search.getProfileImage());
        holder.rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ViewProfileActivity.class);
                // The "id" extra carries the username, not the user ID that the message button
                // sends.
                intent.putExtra("id",search.getUserName());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
