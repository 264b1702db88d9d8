/*
 * Runs a chat screen with another user over a shared Socket.IO connection. onCreate wires the
 * header, send, gift, report and camera controls, then initialiseChat binds the message list to a
 * ChatAdapter, registers socket listeners and asks the server for the chat room with the user
 * named by the userID extra. Socket replies are parsed on the socket's thread, but every change to
 * the list or the views is posted through handler to the main thread. chatRoomID, set by the
 * chatRoom reply, is shared by text, image and gift sends and by the online-status filter. Images
 * are uploaded over HTTP first, and only the returned attachment data goes over the socket.
 */
package com.lanbero.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.lanbero.Adapter.ChatAdapter;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.Messages;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.DateClass;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends AppCompatActivity {
    /**
     * Captured at construction so anonymous listeners and callbacks can reach the activity without
     * SendMessageActivity.this.
     */
    Context context = this;
    EditText etMessages;
    RelativeLayout btnSendMessage, rlSendMessageLayout;
    CircleImageView civProfilePic;
    TextView tvuserName, tvLastSeen;
    RecyclerView rvMessages;
    ChatAdapter adapterMessages;
    ArrayList<Messages> alMessages;
    Socket iSocket;
    int CAMERA_REQUEST = 1234;
    /**
     * Last file saved from the camera or gallery result; it is passed straight to the upload.
     */
    File imageFile;
    /**
     * Holds the literal text "null" until the chatRoom event stores the server's room id. Every
     * sendMessage emit and the onlineStatus filter read whatever value it has at that moment.
     */
    String chatRoomID = "null";
    /**
     * Created during construction on the main thread, so it posts to the main looper. Socket
     * listeners use it to touch views and the adapter's list.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared,
        // otherwise setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#E82D5E"));
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runs before the header views are looked up; it only needs rvMessages and the intent
        // extras.
        initialiseChat();
        civProfilePic = findViewById(R.id.civProfileChat);
        tvuserName = findViewById(R.id.tvUsernameChat);
        tvLastSeen = findViewById(R.id.tvLastSeen);
        btnSendMessage = findViewById(R.id.rlSend);
        etMessages = findViewById(R.id.etMessages);
        rlSendMessageLayout = findViewById(R.id.rlSendMessageLayout);
        tvuserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A username extra equal to "No--ID" (case ignored) blocks this action. The send,
                // gift, report and camera buttons apply the same test.
                if (getIntent().getStringExtra("username").equalsIgnoreCase("No--ID")) {
                    new DialogClass(context).showAlertDialog("User Not Found", "This user account has been deleted.", "OK");
                } else {
                    Intent intent = new Intent(context, ViewProfileActivity.class);
                    // The profile id is the shown username with every "@" removed, so "@sam" opens
                    // the profile for "sam".
                    intent.putExtra("id", tvuserName.getText().toString().replace("@", ""));
                    context.startActivity(intent);
                }
            }
        });
        civProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The full image address is Constants.profilePictureURL with the profileImageURL extra
        // appended.
        new ImageClass(context).loadImageFromServer(civProfilePic, Constants.profilePictureURL + getIntent().getStringExtra("profileImageURL"));
        tvuserName.setText(getIntent().getStringExtra("username"));
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only text with at least one character is sent.
                if (!etMessages.getText().toString().isEmpty() && !etMessages.getText().toString().equalsIgnoreCase("")) {
                    if (getIntent().getStringExtra("username").equalsIgnoreCase("No--ID")) {
                        new DialogClass(context).showAlertDialog("User Not Found", "You cannot send message to this conversation, because" +
                                " this user has either leaved this conversation or the user account has been deleted.", "OK");
                    } else {
                        // Building the payload with JSONObject lets it quote and escape the typed
                        // text. The token is sent as "bearer " plus the stored user token.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("token", "bearer " + new SharedPreferencesClass(context).getUserToken());
                            data.put("roomId", chatRoomID);
                            data.put("messageText", etMessages.getText().toString());
                        } catch (Exception e) {
                        }
                        // The field is cleared right after the emit. The visible list grows only
                        // through the newMessage handler, not from this tap.
                        iSocket.emit("sendMessage", data.toString());
                        etMessages.setText("");
                    }
                }
            }
        });
        rlSendMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the input area outside the field hides the soft keyboard.
                Constants.hideKeyboard(context);
            }
        });
        ImageView giftImage = findViewById(R.id.ivRedeem);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().getStringExtra("username").equalsIgnoreCase("No--ID")) {
                    new DialogClass(context).showAlertDialog("User Not Found", "You cannot send Gift to this conversation, because" +
                            " this user has either leaved this conversation or the user account has been deleted.", "OK");
                } else {
                    DialogClass dialogClass = new DialogClass(context);
                    // The dialog receives the other user's id and the source "message". Dismissing
                    // it unregisters the gift receiver, so the receiver lives only while the
                    // dialog is open.
                    dialogClass.showGiftDialog(getIntent().getStringExtra("userID"), "message").setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            LocalBroadcastManager.getInstance(SendMessageActivity.this).unregisterReceiver(giftBroadcastReceiver);
                        }
                    });
                    // Registered after the dialog is shown. While the dialog is open, a local
                    // "sendGiftMessage" broadcast makes giftBroadcastReceiver emit a gift message
                    // into this room.
                    LocalBroadcastManager.getInstance(SendMessageActivity.this).registerReceiver(giftBroadcastReceiver, new IntentFilter("sendGiftMessage"));
                }
            }
        });
        ImageView ivReport = findViewById(R.id.ivReport);
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().getStringExtra("username").equalsIgnoreCase("No--ID")) {
                    new DialogClass(context).showAlertDialog("User Not Found", "You cannot Report conversation, because" +
                            " this user has either leaved this conversation or the user account has been deleted.", "OK");
                } else {
                    DialogClass dialogClass = new DialogClass(context);
                    // Reporting or blocking acts on the userID extra, not on the shown username.
                    dialogClass.showReportAndBlockDialog(getIntent().getStringExtra("userID"));
                }
            }
        });
        ImageView ivCameraChat = findViewById(R.id.ivCameraChat);
        ivCameraChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().getStringExtra("username").equalsIgnoreCase("No--ID")) {
                    new DialogClass(context).showAlertDialog("User Not Found", "You cannot send message to this conversation, because" +
                            " this user has either leaved this conversation or the user account has been deleted.", "OK");
                } else {
                    DialogClass dialogClass = new DialogClass(context);
                    // Starts image selection. A camera or gallery choice comes back through
                    // onRequestPermissionsResult and onActivityResult below.
                    dialogClass.showImageDialog();
                }
            }
        });
    }

    /**
     * Sets up the list and adapter before any listener can post to them. The chatRoom listener is
     * attached before initilizeChat is emitted, so the reply cannot arrive unheard.
     */
    private void initialiseChat() {
        alMessages = new ArrayList<>();
        rvMessages = findViewById(R.id.rvMessages);
        adapterMessages = new ChatAdapter(SendMessageActivity.this, alMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(SendMessageActivity.this, LinearLayoutManager.VERTICAL, false));
        rvMessages.setAdapter(adapterMessages);
        // The socket is a shared instance from SocketClass and outlives this screen, which is why
        // onDestroy detaches the listeners by name.
        iSocket = SocketClass.getSocketInstance();
        iSocket.on("chatRoom", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    // The payload is read from its string form, so both a JSON string and an
                    // object give the same parse.
                    JSONObject jsonObj = new JSONObject(args[0] + "");
                    // For a new room only the id is kept. For an existing room the history
                    // replaces the list, the id is stored, and the room is then marked as read.
                    if (jsonObj.getJSONObject("chatRoom").getBoolean("isNew")) {
                        chatRoomID = jsonObj.getJSONObject("chatRoom").getString("chatRoomId");
                    } else {
                        updateOldChats(jsonObj.getJSONArray("messages"));
                        chatRoomID = jsonObj.getJSONObject("chatRoom").getString("chatRoomId");
                        // Emitted after chatRoomID is set, so the JSON text built here carries the
                        // room just received. It is concatenated by hand, unlike the text-message
                        // payload.
                        SocketClass.iSocket.emit("markConversationAsRead", "{\"roomId\":\"" + chatRoomID + "\",\"token\": \"bearer " + new SharedPreferencesClass(context).getUserToken() + "\"}");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Requests the room with the single user in the userID extra. The chatRoom listener above
        // handles the reply.
        iSocket.emit("initilizeChat", "{\"token\":\"bearer " + new SharedPreferencesClass(context).getUserToken() + "\",\"userIds\":[\"" + getIntent().getStringExtra("userID") + "\"]}");
        iSocket.on("newMessage", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    // Unlike chatRoom, this payload is cast directly to JSONObject, and the
                    // message is nested under the "message" key.
                    JSONObject jsonObj = ((JSONObject) args[0]).getJSONObject("message");
                    updateNewMessage(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        iSocket.on("oldConversationMessages", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObj = (JSONObject) args[0];
                    // Each older page arrives under "conversation" and is put in front of the
                    // current list.
                    updateOldOldChats(jsonObj.getJSONArray("conversation"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        SocketClass.iSocket.on("onlineStatus", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Posted because tvLastSeen may only be changed on the main thread, while this
                // callback runs on the socket's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(args[0] + "");
                            // Status events for other rooms are ignored. Until chatRoomID is set,
                            // only a roomId of "null" would match.
                            if (chatRoomID.equalsIgnoreCase(jsonObj.getString("roomId"))) {
                                if (jsonObj.getBoolean("isOnline") == true) {
                                    tvLastSeen.setText("Online");
                                } else {
                                    // For example, a lastSeen timestamp shows as "LastSeen :"
                                    // followed by the text DateClass.formatDateActive gives for
                                    // it.
                                    tvLastSeen.setText("LastSeen :" + DateClass.formatDateActive(jsonObj.getString("lastSeen")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns one incoming socket message into a Messages item and appends it. Read data comes from
     * readByRecipients[0], so an empty array makes get(0) throw JSONException, and the message is
     * logged and never shown. The id comes from "postId", while history entries use "_id".
     */
    private void updateNewMessage(JSONObject jsonObj) {
        try {
            Messages message = new Messages(
                    jsonObj.getString("postId"),
                    jsonObj.getString("chatRoomId"),
                    jsonObj.getJSONObject("message").getString("messageText"),
                    jsonObj.getString("postedByUser"),
                    jsonObj.getString("type"),
                    jsonObj.getString("createdAt"),
                    jsonObj.getString("updatedAt"),
                    ((JSONObject) jsonObj.getJSONArray("readByRecipients").get(0)).getString("readAt"),
                    ((JSONObject) jsonObj.getJSONArray("readByRecipients").get(0)).getString("readByUserId"));
            // Image and gift messages take their media URL from the first attachment.
            if (jsonObj.getString("type").equalsIgnoreCase("image") || jsonObj.getString("type").equalsIgnoreCase("gift"))
                message.setMediaURL(((JSONObject) jsonObj.getJSONArray("attachment").get(0)).getString("url"));
            // The list is changed on the main thread, together with the adapter refresh, never on
            // the socket's thread while the RecyclerView lays it out.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    alMessages.add(message);
                    adapterMessages.notifyDataSetChanged();
                    // Scrolls to the new last position. With three items before the add, the list
                    // now has four and scrolls to index 3.
                    rvMessages.smoothScrollToPosition(alMessages.size() - 1);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a page of older messages and puts it in front of the current list. Each entry goes to
     * index 0 of the page list, so array order is reversed: entries [A, B, C] become [C, B, A]
     * before they are prepended.
     */
    private void updateOldOldChats(JSONArray jsonArrayOldChats) {
        try {
            ArrayList<Messages> older = new ArrayList<>();
            for (int i = 0; i < jsonArrayOldChats.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArrayOldChats.get(i);
                older.add(0, new Messages(
                        jsonObj.getString("_id"),
                        jsonObj.getString("chatRoomId"),
                        jsonObj.getJSONObject("message").getString("messageText"),
                        jsonObj.getString("postedByUser"),
                        jsonObj.getString("type"),
                        jsonObj.getString("createdAt"),
                        jsonObj.getString("updatedAt"),
                        ((JSONObject) jsonObj.getJSONArray("readByRecipients").get(0)).getString("readAt"),
                        ((JSONObject) jsonObj.getJSONArray("readByRecipients").get(0)).getString("readByUserId")));
                // older.get(0) is the item just inserted, so the media URL goes to the message
                // parsed from this entry.
                if (jsonObj.getString("type").equalsIgnoreCase("image") || jsonObj.getString("type").equalsIgnoreCase("gift"))
                    older.get(0).setMediaURL(((JSONObject) jsonObj.getJSONArray("attachment").get(0)).getString("url"));
            }
            // Put in front of the list on the main thread, together with the adapter refresh.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Inserted as one block at index 0, so messages already shown keep their order
                    // after the page. No scroll is done here.
                    alMessages.addAll(0, older);
                    adapterMessages.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the history of an existing room from the chatRoom reply in array order, replacing
     * anything already shown. Any entry that fails to parse aborts the whole page, so nothing is
     * posted.
     */
    private void updateOldChats(JSONArray jsonArrayOldChats) {
        try {
            // The page is read into a new list, so position i in it always matches entry i in the
            // array. The get(i) below relies on this.
            ArrayList<Messages> messages = new ArrayList<>();
            for (int i = 0; i < jsonArrayOldChats.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArrayOldChats.get(i);
                messages.add(new Messages(
                        jsonObj.getString("_id"),
                        jsonObj.getString("chatRoomId"),
                        jsonObj.getJSONObject("message").getString("messageText"),
                        jsonObj.getString("postedByUser"),
                        jsonObj.getString("type"),
                        jsonObj.getString("createdAt"),
                        jsonObj.getString("updatedAt"),
                        ((JSONObject) jsonObj.getJSONArray("readByRecipients").get(0)).getString("readAt"),
                        ((JSONObject) jsonObj.getJSONArray("readByRecipients").get(0)).getString("readByUserId")));
                if (jsonObj.getString("type").equalsIgnoreCase("image") || jsonObj.getString("type").equalsIgnoreCase("gift"))
                    messages.get(i).setMediaURL(((JSONObject) jsonObj.getJSONArray("attachment").get(0)).getString("url"));
            }
            // The shown list is replaced on the main thread, together with the adapter refresh.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    alMessages.clear();
                    alMessages.addAll(messages);
                    adapterMessages.notifyDataSetChanged();
                    // Jumps without animation to the last item. With an empty history this asks
                    // for position -1.
                    rvMessages.scrollToPosition(alMessages.size() - 1);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Emitter.off with an event name removes every listener for that name on the shared
        // socket, not only the ones this activity added.
        iSocket.off("chatRoom");
        iSocket.off("newMessage");
        iSocket.off("oldConversationMessages");
        iSocket.off("onlineStatus");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 123 opens the camera for a thumbnail, which returns as result 101, once the camera
        // permission is held.
        if (requestCode == 123) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, 101);
                }
            }
        }
        // Code 124 opens the gallery picker for any image type, which returns as result 102. The
        // check is still on the camera permission.
        if (requestCode == 124) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 102);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // ACTION_IMAGE_CAPTURE without an output file returns a small Bitmap in the "data"
            // extra. It is saved to a file before upload.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageFile = new DialogClass(this).savebitmap(photo, "image101", 1);
            updateImageOnServerAndSendMessage(imageFile);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            Uri selectedImage = null;
            Bitmap photo = null;
            InputStream imageStream = null;
            try {
                selectedImage = data.getData();
                // The picked content Uri is read through the ContentResolver. If that fails, the
                // error is printed and imageStream stays null.
                imageStream = getContentResolver().openInputStream(selectedImage);
            } catch (Exception e) {
                System.err.println("Error 267 " + e);
            }
            photo = BitmapFactory.decodeStream(imageStream);
            // A failed save makes savebitmap's result the file checked for null in
            // updateImageOnServerAndSendMessage.
            imageFile = new DialogClass(this).savebitmap(photo, "image102", 2);
            updateImageOnServerAndSendMessage(imageFile);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the image as the multipart field "file" with a bearer authorization header. When the
     * JSON reply reports success, it sends an image message whose attachment is the reply's "data"
     * object. A progress dialog stays up until either callback dismisses it.
     */
    private void updateImageOnServerAndSendMessage(File imageFile) {
        // A null file stops the upload: a toast is shown and no request or dialog is started.
        if (imageFile == null) {
            Toast.makeText(context, "Error 445 Please select a File to upload", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(SendMessageActivity.this);
        progressDialog.show();
        progressDialog.setMessage("Uploading Image");
        AndroidNetworking.upload(Constants.baseServerURL + "api/v1/chatFileUpload")
                .addMultipartFile("file", imageFile)
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();
                            // getString turns a boolean true into "true", so the test passes
                            // whether "success" is a boolean or a string.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                iSocket.emit("sendMessage",
                                        "{\"token\":\"bearer " + new SharedPreferencesClass(context).getUserToken() +
                                                "\",\"roomId\":\"" + chatRoomID + "\",\"messageText\":" +
                                                "\"Image\",\"type\":\"image\" ,\"attachment\":" +
                                                response.getJSONObject("data") + "}");
                            } else
                                Toast.makeText(context, "Error 421 " + response.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        progressDialog.dismiss();
                        // Shows the raw error body from the network library in the toast.
                        Toast.makeText(context, "Error 432 " + error.getErrorBody(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Handles the local "sendGiftMessage" broadcast while the gift dialog is open. The giftURL
     * extra is used as the attachment's url, fileName and path, and the token is read through the
     * receiver's own context.
     */
    BroadcastReceiver giftBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            iSocket.emit("sendMessage",
                    "{\"token\":\"bearer " + new SharedPreferencesClass(context).getUserToken() +
                            "\",\"roomId\":\"" + chatRoomID + "\",\"messageText\":" +
                            "\"Gift\",\"type\":\"gift\" ,\"attachment\":" +
                            "{\"url\":\""+intent.getStringExtra("giftURL")+"\"," +
                            "\"fileName\":\""+intent.getStringExtra("giftURL")+"\"," +
                            "\"path\":\""+intent.getStringExtra("giftURL")+"\"}}");
        }
    };
}
