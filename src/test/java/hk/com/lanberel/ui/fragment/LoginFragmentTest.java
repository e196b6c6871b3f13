package hk.com.lanberel.ui.fragment;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.alert;
import static hk.com.lanberel.Screens.await;
import static hk.com.lanberel.Screens.loading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

	private TradingServer server;
	private BeforeLoginMainActivity home;

	@Before
	public void openLogin() throws Exception {
		server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
		home = Robolectric.buildActivity(BeforeLoginMainActivity.class).setup().get();
		home.findViewById(R.id.loginButton).performClick();
		await(() -> home.findViewById(R.id.loginSubmitButton) != null);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) home.findViewById(id)).setText(text);
	}

	private void logIn(String account, String password) throws InterruptedException {
		type(R.id.loginIdEditText, account);
		type(R.id.passwordEditText, password);
		home.findViewById(R.id.loginSubmitButton).performClick();
		assertTrue(loading());
		await(() -> home.findViewById(R.id.loginCodeButton) != null);
		assertFalse(loading());
	}

	@Test
	public void loginWithTokenFromTheHomeLoginButton() throws Exception {
		logIn("demo", "pass123");
		assertTrue(home.findViewById(R.id.tokenloginViewCode).isShown());
		assertFalse(home.findViewById(R.id.smsloginViewCode).isShown());

		home.findViewById(R.id.loginCodeButton).performClick();
		assertEquals(home.getString(R.string.cssf_empty_token), alert());
		assertFalse(loading());

		type(R.id.tokenloginViewCode, "111111");
		home.findViewById(R.id.loginCodeButton).performClick();
		await(() -> "Wrong verification code".equals(alert()));
		assertFalse(loading());
		assertFalse(SessionManager.getInstance().isLoggedIn());

		type(R.id.tokenloginViewCode, "246810");
		home.findViewById(R.id.loginCodeButton).performClick();
		await(() -> SessionManager.getInstance().isLoggedIn());
		await(() -> home.getFragmentManager().findFragmentById(R.id.contentFrame) instanceof KimengHomeBeforeLoginFragment);
	}

	@Test
	public void secondPasswordSendsTheCharactersItsPatternNames() throws Exception {
		TradingServer.Account account = server.addAccount("pat", "pw1", "Pattern Client", "0");
		account.authMethod = "3";
		account.secondFactor = "abcdefgh";
		account.passwordPattern = "[2,5,8]";
		logIn("pat", "pw1");
		int[] fields = { R.id.secondpwtextfield1, R.id.secondpwtextfield2, R.id.secondpwtextfield3, R.id.secondpwtextfield4,
				R.id.secondpwtextfield5, R.id.secondpwtextfield6, R.id.secondpwtextfield7, R.id.secondpwtextfield8 };
		for (int i = 0; i < 8; i++) {
			assertEquals("[2,5,8]".contains(String.valueOf(i + 1)), home.findViewById(fields[i]).isEnabled());
			if (home.findViewById(fields[i]).isEnabled()) {
				type(fields[i], "abcdefgh".substring(i, i + 1));
			}
		}
		home.findViewById(R.id.loginCodeButton).performClick();
		await(() -> SessionManager.getInstance().isLoggedIn());
	}
}
