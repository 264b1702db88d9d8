/*
 * Shows the account settings screen and routes each button either to another screen or to a
 * DialogClass dialog. The comment and message audience choices live in the user details stored by
 * SharedPreferencesClass. The dialogs receive the currently stored value, and the
 * message-notification switch posts all three settings together through updateSetting. Stored
 * details change here only after the server reports success.
 */
package com.lanbero.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.UserDetails;
import com.lanbero.R;
import com.lanbero.Utils.BackActionClass;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {

  Button btnSendMessage, btnSendComments, btnVerifyAccount, btnDeleteAccount, btnResetPassword, btnBlockList;
  Switch swComments;
  /**
   * Cached copies of the stored comment and message audience values. Each handler reloads them
   * from preferences before use, so the values read in onCreate serve only as a starting point.
   */
  String comment, message;
  Boolean isMessageAllowed;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    new BackActionClass(SettingActivity.this);

    btnBlockList = findViewById(R.id.btnBlockList);
    btnVerifyAccount = findViewById(R.id.btnVerifyAccount);
    btnDeleteAccount = findViewById(R.id.btnDeleteAccount);
    btnSendMessage = findViewById(R.id.btnSendMessage);
    btnSendComments = findViewById(R.id.btnCommentOnProfile);
    btnResetPassword = findViewById(R.id.btnChangePassword);
    swComments = findViewById(R.id.switchMessageNotification);

    // One dialog helper is shared by the comment and message buttons, while delete and disable
    // each create their own.
    DialogClass dialogClass = new DialogClass(SettingActivity.this);

    comment = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject().getAllowCommentsFrom();
    message = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject().getAllowMessagesFrom();
    // setChecked below unboxes this Boolean, so the stored flag must not be null.
    isMessageAllowed = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject().getMessageNotificationAllowed();
    // The switch is set before its listener is attached, so restoring the saved state does not
    // call updateSetting and send a request.
    swComments.setChecked(isMessageAllowed);

    swComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSetting(isChecked);
      }
    });

    btnBlockList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingActivity.this, BlockListActivity.class);
        startActivity(intent);
      }
    });

    btnResetPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingActivity.this, SetPasswordActivity.class);
        // Any non-null "reset" extra puts SetPasswordActivity into current-password mode.
        intent.putExtra("reset", "reset");
        startActivity(intent);

      }
    });

    btnSendComments.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reread on every click so the dialog opens with the last saved value, not the one loaded
        // when the screen opened.
        comment = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject().getAllowCommentsFrom();
        dialogClass.showWhoCanCommentDialog(comment);
      }
    });
    btnSendMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        message = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject().getAllowMessagesFrom();
        dialogClass.showWhoCanMessageDialog(message);

      }
    });

    btnVerifyAccount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingActivity.this, VerifyMyAccountActivity.class);
        startActivity(intent);
      }
    });

    btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new DialogClass(SettingActivity.this).showDeleteUserAccountDialog();
      }
    });


    Switch swDisableAccount = findViewById(R.id.switchDisableAccount);
    swDisableAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the switch on opens the dialog. Turning it off does nothing here.
        if (isChecked) {
          new DialogClass(SettingActivity.this).showDisableUserAccountDialog()
              .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              Switch swDisableAccount = findViewById(R.id.switchDisableAccount);
              // The switch goes back to off whenever the dialog closes, however it was closed.
              // This setChecked(false) re-enters the listener with isChecked false, which does
              // nothing, so no loop forms.
              swDisableAccount.setChecked(false);
            }
          });
        }
      }
    });

  }

  public void updateSetting(Boolean isEnabled) {
    // the sheets save their choices into the stored details: send those, not the ones read in onCreate
    comment = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject().getAllowCommentsFrom();
    message = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject().getAllowMessagesFrom();

    // The full settings set is posted each time, so the audience values must be current even
    // though only the notification flag changed. isEnabled + "" sends the text "true" or "false".
    AndroidNetworking.post(Constants.baseServerURL + "api/v1/settings")
        .addHeaders("authorization", "bearer " + new SharedPreferencesClass(SettingActivity.this).getUserToken())
        .addBodyParameter("allowMessagesFrom", message)
        .addBodyParameter("allowCommentsFrom", comment)
        .addBodyParameter("messageNotification", isEnabled + "")
        .setTag("Setting Update")
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              if (response.getString("success").equalsIgnoreCase("true")) {
                // Only the notification flag is written back, since the audience values were
                // already stored by the dialogs. On failure nothing is stored, and the switch
                // keeps the position the user chose.
                UserDetails details = new SharedPreferencesClass(SettingActivity.this).getUserDetailsObject();
                details.setMessageNotificationAllowed(isEnabled);
                new SharedPreferencesClass(SettingActivity.this).setUserDetailsObject(details);
                Toast.makeText(SettingActivity.this, "Setting Updated Successfully", Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(SettingActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
              }

            } catch (Exception e) {
            }
          }

          @Override
          public void onError(ANError anError) {
            try {
              // The error body is parsed as JSON. A missing or non-JSON body throws and falls
              // through to the generic toast in the catch.
              JSONObject error = new JSONObject(anError.getErrorBody());
              if (error.getString("success").equalsIgnoreCase("false")) {
                Toast.makeText(SettingActivity.this, error.getString("message"), Toast.LENGTH_SHORT).show();
              }

            } catch (Exception e) {
              Toast.makeText(SettingActivity.this, "No Response Found\nPlease Contact App Developer", Toast.LENGTH_SHORT).show();
            }
          }
        });
  }


}
