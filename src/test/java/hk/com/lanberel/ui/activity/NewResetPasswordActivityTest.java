/*
 * Walks NewResetPasswordActivity through a reset against a TradingServer demo. The intent extras
 * turn on the ID-code field with pattern F4, whose caption asks for the first 4 characters. A form
 * without a phone number is refused locally. A full form brings a confirmation alert, and
 * accepting it sends the request and opens resetDialog for the OTP. Entering the account's OTP
 * closes the dialog and the screen and leaves the server password changed and marked for a forced
 * change.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.RequestManager;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.alert;
import static hk.com.lanberel.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewResetPasswordActivityTest {

	private TradingServer server;

	@Before
	public void start() throws Exception {
		server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void resetIsConfirmedWithTheOtpAndTheScreenCloses() throws Exception {
		Intent intent = new Intent().putExtra("PwdResetInputIDCode", "Y").putExtra("IDCodeInputPattern", "F4")
				.putExtra("DisableResetPasswordLinkSMS", "N");
		NewResetPasswordActivity screen = Robolectric.buildActivity(NewResetPasswordActivity.class, intent).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.hkid_captionTextView)).getText().toString().contains("first 4 characters"));
		((EditText) screen.findViewById(R.id.usernameEditText)).setText("demo");
		((EditText) screen.findViewById(R.id.hkidEditText)).setText("A123");
		screen.findViewById(R.id.resetPasswordButton).performClick();
		assertEquals(screen.getString(R.string.alert_change_passwoed_empty_field), alert());

		((EditText) screen.findViewById(R.id.phoneEditText)).setText("91234567");
		screen.findViewById(R.id.resetPasswordButton).performClick();
		assertEquals(screen.getString(R.string.alert_reset_password), alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// resetDialog is created only after the server replies, so the wait covers both the dialog
		// fragment and its Dialog.
		await(() -> screen.resetDialog != null && screen.resetDialog.getDialog() != null);

		AlertDialog dialog = (AlertDialog) screen.resetDialog.getDialog();
		((EditText) dialog.findViewById(R.id.otpEditText)).setText(server.account("demo").otp);
		dialog.findViewById(R.id.confirmButton).performClick();
		await(screen::isFinishing);
		assertFalse(dialog.isShowing());
		// The new password is set by the server and not known here, so the test only checks that
		// it differs from the old one.
		assertNotEquals("pass123", server.account("demo").password);
		assertEquals("True", server.account("demo").forceChangePassword);
	}
}
