/*
 * Shows safety text, a contact message and a support address from the "declarations" preferences,
 * and opens a mail composer when the address is tapped. onCreate may start a network fetch of the
 * declarations, then setData fills the views and registers a listener that redraws them whenever
 * those preferences change, and onDestroy unregisters it.
 */
package com.lanbero.Activity;

import android.content.Context;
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

public class SafetyActivity extends AppCompatActivity {

    TextView tvMainText, tvContact, tvEmail;

    SharedPreferences sp;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        new BackActionClass(this);

        sp = getSharedPreferences("declarations", Context.MODE_PRIVATE);
        // Not awaited: the screen first shows stored values, and the listener below applies
        // anything written afterwards.
        if (!Constants.declarations)
            new CommonNetworkMethods(this).getDeclarations();

        tvMainText = findViewById(R.id.tvMainText);
        tvContact = findViewById(R.id.tvContact);
        tvEmail = findViewById(R.id.tvEmail);
        // Runs after the views are looked up, since it sets their text immediately.
        setData();
        findViewById(R.id.tvEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Rereads the stored address into the view on each tap and addresses the mail to
                // it.
                tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tvEmail.getText().toString()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Tuwy App Support");
                // Only the SDK value is read from the device; the version code and name are fixed
                // strings.
                intent.putExtra(Intent.EXTRA_TEXT, "Version Code=11" + "\n" + "Version Name =1.2.8" + "\n" + "Build SDK=" + Build.VERSION.SDK);
                startActivity(intent);
            }
        });
    }

    /**
     * safetyText1 falls back to an empty string, leaving the main text blank until stored, while
     * the contact text and address fall back to string resources.
     */
    void setData() {
        try {
            tvMainText.setText(sp.getString("safetyText1", ""));
            tvContact.setText(sp.getString("safetyText2", getResources().getString(R.string.supportMsg)));
            tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refresh the texts whenever the stored declarations change
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                try {
                    // Every change to the file, whatever its key, rereads all three texts.
                    tvMainText.setText(sp.getString("safetyText1", ""));
                    tvContact.setText(sp.getString("safetyText2", getResources().getString(R.string.supportMsg)));
                    tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Held in a field because SharedPreferences keeps listeners only weakly, and so onDestroy
        // can pass the same instance to unregister.
        sp.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDestroy() {
        // Stops the preferences from calling back into views of a destroyed activity.
        sp.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }
}
