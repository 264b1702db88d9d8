/*
 * Uploads a chosen profile picture to the server and loads profile pictures into image views.
 * updateOnServer shows a progress dialog and sends the file as a multipart POST with the stored
 * bearer token on a worker thread. It posts every UI change back through a Handler. On success it
 * saves the new image path both as a plain preference and inside the stored user-details object.
 * loadImageFromServer chooses between a remote URL and the default profile icon.
 */
package com.lanbero.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanbero.Model.UserDetails;
import com.lanbero.R;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageClass {

    Context ctx;
    public ImageClass(Context context) {
        this.ctx=context;
    }

    public void updateOnServer(File file){
        // The Handler is created on the calling thread, so posted toasts and dismissals run there.
        // This method must therefore be called from a thread with a Looper, normally the main
        // thread.
        Handler handler=new Handler();
        // A null file stops here with a toast; no dialog is shown and no request is made.
        if(file==null){
            Toast.makeText(ctx,"Image Cannot be Null",Toast.LENGTH_SHORT).show();
        }else{

            ProgressDialog loading=new ProgressDialog(ctx);
            loading.setMessage("Uploading Image");
            loading.show();
            // This is the same preference file that SharedPreferencesClass and Network read. A
            // missing token sends "bearer " with nothing after it.
            SharedPreferences sp=ctx.getSharedPreferences("Tuwy",Context.MODE_PRIVATE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        OkHttpClient client = new OkHttpClient().newBuilder()
                                .build();
                        MediaType mediaType = MediaType.parse("text/plain");
                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("file",file.getName(),
                                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                                file))
                                .build();
                        Request request = new Request.Builder()
                                .url(Constants.baseServerURL+"api/v1/updateProfilePic")
                                .method("POST", body)
                                .addHeader("authorization", "bearer "+sp.getString("token",""))
                                .build();
                        // This call blocks, which is allowed only because it runs off the main
                        // thread.
                        Response response = client.newCall(request).execute();
                        // The dialog is dismissed as soon as any response arrives, before the body
                        // is checked.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();

                            }
                        });

                        // A body that isn't JSON, or one missing a key read below, throws and goes
                        // to the catch block, which shows the error.
                        JSONObject obj=new JSONObject(response.body().string());

                        if(obj.getBoolean("success")){
                            JSONObject jsonObject=obj.getJSONObject("data");
                            SharedPreferences.Editor editor=sp.edit();
                            // The path is stored under ProfilePicture for code that reads the
                            // plain preference, and below inside the Gson-serialized UserDetails,
                            // so both copies match.
                            editor.putString("ProfilePicture",jsonObject.getString("profileImage"));
                            editor.apply();

                            SharedPreferencesClass spc=new SharedPreferencesClass(ctx);
                            UserDetails userDetailsObject = spc.getUserDetailsObject();
                            // in the profile setup after sign-up no user is stored yet
                            if (userDetailsObject != null) {
                                userDetailsObject.setProfileImage(jsonObject.getString("profileImage"));
                                spc.setUserDetailsObject(userDetailsObject);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx,"Profile Picture Updated Successfully",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else{
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // success is read again as a string here; only an explicit false shows
                            // the server's message.
                            if(obj.getString("success").equalsIgnoreCase("false")){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(ctx,obj.getString("message"),Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        }



                    }catch (Exception e){
                        // Network failures and JSON errors both end here, and the dialog is
                        // dismissed on the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Toast.makeText(ctx,"Error "+e,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }

    }


    public void loadImageFromServer(ImageView iv, String url){
        // url must not be null, because isEmpty is called on it. An empty URL, or one ending in
        // "null" such as a base path joined to a null image name, shows the default icon. A failed
        // remote load also falls back to that icon.
        if(!(url.isEmpty()) && !(url.endsWith("null"))){
            //        loading profile picture
            Glide.with(ctx)
                    .load(url)
                    .error(R.drawable.ic_profile)
                    .into(iv);
        }else{
            Glide.with(ctx)
                    .load(R.drawable.ic_profile)
                    .into(iv);
        }
    }
}
