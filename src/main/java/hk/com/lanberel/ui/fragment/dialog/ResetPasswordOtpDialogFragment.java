/*
 * Asks for the OTP of a password reset. newInstance keeps the earlier reset reply and the opening
 * screen in fields. The dialog's own confirm button reads the OTP. Empty input raises an alert on
 * the screen. Otherwise the screen shows its progress dialog and RequestManager sends the OTP with
 * the reply's random_code. The dialog does not close itself or read the answer.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.xml.model.reset_pwd_otp_response;

/**
 * Takes the OTP sent for a password reset and confirms the reset with it and the reply's random
 * code; the reply reaches the screen that opened the dialog.
 */
public class ResetPasswordOtpDialogFragment extends DialogFragment {

	/**
	 * The reply to the OTP request; its random_code must go with the verify request.
	 */
	private reset_pwd_otp_response reply;
	/**
	 * The activity that shows the empty-field alert and the progress dialog.
	 */
	private ExtendedActivity screen;

	public static ResetPasswordOtpDialogFragment newInstance(int requestType, String message, reset_pwd_otp_response reply, ExtendedActivity screen) {
		ResetPasswordOtpDialogFragment dialog = new ResetPasswordOtpDialogFragment();
		dialog.reply = reply;
		dialog.screen = screen;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The view is inflated with no parent because the dialog has not been attached to any
		// window yet.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_reset_password_otp, null);
		view.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String otp = ((EditText) view.findViewById(R.id.otpEditText)).getText().toString();
				// Only a truly empty field is refused; spaces count as input and are sent.
				if (otp.isEmpty()) {
					AlertDialogHelper.getInstance().showAlert(screen, R.string.alert_change_passwoed_empty_field);
					return;
				}
				// The progress dialog belongs to the screen, not to this dialog, and is shown
				// before the request is sent.
				screen.showProgressDialog();
				RequestManager.getInstance().requestResetPasswordOtpVerify(otp, reply.random_code);
			}
		});
		// The builder adds no buttons, so the layout's confirm button is the only action.
		return new AlertDialog.Builder(getActivity(), ExtendedApplication.getInstance().getDialogTheme()).setView(view).create();
	}
}
