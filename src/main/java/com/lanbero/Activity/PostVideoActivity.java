/*
 * Lets a signed-in user post a video with a description, @-mentions, an optional buy link and
 * switches for comments, downloads and monetisation. The video path comes either from a share
 * intent (a stream of at least 8 seconds) or from a "song" extra, and its thumbnail is shown. A
 * followers request fills the mention suggestions and the monetisation thresholds that
 * checkMonetisation compares against the stored user details. Pressing Post sends the file and
 * form values as one multipart upload, shows progress in a dialog, and returns to HomeActivity on
 * success. Static state in Constants and Variables decides the audio type and the original/gallery
 * flags sent with the upload.
 */
package com.lanbero.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.abedelazizshe.lightcompressorlibrary.CompressionListener;
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor;
import com.abedelazizshe.lightcompressorlibrary.VideoQuality;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Dailog.LoginDialog;
import com.lanbero.Model.UserDetails;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.databinding.ActivityPostVideoBinding;
import com.lanbero.tiktik.SimpleClasses.Variables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostVideoActivity extends AppCompatActivity {

    ActivityPostVideoBinding  binding;
    /**
     * Backing list of the mention adapter; getFollowerNames clears and refills it, then notifies
     * the adapter.
     */
    ArrayList<String> alUserNames;
    /**
     * Thresholds read with keys "likes", "views" and "fans"; until the followers response arrives
     * it is empty, so every optInt lookup falls back to 0.
     */
    JSONObject objMonetisation;
    ArrayAdapter<String> adapter;
    /**
     * Either "referred" or "original", chosen in onCreate from the selected sound id and sent as
     * the "type" part.
     */
    String typeAudio;
    /**
     * Created on each Post click; upload and compression callbacks write into it, so they assume a
     * click has already happened.
     */
    ProgressDialog progressDialog;
    Boolean fromShare = false;

    /**
     * Created at the end of onCreate; the compression callbacks post their dialog updates through
     * it onto the main thread.
     */
    Handler handler;

    @SneakyThrows
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView( this, R.layout.activity_post_video );

        // The login prompt does not stop setup: the rest of onCreate still runs, and the login
        // dialog only opens once the alert is dismissed.
        if (!new LoginDialog(this).isLoggedIn()){
            new DialogClass(this).showAlertDialog("Alert","You need to login before Post a Video!!","OK")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    new LoginDialog(PostVideoActivity.this).show();
                }
            });
        }

        // Set before the request starts, so a monetisation check made before any response compares
        // against zero thresholds.
        objMonetisation = new JSONObject();

        alUserNames = new ArrayList<>();

        // The adapter is only assigned further down; the request's response callback runs later on
        // the main thread, after onCreate has returned and the adapter exists.
        getFollowerNames();

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        binding.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        String filepath = null;

        if (Intent.ACTION_SEND.equals(action) && type != null) {

            fromShare = true;

            // A share whose text carries a particular marker string is refused: the activity
            // finishes and shows a toast instead of reading the stream.
            if (intent.hasExtra( Intent.EXTRA_TEXT ) && intent.getStringExtra(Intent.EXTRA_TEXT).contains( "Tuwy India" )){
                finish();
                Toast.makeText( this, "Cannot Share Video Directly to Tuwy !!", Toast.LENGTH_LONG ).show();
                return;
            }

            Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (videoUri != null){

                // The duration comes back in milliseconds as text. For example, "7500" fails the
                // 8000 check and shows the alert, which finishes the screen when dismissed, while
                // "8000" is accepted and resolved to a path.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource( this, videoUri );
                String time = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION );
                long timeInMillisec = Long.parseLong( time );
                retriever.release();

                if (timeInMillisec >=8000){
                    filepath =  getRealPathFromURI(this, videoUri);
                }
                else {
                    new DialogClass(this).showAlertDialog("Alert","Video cannot be less than 8 sec!!","OK")
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                }

            }

        }
        else {
            fromShare = false;
           filepath = getIntent().getStringExtra("song");
           // a clip picked from the gallery (HomeActivity, request 141) comes as a content Uri
           if (filepath == null && getIntent().getParcelableExtra("song") != null) filepath = getRealPathFromURI(this, getIntent().getParcelableExtra("song"));
        }

        // Both Glide caches are off, so a path that is reused for new content, such as the fixed
        // cache copy made by getRealPathFromURI, is decoded again instead of showing an earlier
        // frame.
        Glide.with( this ).load( filepath ).diskCacheStrategy( DiskCacheStrategy.NONE ).skipMemoryCache( true).into(binding.ivVideoThumb);

        // With threshold 1, suggestions appear after one character of a token; SpaceTokenizer
        // splits tokens at '@'.
        adapter = new ArrayAdapter<>(this, R.layout.layout_autocomplete, alUserNames);
        binding.tvTag.setThreshold(1);
        binding.tvTag.setAdapter(adapter);
        binding.tvTag.setTokenizer(new SpaceTokenizer());

        // The string "null" marks that no sound was picked. Picking a sound also sets the shared
        // origin flag to "sound", which makes isPostsOriginal and isUploadedFromGallery false and
        // skips both "enabled" branches in checkMonetisation.
        if (!Variables.Selected_sound_id.equalsIgnoreCase("null")){
            typeAudio = "referred";
            Constants.isCameraCreatedWithOriginalSound ="sound";
        }
        else {
            typeAudio = "original";
        }

        binding.switchBuyLink.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // For non-Pro users the switch is forced back off. That setChecked(false)
                // re-enters this listener with false, which stops at the same check, so the link
                // field stays hidden.
                if (!new SharedPreferencesClass( PostVideoActivity.this ).getUserDetailsObject().getPro()){
                    binding.switchBuyLink.setChecked( false );
                    Toast.makeText( PostVideoActivity.this, "Only For Pro Members ..!!" ,Toast.LENGTH_SHORT).show();
                    return;
                }

                // Turning the link on clears the field and disables Post until the URL watcher
                // below accepts the text; turning it off enables Post again.
                if (b){
                    binding.etBuyLink.setVisibility( View.VISIBLE);
                    binding.etBuyLink.setText( "" );
                    binding.tvPost.setEnabled( false );
                }
                else {
                    binding.etBuyLink.setVisibility( View.GONE);
                    binding.tvPost.setEnabled( true );
                }
            }
        } );

        binding.switchMonetisation.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only switching on is checked; checkMonetisation may turn the switch back off,
                // and that re-entry with false returns here.
                if (!b)
                return;
                checkMonetisation();
            }
        } );

        // An effectively final copy is needed for the click listener; it is null or empty when no
        // usable video was found.
        String finalFilepath = filepath;
        binding.tvPost.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A share without a stream, or a screen opened without a clip, has no video to post.
                if (finalFilepath == null || finalFilepath.isEmpty()) {
                    Toast.makeText(PostVideoActivity.this, "No Video to Post", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog = new ProgressDialog(PostVideoActivity.this);
                progressDialog.show();
                progressDialog.setMessage("Uploading Video");
                progressDialog.setCancelable(false);

                if (ActivityCompat.checkSelfPermission(PostVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(PostVideoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                }
                File fVideoFile = new File(finalFilepath);
                // Size in KiB; a 5,242,880-byte file gives 5120. Each band, from under 4500 up to
                // 51000 and above, calls updateVideoOnServer with the unmodified file, so no
                // compression runs here.
                int countMemory = Integer.parseInt(String.valueOf(fVideoFile.length() / 1024));

                // Makes sure the VideoToPost folder exists; the compression methods write their
                // output files there.
                File dirObject = new File(Variables.app_showing_folder + "/VideoToPost");
                if (!dirObject.exists()) {
                    dirObject.mkdirs();
                }

                if (countMemory < 4500){
                    updateVideoOnServer(fVideoFile);
                }
                else if (countMemory < 10000){
                    updateVideoOnServer(fVideoFile);
                }
                else if (countMemory < 51000){
                    updateVideoOnServer(fVideoFile);
                }
                else if (countMemory>=51000){
                    updateVideoOnServer(fVideoFile);
                }
            }
        } );

        binding.tvTag.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Shows the current length against 150, for example "37/150" for 37 characters;
                // the length is shown but not limited here.
                String strCount = binding.tvTag.getText().toString().length() + "/" + 150;
                binding.tvError.setText( strCount );
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        } );

        binding.etBuyLink.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String strBuyLink = binding.etBuyLink.getText().toString().toLowerCase();


                if (!strBuyLink.contains("@")&&!strBuyLink.contains("instagram.")
                        &&!strBuyLink.contains("https://t.me")&&!strBuyLink.contains("chat.whatsapp.com")
                        &&!strBuyLink.contains("facebook.")&&!strBuyLink.contains("mxtakatak.")
                        &&!strBuyLink.contains("youtube.")&&!strBuyLink.contains("mojapp.")
                        &&!strBuyLink.contains("sharechat.")&&!strBuyLink.contains("chingari.io")
                        &&!strBuyLink.contains("roposo.")&&!strBuyLink.contains("twitter.")
                        &&!strBuyLink.contains("linkedin.")&&!strBuyLink.contains("youtu.be")){

                    if (strBuyLink.contains(".com")||strBuyLink.contains("https")||strBuyLink.contains("http")||
                            strBuyLink.contains("wwww.")||strBuyLink.contains(".in")||strBuyLink.contains(".co") ||
                            strBuyLink.contains(".org") ||strBuyLink.contains(".net") ||strBuyLink.contains(".edu")
                            || strBuyLink.contains(".desi")|| strBuyLink.contains(".ind")
                            || strBuyLink.contains(".gov")|| strBuyLink.contains(".nic")
                            || strBuyLink.contains(".res")|| strBuyLink.contains(".ac"))
                    {
                        binding.etBuyLink.setError(null);
                        binding.tvPost.setEnabled( true );

                    }else {
                        binding.etBuyLink.setError("Please Enter a valid URL");
                        binding.tvPost.setEnabled( false );
                    }
                }
                else {
                    binding.etBuyLink.setError("Please Enter a valid URL");
                    binding.tvPost.setEnabled( false );
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        } );

        handler = new Handler();

    }

    /**
     * Fetches the names the user follows, plus the monetisation thresholds, with a bearer token. A
     * success of "true" fills the mention list; any other value shows the server message. Parse
     * failures show a toast, and network errors are ignored, which leaves the list and thresholds
     * as they were.
     */
    private void getFollowerNames() {

        AndroidNetworking.get( Constants.baseServerURL+"api/v1/followersNameList" )
                .addHeaders( "authorization", "bearer " + new SharedPreferencesClass( this ).getUserToken() )
                .setTag( "getFollowingNames" )
                .setPriority( Priority.HIGH )
                .build()
                .getAsJSONObject( new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String success = response.getString( "success" );
                            if (success.equalsIgnoreCase( "true" )){

                                JSONObject object = response.getJSONObject( "data" );
                                 JSONArray arrFollowers = object.getJSONArray( "followings" );
                                 // Read before the list is cleared, so a response without
                                 // "monetization" throws here and leaves the existing names
                                 // untouched.
                                 objMonetisation = response.getJSONObject( "monetization" );

                                 alUserNames.clear();

                                for (int i=0; i<arrFollowers.length(); i++){

                                    JSONObject follower = arrFollowers.getJSONObject( i );
                                    String username = follower.getString( "username" );
                                   alUserNames.add( username );
                                }
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                String message = response.getString( "message" );
                                Toast.makeText( PostVideoActivity.this, message, Toast.LENGTH_SHORT ).show();
                            }

                        }
                        catch (Exception e){
                            Toast.makeText( PostVideoActivity.this, "Error "+e, Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                } );
    }

    /**
     * Splits mentions at '@' characters, not spaces: the text between the nearest '@' before the
     * cursor and the next '@' after it is the token that gets completed.
     */
    public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence charSequence, int cursor) {
            // Walks back to just after the nearest '@', then skips any '@' run up to the cursor.
            // For "hi @jo" with the cursor at 6, i stops at 4 and the token is "jo"; with no '@'
            // at all the start is 0.
            int i = cursor;

            while (i > 0 && charSequence.charAt(i - 1) != '@') {
                i--;
            }
            while (i < cursor && charSequence.charAt(i) == '@') {
                i++;
            }

            return i;
        }

        @Override
        public int findTokenEnd(CharSequence charSequence, int cursor) {
            // Returns the index of the first '@' at or after the cursor, or the text length if
            // there is none.
            int i = cursor;
            int length = charSequence.length();

            while (i < length) {
                if (charSequence.charAt(i) == '@') {
                    return i;
                } else {
                    i++;
                }
            }

            return length;
        }

        @Override
        public CharSequence terminateToken(CharSequence charSequence) {
            // Trailing '@' characters are skipped when checking; the completed name is returned
            // with one space appended, and when the input is Spanned its spans are copied onto the
            // new text.
            int i = charSequence.length();

            while (i > 0 && charSequence.charAt(i - 1) == '@') {
                i--;
            }

            if (i > 0 && charSequence.charAt(i - 1) == '@') {
                return charSequence;
            } else {
                if (charSequence instanceof Spanned) {
                    SpannableString sp = new SpannableString(charSequence + " ");
                    TextUtils.copySpansFrom(
                            (Spanned) charSequence,
                            0,
                            charSequence.length(),
                            Object.class,
                            sp,
                            0);
                    return sp;
                } else {
                    return charSequence + " ";
                }
            }
        }


    }

     /**
      * Builds and sends the multipart post. Empty description, mention and buy-link values are
      * replaced by a single space, and both description and mention take the full tag text. The
      * token is read straight from the private preferences key "token", and the original and
      * gallery flags come from the shared origin flag.
      */
     public void updateVideoOnServer(File videoFile){

        Integer countMemory = Integer.parseInt(String.valueOf(videoFile.length() / 1024));
        SharedPreferences sharedPreferences = getSharedPreferences( "Tuwy", Context.MODE_PRIVATE );

        String decription = binding.tvTag.getText().toString();
        String mention = binding.tvTag.getText().toString();
        String buyLink = binding.etBuyLink.getText().toString();


        if(decription.isEmpty() || decription.equalsIgnoreCase( "" ))
            decription = " ";
        if(mention.isEmpty() || mention.equalsIgnoreCase( "" ))
            mention = " ";
        // When the link switch is on and the field is empty, only an error is set on the field;
        // the branch that would replace the value with a space is skipped.
        if(binding.switchBuyLink.isChecked() && (buyLink.isEmpty() || buyLink.equalsIgnoreCase( "" ))){
            binding.etBuyLink.setError( "Buylink cannot be Empty" );
        }
        else if ( buyLink.isEmpty() || buyLink.equalsIgnoreCase( "" )){
            buyLink = " ";
        }

        // Ten-minute connect, read and write timeouts give large files time to upload on slow
        // links.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout( 10, TimeUnit.MINUTES )
                .readTimeout( 10, TimeUnit.MINUTES )
                .writeTimeout( 10, TimeUnit.MINUTES )
                .build();

        Boolean isOriginal = false;

        // Only the value "camera" marks the post as original, and below only "gallery" marks it as
        // uploaded from the gallery; any other value, such as "sound", leaves both false.
        if (Constants.isCameraCreatedWithOriginalSound.equalsIgnoreCase( "camera" ))
             isOriginal = true;
        else
            isOriginal = false;

        Boolean isUploaded = false;

        if (Constants.isCameraCreatedWithOriginalSound.equalsIgnoreCase( "gallery" ))
                isUploaded = true;
        else
                isUploaded = false;

         AndroidNetworking.upload( Constants.baseServerURL+"api/v1/post" )
                 .addMultipartFile( "file", videoFile )
                 .addHeaders( "authorization", "bearer " +sharedPreferences.getString("token","" ))
                 .addMultipartParameter( "description",decription )
                 .addMultipartParameter( "state", new SharedPreferencesClass( this ).getUserDetailsObject().getState())
                 .addMultipartParameter( "country", new SharedPreferencesClass( this ).getUserDetailsObject().getCountry() )
                 .addMultipartParameter( "languages", new SharedPreferencesClass( this).getUserLaguages() )
                 .addMultipartParameter( "mention",mention )
                 .addMultipartParameter( "isBuyLinkActive",binding.switchBuyLink.isChecked()+"" )
                 .addMultipartParameter( "buyLink",buyLink )
                 .addMultipartParameter( "isCommentAllowed",binding.switchComentable.isChecked()+"" )
                 .addMultipartParameter( "isDownloadAllowed",binding.switchdownloadable.isChecked()+"" )
                 .addMultipartParameter( "audioSourceId",Variables.Selected_sound_id+"")
                 .addMultipartParameter( "type",typeAudio )   //original or referred depending on whether a sound was selected
                 .addMultipartParameter("isMonetize",binding.switchMonetisation.isChecked()+"" )
                 .addMultipartParameter("isPostsOriginal",isOriginal+"" )
                 .addMultipartParameter("isLandscaped",isLandsape( Uri.parse(videoFile.getPath()) )+"" )
                 .addMultipartParameter("isUploadedFromGallery",isUploaded+"" )
                 .setPriority( Priority.MEDIUM )
                 .setOkHttpClient( okHttpClient )
                 .build().setUploadProgressListener( new UploadProgressListener() {
                     @Override
                     public void onProgress(long bytesUploaded, long totalBytes) {

                         // Integer percentage. For 3,000,000 of 12,000,000 bytes it shows "25%"
                         // and "11MB", because 12,000,000 / 1,048,576 truncates to 11. At exactly
                         // 100 the processing message is shown instead.
                         long percentage = (bytesUploaded * 100)/totalBytes;
                         if (percentage == 100)
                             progressDialog.setMessage("Hurrah!! Your Video is Getting Processed...");
                         else
                             progressDialog.setMessage(percentage + "%" + "\nTotal Size : " + totalBytes/(1024*1024) +"MB");
                     }
                 } ).getAsJSONObject( new JSONObjectRequestListener() {
                     @Override
                     public void onResponse(JSONObject response) {

                         // The response body is printed but not inspected; any JSON reply is
                         // handled as success, sets the return flag and goes back to an existing
                         // HomeActivity, clearing the activities above it.
                         System.out.println( "Response Post " + response );
                         progressDialog.dismiss();
                         Toast.makeText( PostVideoActivity.this, "Video Uploaded Successfully", Toast.LENGTH_SHORT ).show();
                         Constants.isReturnFromPost = true;
                         Intent intent = new Intent(PostVideoActivity.this, HomeActivity.class);
                         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         startActivity(intent);
                         finish();

                     }

                     @Override
                     public void onError(ANError anError) {
                         // With no error body the failure is shown as a connection problem,
                         // otherwise the body is shown. Both cases record the body as a
                         // Crashlytics key and an exception built from the raw response.
                         progressDialog.dismiss();
                         if (anError.getErrorBody() == null)
                             Toast.makeText( PostVideoActivity.this, "Internet Connection Problem\nPlease try Again", Toast.LENGTH_SHORT ).show();
                         else
                             Toast.makeText( PostVideoActivity.this, "Error " + anError.getErrorBody() +"\nPlease try Again", Toast.LENGTH_SHORT ).show();
                         FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                         firebaseCrashlytics.setCustomKey( "Upload Video Error", "Error Body -" +anError.getErrorBody());
                         firebaseCrashlytics.recordException( new Exception( anError.getResponse() +"" ));
                     }
                 } );
    }

    /**
     * Turns a content Uri into a readable file path. The DATA column is used when it names a file
     * outside this app's data folder; otherwise the stream is copied into the cache.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // A provider that names no file (no DATA column or value), or names a file inside this
            // app's own folder, is read through its stream into a copy in the cache instead. Any
            // failure is caught: a toast shows the exception text and an empty path is returned.
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            // Both sides are canonicalised and the data folder gets a trailing separator, so
            // "/data/x/app/v.mp4" matches "/data/x/app" but a sibling like "/data/x/app2/v.mp4"
            // does not.
            if (path != null && !path.isEmpty() && !new File(path).getCanonicalPath().startsWith(new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator))
                return path;
            // The copy always has the same name, so each call overwrites the copy left by the
            // previous one.
            File copy = new File(context.getCacheDir(), "sharedVideo.mp4");
            try (InputStream in = context.getContentResolver().openInputStream(contentUri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            Toast.makeText( context, e +"", Toast.LENGTH_SHORT ).show();
           // An empty path makes the Post click show "No Video to Post" instead of uploading.
           return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Compresses at LOW quality into videoToPost.mp4 and uploads that file, or, when
     * needToHighCompress is true, runs a second VERY_HIGH pass into videoToPostFinal.mp4 and
     * uploads that. Existing output files are deleted first so each pass starts from an empty
     * target.
     */
    private void compressVideoMax(String videoPath, Boolean needToHighCompress){

        File dirObject = new File(Variables.app_showing_folder + "/VideoToPost");
        if (!dirObject.exists()) {
            dirObject.mkdirs();
        }

        File initialVideo = new File(Variables.app_showing_folder + "/VideoToPost", "videoToPost.mp4");

        if (initialVideo.exists())
            initialVideo.delete();

        VideoCompressor.start(videoPath, initialVideo.getPath(), new CompressionListener() {
            @Override
            public void onStart() {
                // Compression start
            }

            @Override
            public void onSuccess() {
                // On Compression success

                if (!needToHighCompress)
                updateVideoOnServer(initialVideo);
                else {
                // The second pass reads the first pass's output, so it can only start inside the
                // first onSuccess.
                File compressedVideo = new File(Variables.app_showing_folder + "/VideoToPost", "videoToPostFinal.mp4");
                if (compressedVideo.exists())
                    compressedVideo.delete();
                VideoCompressor.start(initialVideo.getPath(), compressedVideo.getPath(), new CompressionListener() {
                    @Override
                    public void onStart() {
                        // Compression start
                    }

                    @Override
                    public void onSuccess() {
                        // On Compression success
                        updateVideoOnServer( compressedVideo );
                    }

                    @Override
                    public void onFailure(String failureMessage) {
                        // On Failure
                    }

                    @Override
                    public void onProgress(float v) {
                        // Update UI with progress value
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setMessage("Creating Video To Upload\n" + Math.round(v) + "%");
                            }
                        });
                    }

                    @Override
                    public void onCancelled() {
                        // On Cancelled
                    }
                }, VideoQuality.VERY_HIGH, false, true);
            }}

            @Override
            public void onFailure(String failureMessage) {
                // On Failure
            }

            @Override
            public void onProgress(float v) {
                // Update UI with progress value
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first pass shows the raw float value, for example "42.7%".
                        progressDialog.setMessage("Creating Video To Upload\n" + v + "%");
                    }
                });
            }

            @Override
            public void onCancelled() {
                // On Cancelled
            }
        }, VideoQuality.LOW, false, true);
    }

     /**
      * A single VERY_HIGH pass into videoToPostFinal.mp4, followed by the upload.
      */
     void compressVideoMin(String videoPath){

        File dirObject = new File(Variables.app_showing_folder + "/VideoToPost");
        // mkdir creates only the last folder, so Variables.app_showing_folder must already exist
        // for the output to be written.
        if (!dirObject.exists())
            dirObject.mkdir();

        File compressedVideo = new File(Variables.app_showing_folder + "/VideoToPost", "videoToPostFinal.mp4");
        if (compressedVideo.exists())
            compressedVideo.delete();
        VideoCompressor.start(videoPath, compressedVideo.getPath(), new CompressionListener() {
            @Override
            public void onStart() {
                // Compression start
            }

            @Override
            public void onSuccess() {
                // On Compression success
                updateVideoOnServer( compressedVideo );
            }

            @Override
            public void onFailure(String failureMessage) {
                // On Failure
            }

            @Override
            public void onProgress(float v) {
                // Update UI with progress value
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("Creating Video To Upload\n" + v + "%");
                    }
                });
            }

            @Override
            public void onCancelled() {
                // On Cancelled
            }
        }, VideoQuality.VERY_HIGH, false, true);
    }

   @Override
   public void onBackPressed() {
       // Both back icons and the system back action pass through here, so every exit by back sets
       // the return flag before leaving.
       Constants.isReturnFromPost = true;
       super.onBackPressed();
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult( requestCode, resultCode, data );

        // Every result, whatever its request code, is handed to the login handler, and the screen
        // then finishes.
        new LoginDialog( this ).google.onLoginSuccess(requestCode,data);

        finish();
    }

    /**
     * Requires a Pro account, then likes, views and followers each strictly above their
     * thresholds. With a likes threshold of 1000, a user with exactly 1000 likes fails. After
     * that, a camera origin, or a verified user with a gallery origin, gets the enabled dialog;
     * every other case switches monetisation off and shows the requirements dialog.
     */
    void checkMonetisation(){

        UserDetails mUserObject = new SharedPreferencesClass( this ).getUserDetailsObject();
        if (mUserObject.getPro()){
            if (mUserObject.getLikes() > objMonetisation.optInt( "likes", 0 ) && mUserObject.getTotalViews() > objMonetisation.optInt( "views", 0 ) &&
                    mUserObject.getFollowers() > objMonetisation.optInt( "fans", 0 )){
                if (Constants.isCameraCreatedWithOriginalSound.equalsIgnoreCase( "camera" ))
                new DialogClass(this).showMonetisationDialogEnabled( "Monetization Enabled", "We have got your video and we will process it real quick and soon after the approval your video be enabled for monetisation", "");
                else if (mUserObject.getVerifiedBadge() && Constants.isCameraCreatedWithOriginalSound.equalsIgnoreCase( "gallery" ))
                    new DialogClass(this).showMonetisationDialogEnabled( "Monetization Enabled", "We have got your video and we will process it real quick and soon after the approval your video be enabled for monetisation", "");
                else {
                    // Turning the switch off here re-enters its listener with false, which returns
                    // at once, so the check does not run again.
                    binding.switchMonetisation.setChecked(false);
                    new DialogClass(this).showMonetisationDialogEnabled( "Video Monetization", "You need to have " + Constants.formateNumber(objMonetisation.optInt( "fans", 0 ) ) + " Followers and " + Constants.formateNumber(objMonetisation.optInt( "likes", 0 ) )  + " Likes, and " +" Video should be recorded using In-App Camera only with your original audio", "Note : Only verified user can upload video from gallery" );
                }
            }
            else{
                binding.switchMonetisation.setChecked(false);
                new DialogClass(this).showMonetisationDialogEnabled( "Video Monetization", "You need to have " + Constants.formateNumber(objMonetisation.optInt( "fans", 0 ) ) + " Followers and " + Constants.formateNumber(objMonetisation.optInt( "likes", 0 ) )  + " Likes, and " +" Video should be recorded using In-App Camera only with your original audio", "Note : Only verified user can upload video from gallery" );
            }
        }
        else {
            binding.switchMonetisation.setChecked(false);
            new DialogClass(this).showMonetisationDialogEnabled( "Upgrade Pro", "Only Pro Account users can enable this feature", "");
        }
    }

    /**
     * Compares the width and height of a frame picked by the retriever: wider is landscape, while
     * portrait and square both give false. A path parsed without a scheme is read as a file. Any
     * RuntimeException, including a null frame, also gives false.
     */
    Boolean isLandsape(Uri thumbUri){

        Boolean isLandscaped = false;

        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource( PostVideoActivity.this, thumbUri);
            Bitmap bit = mediaMetadataRetriever.getFrameAtTime();
            int videoWidth = bit.getWidth();
            int videoHeight = bit.getHeight();
            if (videoWidth > videoHeight){
                isLandscaped = true;
            }
            else if (videoWidth < videoHeight)
                isLandscaped = false;
            else
                isLandscaped = false;

        }
        catch (RuntimeException runtimeException){
            isLandscaped = false;

        }

        return  isLandscaped;
    }
}
