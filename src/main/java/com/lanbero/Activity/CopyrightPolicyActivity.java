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

public class CopyrightPolicyActivity extends AppCompatActivity
{

    SharedPreferences sp;

    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    TextView tvMainText, tvContact, tvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_policy);

        new BackActionClass(CopyrightPolicyActivity.this);

        sp = getSharedPreferences("declarations",MODE_PRIVATE);

        // Once the flag is true, no request is made and the screen shows only what is already
        // stored.
        if (!Constants.declarations){

            CommonNetworkMethods commonNetworkMethods = new CommonNetworkMethods(CopyrightPolicyActivity.this);
            commonNetworkMethods.getDeclarations();

        }

        tvMainText=findViewById(R.id.tvMainText);
        tvContact=findViewById(R.id.tvContact);
        tvEmail=findViewById(R.id.tvEmail);


        // The views must be found before setData, because it writes to them directly and again
        // from the listener.
        setData();

        findViewById(R.id.tvEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SEND with text/plain lets the user pick any app that accepts shared text.
                // The body adds app version details and the device SDK string.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shown address is refreshed from the stored value and becomes the mail's
                // recipient.
                tvEmail.setText(sp.getString("supportEmail", getResources().getString(R.string.supportEmail)));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tvEmail.getText().toString()});
                intent.putExtra(Intent.EXTRA_SUBJECT,"Tuwy App Support");
                intent.putExtra(Intent.EXTRA_TEXT, "Version Code=11\n" +
                        "Version Name =1.2.8\n"+
                        "Build SDK="+Build.VERSION.SDK);
                startActivity(intent);
            }
        });
    }

    void setData(){

        try {
            tvMainText.setText(""+sp.getString("copyrightPolicyText1",""));
            tvContact.setText(""+sp.getString("copyrightPolicyText2",getResources().getString(R.string.supportMsg)));
            tvEmail.setText(""+sp.getString("supportEmail",getResources().getString(R.string.supportEmail)));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any key change in the file rereads all three values, not only the changed one. Missing
        // policy text shows as empty, and the other two fall back to string resources.
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                try {
                    tvMainText.setText(""+sp.getString("copyrightPolicyText1", ""));
                    tvContact.setText(""+sp.getString("copyrightPolicyText2", getResources().getString(R.string.supportMsg)));
                    tvEmail.setText(""+sp.getString("supportEmail",getResources().getString(R.string.supportEmail)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // Kept in a field because SharedPreferences holds listeners weakly, and so that onDestroy
        // can unregister the same instance.
        sp.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDestroy() {
        sp.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }
}
