/*
 * Tests the forgot-password chain and the login OTP against a TradingServer demo. next builds
 * whichever activity the previous screen started, with the same intent, so the chain runs from
 * identity to OTP to new password as the app launches it. The identity, OTP and new-password
 * screens each check empty or mismatched input locally before sending anything. Server replies
 * arrive asynchronously and are awaited through Screens.await.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.security.EncryptionManager;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.alert;
import static hk.com.lanberel.Screens.await;
import static hk.com.lanberel.Screens.loading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forget-password flow (identity, OTP, new password) and the login OTP. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetFlowTest {

	private TradingServer server;

	@Before
	public void start() throws Exception {
		server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
		EncryptionManager.getInstance().setRandom_code("");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Activity next(Activity from) throws Exception {
		// Throws if the screen started nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void forgottenPasswordIsResetThroughTheOtpAndANewPassword() throws Exception {
		Activity identity = Robolectric.buildActivity(OTPResetPasswordActivity.class).setup().get();
		type(identity, R.id.clientNameEditText, "Demo Client");
		type(identity, R.id.accountNoEditText, "demo");
		identity.findViewById(R.id.confirmButton).performClick();
		assertEquals(identity.getString(R.string.alert_change_passwoed_empty_field), alert());

		type(identity, R.id.phoneNumEditText, "90000000");
		identity.findViewById(R.id.confirmButton).performClick();
		// A phone number that does not match the account is refused by the server, and the loading
		// indicator is then dismissed.
		await(() -> "The details do not match our records".equals(alert()));
		assertFalse(loading());

		type(identity, R.id.phoneNumEditText, "91234567");
		identity.findViewById(R.id.confirmButton).performClick();
		await(identity::isFinishing);
		OTPActivity otp = (OTPActivity) next(identity);
		// The account number typed on the identity screen is passed on to the OTP screen.
		assertEquals("demo", otp.getIntent().getStringExtra("posang_manual_client_acc_id"));

		otp.findViewById(R.id.confirmButton).performClick();
		assertEquals(otp.getString(R.string.alert_change_passwoed_empty_field), alert());

		// A resend is taken only once the 100 s countdown has run out.
		String firstCode = EncryptionManager.getInstance().getRandom_code();
		otp.findViewById(R.id.TextView4).performClick();
		assertFalse(loading());
		// Advances the main looper clock past the countdown so the resend button is accepted.
		shadowOf(otp.getMainLooper()).idleFor(Duration.ofSeconds(100));
		otp.findViewById(R.id.TextView4).performClick();
		await(() -> otp.getString(R.string.firstlogin_resend_otp_success).equals(alert()));
		// A resend replaces the random code held by EncryptionManager.
		assertNotEquals(firstCode, EncryptionManager.getInstance().getRandom_code());

		type(otp, R.id.otpEditText, server.account("demo").otp);
		otp.findViewById(R.id.confirmButton).performClick();
		await(otp::isFinishing);
		Activity newPassword = next(otp);
		// This extra tells the new-password screen it was reached from the forgotten-password
		// path.
		assertEquals("Y", newPassword.getIntent().getStringExtra("posang_from_forget_password"));

		type(newPassword, R.id.newPasswordEditText, "fresh123");
		type(newPassword, R.id.comfirmNewPasswordEditText, "fresh124");
		newPassword.findViewById(R.id.confirmButton).performClick();
		assertEquals(newPassword.getString(R.string.alert_change_passwoed_new_and_confirm_diff), alert());
		type(newPassword, R.id.comfirmNewPasswordEditText, "fresh123");
		newPassword.findViewById(R.id.confirmButton).performClick();
		await(newPassword::isFinishing);
		assertEquals("fresh123", server.account("demo").password);
		// After the new password is saved, the app goes back to BeforeLoginMainActivity.
		assertEquals(BeforeLoginMainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginOtpIsVerifiedAndTheCallerToldOfIt() throws Exception {
		server.account("demo").authMethod = "1";
		Object earlier = SessionManager.getInstance().getClientAuthResponse();
		AppDataStore.getInstance().login("demo", "pass123");
		await(() -> SessionManager.getInstance().getClientAuthResponse() != earlier);
		OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
		// Chooses a code that cannot equal the server's OTP, whatever it is.
		type(otp, R.id.otpEditText, "000000".equals(server.account("demo").otp) ? "111111" : "000000");
		otp.findViewById(R.id.confirmButton).performClick();
		await(() -> "Wrong verification code".equals(alert()));
		assertEquals("N", EncryptionManager.getInstance().getOtp_success());

		type(otp, R.id.otpEditText, server.account("demo").otp);
		otp.findViewById(R.id.confirmButton).performClick();
		await(otp::isFinishing);
		assertEquals("Y", EncryptionManager.getInstance().getOtp_success());
		assertTrue(SessionManager.getInstance().isLoggedIn());
		// A correct OTP finishes the screen without starting another; the caller learns of it
		// through getOtp_success being "Y".
		assertNull(shadowOf(otp).getNextStartedActivity());
	}
}
