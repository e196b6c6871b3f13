/*
 * First step of the password-reset flow: the user enters client name, phone number and account
 * number. These are checked for emptiness and sent as a client-info authentication request with a
 * language code from LanguageManager. While this activity is SessionManager's callback, a
 * client_info_auth_response or a plain response closes it and opens OTPActivity in reset mode with
 * the entered account number. Only the first of these also stores a new random code in
 * EncryptionManager.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.security.EncryptionManager;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.RequestSender;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_info_auth_response;
import hk.com.lanberel.xml.model.response;

public class OTPResetPasswordActivity extends ExtendedActivity implements BottomNavigationFragment.BottomNavigationListener, ResponseCallback {

  @Override
  public int getLayoutResourceId() {
    return R.layout.activity_otp_reset_password;
  }



   /**
    * Looked up in onCreate. The account field is read again in onMessageReceived, after finish()
    * has been called.
    */
   Button confirmButton= null;
   Button resetButton=null;
   EditText clientNameEditText = null;
   EditText phoneNumEditText = null;
   EditText accountNoEditText = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    boolean showLeftDrawerButton = getIntent().getBooleanExtra(ActionBarFragment.EXTRA_SHOW_LEFT_DRAWER_BUTTON, true);

    ImageButton leftDrawerOpenButton = (ImageButton) findViewById(R.id.leftDrawerOpenActionButton);

    if (leftDrawerOpenButton != null) {
      if (showLeftDrawerButton == true) {
        leftDrawerOpenButton.setVisibility(View.VISIBLE);
      } else {
        leftDrawerOpenButton.setVisibility(View.GONE);
      }
    }

    confirmButton = (Button) findViewById(R.id.confirmButton);
    resetButton = (Button) findViewById(R.id.resetButton);
    clientNameEditText = (EditText) findViewById(R.id.clientNameEditText);
    phoneNumEditText = (EditText) findViewById(R.id.phoneNumEditText);
    accountNoEditText = (EditText) findViewById(R.id.accountNoEditText);

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Activity parentActivity = OTPResetPasswordActivity.this;

          // All three fields are required; any empty one stops the request before the progress
          // dialog appears.
          if (clientNameEditText.getText().length() == 0 || phoneNumEditText.getText().length() == 0 || accountNoEditText.getText().length() == 0) {
            AlertDialogHelper.getInstance().showAlert(parentActivity, R.string.alert_change_passwoed_empty_field);
            return;
          }
          OTPResetPasswordActivity.this.showProgressDialog(new String[0]);
          String clientlandID = "";
          LanguageManager languageManager=LanguageManager.getInstance();
          int langauge=languageManager.getCurrentAppLangauge();
          // 2: traditional Chinese, 3: simplified Chinese, anything else: English
          if(langauge==2)
            clientlandID="big5";
          else if(langauge==3)
            clientlandID="gb";
          else
            clientlandID="eng";

          EncryptionManager encryptionValue = EncryptionManager.getInstance();
          // The account number is stored in EncryptionManager before the request goes out.
          encryptionValue.setPosang_client_acc_code(accountNoEditText.getText().toString());
          RequestManager generalcall = RequestManager.getInstance();
          // The text values are sent as entered, with the literal "INTERNET" and "N" alongside
          // them.
          generalcall.requestClientInfoAuth("INTERNET",accountNoEditText.getText().toString(),clientlandID, clientNameEditText.getText().toString(),phoneNumEditText.getText().toString(),"N");

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // Clears only the three fields; values already stored in EncryptionManager are left as they
    // are.
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

          clientNameEditText.setText("");
          phoneNumEditText.setText("");
          accountNoEditText.setText("");
      }

    });

  }

  @Override
  public void onBundleReceived(Bundle savedInstanceState) {}
  @Override
  public void onFragmentSelected(Fragment fragment) {}
  @Override
  public void onPause() {
    super.onPause();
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
  public void onNavigationAction() {}
  @Override
  public void onMessageReceived(RequestSender sender, XMLApiResponseMessage messageObject, int requestCode) {

      if((messageObject!=null) && (messageObject instanceof client_info_auth_response)){
          client_info_auth_response xml = (client_info_auth_response)messageObject;
          // This random code is what OTPActivity checks to pick its verify and resend requests.
          EncryptionManager.getInstance().setRandom_code(xml.random_code);
          // finish() comes before startActivity, so this screen is not left behind OTPActivity.
          // Its views still hold their text, which the extras below read.
          finish();

          Intent intent = new Intent(OTPResetPasswordActivity.this,OTPActivity.class);
          intent.putExtra(ActionBarFragment.EXTRA_SHOW_LEFT_DRAWER_BUTTON, false);
          // "Y" puts OTPActivity in reset mode, and the false extra hides its drawer button.
          intent.putExtra("posang_from_forget_password","Y");
          intent.putExtra("posang_manual_client_acc_id",accountNoEditText.getText().toString());
          startActivity(intent);
      }
      else if((messageObject!=null) && (messageObject instanceof response)){

          // Same navigation as above, but the random code stays at whatever value
          // EncryptionManager already held.
          finish();

          Intent intent = new Intent(OTPResetPasswordActivity.this,OTPActivity.class);
          intent.putExtra(ActionBarFragment.EXTRA_SHOW_LEFT_DRAWER_BUTTON, false);
          intent.putExtra("posang_from_forget_password","Y");
          intent.putExtra("posang_manual_client_acc_id",accountNoEditText.getText().toString());
          startActivity(intent);
      }
  }
  @Override
  public boolean handleErrorCode(int requestCode, int errorCode, Object message) {
    return false;
  }
  @Override
  public void onError(ErrorInfo errorInfo, int requestCode, int transCode) {

  }
}
