/*
 * Shows the password-reset request form, set up by three string extras from the launching intent:
 * one toggles the phone field and its "or" label, one toggles the ID field, and one picks the ID
 * caption. Tapping the reset button checks the visible fields, asks for confirmation, shows a
 * progress dialog and sends the reset request through RequestManager. While in the foreground the
 * activity is the SessionManager callback, so replies arrive in onMessageReceived. A successful
 * OTP reply opens ResetPasswordOtpDialogFragment, and a later successful generic response closes
 * that dialog and the activity three seconds later.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.RequestSender;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.dialog.ResetPasswordOtpDialogFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.reset_pwd_otp_response;
import hk.com.lanberel.xml.model.response;

public class NewResetPasswordActivity extends ExtendedActivity implements BottomNavigationFragment.BottomNavigationListener, ResponseCallback {

  // The computed action name is not kept anywhere.
  static {
    String bottomButtonHiddenAction = ExtendedApplication.getInstance().getPackageName() + ".BOTTOM_BUTTON_HIDDEN";
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.activity_new_reset_password;
  }

  /**
   * Set by showResetDialog and read by the delayed close task in onMessageReceived, which checks
   * it for null before dismissing it.
   */
  ResetPasswordOtpDialogFragment resetDialog;

  /**
   * After onCreate this holds the raw PwdResetInputIDCode extra, the same value that shows or
   * hides the ID field. It is sent unchanged as its own argument of requestResetPassword.
   */
  private String idCode = "";
  EditText usernameEditText;
  EditText emailEditText;
  EditText hkidEditText;
  EditText phoneEditText;

  /**
   * The field is returned whether or not it is null; it stays null until onCreate has looked up
   * the view.
   */
  public EditText getPhoneEditText(){
    if(phoneEditText!=null)
      return phoneEditText;
	return null;
  }

  /**
   * Same pattern as getPhoneEditText, for the email field.
   */
  public EditText get_emailEditText(){
    if(emailEditText!=null)
      return emailEditText;
	return null;
  }
  
  /**
   * Same pattern as getPhoneEditText, for the username field.
   */
  public EditText get_usernameEditText(){
    if(usernameEditText!=null)
      return usernameEditText;
	return null;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TextView headerTextView = (TextView) findViewById(R.id.headerTextView);
    Button resetPasswordButton = (Button) findViewById(R.id.resetPasswordButton);
    usernameEditText = (EditText) findViewById(R.id.usernameEditText);
    emailEditText = (EditText) findViewById(R.id.emailEditText);

    TextView hkidCaptionTextView = (TextView) findViewById(R.id.hkid_captionTextView);
    hkidEditText = (EditText) findViewById(R.id.hkidEditText);

    TextView orTextView = (TextView) findViewById(R.id.orTextView);
    phoneEditText = (EditText) findViewById(R.id.phoneEditText);

    Intent intent = getIntent();
    String PwdResetInputIDCode = intent.getStringExtra("PwdResetInputIDCode");
    String IDCodeInputPattern = intent.getStringExtra("IDCodeInputPattern");
    String DisableResetPasswordLinkSMS = intent.getStringExtra("DisableResetPasswordLinkSMS");


    idCode = intent.getStringExtra("PwdResetInputIDCode");

    // The phone field and its "or" label appear only when the extra is exactly "N"; any other
    // value hides both. This also changes which fields the click handler requires, because it
    // tests isShown().
    if(DisableResetPasswordLinkSMS.equals("N")) {
      orTextView.setVisibility(View.VISIBLE);
      phoneEditText.setVisibility(View.VISIBLE);
    }else{
      orTextView.setVisibility(View.GONE);
      phoneEditText.setVisibility(View.GONE);
    }

    // The ID caption and field are shown only for "Y"; any other value hides both, so the ID field
    // is then skipped by validation.
    if(PwdResetInputIDCode.equals("Y")){
      hkidCaptionTextView.setVisibility(View.VISIBLE);
      hkidEditText.setVisibility(View.VISIBLE);

      // Exact matches are tried before the contains checks, so "ALL" never falls into the "L"
      // branch. A pattern holding both F and L takes the F branch, and a pattern matching none
      // keeps the layout's caption text.
      if(IDCodeInputPattern.equals("ALL^")){
        hkidCaptionTextView.setText(this.getResources().getString(R.string.reset_password_id_all_nobracket_text_1) + "\n" + this.getResources().getString(R.string.reset_password_id_all_nobracket_text_2));
      } else if(IDCodeInputPattern.equals("ALL*")){
        hkidCaptionTextView.setText(this.getResources().getString(R.string.reset_password_id_all_n_text_1) + "\n" + this.getResources().getString(R.string.reset_password_id_all_n_text_2));
      }else if(IDCodeInputPattern.equals("ALL")){
        hkidCaptionTextView.setText(this.getResources().getString(R.string.reset_password_id_all_text_1) + "\n" + this.getResources().getString(R.string.reset_password_id_all_text_2));
      }else if(IDCodeInputPattern.contains("F")){
        // substring(1, 2) takes the pattern's second character and puts it in place of %s in the
        // first caption line; for a pattern such as "F4" that character is "4".
        String fhkidcaptionpart = IDCodeInputPattern.substring(1, 2);
        hkidCaptionTextView.setText(this.getResources().getString(R.string.reset_password_id_first_text_1).replace("%s", fhkidcaptionpart) + "\n" + this.getResources().getString(R.string.reset_password_id_first_text_2));
      }else if(IDCodeInputPattern.contains("L")){
        String fhkidcaptionpart = IDCodeInputPattern.substring(1, 2);
        hkidCaptionTextView.setText(this.getResources().getString(R.string.reset_password_id_last_text_1).replace("%s", fhkidcaptionpart) + "\n" + this.getResources().getString(R.string.reset_password_id_last_text_2));
      }
    }else{
      hkidCaptionTextView.setVisibility(View.GONE);
      hkidEditText.setVisibility(View.GONE);
    }

    resetPasswordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        try {
            Activity parentActivity = NewResetPasswordActivity.this;
            // Which fields are required follows the visibility set in onCreate, because each check
            // below uses isShown().
            EditText user = (EditText) parentActivity.findViewById(R.id.usernameEditText);
            EditText email = (EditText) parentActivity.findViewById(R.id.emailEditText);
            EditText hkid = (EditText) parentActivity.findViewById(R.id.hkidEditText);
            EditText phone = (EditText) parentActivity.findViewById(R.id.phoneEditText);

            // A username is required in every layout variant.
            if (user.getText().length() == 0) {
                AlertDialogHelper.getInstance().showAlert(parentActivity, R.string.alert_change_passwoed_empty_field);
                return;
            }
            if (hkid.isShown()) {
                if (hkid.getText().length() == 0) {
                    AlertDialogHelper.getInstance().showAlert(parentActivity, R.string.alert_change_passwoed_empty_field);
                    return;
                }
            }
            // With the phone field visible, either email or phone is enough and only both empty is
            // rejected. Without it, email is required whenever it is shown.
            if (phone.isShown()){
                if(email.getText().length() == 0 && phone.getText().length() == 0){
                    AlertDialogHelper.getInstance().showAlert(parentActivity, R.string.alert_change_passwoed_empty_field);
                    return;
                }
            }else{
                if (email.isShown()) {
                    if (email.getText().length() == 0) {
                        AlertDialogHelper.getInstance().showAlert(parentActivity, R.string.alert_change_passwoed_empty_field);
                        return;
                    }

                }
            }
            // Nothing is sent until the user confirms. The confirm listener reads all four fields
            // again at that moment and sends their text, so hidden fields still contribute their
            // possibly empty text.
            AlertDialogHelper.getInstance().showConfirmDialog(NewResetPasswordActivity.this,getResources().getString(R.string.alert_reset_password), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                NewResetPasswordActivity parentActivity = NewResetPasswordActivity.this;
                EditText user = (EditText) parentActivity.findViewById(R.id.usernameEditText);
                EditText email = (EditText) parentActivity.findViewById(R.id.emailEditText);
                EditText hkid = (EditText) parentActivity.findViewById(R.id.hkidEditText);
                EditText phone = (EditText) parentActivity.findViewById(R.id.phoneEditText);
                // The progress dialog is shown before the request so the user sees activity while
                // the reply is pending.
                parentActivity.showProgressDialog(new String[0]);

                RequestManager generalcall = RequestManager.getInstance();
                generalcall.requestResetPassword(user.getText().toString(), email.getText().toString(), idCode, hkid.getText().toString(), phone.getText().toString());
              }
            });
        }catch (Exception e) {
           // Any exception during validation or dialog setup is only printed, and the screen is
           // left as it was.
           e.printStackTrace();
        }
      }
    });

    // Button styling is applied in code after the listener is attached.
    resetPasswordButton.setBackground(getResources().getDrawable(R.drawable.sec_login_btn));
    resetPasswordButton.setTextColor(getResources().getColor(R.color.theme1_forget_pw_button_text_colour));
  }

  @Override
  public void onPause() {
    super.onPause();
    // The callback and UI context are cleared here and set again in onResume, so this activity is
    // registered with SessionManager only while it is in the foreground.
    SessionManager.getInstance().setCallback(null);
    SessionManager.getInstance().setUIContext(null);
  }
  @Override
  public void onResume() {
    super.onResume();
    SessionManager.getInstance().setCallback(this);
    SessionManager.getInstance().setUIContext(this);
  }
  @Override
  public void onBundleReceived(Bundle savedInstanceState) {}
  @Override
  public void onFragmentSelected(Fragment fragment) {}
  @Override
  public void onNavigationAction() {}
  @Override
  public void onMessageReceived(RequestSender sender, XMLApiResponseMessage messageObject, int requestCode) {


      // A non-numeric status makes parseInt throw; the catch prints it and no dialog appears. Only
      // status 0 opens the OTP dialog, with request type 1.
      if((messageObject!=null) && (messageObject instanceof reset_pwd_otp_response)){
          try {

              int status = Integer.parseInt(messageObject.status);
              reset_pwd_otp_response reply = (reset_pwd_otp_response)messageObject;

              if(status==0) {
                  this.showResetDialog(1, reply);
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      // This check is a separate if, not an else, so it runs whatever the block above did.
      if((messageObject!=null) && (messageObject instanceof response)){
          try {
              int status = Integer.parseInt(messageObject.status);
              if (status == 0) {
                  // On status 0 the dialog, if present, and the activity close 3000 ms later
                  // through the application task scheduler. Any other status leaves both open.
                  ExtendedApplication.getTaskScheduler().postDelayed(3000L, new Runnable() {
                      @Override
                      public void run() {
                          if (NewResetPasswordActivity.this.resetDialog != null) {
                              NewResetPasswordActivity.this.resetDialog.dismiss();
                          }
                          NewResetPasswordActivity.this.finish();
                      }
                  });
              }
          } catch (Throwable e) {
              e.printStackTrace();
          }
      }
  }

   /**
    * Keeps the fragment in resetDialog for the delayed close and makes it non-cancelable, so a
    * back press or an outside tap does not dismiss it. The OTP reply and this activity are passed
    * to it.
    */
   void showResetDialog(int requestType,reset_pwd_otp_response xml) {
      this.resetDialog = ResetPasswordOtpDialogFragment.newInstance(requestType, "", xml,this);
      this.resetDialog.setCancelable(false);
      this.resetDialog.show(getFragmentManager(), "");
  }

  @Override
  public boolean handleErrorCode(int requestCode, int errorCode, Object message) {
    return false;
  }
  @Override
  public void onError(ErrorInfo errorInfo, int requestCode, int transCode) {

  }
}
