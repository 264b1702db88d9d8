/*
 * Collects the profile a new account must complete (name, username, gender, state, date of birth
 * and an optional photo) and sends it with a PUT to the profile endpoint. Each edit of the name
 * fetches four username suggestions. Each edit of the username asks the server whether that name
 * is free and stores the answer in isAllSet. Continue runs the mandatory-field check, then the
 * under-age consent flag, then isAllSet, and only then submits. Photos returned from the picker
 * are saved and uploaded at once, apart from Continue, and a successful submit moves on through
 * Google sign-in or the login screen.
 */
package com.lanbero.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Adapter.LanguageAdapter;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.Utils.Validator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetupProfilePage extends AppCompatActivity {

    /**
     * Shows the date of birth as dd-MM-yyyy text written by the date picker; that text is sent as
     * dob unchanged.
     */
    TextView etDate;
    EditText etEmail , etName , etUsername ;
    SharedPreferences sp;

    Spinner spCountry , spState , spGender ;
    TextView tvusername1 , tvusername2 , tvusername3 , tvusername4;
    CheckBox cbTerms ;
    Button btnContinue ;
    /**
     * Set true when the picked date fails Validator.isValidAge, and by Cancel of the consent
     * dialog; its Confirm clears it. While true, Continue reopens the consent dialog instead of
     * submitting.
     */
    Boolean ageConsentCehcked = false ;
    File imageFile = null ;
    CircleImageView civProfilePicture ;
    /**
     * Written only by the username availability response, which sets it false when the server
     * reports the name taken. It starts true, so before any check answers it does not block
     * Continue.
     */
    Boolean isAllSet = true ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_profile_page);

        // Same preferences file that initComponents reads the email from; the profile request
        // takes its bearer token from the "token" key here.
        sp = getSharedPreferences("Tuwy",MODE_PRIVATE);

        initComponents();

        civProfilePicture.setOnClickListener(v -> new DialogClass(SetupProfilePage.this).showImageDialog());

        // A "type" extra marks the Google sign-up path, and its name prefills the form. This runs
        // before initUserList attaches the name watcher, so the prefilled name does not fetch
        // suggestions.
        if(getIntent().getStringExtra("type") != null ){

           etName.setText(getIntent().getStringExtra("name"));

        }

        initUserList();

        btnContinue.setOnClickListener(v -> {

            // checkMendatory returns true when a field is missing, so true here means stop; it has
            // already shown the error.
            if (checkMendatory()){

                return ;

            }else{

                // The consent flag is checked before username availability, so an unconfirmed
                // under-age date reopens the dialog even when the username is also taken.
                if (!ageConsentCehcked){

                        if (isAllSet){

                            // The progress dialog stays up until the PUT answers; both listeners
                            // dismiss it before reading the body.
                            ProgressDialog dialog = new ProgressDialog(this);

                            dialog.setMessage("Setting Profile");

                            dialog.show();

                            // Languages are sent in a separate call before the profile request and
                            // are not tied to its outcome.
                            new LanguageAdapter(this).updateLaguagesOnServer(new SharedPreferencesClass(this).getUserLaguages());

                            // Country is sent as a fixed value rather than read from spCountry;
                            // the other fields are the form values as typed or selected.
                            AndroidNetworking.put(Constants.baseServerURL+"api/v1/profile")
                                    .addHeaders("authorization" , "bearer "+sp.getString("token",""))
                                    .addBodyParameter("name" , etName.getText().toString())
                                    .addBodyParameter("username" , etUsername.getText().toString())
                                    .addBodyParameter("gender" , spGender.getSelectedItem().toString())
                                    .addBodyParameter("dob", etDate.getText().toString())
                                    .addBodyParameter("state" , spState.getSelectedItem().toString())
                                    .addBodyParameter("country" , "India")
                                    .setTag("setProfile")
                                    .setPriority(Priority.MEDIUM)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            try {

                                                dialog.dismiss();

                                                // success is read as a string and compared ignoring
                                                // case, so both a JSON true and the text "true"
                                                // pass.
                                                if (response.getString("success").equalsIgnoreCase("true")){

                                                    JSONObject object = response.getJSONObject("data");

                                                    Toast.makeText(SetupProfilePage.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();

                                                    // With the Google extras the user is signed in with
                                                    // the email field, the googleToken extra and the
                                                    // name. Otherwise LoginActivity opens with login set
                                                    // to "true", and FLAG_ACTIVITY_CLEAR_TOP removes any
                                                    // activities above an existing LoginActivity in the
                                                    // task.
                                                    if (getIntent().getStringExtra("type") != null ){
                                                        new CommonNetworkMethods(SetupProfilePage.this).loginWithGoogle(etEmail.getText().toString() , getIntent().getStringExtra("googleToken") , etName.getText().toString());
                                                    }else{
                                                        Intent intent = new Intent(SetupProfilePage.this , LoginActivity.class);
                                                        intent.putExtra("login" , "true");
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                    }

                                                }else{

                                                    Toast.makeText(SetupProfilePage.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (Exception e) {

                                            }

                                        }

                                        @Override
                                        public void onError(ANError anError) {

                                            try {

                                                dialog.dismiss();

                                                // A null or non-JSON error body throws here and
                                                // shows the generic toast.
                                                JSONObject error = new JSONObject(anError.getErrorBody());

                                                // Only a body whose success is "false" shows its
                                                // message; any other parseable body just closes the
                                                // dialog.
                                                if (error.getString("success").equalsIgnoreCase("false")){
                                                    Toast.makeText(SetupProfilePage.this, error.getString("message"), Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (Exception e) {

                                                Toast.makeText(SetupProfilePage.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();

                                            }

                                        }
                                    });

                        }else{

                            // Reached when the last availability response handled reported the
                            // username taken.
                            Toast.makeText(this, "Username Already Exist .!!", Toast.LENGTH_SHORT).show();

                        }

                }else{

                    showAgeConsentDialog();

                }

            }

        });


        // Picking a date also sets or clears the consent flag; see showDateDialog.
        etDate.setOnClickListener(v -> showDateDialog());

        // Attached after initComponents filled the email from preferences, so the stored value is
        // not validated until the user edits it.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!Validator.isValidEmail(etEmail.getText().toString())){

                    etEmail.setError("Please enter a valid email.!!");

                }else{

                    etEmail.setError(null);

                }

            }
        });

        //Terms Checkbox Event Handling
        cbTerms.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Continue is usable only while the terms box is ticked, and the tint follows the
            // enabled state.
            if (isChecked){

                btnContinue.setEnabled(true);
                btnContinue.setBackgroundTintList(ContextCompat.getColorStateList(SetupProfilePage.this,R.color.textColorBlue));

            }else{

                btnContinue.setEnabled(false);
                btnContinue.setBackgroundTintList(ContextCompat.getColorStateList(SetupProfilePage.this,R.color.textColorGrey));

            }

        });

    }

    /**
     * Attaches the two watchers that drive the server calls: each edit of the name asks for
     * suggestions, and each edit of the username checks availability. Every keystroke sends its
     * own request.
     */
    private void initUserList() {

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                getSuggestionsForUsername();

            }
        });

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                isUserNameAvailable();

            }
        });

    }

    /**
     * Sends the current username as the last path segment of the suggestions endpoint and reads
     * the availability flag from it. Responses for earlier keystrokes may arrive after later ones,
     * so isAllSet holds whichever was handled last. Network errors leave isAllSet and the error
     * hint unchanged.
     */
    private void isUserNameAvailable() {

        AndroidNetworking.get(Constants.baseServerURL+"api/v1/usernameSuggestions/"+etUsername.getText().toString())
                .addHeaders("authorization" , "bearer "+new SharedPreferencesClass(this).getUserToken())
                .setTag("getUsernamesSuggestions")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try{

                            if (response.getString("success").equalsIgnoreCase("true")){

                                JSONObject object = response.getJSONObject("data");

                                JSONObject data = object.getJSONObject("data");

                                // The flag sits two levels down, under data inside data.
                                if (!data.getBoolean("isCurrentUsernameAvailable")){

                                    //Username Already In Use
                                    etUsername.setError("Username Already Exist ..!!");

                                    isAllSet = false ;

                                }else{

                                    //Username Available
                                    etUsername.setError(null);

                                    isAllSet = true ;

                                }

                            }else{

                                Toast.makeText(SetupProfilePage.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e) {

                            Toast.makeText(SetupProfilePage.this, "Error " + e, Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });

    }

    /**
     * Checks the fields in the order name, username, gender, state, date and returns true at the
     * first that fails, after showing its error; false means all passed. Name and username need at
     * least three characters, and spinner position 0 counts as no choice.
     */
    private boolean checkMendatory() {

        if (etName.getText().toString().length() < 3){

            etName.setError("Please enter a valid name !!");
            return true;

        }else{

            if (etUsername.getText().toString().length() < 3 ){

                etUsername.setError("Please enter a Valid UserName !!");
                return true ;

            }else {

                if (spGender.getSelectedItemPosition() == 0) {

                    Toast.makeText(this, "Please select Gender", Toast.LENGTH_SHORT).show();
                    return true;

                } else {

                    if (spState.getSelectedItemPosition() == 0) {
                        Toast.makeText(this, "Please select State", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        // The picker always writes ten characters, e.g. "05-03-2005", so any
                        // picked date passes and only an unset field fails.
                        if (etDate.getText().toString().length() < 4) {
                            Toast.makeText(this, "Please select DOB", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Binds the views, opens the terms page in WebViewActivity when tvTerms is tapped, and
     * prefills the email from the "email" preference, empty if absent.
     */
    void initComponents(){

        etDate = findViewById(R.id.etDate);
        etEmail = findViewById(R.id.etEmail);
        btnContinue = findViewById(R.id.btnContinue);
        cbTerms = findViewById(R.id.cbTerms);
        etName = findViewById(R.id.etName);
        etUsername = findViewById(R.id.etUserName);
        spCountry = findViewById(R.id.spCountry);
        spState = findViewById(R.id.spState);
        spGender = findViewById(R.id.spGender);
        tvusername1 = findViewById(R.id.etUserNameSample1);
        tvusername2 = findViewById(R.id.etUserNameSample2);
        tvusername3 = findViewById(R.id.etUserNameSample3);
        tvusername4 = findViewById(R.id.etUserNameSample4);
        civProfilePicture = findViewById(R.id.ivProfilePicture);

        findViewById(R.id.tvTerms).setOnClickListener(v -> {

            Intent intent = new Intent(SetupProfilePage.this , WebViewActivity.class);
            intent.putExtra("url" , Constants.termsURL);
            startActivity(intent);

        });

        SharedPreferences sharedPreferences = getSharedPreferences("Tuwy" , MODE_PRIVATE);
        etEmail.setText(sharedPreferences.getString("email",""));

    }

    /**
     * Opens a date picker that starts eighteen years before today, on today's month and day.
     */
    public void showDateDialog(){

        Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = (view, year, month, day) -> {

            // DatePicker months are zero-based, like Calendar's, so they are set directly: picking
            // 5 March 2005 arrives as month 2 and is shown as "05-03-2005".
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            etDate.setText(""+new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime()));

            // Validator.isValidAge gets the same zero-based month. The dialog is shown before the
            // flag is set, but its buttons only run on a later click, so Confirm still clears the
            // flag afterwards.
            if (!Validator.isValidAge(year,month,day)){
                showAgeConsentDialog();
                ageConsentCehcked = true;
            }else{
                ageConsentCehcked = false;
            }
        };

        new DatePickerDialog(SetupProfilePage.this, date, myCalendar.get(Calendar.YEAR)-18,
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Ticking the box enables Confirm and
     * unticking disables it. Confirm clears the consent flag and Cancel leaves it set.
     */
    public void showAgeConsentDialog(){

        // Inflated without a parent, so the builder attaches the view and the XML root's layout
        // parameters are not applied.
        View view = getLayoutInflater().inflate(R.layout.dialog_under_age, null , false);
        AlertDialog.Builder builder = new AlertDialog.Builder(SetupProfilePage.this);
        builder.setCancelable(false);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        CheckBox cbUnderAge = view.findViewById(R.id.cbUnderAge);

        btnConfirm.setOnClickListener(view1 -> {

            alertDialog.dismiss();
            ageConsentCehcked = false ;

        });

        btnCancel.setOnClickListener(view12 -> {

            alertDialog.dismiss();
            ageConsentCehcked = true ;

        });

        cbUnderAge.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){

                btnConfirm.setEnabled(true);

            }else{

                btnConfirm.setEnabled(false);

            }

        });

        alertDialog.show();

    }

    /**
     * Request code 101 takes the Bitmap from the "data" extra, and 102 decodes the image from the
     * returned content URI. In both cases the bitmap is shown, saved to a file through DialogClass
     * and uploaded straight away, separately from the profile request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 101 && resultCode == RESULT_OK){

            Bitmap photo = (Bitmap) data.getExtras().get("data");
            civProfilePicture.setImageBitmap(photo);

            imageFile = new DialogClass(this).savebitmap(photo ,"image101" , 1 );

            new ImageClass(this).updateOnServer(imageFile);

        }else if(requestCode == 102 && resultCode == RESULT_OK){

            Uri imageUri = null;
            InputStream imageStream = null;
            try {
                imageUri = data.getData();
                imageStream = getContentResolver().openInputStream(imageUri);

            }catch (Exception e){
            }
            Bitmap photo = BitmapFactory.decodeStream(imageStream);
            civProfilePicture.setImageBitmap(photo);

            imageFile = new DialogClass(this).savebitmap(photo , "image102" , 2);

            new ImageClass(this).updateOnServer(imageFile);

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests suggestions for the name with spaces removed, so "Blue Sky" queries "BlueSky", and
     * fills the four sample views from the suggestions array nested under data.data.
     */
    void getSuggestionsForUsername(){

        AndroidNetworking.get(Constants.baseServerURL+"api/v1/usernameSuggestions/"+etName.getText().toString().replace(" ",""))
                .addHeaders("authorization" , "bearer "+new SharedPreferencesClass(this).getUserToken())
                .setTag("getUsernamesSuggestions")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try{

                            if (response.getString("success").equalsIgnoreCase("true")){

                                JSONObject object = response.getJSONObject("data");

                                JSONObject data = object.getJSONObject("data");

                                JSONArray jsonArray = data.getJSONArray("suggestions");

                                // Indexes 0 to 3 are read in turn. If the array has fewer than
                                // four entries, the first missing index throws: the earlier views
                                // keep their new text and the exception is shown in a toast.
                                tvusername1.setText(jsonArray.getString(0));
                                tvusername2.setText(jsonArray.getString(1));
                                tvusername3.setText(jsonArray.getString(2));
                                tvusername4.setText(jsonArray.getString(3));

                            }else{
                                Toast.makeText(SetupProfilePage.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e) {

                            Toast.makeText(SetupProfilePage.this, "Error " + e, Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });

        // Listeners are set again on each call, and setOnClickListener replaces the previous one,
        // so each view keeps one. Tapping a suggestion writes it into etUsername, whose watcher
        // then checks its availability.
        tvusername1.setOnClickListener(view -> {

            etUsername.setText(tvusername1.getText().toString());
        });

        tvusername2.setOnClickListener(view -> {

            etUsername.setText(tvusername2.getText().toString());
        });

        tvusername3.setOnClickListener(view -> {

            etUsername.setText(tvusername3.getText().toString());
        });

        tvusername4.setOnClickListener(view -> {

            etUsername.setText(tvusername4.getText().toString());
        });

    }

}
