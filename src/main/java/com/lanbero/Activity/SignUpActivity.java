/*
 * Entry screen for creating an account. The Google and Facebook icons start sign-in through the
 * Google and FacebookLogin helpers, the sign-up button opens SignUpEmailActivity, and the sign-in
 * link opens LoginActivity. Every activity result is forwarded to both helpers.
 */
package com.lanbero.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbero.R;
import com.lanbero.Utils.FacebookLogin;
import com.lanbero.Utils.Google;

public class SignUpActivity extends AppCompatActivity {

    Button btnSignUp ;
    TextView tvSignIn ;
    Google google ;
    FacebookLogin facebookLogin ;
    ImageView ivGoogleLogin , ivFacebookLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        btnSignUp = findViewById(R.id.btnSignUpEmail);
        tvSignIn = findViewById(R.id.tvSignIn);
        ivGoogleLogin = findViewById(R.id.ivGoogleLogin);
        ivFacebookLogin = findViewById(R.id.ivFacebookLogin);

        // Both helpers are built here, before onStart and onActivityResult use them.
        google = new Google(this);
        facebookLogin = new FacebookLogin(this);

        findViewById(R.id.ivGoogleLogin).setOnClickListener(view -> {

            google.createLogin();
        });

        findViewById(R.id.ivFacebookLogin).setOnClickListener(view -> {

            facebookLogin.createFacebookLogin();

        });

        btnSignUp.setOnClickListener(view -> {
            Intent intent = new Intent(SignUpActivity.this , SignUpEmailActivity.class);
            startActivity(intent);
        });

        tvSignIn.setOnClickListener(view -> {
            Intent intent = new Intent(SignUpActivity.this , LoginActivity.class);
            startActivity(intent);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {

        // Runs on each start, before super.onStart, and reports in toasts whether a Facebook
        // session exists and whether a Google account is present.
        if (facebookLogin.isAlreadyLoggedIn()){
            Toast.makeText(this, "Already Login With Facebook ("+facebookLogin.getProfile().getName()+")", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "Not Loggedin Facebook", Toast.LENGTH_SHORT).show();
        }

        if (google.getAccount() != null){
            Toast.makeText(this, "Already Login with Google ("+google.getAccount().getDisplayName()+")", Toast.LENGTH_SHORT).show();
        }

        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers receive every result, Facebook first, with no request-code check here.
        super.onActivityResult(requestCode, resultCode, data);
        facebookLogin.onLoginSuccess(requestCode , resultCode , data);
        google.onLoginSuccess(requestCode,data);
    }

}
