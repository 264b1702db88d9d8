/*
 * Shows a bottom sheet offering email and social sign-in, and reports the stored login flag. The
 * constructor sets up the Google and Facebook helpers and opens the Tuwy preferences. Each call to
 * show() builds a fresh sheet, wires its four controls and returns it already on screen. The email
 * controls start an activity and leave the sheet open, while the social icons start a login
 * through their helper and close the sheet.
 */
package com.lanbero.Dailog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanbero.Activity.LoginActivity;
import com.lanbero.Activity.SignUpEmailActivity;
import com.lanbero.R;
import com.lanbero.Utils.FacebookLogin;
import com.lanbero.Utils.Google;

public class LoginDialog {

    Context context;

    public Google google;
    public FacebookLogin facebookLogin;

    SharedPreferences sp;

    BottomSheetDialog dialog;

    public LoginDialog(Context context) {
        this.context = context;
        google = new Google(context);
        facebookLogin = new FacebookLogin(context);

        sp = context.getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
    }

    /**
     * Reads the isLoggedIn flag from the Tuwy preferences; a missing key counts as false.
     */
    public Boolean isLoggedIn() {
        if (sp.getBoolean("isLoggedIn", false)) {
            return true;
        }
        return false;
    }

    /**
     * Each call inflates a new layout and creates a new sheet, so two calls put two sheets on
     * screen; the returned sheet is what a caller keeps to dismiss it later.
     */
    public BottomSheetDialog show() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_login, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        // Clearing both backgrounds leaves only what the theme and the layout's inner views draw.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.setBackgroundResource(android.R.color.transparent);

        TextView tvSignIn = view.findViewById(R.id.tvSignIn);
        Button btnSignUpEmail = view.findViewById(R.id.btnSignUpEmail);

        ImageView ivFacebookLogin = view.findViewById(R.id.ivFacebookLogin);
        ImageView ivGoogleLogin = view.findViewById(R.id.ivGoogleLogin);

        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SignUpEmailActivity.class);
                context.startActivity(intent);
            }
        });

        btnSignUpEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });

        ivFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes right after the login starts, so any result has to come back
                // through facebookLogin, not through this sheet.
                facebookLogin.createFacebookLogin();
                dialog.dismiss();
            }
        });

        ivGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                google.createLogin();
                dialog.dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.show();

        return dialog;
    }
}
