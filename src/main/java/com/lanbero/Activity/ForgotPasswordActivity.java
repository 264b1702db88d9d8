/*
 * Collects an email, requests a password-reset code for it, and then shows a dialog from which the
 * user can resend the code or go on to EnterOTPActivity in forgot mode. showDialog checks
 * connectivity and the email format before posting. On success it opens showResendDialog and
 * stores the email under "email" in the same preferences file EnterOTPActivity reads.
 * showResendDialog runs a background countdown that updates the resend button through the
 * main-thread handler, and a successful resend opens a fresh copy of the dialog. The window is
 * marked secure, which keeps its contents out of screenshots and the recent-apps preview.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.R;
import com.lanbero.Utils.Connectivity;
import com.lanbero.Utils.Constants;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText etEmail;
    Button btnGetOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain the btnGetOTP and etEmail views looked up below.
        setContentView(R.layout.activity_sign_up_email);
        btnGetOTP = findViewById(R.id.btnGetOTP);
        etEmail = findViewById(R.id.etEmail);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        btnGetOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(etEmail.getText().toString());
            }
        });

        InputMethodManager imm = (InputMethodManager) etEmail.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
        etEmail.requestFocus();

    }

    void showDialog(final String email) {
        if (!Connectivity.isConnected(ForgotPasswordActivity.this)) {
            Toast.makeText(this, "No Internet ..!!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isValidEmail(email.toLowerCase())) {
            etEmail.setError("Please enter correct email.!!");
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Sending OTP");
        dialog.show();

        AndroidNetworking.post(Constants.baseServerURL+"api/v1/requestOtpForPassword")
                .addBodyParameter("email", email)
                .setTag("Forgot")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.dismiss();
                            // Three outcomes: a "success" of true opens the resend dialog, false
                            // shows the server's message, and any other value shows the generic
                            // message.
                            if (response.getString("success").equalsIgnoreCase("true")) {

                                showResendDialog(email);

                                // apply updates the in-memory preferences at once, so
                                // EnterOTPActivity can read this email as soon as the user
                                // continues from the dialog.
                                SharedPreferences.Editor editor = getSharedPreferences("Tuwy", Context.MODE_PRIVATE).edit();
                                editor.putString("email", email);
                                editor.apply();

                            } else if (response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(ForgotPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgotPasswordActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {}
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            dialog.dismiss();
                            // An error body that is not JSON, or lacks "success", throws here and
                            // ends in the generic toast below.
                            JSONObject response=new JSONObject(anError.getErrorBody());
                            if (response.getString("success").equalsIgnoreCase("false"))
                            {
                                Toast.makeText(ForgotPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(ForgotPasswordActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*shows the OTP dialog with a countdown before the resend button text changes*/
    Handler handler=new Handler();
    /**
     * Builds a non-cancelable dialog showing the email, with a resend button and a continue
     * button. The countdown thread cannot touch views itself, so it posts each label change to the
     * handler field, which is created with the activity on the main thread.
     */
    void showResendDialog(final String email)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_otp,viewGroup,false);

        TextView tvShowEmail=dialogView.findViewById(R.id.tvShowEmail);
        final Button btnResendOTP=dialogView.findViewById(R.id.btnResendOTP);
        Button btnEnterOTP=dialogView.findViewById(R.id.btnEnterOTP);

        // Counts down 30 steps of 500 ms, about 15 seconds, labelling the button 30 down to 1. It
        // then sets the final label and enables the button.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i=30;i>0;i--)
                {
                    try {
                        Thread.sleep(500);
                    }catch (Exception e){}
                    // The loop variable is copied into a final local so the posted Runnable can
                    // capture it.
                    final int finalI = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btnResendOTP.setText("Resend OTP ("+ finalI +")");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnResendOTP.setText("Rsend OTP");
                        btnResendOTP.setEnabled(true);
                    }
                });
            }
        }).start();

        tvShowEmail.setText(email);

        builder.setView(dialogView);

        // Created before the button listeners are set, because both listeners dismiss this
        // instance.
        final AlertDialog alertDialog=builder.create();

        btnResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current dialog closes before the request. A successful resend calls
                // showResendDialog again, which builds a new dialog and starts a new countdown; a
                // failure leaves no dialog open.
                alertDialog.dismiss();
                AndroidNetworking.post(Constants.baseServerURL+"api/v1/resendOtp")
                        .addBodyParameter("email", email)
                        .setTag("signUpEmailResend")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("success").equalsIgnoreCase("true")) {
                                        showResendDialog(email);
                                        Toast.makeText(ForgotPasswordActivity.this, "OTP Resend Success", Toast.LENGTH_SHORT).show();
                                    } else if (response.getString("success").equalsIgnoreCase("false")) {
                                        Toast.makeText(ForgotPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ForgotPasswordActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception e)
                                {}
                            }

                            @Override
                            public void onError(ANError anError) {
                                try {
                                    JSONObject response=new JSONObject(anError.getErrorBody());
                                    if (response.getString("success").equalsIgnoreCase("false"))
                                    {
                                        Toast.makeText(ForgotPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception e)
                                {
                                    Toast.makeText(ForgotPasswordActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            }
        });

        btnEnterOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The "forgot" extra makes EnterOTPActivity use the password-reset verify
                // endpoint. The email is also read there from preferences.
                Intent intent=new Intent(ForgotPasswordActivity.this,EnterOTPActivity.class);
                intent.putExtra("email",email);
                intent.putExtra("forgot","forgot");
                startActivity(intent);
            }
        });

        // A transparent window background leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog can be left only through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Returns false for null or empty input; otherwise the whole text must match the platform's
     * email address pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
