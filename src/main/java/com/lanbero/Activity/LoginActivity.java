/*
 * Signs a user in with an email and password. The form is checked locally, then posted to the
 * server's login endpoint together with the device type and the Firebase token. The JSON reply
 * decides the next screen. A new account has its email, password, id and token stored and goes to
 * profile setup. An existing account has its profile saved and the logged-in flag set, then
 * HomeActivity opens and the socket is identified. Starting the activity with a "login" extra
 * skips the form and replays the stored credentials.
 */
package com.lanbero.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.Utils.Validator;
import com.lanbero.databinding.ActivityLoginBinding;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // FLAG_SECURE blocks screenshots of this window and hides its contents in the recent-apps
        // view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Any non-null "login" extra starts an automatic login with the stored email and password.
        // The extra's value is ignored.
        if (getIntent().getStringExtra("login") != null) {
            loginUser(new SharedPreferencesClass(this).getEmail(),
                    new SharedPreferencesClass(this).getPassword(), this);
        }

        binding.tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        binding.tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpEmailActivity.class);
                startActivity(intent);
            }
        });


        // Tapping the background hides the keyboard. When nothing has focus, a new unattached View
        // supplies the window token argument.
        binding.rlFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                View v = getCurrentFocus();
                if (v == null) {
                    v = new View(LoginActivity.this);
                }
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userEmail = binding.etEmailID.getText().toString();
                String password = binding.etPassword.getText().toString();
                // verifyUserInput returns true when the input is rejected, so this return stops
                // the request.
                if (verifyUserInput(userEmail, password))
                    return;
                loginUser(userEmail, password, LoginActivity.this);
            }
        });


    }

    /**
     * Stops at the first failure and marks that field with an error and focus. Example: a bad
     * email with an empty password flags only the email field.
     */
    Boolean verifyUserInput(String userEmail, String password) {
        if (!Validator.isValidEmail(userEmail)) {
            binding.etEmailID.setError("Please Enter Valid Email ID !!");
            binding.etEmailID.requestFocus();
            return true;
        }
        if (password.isEmpty() || password.equalsIgnoreCase("")) {
            binding.etPassword.setError("Password is Required !!");
            binding.etPassword.requestFocus();
            return true;
        }
        return false;
    }

    public void setData(JSONObject loginData) {
        new CommonNetworkMethods(this).setData(loginData);
    }


    /**
     * Uses the context argument for the dialog, one preferences editor and the intents, and this
     * activity for the other editor, the HomeActivity start and the socket identify. From onCreate
     * and the button, both are this activity.
     */
    public void loginUser(String userEmail, String password, Context context) {
        // Both callbacks dismiss the dialog as their first step.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Logging In");
        dialog.show();
        // getToken() on FirebaseInstanceId can return null when no token has been generated yet,
        // and that value is then sent as the device token.
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/login")
                .addBodyParameter("email", userEmail)
                .addBodyParameter("password", password)
                .addBodyParameter("deviceType", "android")
                .addBodyParameter("deviceToken", FirebaseInstanceId.getInstance().getToken())
                .setTag("Login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.dismiss();
                            // "success" is read as a string and compared without case, so both a
                            // JSON boolean true and the string "TRUE" pass.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // A new account stores the email, password, data.result._id and
                                // token, and opens SetupProfilePage. isLoggedIn is not set in this
                                // branch.
                                if (response.getJSONObject("data").getBoolean("isNewAccount")) {
                                    JSONObject data = response.getJSONObject("data");
                                    SharedPreferences loginDetails = context.getSharedPreferences("Tuwy", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = loginDetails.edit();
                                    editor.putString("email", userEmail);
                                    editor.putString("password", password);
                                    editor.putString("id", data.getJSONObject("result").getString("_id"));
                                    editor.putString("token", data.getString("token"));
                                    editor.apply();
                                    Intent intent = new Intent(context, SetupProfilePage.class);
                                    context.startActivity(intent);
                                } else {
                                    JSONObject data = response.getJSONObject("data");
                                    JSONObject result = data.getJSONObject("result");
                                    // An existing account hands the result to
                                    // CommonNetworkMethods, records isLoggedIn, the login type
                                    // "email" and the token in the same preferences file, then
                                    // saves the profile details.
                                    setData(result);
                                    SharedPreferences loginDetail = getSharedPreferences("Tuwy", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = loginDetail.edit();
                                    editor.putBoolean("isLoggedIn", true);
                                    editor.putString("LoginType", "email");
                                    editor.putString("token", data.getString("token"));
                                    editor.apply();
                                    new SharedPreferencesClass(LoginActivity.this).setProfileDetails(result);
                                    Intent intent = new Intent(context, HomeActivity.class);
                                    // FLAG_CLEAR_TOP removes any activities above an existing
                                    // HomeActivity in the task and brings that one forward.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // A socket is created only when none exists, so a second login
                                    // does not open a second socket before identify runs.
                                    if (SocketClass.getSocketInstance() == null) SocketClass.initialiseSocket();
                                    SocketClass.identify(LoginActivity.this);
                                }

                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            Toast.makeText(context, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            dialog.dismiss();
                            // The error body is parsed as JSON, and the server's message is shown
                            // only when "success" is "false". A null or non-JSON body throws and
                            // shows the generic toast instead.
                            JSONObject error = new JSONObject(anError.getErrorBody());
                            if (error.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, error.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
