/*
 * Collects a new password twice, checks it locally, and sends it to the server along one of three
 * paths chosen from the launching intent's extras. With a "reset" extra it also needs the current
 * password and passes both to CommonNetworkMethods.updatePassword. With a "forgot" extra it passes
 * the new one to updateForgotPassword. Otherwise it sends a PUT to the profile endpoint itself and
 * opens SetupProfilePage on success. initComponents must run before setValidations and before the
 * click listener is set, since both use the bound views.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import org.json.JSONObject;

public class SetPasswordActivity extends AppCompatActivity {
    /**
     * Private preferences file whose "token" entry supplies the bearer token for the profile PUT.
     */
    SharedPreferences sp;
    EditText etPassword, etConfirmPassword;
    Button btnConfirmPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        sp = this.getSharedPreferences("Tuwy", MODE_PRIVATE);
        initComponents();
        setValidations();
        // Only presence matters: any non-null value selects a branch. reset is tested before
        // forgot, so an intent carrying both takes the reset path.
        String reset = getIntent().getStringExtra("reset");
        String forgot = getIntent().getStringExtra("forgot");

        // The current-password field appears only in reset mode, and the keyboard is requested on
        // whichever field should be filled first.
        if (reset != null) {
            findViewById(R.id.etOldPassword).setVisibility(View.VISIBLE);
            findViewById(R.id.etOldPassword).requestFocus();
            InputMethodManager imm = (InputMethodManager) findViewById(R.id.etOldPassword).getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(findViewById(R.id.etOldPassword), InputMethodManager.SHOW_IMPLICIT);
        } else {
            etPassword.requestFocus();
            InputMethodManager imm = (InputMethodManager) etPassword.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etPassword, InputMethodManager.SHOW_IMPLICIT);
        }

        btnConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local validation runs first on every path, so no branch sends a password that
                // failed the checks in isValidPassword.
                if (!isValidPassword()) {
                    return;
                }
                if (reset != null) {
                    // The current password gets only a minimum length of 8 characters, and its
                    // content is left for the server to verify. The empty test is already covered
                    // by the length test.
                    if (((EditText) findViewById(R.id.etOldPassword)).getText().toString().equalsIgnoreCase("") || ((EditText) findViewById(R.id.etOldPassword)).getText().toString().length() < 8) {
                        ((EditText) findViewById(R.id.etOldPassword)).setError("Please enter correct Current Password");
                        return;
                    }
                    String currentPassword = ((EditText) findViewById(R.id.etOldPassword)).getText().toString();
                    // The confirmation field is sent as the new password. After isValidPassword
                    // passes, it equals etPassword exactly.
                    String newPassword = ((EditText) findViewById(R.id.etConfirmPassword)).getText().toString();
                    new CommonNetworkMethods(SetPasswordActivity.this).updatePassword(currentPassword,newPassword);
                } else if (forgot != null) {
                    new CommonNetworkMethods(SetPasswordActivity.this).updateForgotPassword(((EditText) findViewById(R.id.etConfirmPassword)).getText().toString());
                } else {
                    // First-time setup path: the request is built here rather than through
                    // CommonNetworkMethods. The dialog stays up until a response or an error
                    // arrives.
                    final ProgressDialog dialog = new ProgressDialog(SetPasswordActivity.this);
                    dialog.setMessage("Verifying OTP");
                    dialog.show();

                    // The body carries only the password. An absent token gives a header of
                    // "bearer " with nothing after it.
                    AndroidNetworking.put(Constants.baseServerURL + "api/v1/profile")
                            .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                            .addBodyParameter("password", etConfirmPassword.getText().toString())
                            .setTag("setPassword")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        dialog.dismiss();
                                        // success is read as a string and compared ignoring case,
                                        // so a JSON boolean true and the text "TRUE" both count as
                                        // success.
                                        if (response.getString("success").equalsIgnoreCase("true")) {
                                            // getJSONObject throws when the response has no "data"
                                            // object, which skips the saving and navigation below
                                            // and ends in the empty catch.
                                            response.getJSONObject("data");
                                            // The password is stored locally only after the server
                                            // has confirmed it.
                                            new SharedPreferencesClass(SetPasswordActivity.this).setPassword(etConfirmPassword.getText().toString());
                                            Toast.makeText(SetPasswordActivity.this, "Password Updated Successfully", Toast.LENGTH_SHORT).show();
                                            // intent to Setup Profile Activity ...!!
                                            Intent intent = new Intent(SetPasswordActivity.this, SetupProfilePage.class);
                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(SetPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    try {
                                        dialog.dismiss();
                                        // The error body is parsed as JSON. A missing or non-JSON
                                        // body throws and falls through to the generic toast in
                                        // the catch.
                                        JSONObject error = new JSONObject(anError.getErrorBody());
                                        if (error.getString("success").equalsIgnoreCase("false")) {
                                            Toast.makeText(SetPasswordActivity.this, error.getString("message"), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(SetPasswordActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }

            }
        });


    }


    void initComponents() {
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        btnConfirmPassword = findViewById(R.id.btnConfirmPassword);
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. For
     * example, "abcdefgh" passes the length check but fails because it has no digit. "abc_1234"
     * fails because the third pattern allows only ASCII letters and digits. "abc12345" with a
     * matching confirmation passes and clears both errors.
     */
    private boolean isValidPassword() {
        if (etPassword.getText().toString().isEmpty() || etPassword.getText().toString().equalsIgnoreCase("")) {
            etPassword.setError("Password Cannot be empty...!!");
            return false;
        } else if (etPassword.getText().toString().length() < 8) {
            etPassword.setError("Password should be Greater than 8 Character");
            return false;
        } else if (!(etPassword.getText().toString().matches(".*[A-Za-z].*") && etPassword.getText().toString().matches(".*[0-9].*") && etPassword.getText().toString().matches("[A-Za-z0-9]*"))) {
            etPassword.setError("Password should be Alphanumeric");
            return false;
        } else if (!etConfirmPassword.getText().toString().equals(etPassword.getText().toString())) {
            etConfirmPassword.setError("Password Does Not Match ..!!");
            return false;
        }
        etConfirmPassword.setError(null);
        etPassword.setError(null);
        return true;
    }

    /**
     * Gives live feedback on etPassword alone, using the same length and character rules as
     * isValidPassword. It never blocks submission and never looks at the confirmation field.
     */
    void setValidations() {
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                String password = etPassword.getText().toString();
                // An empty field also lands here, so clearing the field shows the length message
                // rather than the empty-field one.
                if (password.length() < 8) {
                    etPassword.setError("Password should be Greater than 8 Character");
                } else if (!(password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*") && password.matches("[A-Za-z0-9]*"))) {
                    etPassword.setError("Password should be Alphanumeric");
                } else {
                    etPassword.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
