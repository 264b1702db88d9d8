/*
 * Sends like and unlike actions for a post to the server with the bearer token from shared
 * preferences, and reports the result as a toast.
 */
package com.lanbero.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class Network {
    Context ctx;
    SharedPreferences sp;
    public Network(Context ctx){
        this.ctx=ctx;
        // The preferences are opened once at construction, and the token is looked up again on
        // each request.
        sp=ctx.getSharedPreferences("Tuwy",Context.MODE_PRIVATE);
    }

//    this method sends the like/unlike action for the given post id
    public void likeVideo(String action,String postId){
        AndroidNetworking.post(Constants.baseServerURL+"api/v1/likeUnlike")
                .addHeaders("authorization","bearer "+sp.getString("token",""))
                .addBodyParameter("action",action.toLowerCase())
                .addBodyParameter("postId",postId)
                .setTag("LikeUnlike")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // success is compared as a string ignoring case, so both true and
                            // "TRUE" count. Any other value shows the server's message instead.
                            if(response.getString("success").equalsIgnoreCase("true")){
                                Toast.makeText(ctx,"Post Liked Successfully",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(ctx,response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        try{
                            // The error body is parsed as JSON. A body that isn't JSON, or one
                            // missing a key, is swallowed by the empty catch, so no toast appears.
                            JSONObject response=new JSONObject(anError.getErrorBody());
                            if(response.getString("success").equalsIgnoreCase("false")){

                                Toast.makeText(ctx,response.getString("message"),Toast.LENGTH_SHORT).show();

                            }
                        }
                        catch(Exception e){

                        }

                    }
                });
    }
}
