/*
 * Verifies a one-time code typed into four single-character fields against the server, for the
 * email stored under "email" in the preferences file, and then opens SetPasswordActivity. onCreate
 * loads the preferences before showEmail reads them, and it looks up the fields in initComponents
 * before setOTPValidation and the click listeners use them. The verify button posts the email and
 * the joined code to one of two endpoints, chosen by whether the launching intent carries a
 * "forgot" extra. On success it saves the returned token back to the same preferences file.
 * setOTPValidation links the fields so typing moves focus forward and delete clears a field and
 * moves focus back.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import org.json.JSONObject;

public class EnterOTPActivity extends AppCompatActivity {

    EditText et1, et2, et3, et4;
    Button btnVerifyOTP;
    TextView tvChangeEmail;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_o_t_p);

        // Must be assigned before showEmail and before any click, since both read "email" from it.
        sp=getSharedPreferences("Tuwy", Context.MODE_PRIVATE);

        showEmail();

        initComponents();
        setOTPValidation();

        tvChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed at the start of both network callbacks, so it stays up
                // only while the request is in flight.
                final ProgressDialog dialog = new ProgressDialog(EnterOTPActivity.this);
                dialog.setMessage("Verifying OTP");
                dialog.show();

                // url and extra are chosen together. A non-null "forgot" extra selects
                // "verifyOtpForPassword" and passes "forgot" on; anything else uses "verify" and
                // "new". extra is final so the anonymous listener below can read it.
                String url="verify";
                final String extra;
                if (getIntent().getStringExtra("forgot")!=null)
                {
                    url="verifyOtpForPassword";
                    extra="forgot";
                }
                else
                    extra="new";

                // The email falls back to an empty string when none is stored, and the code is
                // whatever getOTP joins at the moment of the click.
                AndroidNetworking.post(Constants.baseServerURL+"api/v1/"+url)
                        .addBodyParameter("email", sp.getString("email",""))
                        .addBodyParameter("otp", getOTP())
                        .setTag("verifyOTP")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    dialog.dismiss();
                                    // "success" is read as text and compared ignoring case. A
                                    // response lacking "success", "data" or "token" throws inside
                                    // the try and ends in the catch, showing nothing.
                                    if (response.getString("success").equalsIgnoreCase("true")) {
                                        JSONObject message = response.getJSONObject("data");
                                        SharedPreferences.Editor editor = getSharedPreferences("Tuwy", Context.MODE_PRIVATE).edit();
                                        editor.putString("token", message.getString("token"));
                                        editor.apply();
                                        Toast.makeText(EnterOTPActivity.this, "Email Verified Successfully", Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(EnterOTPActivity.this, SetPasswordActivity.class);
                                        // extra is both key and value, so the next screen can find
                                        // the mode by testing for the key "forgot" or "new".
                                        intent.putExtra(extra,extra);
                                        startActivity(intent);

                                    } else {
                                        Toast.makeText(EnterOTPActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception e)
                                {}
                            }

                            @Override
                            public void onError(ANError anError) {
                                try {
                                    dialog.dismiss();
                                    // A non-JSON error body throws here and is caught, which
                                    // shows the generic toast.
                                    JSONObject response=new JSONObject(anError.getErrorBody());
                                    // Only a JSON error body whose "success" reads false shows its
                                    // "message"; any other JSON body dismisses the dialog
                                    // silently.
                                    if (response.getString("success").equalsIgnoreCase("false"))
                                    {
                                        Toast.makeText(EnterOTPActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception e)
                                {
                                    Toast.makeText(EnterOTPActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            }
        });
    }

    /**
     * Joins the four fields in order, for example "1", "2", "3", "4" gives "1234". Empty fields
     * add nothing, so with two empty fields only two characters are sent; the length is not
     * checked here.
     */
    String getOTP()
    {
        return et1.getText().toString()+et2.getText().toString()+et3.getText().toString()+et4.getText().toString();
    }

    /**
     * Shows the stored email, or an empty label if none is stored. It relies on sp having been set
     * first.
     */
    void showEmail() {
        TextView tvShowEmail = findViewById(R.id.tvShowEmail);
        tvShowEmail.setText(sp.getString("email",""));
    }

    /**
     * Looks up the button, the four code fields and the change-email link. This must run before
     * setOTPValidation and before the listeners in onCreate are attached.
     */
    void initComponents() {
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP);

        et1 = findViewById(R.id.etOPT1);
        et2 = findViewById(R.id.etOPT2);
        et3 = findViewById(R.id.etOPT3);
        et4 = findViewById(R.id.etOPT4);
        tvChangeEmail = findViewById(R.id.tvChangeEmail);
    }

    /**
     * Focuses the first field and asks for the soft keyboard. It then chains the fields: text in
     * one moves focus to the next, and delete in the second to fourth clears that field and goes
     * back one. The first field has no key listener.
     */
    void setOTPValidation() {
        et1.requestFocus();
        InputMethodManager imm = (InputMethodManager) et1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et1, InputMethodManager.SHOW_IMPLICIT);

        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "5" into the first field gives length 1, so focus moves to
                // the second field. The length test also keeps an emptied field from moving focus
                // forward.
                if (s.length() > 0) et2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) et3.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key down is handled: the key up that follows reaches the newly focused
                // field and must not clear it too. Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // setText("") fires this field's watcher with an empty text, and the length
                    // check there keeps focus from jumping forward again before it moves back.
                    et2.setText("");
                    et1.requestFocus();
                }
                return false;
            }
        });

        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) et4.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    et3.setText("");
                    et2.requestFocus();
                }
                return false;
            }
        });

        et4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) ;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The last field uses the same clear-and-step-back rule, returning focus to the
                // third field.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    et4.setText("");
                    et3.requestFocus();
                }
                return false;
            }
        });
    }
}
