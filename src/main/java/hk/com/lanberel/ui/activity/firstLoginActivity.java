/*
 * Sets a new password in two server round trips. The confirm button checks the fields and requests
 * a pre-auth for EncryptionManager's account code. The pre_auth_response supplies the session id,
 * public key and random code used to encrypt the new password, and both blocks go to
 * changePinForAm. A later response reply closes the screen and returns to login. Replies arrive
 * through SessionManager, whose callback is this activity between onResume and onPause.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.security.EncryptionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.response;

/**
 * Sets the new password of the account whose OTP OTPActivity verified (the forget-password
 * account of EncryptionManager): a pre-auth, then the new PIN in encrypted blocks. On success the
 * user logs in again.
 */
public class firstLoginActivity extends ExtendedActivity implements ResponseCallback {

	private EditText newPasswordEditText;
	private EditText confirmPasswordEditText;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_first_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
		confirmPasswordEditText = (EditText) findViewById(R.id.comfirmNewPasswordEditText);
		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPassword = newPasswordEditText.getText().toString().trim();
				// A password of only spaces trims to empty and gets the empty-field alert. Both
				// fields are compared after trimming, so "abc " matches "abc".
				if (newPassword.isEmpty()) {
					AlertDialogHelper.getInstance().showAlert(firstLoginActivity.this, R.string.alert_change_passwoed_empty_field);
				} else if (!newPassword.equals(confirmPasswordEditText.getText().toString().trim())) {
					AlertDialogHelper.getInstance().showAlert(firstLoginActivity.this, R.string.alert_change_passwoed_new_and_confirm_diff);
				} else {
					showProgressDialog();
					// The reply to this request arrives later in onMessageReceived, which builds
					// the change request from it.
					AppDataStore.getInstance().requestPreAuth(EncryptionManager.getInstance().getPosang_client_acc_code());
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared again in onPause, so the callback and UI context point at this activity only
		// while it is resumed.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
		if (message instanceof pre_auth_response) {
			pre_auth_response auth = (pre_auth_response) message;
			EncryptionManager encryption = EncryptionManager.getInstance();
			// The fields are read again here rather than kept from the click. The old PIN is
			// passed as an empty string, and the confirmation is encrypted separately with the
			// same pre-auth values.
			String oldAndNew = encryption.encryptChangePinForAm(auth.e2ee_sid, auth.public_key, auth.random_code, "",
					newPasswordEditText.getText().toString().trim());
			String confirm = encryption.encryptPinForAm(auth.e2ee_sid, auth.public_key, auth.random_code,
					confirmPasswordEditText.getText().toString().trim());
			showProgressDialog();
			AppDataStore.getInstance().changePinForAm(oldAndNew, confirm, encryption.getPosang_client_acc_code());
		} else if (message instanceof response) {
			finish();
			ExtendedApplication.getAppController().returnToLogin();
		}
	}
}
