/*
 * Lets a signed-in user change their password: it checks the three entered values locally, then
 * sends a change request through AppDataStore and handles the reply in onMessageReceived as the
 * SessionManager callback. For one package with usePreAuthForClientCode on, the click first
 * requests pre-auth. That reply seeds EncryptionManager and starts two encryption calls, whose
 * results come back through the EncryptionCallback methods, and after fixed delays the change
 * request is sent. A successful reply either goes back after one second in the alternative flow,
 * or returns to login after three seconds. The SessionManager callback is set in onResume and
 * cleared in onPause, while the EncryptionManager callback lives from onCreate to onDestroy.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vendor.app.base.res.AppLog;

import hk.lanberel.ketradepro.common.util.AppContext;
import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.security.EncryptionManager;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.helper.ViewStyler;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.session.RequestType;
import hk.com.lanberel.session.SessionCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.response;

public class ChangePasswordActivity extends ExtendedActivity implements
        BottomNavigationFragment.BottomNavigationListener,
        SessionCallback,
        EncryptionManager.EncryptionCallback {

    /**
     * Key of a boolean Intent extra read in onCreate; with showChangePasswordTips on, true shows
     * the tips view and false or a missing extra hides it.
     */
    public static String tipsVisibleExtraKey;

    static {
        String bottomButtonHiddenKey = ExtendedApplication.getInstance().getPackageName() + ".BOTTOM_BUTTON_HIDDEN";
        // Built once when the class loads, so a caller that puts the extra must use this field
        // rather than a literal.
        tipsVisibleExtraKey = AppLog.appendAndBuild(new StringBuilder(), ".TIPS_VISIBLE");
    }

    /**
     * Closes the screen when a "receiveCorrectMessage" broadcast carries the update-success
     * string. It is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver passwordUpdateReceiver = new PasswordUpdateReceiver();
    /**
     * Trimmed input captured on each click; the delayed runnables in onMessageReceived read these
     * later, so they must still hold the clicked values when the pre-auth reply arrives.
     */
    String oldPassword;
    String newPassword;
    String confirmPassword;

    /**
     * Kept as fields so the alternative flow can clear them after a failed check or a reply;
     * applyFieldStyles looks the same views up again on its own.
     */
    private EditText oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onRefreshRequired() {

    }

    @Override
    public void onFragmentAttached(Fragment aFragment) {

    }

    @Override
    public void applyFieldStyles(Bundle b) {
        TextView headerTextView = (TextView) findViewById(R.id.headerTextView);
        Button changePasswordButton = (Button) findViewById(R.id.changePasswordButton);
        EditText oldPasswordEditText = (EditText) findViewById(R.id.oldPasswordEditText);
        EditText newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
        EditText confirmNewPasswordEditText = (EditText) findViewById(R.id.comfirmNewPasswordEditText);
        if (ExtendedApplication.useAltChangePasswordFlow) {
            ViewStyler.applyStyle(headerTextView, false, false, false, false, -1);
        } else {
            ViewStyler.applyStyle(headerTextView, true, true, false, false, -1);
            ViewStyler.applyStyle(changePasswordButton, true, true, true, true, -1);
        }
        ViewStyler.applyStyle(oldPasswordEditText, true, true, true, true, -1);
        ViewStyler.applyStyle(newPasswordEditText, true, true, true, true, -1);
        ViewStyler.applyStyle(confirmNewPasswordEditText, true, true, true, true, -1);
    }

    @Override
    public void onMessageReceived(RequestType requestType, XMLApiResponseMessage message, int sequenceNumber) {
        String result = "";
        result = "messageReceviedForRequest:kjsfjksdfjsdf " + message.type + " " + message.status;

        // Only reached after the click has requested pre-auth; the session id, public key and
        // random code must be stored before either encryption call reads them back.
        if (message instanceof pre_auth_response) {
            pre_auth_response response = (pre_auth_response) message;
            EncryptionManager.getInstance().setE2ee_sid(response.e2ee_sid);
            EncryptionManager.getInstance().setPublic_key(response.public_key);
            EncryptionManager.getInstance().setRandom_code(response.random_code);

            // The result comes back through onEncryptChangePinForAmOldAndNew, which stores it; the
            // later steps read the stored values after fixed 300 ms waits rather than on callback
            // completion, so encryption must finish within that time.
            EncryptionManager.getInstance().encryptChangePinForAm(EncryptionManager.getInstance().getE2ee_sid(), EncryptionManager.getInstance().getPublic_key(), EncryptionManager.getInstance().getRandom_code(), oldPassword, newPassword);

            // wait 0.3 second
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Its result is stored by onEncryptPinForAm and read by the inner runnable 300
                    // ms later, about 600 ms after the pre-auth reply.
                    EncryptionManager.getInstance().encryptPinForAm(EncryptionManager.getInstance().getE2ee_sid(), EncryptionManager.getInstance().getPublic_key(), EncryptionManager.getInstance().getRandom_code(), confirmPassword);
                    showProgressDialog(new String[0]);
                    // wait 0.3 second
                    AppContext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With useAmPinEncryption the two encrypted strings and the account
                            // code are sent; otherwise the plain trimmed passwords are sent even
                            // though pre-auth ran.
                            if (ExtendedApplication.useAmPinEncryption) {
                                AppDataStore.getInstance().changePinForAm(EncryptionManager.getInstance().getEncryptChangePinForAM_oldAndNew(), EncryptionManager.getInstance().getEncryptChangePinForAM_confirm(), SessionManager.getInstance().getClientAccCode());
                            } else {
                                AppDataStore.getInstance().changePassword(oldPassword, newPassword);
                            }
                        }
                    }, 300);

                }
            }, 300);


        } else if (message instanceof response) {
            // Reply to the change request itself.
            response pwdResponse = (hk.com.lanberel.xml.model.response) message;
            if (ExtendedApplication.useAltChangePasswordFlow) {
                // The alternative flow clears all three fields whatever the status, so a failed
                // change leaves empty inputs.
                oldPasswordEditText.setText("");
                newPasswordEditText.setText("");
                confirmPasswordEditText.setText("");
                if (pwdResponse.getStatus() != null) {
                    // Only status "0" leads on; a null or any other status leaves the screen open.
                    if (pwdResponse.getStatus().equals("0")) {
                        AppContext.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Exact, case-sensitive match on "True"; in that case the
                                // changeForcePwdToFalse broadcast goes out 100 ms after the screen
                                // is left, and either way onBackPressed runs one second after the
                                // reply.
                                if ("True".equals(SessionManager.getInstance().getClientAuthResponse().force_change_pwd)) {
                                    AppContext.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent i = new Intent();
                                            i.setAction("changeForcePwdToFalse");
                                            sendBroadcast(i);
                                        }
                                    }, 100);
                                    ChangePasswordActivity.this.onBackPressed();
                                } else {
                                    ChangePasswordActivity.this.onBackPressed();
                                }
                            }
                        }, 1000);
                    }
                }

            } else {

                try {
                    // A null or non-numeric status makes parseInt throw; the catch below swallows
                    // it, so the screen stays open.
                    int returnStatus = Integer.parseInt(pwdResponse.status);
                    result = "messageReceviedForRequest:hafdjsjkhsfhjksfd " + returnStatus;
                    if (returnStatus == 0) {

                        // On status 0 the steps run 3000 ms later: reset the auth response if one
                        // exists, finish this screen, then go to login.
                        ExtendedApplication.getAppController().runDelayed(3000L, new Runnable() {
                            @Override
                            public void run() {
                                if (SessionManager.getInstance().getClientAuthResponse() != null) {
                                    SessionManager.getInstance().getClientAuthResponse().resetOnPasswordChanged();
                                }
                                ChangePasswordActivity.this.finish();
                                ExtendedApplication.getAppController().returnToLogin();
                            }
                        });


                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onEncryptPinForAm(String encryptedPin) {
        // Stores the encrypted confirmation, which the second delayed runnable in
        // onMessageReceived reads.
        EncryptionManager.getInstance().setEncryptChangePinForAM_confirm(encryptedPin);
    }

    @Override
    public void onEncryptChangePinForAmOldAndNew(String encrypted) {
        // Keeps only the text after the last comma: for "a,b,XYZ" it stores "XYZ"; with no comma
        // lastIndexOf gives -1, so the whole string is kept.
        EncryptionManager.getInstance().setEncryptChangePinForAM_oldAndNew(encrypted.substring(encrypted.lastIndexOf(",") + 1));
    }


    @Override
    public boolean onEventReceived(int itemViewId, int eventType, Object item) {
        return false;
    }

    @Override
    public void onItemChanged(ErrorInfo error, int sequenceNumber, int position) {
    }

    @Override
    public void onStatusTextReceived(String statusText) {

    }

    /**
     * Called by PasswordUpdateReceiver when the success broadcast arrives.
     */
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the application context, so unregistering must use that same context, as
        // onDestroy does.
        IntentFilter filter = AppLog.intentFilterFor("receiveCorrectMessage");
        AppContext.getGlobalContext().registerReceiver(passwordUpdateReceiver, filter);
        TextView headerTitle = (TextView) this.findViewById(R.id.headerTextView);

        final Button changePasswordButton = (Button) this.findViewById(R.id.changePasswordButton);
        oldPasswordEditText = (EditText) this.findViewById(R.id.oldPasswordEditText);
        newPasswordEditText = (EditText) this.findViewById(R.id.newPasswordEditText);
        confirmPasswordEditText = (EditText) this.findViewById(R.id.comfirmNewPasswordEditText);
        TextView changePasswordTips = (TextView) findViewById(R.id.changePasswordTips);

        try {
            TextView loginId = (TextView) this.findViewById(R.id.loginIdText);
            TextView name = (TextView) this.findViewById(R.id.accountNameText);

            // A null auth response throws here; the catch keeps the header text from the layout
            // and skips the account labels below.
            if (headerTitle != null && SessionManager.getInstance().getClientAuthResponse().should2ndPasswordUpdateSupported()) {
                headerTitle.setText(getString(R.string.settingview_changepassword_first_title));
            }

            // Only the alternative flow fills the login id and name labels, and only when the
            // layout has them.
            if (ExtendedApplication.useAltChangePasswordFlow) {
                if (loginId != null) {
                    loginId.setText(SessionManager.getInstance().getClientAccCode());
                }
                if (name != null) {
                    name.setText(SessionManager.getInstance().getClientAccName());
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (this.getPackageName().toString().equals("hk.com.lanberel.run.trade")) {

            // Only for this one package, the touch listener swaps the button background between
            // pressed and normal.
            changePasswordButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == (MotionEvent.ACTION_DOWN)) {
                        changePasswordButton.setBackground(ChangePasswordActivity.this.getResources().getDrawable(R.drawable.sec_login_btn_pressed));

                    } else if (motionEvent.getAction() == (MotionEvent.ACTION_UP)) {
                        changePasswordButton.setBackground(ChangePasswordActivity.this.getResources().getDrawable(R.drawable.sec_login_btn));

                    }

                    // Returning false leaves the touch unconsumed, so the click listener below
                    // still fires.
                    return false;
                }
            });
        }
        // Set here rather than in onResume, so encryption results still arrive while the screen is
        // paused.
        EncryptionManager.getInstance().setCallback(this);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final ChangePasswordActivity activity = ChangePasswordActivity.this;
                    // Values are read fresh from the views and trimmed, so "  abc1 " is checked
                    // and sent as "abc1".
                    oldPassword = ((EditText) activity.findViewById(R.id.oldPasswordEditText)).getText().toString().trim();
                    newPassword = ((EditText) activity.findViewById(R.id.newPasswordEditText)).getText().toString().trim();
                    confirmPassword = ((EditText) activity.findViewById(R.id.comfirmNewPasswordEditText)).getText().toString().trim();

                    // Checks run in order and the first failure shows its alert: any field empty,
                    // old equal to new, new differing from confirm, then new containing the
                    // account code; in the alternative flow every failure also clears all three
                    // fields.
                    if (oldPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
                        if (ExtendedApplication.useAltChangePasswordFlow) {
                            oldPasswordEditText.setText("");
                            newPasswordEditText.setText("");
                            confirmPasswordEditText.setText("");
                        }
                        AlertDialogHelper.getInstance().showAlert(activity, R.string.alert_change_passwoed_empty_field);
                    } else if (oldPassword.equals(newPassword)) {
                        if (ExtendedApplication.useAltChangePasswordFlow) {
                            oldPasswordEditText.setText("");
                            newPasswordEditText.setText("");
                            confirmPasswordEditText.setText("");
                        }
                        AlertDialogHelper.getInstance().showAlert(activity, R.string.alert_change_password_old_and_new_same);

                    } else if (!newPassword.equals(confirmPassword)) {
                        if (ExtendedApplication.useAltChangePasswordFlow) {
                            oldPasswordEditText.setText("");
                            newPasswordEditText.setText("");
                            confirmPasswordEditText.setText("");
                        }
                        AlertDialogHelper.getInstance().showAlert(activity, R.string.alert_change_passwoed_new_and_confirm_diff);
                    } else if (newPassword.contains(SessionManager.getInstance().getClientAccCode())) {
                        if (ExtendedApplication.useAltChangePasswordFlow) {
                            oldPasswordEditText.setText("");
                            newPasswordEditText.setText("");
                            confirmPasswordEditText.setText("");
                        }
                        AlertDialogHelper.getInstance().showAlert(activity, R.string.alert_change_password_id_and_new_same);

                    } else {
                        // The progress dialog is shown before the request is sent.
                        activity.showProgressDialog(new String[0]);
                        if (ExtendedApplication.useAltChangePasswordFlow) {
                            // Sets the callback again at send time, so the reply is routed here
                            // even though onResume already set it.
                            SessionManager.getInstance().setCallback(ChangePasswordActivity.this);

                        }

                        // Only this package with usePreAuthForClientCode takes the pre-auth path,
                        // whose reply drives the encryption steps in onMessageReceived; every
                        // other case sends the plain trimmed passwords at once.
                        if (ChangePasswordActivity.this.getPackageName().equals("hk.com.lanberel.posang.trade")) {
                            if (ExtendedApplication.usePreAuthForClientCode) {
                                AppDataStore.getInstance().requestPreAuth(EncryptionManager.getInstance().getPosang_client_acc_code());
                            } else {
                                AppDataStore.getInstance().changePassword(oldPassword, newPassword);
                            }
                        } else {
                            AppDataStore.getInstance().changePassword(oldPassword, newPassword);
                        }

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // With the flag off, the tips view keeps whatever visibility the layout gives it.
        if (ExtendedApplication.showChangePasswordTips) {
            if (getIntent().getBooleanExtra(tipsVisibleExtraKey, false)) {
                changePasswordTips.setVisibility(View.VISIBLE);
            } else {
                changePasswordTips.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback and UI context point at this activity only between onResume and onPause.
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
    protected void onDestroy() {
        super.onDestroy();
        // The callback registered in onCreate is released here, so EncryptionManager holds no
        // reference to a destroyed activity.
        EncryptionManager.getInstance().setCallback(null);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps that from crashing onDestroy.
            AppContext.getGlobalContext().unregisterReceiver(passwordUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class PasswordUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                // A null action or a missing "content" extra throws here and is swallowed by the
                // catch, so such broadcasts are ignored.
                if (intent.getAction().equals("receiveCorrectMessage")) {
                    // The content is compared against the localized success string, so the sender
                    // must use the same resource in the same locale for the screen to close.
                    if (intent.getStringExtra("content").equals(ChangePasswordActivity.this.getResources().getString(R.string.resetpassword_update_success))) {
                        ChangePasswordActivity.this.closeScreen();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
