/*
 * Lets the stored user apply for a verified badge. onCreate reads the cached profile. An already
 * verified user only sees the verified panel. Otherwise checkUserStatus asks the server for
 * settings and shows one of three states: pending review, not eligible with the required
 * thresholds, or the form prefilled by showUserData. An image picked through DialogClass comes
 * back in onActivityResult, which previews it and keeps the saved file in imageFile.
 * requestVerification checks the form fields and imageFile, then uploads everything as one
 * multipart request and switches to the pending panel on success.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.UserDetails;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.databinding.ActivityVerifyMyAccountBinding;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class VerifyMyAccountActivity extends AppCompatActivity {
    ActivityVerifyMyAccountBinding binding;
    UserDetails userDetails;
    ScrollView layoutSvVerificationForm;
    RelativeLayout layoutRlPendingApprovel,layoutRlAlreadyVerified;
    /**
     * Set only by onActivityResult after a successful pick; requestVerification refuses to submit
     * while it is still null.
     */
    File imageFile=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(VerifyMyAccountActivity.this,R.layout.activity_verify_my_account);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // The cached profile's badge flag and its view, follower and like counts drive every
        // decision below, without a fresh profile fetch.
        userDetails=new SharedPreferencesClass(VerifyMyAccountActivity.this).getUserDetailsObject();

        // Returning here skips wiring the save and upload buttons, so a verified user gets a
        // screen with nothing to submit.
        if(userDetails.getVerifiedBadge())
        {
            binding.rlAlreadyVerified.setVisibility(View.VISIBLE);
            return;
        }else {
            // The settings request runs in the background, so the click handlers below are
            // registered before any panel is shown.
            checkUserStatus();
        }
        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current imageFile; the null check inside requestVerification reads
                // the same field, so both refer to the last picked image.
                requestVerification(imageFile);
            }
        });

        binding.tvUploadAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the dialog picks comes back through onActivityResult with request code
                // 101 or 102.
                new DialogClass(VerifyMyAccountActivity.this).showImageDialog();
            }
        });
    }

    /**
     * Sends a GET for the settings with the stored bearer token; nothing becomes visible until the
     * response arrives and picks a panel.
     */
    private void checkUserStatus() {
        AndroidNetworking.get(Constants.baseServerURL+"api/v1/settings")
                .addHeaders("authorization","bearer "+new SharedPreferencesClass(VerifyMyAccountActivity.this).getUserToken())
                .setTag("getSetting")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // The flag is read with getString and compared as text, so both a JSON
                            // boolean true and the string "true" pass.
                            if(response.getString("success").equalsIgnoreCase("true")){
                                // A pending request takes precedence, and the thresholds are not
                                // checked at all in that case.
                                if(response.getJSONObject("data").getString("verificationStatus").equalsIgnoreCase("pending")){
                                    binding.rlPendingVerification.setVisibility(View.VISIBLE);
                                }else {
                                    JSONObject jsonObject=response.getJSONObject("data").getJSONObject("userVerification");
                                    // Every threshold must be met. Example: views 1200 ≥ 1000 and
                                    // likes 500 ≥ 300, but followers 80 < 100, so the not-eligible
                                    // panel is shown.
                                    if(userDetails.getTotalViews()>=jsonObject.getInt("views")
                                            && userDetails.getFollowers()>=jsonObject.getInt("fans")
                                            && userDetails.getLikes() >=jsonObject.getInt("likes"))
                                    {
                                        showUserData();
                                    }else{

                                        binding.rlNotEligible.setVisibility(View.VISIBLE);
                                        // These fields show the server's required thresholds, not
                                        // the user's own counts; tvFollower receives the views
                                        // threshold.
                                        binding.tvFans.setText(Constants.formateNumber(Integer.parseInt(jsonObject.getString("fans")))+"");
                                        binding.tvLikes.setText(Constants.formateNumber(Integer.parseInt(jsonObject.getString("likes")))+"");
                                        binding.tvFollower.setText(Constants.formateNumber(Integer.parseInt(jsonObject.getString("views")))+"");
                                    }
                                }
                            }else{
                                Toast.makeText(VerifyMyAccountActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The error body is parsed as JSON; a body that is not JSON lands in the
                        // empty catch, so the user sees no message.
                        try{
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(VerifyMyAccountActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }

    /**
     * Fills the form from the cached profile; it is reached only when the user meets all three
     * thresholds.
     */
    private void showUserData() {
        binding.etName.setText(userDetails.getName());
        binding.etEmail.setText(userDetails.getEmail());
        binding.etMobile.setText(userDetails.getPhone());
        binding.spState.setText(userDetails.getState());
        binding.spCounrty.setText(userDetails.getCountry());

        // The mobile field is enabled only when no phone is stored; otherwise its enabled state
        // stays as the layout sets it.
        if(userDetails.getPhone().equalsIgnoreCase("") || userDetails.getPhone().isEmpty()) {
            binding.etMobile.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 101 delivers a Bitmap under the extra "data", and code 102 delivers a content Uri
        // that is decoded here. Either result is previewed and saved with savebitmap, replacing
        // any earlier imageFile.
        if(requestCode==101 && resultCode== RESULT_OK){
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            binding.ivAadhar.setVisibility(View.VISIBLE);
            binding.ivAadhar.setImageBitmap(photo);
            imageFile = new DialogClass(VerifyMyAccountActivity.this).savebitmap(photo, "image101", 1);
        }else if(requestCode==102 && resultCode== RESULT_OK){
            InputStream is=null;
            try {

                Uri selectedImage = data.getData();
                is=getContentResolver().openInputStream(selectedImage);
            } catch (Exception e) {
                System.err.println("Error 267 "+e);
            }
            Bitmap bitmap= BitmapFactory.decodeStream(is);
            try {
                // Closed after decoding because the bitmap is already in memory; errors on close
                // are ignored.
                if (is!=null) is.close();
            } catch (Exception e) {
            }


            binding.ivAadhar.setVisibility(View.VISIBLE);
            binding.ivAadhar.setImageBitmap(bitmap);
            imageFile = new DialogClass(VerifyMyAccountActivity.this).savebitmap(bitmap, "image102", 2);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the fields in the order name, email, mobile, country, state and stops at the first
     * blank one, putting the error on that field. It uploads only when all five are filled and an
     * image exists.
     */
    public void requestVerification(File aadharFile)
    {
        // This request takes its token from the "Tuwy" preferences key "token", which defaults to
        // an empty string.
        SharedPreferences preferences =getSharedPreferences("Tuwy", MODE_PRIVATE);

        // isEmpty and equalsIgnoreCase("") test the same condition; either one rejects an empty
        // name.
        if(!binding.etName.getText().toString().isEmpty() && !binding.etName.getText().toString().equalsIgnoreCase("") ){
            if(!binding.etEmail.getText().toString().isEmpty() && !binding.etEmail.getText().toString().equalsIgnoreCase("") ){
                if(!binding.etMobile.getText().toString().isEmpty() && !binding.etMobile.getText().toString().equalsIgnoreCase("") ){
                    if(!binding.spCounrty.getText().toString().isEmpty() && !binding.spCounrty.getText().toString().equalsIgnoreCase("") ){
                        if(!binding.spState.getText().toString().isEmpty() && !binding.spState.getText().toString().equalsIgnoreCase("") ){
                            if(imageFile==null){
                                Toast.makeText(VerifyMyAccountActivity.this, "Aadhar is Mandatory", Toast.LENGTH_SHORT).show();
                            }else{
                                // The dialog cannot be cancelled, so the user stays blocked until
                                // one of the two callbacks dismisses it.
                                ProgressDialog progressDialog=new ProgressDialog(VerifyMyAccountActivity.this);
                                progressDialog.show();
                                progressDialog.setMessage("Submitting Details");
                                progressDialog.setCancelable(false);

                                // Sends the image as part "file" together with the five form
                                // values; the texts are read at the moment of submission.
                                AndroidNetworking.upload(Constants.baseServerURL+"api/v1/requestUserVerification")
                                        .addMultipartFile("file",  aadharFile)
                                        .addHeaders("authorization","bearer "+preferences.getString("token",""))
                                        .addMultipartParameter("fullName",binding.etName.getText().toString())
                                        .addMultipartParameter("email",binding.etEmail.getText().toString())
                                        .addMultipartParameter("mobileNumber",binding.etMobile.getText().toString())
                                        .addMultipartParameter("state",binding.spState.getText().toString())
                                        .addMultipartParameter("country",binding.spCounrty.getText().toString())
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .setUploadProgressListener(new UploadProgressListener() {
                                            @Override
                                            public void onProgress(long bytesUploaded, long totalBytes) {
                                            }
                                        })
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try{
                                                    progressDialog.dismiss();
                                                    // On success the pending panel appears, the same
                                                    // panel checkUserStatus shows on later visits while
                                                    // review is pending.
                                                    if(response.getString("success").equalsIgnoreCase("true")){
                                                        Toast.makeText(VerifyMyAccountActivity.this, "SuccessFully Submitted for Verification", Toast.LENGTH_SHORT).show();
                                                        binding.rlPendingVerification.setVisibility(View.VISIBLE);
                                                    }else{
                                                        Toast.makeText(VerifyMyAccountActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception e){

                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                progressDialog.dismiss();
                                                // Shows the raw error body text as the server
                                                // returned it.
                                                Toast.makeText(VerifyMyAccountActivity.this, anError.getErrorBody(), Toast.LENGTH_SHORT).show();

                                            }
                                        });
                            }
                        }else {
                            binding.spState.setError("State Cannot be Blank.!");
                        }
                    }else {
                        binding.spCounrty.setError("Country Cannot be Blank.!");
                    }
                }else {
                    binding.etMobile.setError("Mobile Cannot be Blank.!");
                }
            }else {
                binding.etEmail.setError("Email Cannot be Blank.!");
            }
        }else {
            binding.etName.setError("Name Cannot be Blank.!");
        }
    }
}
