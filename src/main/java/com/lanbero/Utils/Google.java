package com.lanbero.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lanbero.CommonNetworkMethods;

public class Google {
    GoogleSignInClient mGoogleSignInClient;
    Context mCtx;
    GoogleSignInAccount account;
    public Google(Context ctx){
        account = GoogleSignIn.getLastSignedInAccount(ctx);
        mCtx=ctx;
    }

//    this method is used to configure the google sign-in client
    public void registerGoogleLogin(){
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestProfile()
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mCtx, gso);

    }

    //    this mehtod signs out any previous account and starts the google sign-in flow
    public void createLogin(){
        Google google=new Google(mCtx);
        google.logoutUserGoogle();
        registerGoogleLogin();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        ((Activity)mCtx).startActivityForResult(signInIntent, 2020);
    }

    //    this method is used to lissten the result go google after login attempts
    public void onLoginSuccess(int requestCode, Intent data) {
        if(requestCode==2020){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            Toast.makeText(mCtx,"Sign In Success",Toast.LENGTH_SHORT).show();
            Constants.dontDestroy=true;
            CommonNetworkMethods methods=new CommonNetworkMethods(mCtx);
            methods.loginWithGoogle(account.getEmail(),account.getIdToken(),account.getDisplayName());

        } catch (ApiException e) {
            Toast.makeText(mCtx,"SignIn Failed",Toast.LENGTH_LONG).show();
        }
    }

    public GoogleSignInAccount getAccount(){
        return account;
    }

    //    method to logout user from google login
    public void logoutUserGoogle(){
        Constants.dontDestroy=true;
        registerGoogleLogin();
        mGoogleSignInClient.signOut();
    }
}
