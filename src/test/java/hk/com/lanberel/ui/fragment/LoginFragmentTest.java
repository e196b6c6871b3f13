/*
 * Robolectric tests drive the login screen of the before-login home activity against a demo
 * trading server that each test starts afresh. The setup points RequestManager at that server,
 * builds the home activity, clicks its login button and waits for the submit button; stop shuts
 * the server down after each test. The helpers fill the account and password fields and submit
 * them. logIn also checks that Screens.loading is true after submitting and false once the
 * second-step code button appears. The tests cover token login, return to a screen that asked for
 * login, forced password change, the forgot-password link and a pattern second password.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CNTradeActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.OTPResetPasswordActivity;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.alert;
import static hk.com.lanberel.Screens.await;
import static hk.com.lanberel.Screens.loading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

	/**
	 * Started in openLogin and stopped in stop, so each test has its own server; tests add
	 * accounts to it before submitting.
	 */
	private TradingServer server;
	private BeforeLoginMainActivity home;

	@Before
	public void openLogin() throws Exception {
		server = TradingServer.startDemo();
		// serverUrl is static, so it is set here before any login request is sent, making the
		// requests reach this test's server.
		RequestManager.serverUrl = server.url();
		home = Robolectric.buildActivity(BeforeLoginMainActivity.class).setup().get();
		home.findViewById(R.id.loginButton).performClick();
		// The login form is not there at once after the click, so this waits for the submit button
		// before any test reads the fields.
		await(() -> home.findViewById(R.id.loginSubmitButton) != null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The cast is unchecked, so id must name an EditText in home's current view hierarchy.
	 */
	private void type(int id, String text) {
		((EditText) home.findViewById(id)).setText(text);
	}

	private void submit(String account, String password) {
		type(R.id.loginIdEditText, account);
		type(R.id.passwordEditText, password);
		home.findViewById(R.id.loginSubmitButton).performClick();
	}

	/**
	 * getNextStartedActivity takes the intent out of Robolectric's queue, so a second call gives
	 * the next one; with nothing started it returns null and this throws NullPointerException.
	 */
	private String nextStarted() {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Covers only the first step: the second-step code button appearing shows that the password
	 * reply has been handled.
	 */
	private void logIn(String account, String password) throws InterruptedException {
		submit(account, password);
		assertTrue(loading());
		await(() -> home.findViewById(R.id.loginCodeButton) != null);
		assertFalse(loading());
	}

	@Test
	public void loginWithTokenFromTheHomeLoginButton() throws Exception {
		logIn("demo", "pass123");
		assertTrue(home.findViewById(R.id.tokenloginViewCode).isShown());
		assertFalse(home.findViewById(R.id.smsloginViewCode).isShown());
		// After the login and settings buttons are clicked and the main looper's pending tasks
		// run, the token field must still be the one shown.
		home.findViewById(R.id.loginButton).performClick();
		home.findViewById(R.id.settingButton).performClick();
		shadowOf(home.getMainLooper()).idle();
		assertTrue(home.findViewById(R.id.tokenloginViewCode).isShown());

		// An empty code is refused on the device: the alert shows cssf_empty_token and no loading
		// is shown.
		home.findViewById(R.id.loginCodeButton).performClick();
		assertEquals(home.getString(R.string.cssf_empty_token), alert());
		assertFalse(loading());

		// The demo server refuses 111111, so the session stays logged out.
		type(R.id.tokenloginViewCode, "111111");
		home.findViewById(R.id.loginCodeButton).performClick();
		await(() -> "Wrong verification code".equals(alert()));
		assertFalse(loading());
		assertFalse(SessionManager.getInstance().isLoggedIn());

		// The server accepts 246810; login then starts CNTradeActivity and home switches to its
		// grid.
		type(R.id.tokenloginViewCode, "246810");
		home.findViewById(R.id.loginCodeButton).performClick();
		// peek leaves the intent queued, so nextStarted can still read it below.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertTrue(SessionManager.getInstance().isLoggedIn());
		assertEquals(CNTradeActivity.class.getName(), nextStarted());
		shadowOf(home.getMainLooper()).idle();
		assertTrue(home.findViewById(R.id.kimengHomeGridView).isShown());
		assertFalse(home.findViewById(R.id.loginSubmitButton).isShown());
	}

	@Test
	public void loginThatAScreenAskedForReturnsToIt() throws Exception {
		// requireLogin starts the home activity through the application; that intent builds a new
		// home, and rebinding the field makes the helpers act on it.
		ExtendedApplication.getInstance().requireLogin();
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		home = Robolectric.buildActivity(BeforeLoginMainActivity.class, asked).setup().get();
		home.findViewById(R.id.settingButton).performClick();
		server.addAccount("asked", "pw2", "Asked Client", "0");
		submit("asked", "pw2");
		// A login that a screen asked for finishes home and starts no activity, so the queue stays
		// empty.
		await(() -> home.isFinishing());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void forcedPasswordChangeOpensChangePassword() throws Exception {
		// forceChangePassword is set as the string "True" on the account that addAccount returns.
		server.addAccount("forced", "pw3", "Forced Client", "0").forceChangePassword = "True";
		submit("forced", "pw3");
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(ChangePasswordActivity.class.getName(), nextStarted());
	}

	@Test
	public void forgotPasswordLinkOpensTheResetPage() {
		home.findViewById(R.id.forgotPasswordLink).performClick();
		assertEquals(OTPResetPasswordActivity.class.getName(), nextStarted());
	}

	@Test
	public void secondPasswordSendsTheCharactersItsPatternNames() throws Exception {
		// authMethod 3 with pattern [2,5,8] asks for the 2nd, 5th and 8th characters of the second
		// factor abcdefgh.
		TradingServer.Account account = server.addAccount("pat", "pw1", "Pattern Client", "0");
		account.authMethod = "3";
		account.secondFactor = "abcdefgh";
		account.passwordPattern = "[2,5,8]";
		logIn("pat", "pw1");
		int[] fields = { R.id.secondpwtextfield1, R.id.secondpwtextfield2, R.id.secondpwtextfield3, R.id.secondpwtextfield4,
				R.id.secondpwtextfield5, R.id.secondpwtextfield6, R.id.secondpwtextfield7, R.id.secondpwtextfield8 };
		for (int i = 0; i < 8; i++) {
			// Field i stands for position i+1 and must be enabled only when that digit is in the
			// pattern; for example, i=4 checks '5' and types "e". The text match works for the
			// single digits 1 to 8.
			assertEquals("[2,5,8]".contains(String.valueOf(i + 1)), home.findViewById(fields[i]).isEnabled());
			if (home.findViewById(fields[i]).isEnabled()) {
				type(fields[i], "abcdefgh".substring(i, i + 1));
			}
		}
		home.findViewById(R.id.loginCodeButton).performClick();
		// Reaching a logged-in session shows that the server accepted b, e and h.
		await(() -> SessionManager.getInstance().isLoggedIn());
	}
}
