/*
 * Lets the user confirm a language choice made in the list adapter, then sends it to the server,
 * saves it locally and leaves the screen. The adapter alone tracks the selection. The Continue
 * handler reads it through getLanguages and treats the literal text "null" as no selection.
 */
package com.lanbero.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Adapter.LanguageAdapter;
import com.lanbero.R;

import java.util.ArrayList;

public class ChooseLanguageActivity extends AppCompatActivity {

    RecyclerView rv;
    Button btnContinue;
    LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language_full);



        btnContinue=findViewById(R.id.btnNextLanguage);

        ArrayList<String> arr=new ArrayList<>();
        arr.add("hindi");
        arr.add("english");
        arr.add("marathi");
        arr.add("gujarati");
        arr.add("telugu");

        arr.add("हिन्दी (Hindi)");
        arr.add("English1");
        arr.add("मराठी (Marathi)1");
        arr.add("ગુજરાતી (Gujarati)1");
        arr.add("తెలుగు (Telugu)1");
        rv=findViewById(R.id.rvLanguageList);
        adapter=new LanguageAdapter(this);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test compares against the four-letter string and ignores case, so a reply of
                // "NULL" also counts as empty, and only the toast is shown.
                if(adapter.getLanguages().equalsIgnoreCase("null")){

                    Toast.makeText(ChooseLanguageActivity.this, "Please Select Aleast 2 language ..", Toast.LENGTH_SHORT).show();

                }else{
                    adapter.updateLaguagesOnServer(adapter.getLanguages());

                    // Stored under the key "languages" in a private preferences file, so later
                    // reads get the same string that was sent to the server.
                    SharedPreferences sharedPref = getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("languages", adapter.getLanguages());
                    editor.apply();

                    // Back navigation closes this screen once the choice is stored.
                    onBackPressed();
                }


            }
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }
}
