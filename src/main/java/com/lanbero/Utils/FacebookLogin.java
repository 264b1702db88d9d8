/*
 * Drives a Facebook login. createFacebookLogin starts the SDK, registers result handling and opens
 * the login screen for the public profile. The hosting activity must pass its activity result
 * through onLoginSuccess so the registered callback fires. A successful login starts an
 * asynchronous profile request whose response is only logged. The callback manager is static, so
 * every instance shares the one created first.
 */
package com.lanbero.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLogin {
    // one manager for all: the activity that gets Facebook's result hands it to a new FacebookLogin
    static CallbackManager callbackManager;
    Context ctx;

    public FacebookLogin(Context ctx){
        // It is created only while still null, so later instances reuse the manager the login
        // callback was registered with.
        if (callbackManager == null) callbackManager= CallbackManager.Factory.create();
        this.ctx=ctx;
    }

    public void createFacebookLogin(){
        // the SDK is started here, where it is first needed (no Application class starts it)
        FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        registerListener();
        // The context is cast to Activity, so this must be called with an activity context.
        LoginManager.getInstance().logInWithReadPermissions((Activity)ctx, Arrays.asList("public_profile"));
    }
    private void registerListener() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());

                    }
                });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, name , first_name, last_name, email,gender, birthday, location");
                request.setParameters(parameters);
                // The request runs in the background, so the toast below appears before the
                // profile data arrives.
                request.executeAsync();
                Toast.makeText(ctx,"Success ",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {
                Toast.makeText(ctx,"Login Canceled",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(ctx,"Error "+error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //    method that would be called after login success
    public void onLoginSuccess(int requestCode, int resultCode, Intent data) {
        // Without this hand-off from the activity's result, none of onSuccess, onCancel or onError
        // is called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    public Boolean isAlreadyLoggedIn(){
        Boolean check=false;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // A user counts as logged in only when a current token exists and has not expired; a
        // missing token counts as logged out.
        if(accessToken!=null && !accessToken.isExpired()){
            check=true;
        }else{
            check=false;
        }
        return check;
    }

    public Profile getProfile(){
        return Profile.getCurrentProfile();
    }

}
