/*
 * Shows a support email, a contact message and a FAQ list, all read from the "declarations"
 * preferences file, with string resources as fallbacks. If Constants.declarations is false,
 * onCreate calls getDeclarations on CommonNetworkMethods. setData fills the views from what is
 * stored now and registers a listener that refills them whenever that file changes; onDestroy
 * unregisters it. Tapping the email starts a send intent addressed to the current support address,
 * with app and SDK details in the body.
 */
package com.lanbero.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Adapter.HelpCenterAdapter;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Model.HelpCenter;
import com.lanbero.R;
import com.lanbero.Utils.BackActionClass;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends AppCompatActivity {

    HelpCenterAdapter adapter;
    ArrayList<HelpCenter> alHelp;
    RecyclerView rvHelp;

    TextView tvContact,tvEmail;
    SharedPreferences sp;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        new BackActionClass(this);

        // The same file is read by setData, by the change listener and by the email click handler.
        sp=getSharedPreferences("declarations",MODE_PRIVATE);
        if (!Constants.declarations)
            new CommonNetworkMethods(HelpCenterActivity.this).getDeclarations();

        rvHelp = findViewById(R.id.rvHelp);
        alHelp = new ArrayList<>();
        adapter = new HelpCenterAdapter(this, alHelp);

        rvHelp.setLayoutManager(new LinearLayoutManager(this));
        rvHelp.setAdapter(adapter);

        tvContact=findViewById(R.id.tvContact);
        tvEmail=findViewById(R.id.tvEmail);

        setData();

        findViewById(R.id.tvEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/plain");
                // Refreshes the shown address from preferences and addresses the mail to it.
                tvEmail.setText(sp.getString("supportEmail", HelpCenterActivity.this.getResources().getString(R.string.supportEmail)));
                // EXTRA_EMAIL takes an array of recipients, here the one shown address.
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{tvEmail.getText().toString()});
                Email.putExtra(Intent.EXTRA_SUBJECT, "Tuwy App Support");
                // Build.VERSION.SDK is the platform API level as a string.
                Email.putExtra(Intent.EXTRA_TEXT, "Version Code=11\n" +
                        "Version Name =1.2.8\n" +
                        "Build SDK=" + Build.VERSION.SDK
                );
                startActivity(Email);
            }
        });
    }

    void setData()
    {
        try {
            tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
            tvContact.setText(sp.getString("privacyPolicyText2", getResources().getString(R.string.supportMsg)));

            // A missing "helpCenterFAQ" value falls back to "", which is not a JSON array, so
            // parsing throws and the list stays empty. The listener below is still registered,
            // because registration sits outside this try.
            JSONArray helpCenterFAQ = new JSONArray(sp.getString("helpCenterFAQ", ""));
            // Clearing first means repeated fills replace the list instead of appending
            // duplicates.
            alHelp.clear();
            for (int i = 0; i < helpCenterFAQ.length(); i++) {
                JSONObject jobject = (JSONObject) helpCenterFAQ.get(i);
                // Each element must have "_id", "question" and "answer" as strings; a missing key
                // throws JSONException and skips the adapter refresh below.
                alHelp.add(new HelpCenter(jobject.getString("_id"), jobject.getString("question"), jobject.getString("answer")));
            }
            adapter.notifyDataSetChanged();
        }
        catch (JSONException e)
        {e.printStackTrace();}

        // Runs on a change to any key in the file, not only the three used here, and re-reads all
        // of them each time.
        preferenceListener=new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                try {
                    tvEmail.setText(sp.getString("supportEmail", HelpCenterActivity.this.getResources().getString(R.string.supportEmail)));
                    tvContact.setText(sp.getString("privacyPolicyText2", HelpCenterActivity.this.getResources().getString(R.string.supportMsg)));

                    // sharedPreferences is the file that changed, the only one this listener is
                    // registered on.
                    JSONArray helpCenterFAQ = new JSONArray(sharedPreferences.getString("helpCenterFAQ", ""));
                    alHelp.clear();
                    for (int i = 0; i < helpCenterFAQ.length(); i++) {
                        JSONObject jobject = (JSONObject) helpCenterFAQ.get(i);
                        alHelp.add(new HelpCenter(jobject.getString("_id"), jobject.getString("question"), jobject.getString("answer")));
                    }
                    adapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        };
        // SharedPreferences keeps listeners only weakly, so holding preferenceListener in a field
        // keeps it from being collected.
        sp.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setData, so the listener no longer updates this
        // activity's views after it is destroyed.
        sp.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }
}
