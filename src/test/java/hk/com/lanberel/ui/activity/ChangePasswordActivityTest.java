/*
 * Robolectric tests for ChangePasswordActivity against a TradingServer demo. Setup logs the demo
 * account in through login and second auth, waits for the session, then builds the screen. submit
 * fills the three fields, clicks change, and returns the text of the latest alert from Screens.
 * The tests cover local validation, a server rejection, a successful change that returns to
 * BeforeLoginMainActivity, the alternative flow, the pre-auth PIN path and the closing broadcast.
 * The static switches the tests turn on are reset after each one.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.security.EncryptionManager;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.alert;
import static hk.com.lanberel.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	private TradingServer server;
	private ChangePasswordActivity screen;

	@Before
	public void logIn() throws Exception {
		server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
		// The await compares references, so it waits for a new auth response rather than one left
		// by an earlier test.
		Object earlier = SessionManager.getInstance().getClientAuthResponse();
		AppDataStore.getInstance().login("demo", "pass123");
		await(() -> SessionManager.getInstance().getClientAuthResponse() != earlier);
		AppDataStore.getInstance().request("246810", RequestManager.SECOND_AUTH);
		await(() -> SessionManager.getInstance().isLoggedIn());
		screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
	}

	@After
	public void stop() {
		// These switches are static and would otherwise stay on for later tests.
		ExtendedApplication.useAmPinEncryption = false;
		ExtendedApplication.useAltChangePasswordFlow = false;
		server.stop();
	}

	private String submit(String oldPassword, String newPassword, String confirm) {
		((EditText) screen.findViewById(R.id.oldPasswordEditText)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.newPasswordEditText)).setText(newPassword);
		((EditText) screen.findViewById(R.id.comfirmNewPasswordEditText)).setText(confirm);
		screen.findViewById(R.id.changePasswordButton).performClick();
		return alert();
	}

	@Test
	public void checkedPasswordIsChangedAndTheUserSentBackToLogin() throws Exception {
		assertEquals(screen.getString(R.string.alert_change_passwoed_empty_field), submit("pass123", "", "new123"));
		assertEquals(screen.getString(R.string.alert_change_password_old_and_new_same), submit("pass123", "pass123", "pass123"));
		assertEquals(screen.getString(R.string.alert_change_passwoed_new_and_confirm_diff), submit("pass123", "new123", "new124"));
		assertEquals(screen.getString(R.string.alert_change_password_id_and_new_same), submit("pass123", "demo12", "demo12"));
		// The password on the server is unchanged after these four, so each was rejected before
		// any request was sent.
		assertEquals("pass123", server.account("demo").password);

		// A wrong old password passes the local checks and is refused by the server, whose reply
		// comes back asynchronously as the alert.
		submit("wrong", "new123", "new123");
		await(() -> "Wrong password".equals(alert()));

		SessionManager.getInstance().getClientAuthResponse().force_change_pwd = "True";
		// The padded inputs still succeed and the server stores "new123", so the fields are
		// trimmed before they are compared and sent.
		submit(" pass123 ", "new123", "new123 ");
		await(screen::isFinishing);
		assertEquals("new123", server.account("demo").password);
		// A successful change also resets force_change_pwd on the cached auth response to "False".
		assertEquals("False", SessionManager.getInstance().getClientAuthResponse().force_change_pwd);
		assertEquals(BeforeLoginMainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void altFlowClearsTheFieldsAndAfterAForcedChangeTellsTheAppItIsDone() throws Exception {
		ExtendedApplication.useAltChangePasswordFlow = true;
		// The switch is read when the activity is built, so a second screen is created after
		// setting it.
		screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		assertEquals("demo", ((TextView) screen.findViewById(R.id.loginIdText)).getText().toString());
		submit("pass123", "new123", "new124");
		// In this flow a mismatch clears the new-password field.
		assertEquals("", ((EditText) screen.findViewById(R.id.newPasswordEditText)).getText().toString());

		SessionManager.getInstance().getClientAuthResponse().force_change_pwd = "True";
		submit("pass123", "new123", "new123");
		await(screen::isFinishing);
		assertEquals("new123", server.account("demo").password);
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "changeForcePwdToFalse".equals(i.getAction())));
	}

	@Test
	public void preAuthReplySendsTheEncryptedPins() throws Exception {
		ExtendedApplication.useAmPinEncryption = true;
		// The fields are set directly; the pre-auth reply makes the screen send them, and the
		// server ends up holding the new PIN.
		screen.oldPassword = "pass123";
		screen.newPassword = "pin2468";
		screen.confirmPassword = "pin2468";
		AppDataStore.getInstance().requestPreAuth("demo");
		await(screen::isFinishing);
		assertEquals("pin2468", server.account("demo").password);
	}

	@Test
	public void updateSuccessBroadcastClosesTheScreen() {
		// Only a receiveCorrectMessage whose content is the update-success string closes the
		// screen; other content leaves it open.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("receiveCorrectMessage").putExtra("content", "other"));
		shadowOf(screen.getMainLooper()).idle();
		assertTrue(!screen.isFinishing());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("receiveCorrectMessage")
				.putExtra("content", screen.getString(R.string.resetpassword_update_success)));
		shadowOf(screen.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
