/*
 * Edits the signed-in user's profile. onCreate reads the stored UserDetails and fills the form and
 * spinners in showUserData. It then installs a live bio check and a save handler that validates
 * the mobile and Instagram fields before sending everything in one authenticated PUT. A picked or
 * captured photo comes back through onActivityResult, is shown at once, saved to a file and
 * uploaded separately from the PUT. On a successful save, only the phone number is written back to
 * local storage before the screen closes.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.UserDetails;
import com.lanbero.R;
import com.lanbero.Utils.BackActionClass;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.databinding.ActivityEditProifleBinding;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class EditProifleActivity extends AppCompatActivity {
    ActivityEditProifleBinding binding;
    UserDetails userDetails;
    /**
     * Holds the file most recently saved in onActivityResult, and stays null until a photo is
     * chosen.
     */
    File imageFile = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_proifle);

        new BackActionClass(EditProifleActivity.this);


        // Must run before showUserData and the pro check, because both read userDetails.
        userDetails = new SharedPreferencesClass(this).getUserDetailsObject();
        showUserData();

        // Only pro users see the Instagram row; for other users its visibility stays as the layout
        // sets it.
        if (userDetails.getPro())
            binding.rlInstagram.setVisibility(View.VISIBLE);

        binding.etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the field itself, and that field's text is what the save
                // handler sends as dob.
                new DialogClass(EditProifleActivity.this).showDateDialog(binding.etDate);
            }
        });

        binding.civEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogClass(EditProifleActivity.this).showImageDialog();
            }
        });

        // Registered after showUserData, so filling in the stored bio does not run this check and
        // leaves the save button as it was.
        binding.etBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String bioUrl = binding.etBio.getText().toString().toLowerCase();

                if (bioUrl.contains(".com")
                        || bioUrl.contains("https")
                        || bioUrl.contains("http")
                        || bioUrl.contains("wwww.")
                        || bioUrl.contains(".in")
                        || bioUrl.contains(".co")
                        || bioUrl.contains(".org")
                        || bioUrl.contains(".net")
                        || bioUrl.contains(".edu")
                        || bioUrl.contains(".desi")
                        || bioUrl.contains(".ind")
                        || bioUrl.contains(".gov")
                        || bioUrl.contains(".nic")
                        || bioUrl.contains(".res")
                        || bioUrl.contains(".ac")
                        || bioUrl.contains("chingari.io")
                        || bioUrl.contains("youtu.be")
                        || bioUrl.contains("t.me")
                        || bioUrl.contains("@")) {
                    binding.etBio.setError("URL cannot be included in Bio !!");
                    binding.btnSave.setEnabled(false);
                } else {
                    binding.etBio.setError(null);
                    // This watcher is the only code here that re-enables save, so removing the
                    // offending text is what lets the user save again.
                    binding.btnSave.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lower-cased only for the checks below; the request sends the field's original
                // text.
                String instaUsername = binding.etInstagram.getText().toString().toLowerCase();

                // An empty mobile is accepted, and any non-empty value shorter than ten characters
                // is rejected. For example, "98765" (5) fails while "9876543210" (10) passes.
                // Length is the only test.
                if (!binding.etMobile.getText().toString().isEmpty()
                        && binding.etMobile.getText().toString().length() < 10) {
                    binding.etMobile.setError("Please enter valid Mobile No.");
                } else if (instaUsername.contains(".com")
                        || instaUsername.contains("https")
                        || instaUsername.contains("http")
                        || instaUsername.contains("wwww.")
                        || instaUsername.contains(".in")
                        || instaUsername.contains(".co")
                        || instaUsername.contains(".org")
                        || instaUsername.contains(".net")
                        || instaUsername.contains(".edu")
                        || instaUsername.contains(".desi")
                        || instaUsername.contains(".ind")
                        || instaUsername.contains(".gov")
                        || instaUsername.contains(".nic")
                        || instaUsername.contains(".res")
                        || instaUsername.contains(".ac")
                        || instaUsername.contains(".res")
                        || instaUsername.contains("@")) {
                    // Reached when the username holds any listed fragment, such as "john@mail" or
                    // "john.co"; "john_doe" passes. The chain stops at the first failing field, so
                    // each tap flags only one error.
                    binding.etInstagram.setError("Please Provide only Username.!!");
                } else
                {

                    // Both callbacks dismiss this first, so it closes even when parsing the reply
                    // throws.
                    ProgressDialog dialog = new ProgressDialog(EditProifleActivity.this);
                    dialog.setMessage("Saving Details");
                    dialog.show();

                    // The token is read fresh from storage for each request. instaLink is a fixed
                    // profile prefix plus the typed username, and showUserData strips it back to
                    // the text after the last slash. Country is sent as a fixed value, not read
                    // from spCountry.
                    AndroidNetworking.put(Constants.baseServerURL + "api/v1/profile")
                            .addHeaders("authorization", "bearer " + new SharedPreferencesClass(EditProifleActivity.this).getUserToken())
                            .addBodyParameter("name", binding.etName.getText().toString())
                            .addBodyParameter("email", binding.etEmail.getText().toString())
                            .addBodyParameter("phone", binding.etMobile.getText().toString())
                            .addBodyParameter("instaLink", "https://www.instagram.com/" + binding.etInstagram.getText().toString())
                            .addBodyParameter("gender", binding.spGender.getSelectedItem().toString())
                            .addBodyParameter("dob", binding.etDate.getText().toString())
                            .addBodyParameter("state", binding.spState.getSelectedItem().toString())
                            .addBodyParameter("country", "India")
                            .addBodyParameter("bio", binding.etBio.getText().toString())
                            .setTag("EditProfile")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        dialog.dismiss();
                                        // getString turns a JSON boolean into text, so both true
                                        // and "true" match.
                                        if (response.getString("success").equalsIgnoreCase("true")) {
                                            Toast.makeText(EditProifleActivity.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                                            // The details are reread from storage and only the
                                            // phone is changed, so the other edited fields are not
                                            // written back locally here.
                                            UserDetails details = new SharedPreferencesClass(EditProifleActivity.this).getUserDetailsObject();
                                            details.setPhone(binding.etMobile.getText().toString());
                                            new SharedPreferencesClass(EditProifleActivity.this).setUserDetailsObject(details);
                                            // Only success closes the screen; a failure message
                                            // leaves the form open for another try.
                                            finish();
                                        } else {
                                            Toast.makeText(EditProifleActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    try {
                                        dialog.dismiss();
                                        // A body that is not JSON, or has no "success" key, throws
                                        // and shows the generic toast.
                                        JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                        // Only a reply whose success reads false shows the
                                        // server's message; any other value shows nothing.
                                        if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                            Toast.makeText(EditProifleActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(EditProifleActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    private void showUserData() {
        // The image URL is the profile-picture base plus the stored file name.
        new ImageClass(EditProifleActivity.this).loadImageFromServer(binding.civEditProfile,
                Constants.profilePictureURL + userDetails.getProfileImageName());

        binding.etName.setText(userDetails.getName());
        binding.etEmail.setText(userDetails.getEmail());
        binding.etMobile.setText(userDetails.getPhone());
        // Keeps the text after the last slash, so ".../john" gives "john". With no slash,
        // lastIndexOf returns -1, so the whole string is kept.
        binding.etInstagram.setText(userDetails.getInstalink()
                .substring(userDetails.getInstalink().lastIndexOf("/") + 1));
        binding.etDate.setText(userDetails.getDob());
        binding.etBio.setText(userDetails.getBio());

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.spinnerGender, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spGender.setAdapter(arrayAdapter);
        if (userDetails.getGender() != null) {
            // getPosition is an exact equals lookup, so the stored value is title-cased first; for
            // example, "male" or "MALE" becomes "Male". A value not in the array yields -1.
            int position = arrayAdapter.getPosition(toTitleCase(userDetails.getGender()));
            binding.spGender.setSelection(position);
        }

        // The same variable is reused for each spinner, and each spinner gets its own adapter from
        // its own array resource.
        arrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.spinnerState, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spState.setAdapter(arrayAdapter);
        if (userDetails.getState() != null) {
            int position = arrayAdapter.getPosition(toTitleCase(userDetails.getState()));
            binding.spState.setSelection(position);
        }

        arrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.spinnerCountry, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spCountry.setAdapter(arrayAdapter);
        if (userDetails.getCountry() != null) {
            int position = arrayAdapter.getPosition(toTitleCase(userDetails.getCountry()));
            binding.spCountry.setSelection(position);
        }
    }

    /**
     * Capitalises the first character of each whitespace-separated word, lower-cases the rest and
     * keeps every whitespace character as it is. For example, "uTTAR   pRADESH" becomes "Uttar
     * Pradesh". null returns null and "" returns "".
     */
    public static String toTitleCase(String input) {
        if (input == null)
            return null;

        StringBuilder titleCase = new StringBuilder(input);

        boolean nextTitleCase = true;

        for (int i = 0; i < titleCase.length(); i++) {
            char c = titleCase.charAt(i);

            // True at the start and after each whitespace character, so leading and repeated
            // spaces are skipped until a word begins.
            if (nextTitleCase) {
                if (!Character.isWhitespace(c)) {
                    titleCase.setCharAt(i, Character.toTitleCase(c));
                    nextTitleCase = false;
                }
            } else {
                if (Character.isWhitespace(c)) {
                    nextTitleCase = true;
                } else {
                    titleCase.setCharAt(i, Character.toLowerCase(c));
                }
            }
        }

        return titleCase.toString();
    }


    /*Image Area */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Request 101 carries its picture as a Bitmap in the extras under "data". It is shown
        // first, then saved and uploaded.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            binding.civEditProfile.setImageBitmap(thumbnail);

            //For Saving Bitmap
            DialogClass dialogClass = new DialogClass(EditProifleActivity.this);
            File file = dialogClass.savebitmap(thumbnail, "image101", 1);

            imageFile = file;

            // The upload starts at once, separate from the profile PUT, so it does not wait for
            // the Save button.
            new ImageClass(this).updateOnServer(file);

        } else if (requestCode == 102 && resultCode == RESULT_OK) {

            // Request 102 returns a content Uri rather than a bitmap, so the image is read through
            // the ContentResolver and decoded here. If opening the stream fails, the error is
            // printed and decoding goes on with a null stream.
            InputStream stream = null;
            Uri selectedImageUri = null;

            try {
                selectedImageUri = data.getData();
                stream = getContentResolver().openInputStream(selectedImageUri);
            } catch (Exception e) {
                System.err.println("Error 267 " + e);
            }

            Bitmap selectedImageBitmap = BitmapFactory.decodeStream(stream);
            try {
                // Closed once decoding is done, and any close error is ignored.
                if (stream != null) stream.close();
            } catch (Exception e) {
            }

            // The preview is set from the Uri, while the decoded bitmap is what gets saved and
            // uploaded.
            binding.civEditProfile.setImageURI(selectedImageUri);

            //For Saving Bitmap
            DialogClass dialogClass = new DialogClass(EditProifleActivity.this);
            File file = dialogClass.savebitmap(selectedImageBitmap, "image102", 2);
            imageFile = file;
            new ImageClass(this).updateOnServer(file);
        }
        // super runs for every request code, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
