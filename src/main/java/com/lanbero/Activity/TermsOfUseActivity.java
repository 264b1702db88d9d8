/*
 * Shows terms text and a support contact read from the "declarations" preferences and keeps them
 * current while the screen is open. When Constants.declarations is false, the declarations are
 * first requested through CommonNetworkMethods. setData shows the stored values at once and
 * registers a listener that reapplies all three values on any change, so later writes appear
 * without reopening the screen. onDestroy unregisters that listener.
 */
package com.lanbero.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbero.CommonNetworkMethods;
import com.lanbero.R;
import com.lanbero.Utils.BackActionClass;
import com.lanbero.Utils.Constants;

public class TermsOfUseActivity extends AppCompatActivity {

    TextView tvMainText, tvContact, tvEmail;
    /**
     * Kept in a field because SharedPreferences holds listeners weakly, so a listener with no
     * other reference could be collected and stop firing; onDestroy also needs it to unregister.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

//        back on back action
        new BackActionClass(TermsOfUseActivity.this);
        sp = getSharedPreferences("declarations", MODE_PRIVATE);
        if (!Constants.declarations) new CommonNetworkMethods(this).getDeclarations();

        tvMainText = findViewById(R.id.tvMainText);
        tvContact = findViewById(R.id.tvContact);
        tvEmail = findViewById(R.id.tvEmail);
        setData();
        findViewById(R.id.tvEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reloads the support email into the view, then sends an ACTION_SEND
                // intent with a subject and the device SDK in its body; no recipient extra is set.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
                email.putExtra(Intent.EXTRA_SUBJECT, "Tuwy App Support");
                email.putExtra(Intent.EXTRA_TEXT, "Version Code=11\nVersion Name =1.2.8"
                        + "\nBuild SDK=" + Build.VERSION.SDK);
                startActivity(email);
            }
        });

    }

    void setData() {
        try {
            // tncText1 falls back to empty text, while the other two fall back to string
            // resources.
            tvMainText.setText(sp.getString("tncText1", ""));
            tvContact.setText(sp.getString("tncText2", getResources().getString(R.string.supportMsg)));
            tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                try {
                    tvMainText.setText(sp.getString("tncText1", ""));
                    tvContact.setText(sp.getString("tncText2", getResources().getString(R.string.supportMsg)));
                    tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sp.
                registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setData, so the preferences no longer call back into this
        // destroyed activity.
        sp.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }
}
