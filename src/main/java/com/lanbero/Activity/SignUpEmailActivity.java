/*
 * Collects an email address, posts it to the signup endpoint and, on a success reply, stores the
 * returned email and id in the "Tuwy" preferences and opens a modal dialog to resend the OTP or go
 * on to enter it. A click on btnGetOTP runs showDialog, which checks connectivity and address
 * format before any request is built. showResendDialog is reached only from a successful signup or
 * resend reply, and each call builds a fresh dialog with its own countdown thread. The shared
 * handler carries that thread's label updates back to the UI thread.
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

public class SignUpEmailActivity extends AppCompatActivity{

    EditText etEmail;
    Button btnGetOTP;
    /**
     * Created when the activity is instantiated on the main thread, so runnables posted to it run
     * there; the countdown thread relies on this because views may only be changed on the UI
     * thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_email);

        btnGetOTP=findViewById(R.id.btnGetOTP);
        etEmail = findViewById(R.id.etEmail);
        btnGetOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed without trimming, so an address with a trailing space
                // fails the pattern check.
                showDialog(etEmail.getText().toString());
            }
        });
        // SHOW_IMPLICIT is only a request, so the system may still keep the keyboard hidden.
        InputMethodManager inputMethodManager=(InputMethodManager)etEmail.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etEmail,InputMethodManager.SHOW_IMPLICIT);
        etEmail.requestFocus();

    }

    /**
     * Returns early with a toast when offline or when the address is malformed, so in those cases
     * neither the progress dialog nor the request is created.
     */
    void showDialog(String email){
        if (!Connectivity.isConnected(SignUpEmailActivity.this)) {

            Toast.makeText(SignUpEmailActivity.this, "No Internet ..!!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a lower-cased copy is validated, while the original casing is what gets posted;
        // empty text fails here because isValidEmail checks for emptiness first.
        if (!isValidEmail(email.toLowerCase())){
            Toast.makeText(this, "Please enter correct email...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both callbacks dismiss this dialog as their first step, so it closes whatever the reply
        // is.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("Sending OTP");
        dialog.show();

        AndroidNetworking.post(Constants.baseServerURL + "api/v1/signup")
                .addBodyParameter("email", email)
                .setTag("signUpEmail")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.dismiss();
                    // getString converts a JSON boolean to text, so both true and "true" pass the
                    // case-insensitive comparison; a missing success key throws into the catch and
                    // nothing further is shown.
                    if (response.getString("success").equalsIgnoreCase("true")) {
                        JSONObject jobData = response.getJSONObject("data");

                        // The dialog and the stored values use the email echoed back by the
                        // server, not the typed text.
                        showResendDialog(jobData.getString("email"));
                        // apply() writes in the background.
                        SharedPreferences sp = getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("email", jobData.getString("email"));
                        editor.putString("id", jobData.getString("_id"));

                        editor.apply();

                    } else if (response.getString("success").equalsIgnoreCase("false")) {

                        Toast.makeText(SignUpEmailActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                    } else {
                        // Reached when success is present but is neither "true" nor "false".
                        Toast.makeText(SignUpEmailActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ANError anError) {
                try {
                    dialog.dismiss();
                    // The error body is parsed as the same success/message JSON. If it is empty or
                    // not JSON, the constructor throws and the generic toast is shown.
                    JSONObject response = new JSONObject(anError.getErrorBody());
                    // Only a parsed body whose success is "false" shows its message; any other
                    // parsed value shows nothing.
                    if (response.getString("success").equalsIgnoreCase("false")) {
                        Toast.makeText(SignUpEmailActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SignUpEmailActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds and shows a non-cancelable dialog with the email, a resend button and an enter-OTP
     * button; because back presses and outside taps are blocked, one of the two buttons is the
     * only way out.
     */
    void showResendDialog(String email)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflating against the content view with attachToRoot false gives the layout its parent's
        // layout params without adding it to the activity.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_otp, viewGroup, false);
        TextView tvShowEmail=dialogView.findViewById(R.id.tvShowEmail);
        Button btnResendOTP=dialogView.findViewById(R.id.btnResendOTP);
        Button btnEnterOTP=dialogView.findViewById(R.id.btnEnterOTP);

        // Counts 30 down to 1 with 500 ms before each step, so the final label appears after about
        // 15 seconds; every step posts its value through handler because this runs off the UI
        // thread.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i=30;i>0;i--){
                    try {
                        Thread.sleep(500);
                    }catch (Exception e){}

                    // A final copy lets the anonymous runnable capture the current loop value.
                    final int finalI = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btnResendOTP.setText("Resend OTP ("+finalI+")");
                        }
                    });

                }

                // Posted after the last count, so it lands after all thirty count updates and
                // enables the button.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnResendOTP.setText("Rsend OTP");
                        btnResendOTP.setEnabled(true);
                    }
                });

            }
        });
        thread.start();
        tvShowEmail.setText(email);
        builder.setView(dialogView);
        final AlertDialog alertDialog= builder.create();
        // Dismisses this dialog before sending; a successful resend calls showResendDialog again,
        // which gives a new dialog and a restarted countdown.
        btnResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Reuses the email captured when this dialog was built.
                AndroidNetworking.post(Constants.baseServerURL + "api/v1/resendOtp")
                        .addBodyParameter("email", email)
                        .setTag("signUpEmailResend")
                        .setPriority(Priority.MEDIUM)
                        .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                showResendDialog(email);
                                Toast.makeText(SignUpEmailActivity.this, "OTP Resend Success", Toast.LENGTH_SHORT).show();
                            } else if (response.getString("success").equalsIgnoreCase("false")) {

                                Toast.makeText(SignUpEmailActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(SignUpEmailActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject response = new JSONObject(anError.getErrorBody());
                            if (response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(SignUpEmailActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SignUpEmailActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        //Button to enter OTP
        btnEnterOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the email to EnterOTPActivity as the "email" extra.
                alertDialog.dismiss();
                Intent intent=new Intent(SignUpEmailActivity.this,EnterOTPActivity.class);
                intent.putExtra("email",email);
                startActivity(intent);
            }
        });

        // A transparent window background lets the inflated layout's own background show at the
        // edges.
        alertDialog
                .getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
