/*
 * Collects a one-time password and sends it for verification. The request used depends on whether
 * the launching intent marks the password-reset flow and whether EncryptionManager holds a random
 * code. A 100-second countdown, started on creation and after each resend, blocks the resend link
 * while it runs and shows the seconds left. Replies reach onMessageReceived while the activity is
 * SessionManager's callback: a resend reply stores the new random code, and a verification reply
 * either opens firstLoginActivity or marks OTP success in EncryptionManager and closes.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.security.EncryptionManager;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.RequestSender;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.resend_otp_response;

public class OTPActivity extends ExtendedActivity implements BottomNavigationFragment.BottomNavigationListener, ResponseCallback {

  @Override
  public int getLayoutResourceId() {
    return R.layout.activity_otp;
  }

  /**
   * Replaced by the intent extra in onCreate, falling back to "N" when the extra is absent. Only
   * "Y" selects the password-reset requests.
   */
  private String fromForgetPassword = "N";
  /**
   * Account number passed in by OTPResetPasswordActivity. In the reset flow it is sent only while
   * a random code is stored; otherwise an empty string goes instead.
   */
  private String manualClientAccId = "";
  /**
   * Falls back to "False" when the extra is missing. Any other value sends a successful
   * verification on to firstLoginActivity.
   */
  private String firstLogin = "";
  private  CountDownTimer countDownTimer = null;
  private TextView resendTextView;
  /**
   * True while a countdown runs. The resend link ignores taps until onFinish clears it.
   */
  private boolean countingDown;

    /**
     * Any running timer is cancelled first so two timers never update the label at once. A new
     * 100000 ms timer then ticks every 1000 ms.
     */
    public void startCountdown() {
        if(countDownTimer != null){
            countingDown=false;
            countDownTimer.cancel();
        }
        countingDown=true;
        countDownTimer = new CountDownTimer(100000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds left come from integer division, so at 99500 ms left the label
                // ends in " (99)". The underline spans the whole label.
                SpannableString resendLabel = new SpannableString(getResources().getString(R.string.otp_message_4) + " (" + (millisUntilFinished / 1000) + ")");
                resendLabel.setSpan(new UnderlineSpan(), 0, resendLabel.length(), 0);
                resendTextView.setText(resendLabel);
            }
            // Puts back the plain underlined label without a count and unlocks resend.
            public void onFinish() {
                countDownTimer.cancel();
                SpannableString content = new SpannableString(getResources().getString(R.string.otp_message_4));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                resendTextView.setText(content);
                countingDown = false;
            }
        }.start();
    }

  /**
   * Clears the stored random code so a later OTP screen does not pick it up. Stops the timer so
   * ticks no longer update this screen's label.
   */
  @Override
  public void onBackPressed(){

      EncryptionManager ev = EncryptionManager.getInstance();
      ev.setRandom_code("");

      finish();
      if(countDownTimer != null)
          countDownTimer.cancel();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

      fromForgetPassword = getIntent().getStringExtra("posang_from_forget_password");
      if(fromForgetPassword == null) fromForgetPassword = "N";

      manualClientAccId = getIntent().getStringExtra("posang_manual_client_acc_id");

      firstLogin = getIntent().getStringExtra("firstLogin");
      if(firstLogin == null) firstLogin = "False";

      // The countdown starts at once, so resend stays locked for the first 100 seconds.
      startCountdown();

    EncryptionManager ev = EncryptionManager.getInstance();
    // Reset to "N" each time the screen opens. Only a successful verification outside first login
    // and the reset flow sets it to "Y".
    ev.setOtp_success("N");

    // The drawer button is visible unless the caller passes false, as the reset flow does. The
    // null check covers layouts without that button.
    boolean showLeftDrawerButton = getIntent().getBooleanExtra(ActionBarFragment.EXTRA_SHOW_LEFT_DRAWER_BUTTON, true);

    ImageButton leftDrawerOpenButton = (ImageButton) findViewById(R.id.leftDrawerOpenActionButton);

    if (leftDrawerOpenButton != null) {
      if (showLeftDrawerButton == true) {
        leftDrawerOpenButton.setVisibility(View.VISIBLE);
      } else {
        leftDrawerOpenButton.setVisibility(View.GONE);
      }
    }

    Button confirmButton = (Button) findViewById(R.id.confirmButton);
    resendTextView = (TextView) findViewById(R.id.TextView4);

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        try {
          Activity parentActivity = OTPActivity.this;
          EditText inputOTP = (EditText) parentActivity.findViewById(R.id.otpEditText);

          if (inputOTP.getText().length() == 0) {
            AlertDialogHelper.getInstance().showAlert(parentActivity, R.string.alert_change_passwoed_empty_field);
            return;
          }
          OTPActivity.this.showProgressDialog(new String[0]);
          EncryptionManager encryptionValue = EncryptionManager.getInstance();

          // The reset flow always uses the forget-password verify call with the stored random
          // code, adding the account number only when that code is non-empty. Outside that flow,
          // an empty code selects second-auth verification and a non-empty one selects random-code
          // verification.
          if(fromForgetPassword.equals("Y")){
              if(!encryptionValue.getRandom_code().equals("")) {
                  RequestManager generalcall = RequestManager.getInstance();
                  generalcall.requestForgetPasswordOtpVerify(inputOTP.getText().toString(), encryptionValue.getRandom_code(), manualClientAccId);
              }else{
                  RequestManager generalcall = RequestManager.getInstance();
                  generalcall.requestForgetPasswordOtpVerify(inputOTP.getText().toString(), encryptionValue.getRandom_code(), "");
              }
          }else {
              if(encryptionValue.getRandom_code().equals("")) {
                  RequestManager generalcall = RequestManager.getInstance();
                  generalcall.requestOtpVerify(inputOTP.getText().toString(), RequestManager.SECOND_AUTH);
              }else {
                  RequestManager generalcall = RequestManager.getInstance();
                  generalcall.requestOtpVerifyWithRandomCode(inputOTP.getText().toString(), encryptionValue.getRandom_code());
              }
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });



      resendTextView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              try {
                  // Taps while counting down do nothing. The reset flow sends the manual account
                  // number only when a random code is stored, otherwise the session's client
                  // account code is used, and the countdown restarts right after the request.
                  if(!countingDown) {
                      OTPActivity.this.showProgressDialog(new String[0]);
                      if(fromForgetPassword.equals("Y")) {
                          EncryptionManager encryptionValue = EncryptionManager.getInstance();
                          if(!encryptionValue.getRandom_code().equals("")) {
                              RequestManager generalcall = RequestManager.getInstance();
                              generalcall.requestResendOtp("INTERNET", manualClientAccId);
                          }else{
                              RequestManager generalcall = RequestManager.getInstance();
                              generalcall.requestResendOtp("INTERNET", "");
                          }
                      }else{
                          SessionManager sm = SessionManager.getInstance();
                          RequestManager generalcall = RequestManager.getInstance();
                          generalcall.requestResendOtp("INTERNET",sm.getClientAccCode());
                      }
                      startCountdown();
                  }

              } catch (Exception e) {
                  e.printStackTrace();
              }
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

      if((messageObject!=null) && (messageObject instanceof resend_otp_response)){
          try {
              resend_otp_response xml = (resend_otp_response)messageObject;
              // The new random code replaces the stored one, so the next confirm tap sends it.
              EncryptionManager.getInstance().setRandom_code(xml.random_code);
              AlertDialogHelper.getInstance().showAlert(OTPActivity.this, R.string.firstlogin_resend_otp_success);
          } catch (Throwable e) {
              e.printStackTrace();
          }
      }   else if((messageObject!=null) && (messageObject instanceof client_2nd_auth_response)){
          // The timer is stopped before either path closes this activity.
          if(countDownTimer != null)
              countDownTimer.cancel();

          try {

              // First login or the reset flow closes this screen and opens firstLoginActivity with
              // the drawer hidden, passing the reset flag on. Otherwise success is recorded in
              // EncryptionManager before closing.
              if(!firstLogin.equals("False") || fromForgetPassword.equals("Y")) {

                  finish();
                  Intent intent = new Intent(OTPActivity.this, firstLoginActivity.class);
                  intent.putExtra(ActionBarFragment.EXTRA_SHOW_LEFT_DRAWER_BUTTON, false);
                  intent.putExtra("posang_from_forget_password",fromForgetPassword);
                  startActivity(intent);

                  }else{
                      EncryptionManager encryptionValue = EncryptionManager.getInstance();
                      encryptionValue.setOtp_success("Y");
                      finish();
                  }


          } catch (Exception e) {
          }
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
