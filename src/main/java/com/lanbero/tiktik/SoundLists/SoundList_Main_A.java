/*
 * Shows the sound-discovery fragment and adds a search box that can be opened and closed to drive
 * its queries. onCreate puts a Discover_SoundList_F into the rl container and keeps it in
 * discover, which both search paths call through Call_Api_For_get_allsound. Typed text is
 * debounced through the shared timer field, so a query runs 1.5 s after the last edit. Pressing
 * Enter or Done queries at once. The close button empties the text on its first press and hides
 * the box on the next one, and onDestroy cancels any timed query still waiting.
 */
package com.lanbero.tiktik.SoundLists;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbero.R;

import java.util.Timer;
import java.util.TimerTask;

public class SoundList_Main_A extends AppCompatActivity implements View.OnClickListener {


    ImageView ivBack;
    EditText ivSearch;
    ImageButton ivSearchButton;
    ImageView ivSearchCloseButton;
    RelativeLayout rl;
    Discover_SoundList_F discover;
    /**
     * Replaced on every counted edit, because a cancelled Timer cannot schedule new tasks.
     * afterTextChanged therefore creates a fresh one after each cancel.
     */
    Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_list_main);

        discover =new Discover_SoundList_F();
        // The fragment is attached before any listener is set, so discover is already assigned
        // when a search can first fire.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl,discover).commit();


        ivBack=findViewById(R.id.ivBack);
        ivSearch=findViewById(R.id.etSearchOpened);
        ivSearchButton=findViewById(R.id.ivSearchButton);
        ivSearchCloseButton=findViewById(R.id.ivSearchClose);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The search field and its close button only become visible through this button.
        ivSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSearch.setVisibility(View.VISIBLE);
                ivSearchCloseButton.setVisibility(View.VISIBLE);
                ivSearch.performClick();
            }
        });

        ivSearchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing takes two steps. While there is text, a press only empties the field.
                // Once the field is empty, the next press hides the field and the button and
                // dismisses the keyboard.
                if (ivSearch.getText().toString().isEmpty()) {
                    ivSearch.setVisibility(View.GONE);
                    ivSearchCloseButton.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View v = getCurrentFocus();
                    if (v == null) {
                        v = new View(SoundList_Main_A.this);
                    }
                    // The clicked button's window token is used to hide the keyboard
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    ivSearch.setText("");
                }
            }
        });

        ivSearch.addTextChangedListener(new TextWatcher() {

            boolean isTyping = false;
            private final long DELAY = 1500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Only exactly "" or a single space counts as blank. Text such as "  " passes and
                // is searched.
                if (!ivSearch.getText().toString().equalsIgnoreCase("") && !ivSearch.getText().toString().equalsIgnoreCase(" ")) {
                    if (!isTyping) {
                        isTyping = true;
                    }
                    // cancel timer for reassigning a new one
                    timer.cancel();
                    // Debounce example: typing "rock" one key every 300 ms cancels three scheduled
                    // tasks. Only the last one runs, 1500 ms after "k".
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // This runs on the Timer's background thread and reads the
                                    // field's text when it fires, not the text from the edit that
                                    // scheduled it.
                                    isTyping = false;
                                    discover.Call_Api_For_get_allsound(ivSearch.getText().toString());
                                }
                            },
                            DELAY
                    );
                }

            }
        });

        ivSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (!ivSearch.getText().toString().equalsIgnoreCase("") && !ivSearch.getText().toString().equalsIgnoreCase(" ")){
                    // && binds tighter than ||, so this reads as (an Enter key event) or (a Done
                    // action). Done searches even when event is null.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || actionId == EditorInfo.IME_ACTION_DONE) {
                        discover.Call_Api_For_get_allsound( ivSearch.getText().toString());
                        ivSearch.requestFocus();
                    }


                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });


    }

    // A search still waiting to fire is dropped with the screen.
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The Goback id goes back the same way the ivBack button does.
        switch (v.getId()) {
            case R.id.Goback:
                onBackPressed();
                break;

        }
    }

}
