/*
 * Drives the app's login, order, trade, portfolio and password flows through AppDataStore,
 * RequestManager and EncryptionManager against a TradingServer started fresh for each test. A
 * Screen is set as the SessionManager callback; it notes every callback form with its code and
 * keeps response messages and errors as events. await runs the main looper and removes the first
 * event of the wanted type, so each reply is consumed once and awaits must follow the order
 * replies are expected in. Login takes client auth, then second auth, after which the exchange
 * master and holiday count arrive.
 */
package hk.com.lanberel.network;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.security.EncryptionManager;
import hk.com.lanberel.session.RequestType;
import hk.com.lanberel.session.SessionCallback;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.client_info_auth_response;
import hk.com.lanberel.xml.model.client_trades_enq_response;
import hk.com.lanberel.xml.model.exchange_master_response;
import hk.com.lanberel.xml.model.holiday_count_response;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.resend_otp_response;
import hk.com.lanberel.xml.model.reset_pwd_otp_response;
import hk.com.lanberel.xml.model.response;
import stubs.trading.TradingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradingConnectionTest {

	/** A screen registered for replies, in every callback form. */
	static class Screen implements SessionCallback, EncryptionManager.EncryptionCallback {
		/**
		 * Only connection messages and errors are stored here, and await removes each one it
		 * returns.
		 */
		final List<Object> events = new ArrayList<Object>();
		/**
		 * Each entry is the callback form plus its code, such as "connection 1008", so tests can
		 * check that every form was called.
		 */
		final List<String> forms = new ArrayList<String>();
		/**
		 * handleErrorCode returns this value; a test sets it to false before the wrong-password
		 * login, and an alert then shows.
		 */
		boolean handlesErrors = true;
		boolean offUiThread;
		String encryptedPin;
		String encryptedChange;

		void record(String form, Object event, int requestCode) {
			// The flag is sticky: a single callback away from the main thread leaves it true for
			// the rest of the test.
			offUiThread |= Looper.myLooper() != Looper.getMainLooper();
			forms.add(form + " " + requestCode);
			if (event != null) {
				events.add(event);
			}
		}

		@Override
		public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
			record("connection", message, requestCode);
		}

		@Override
		public void onMessageReceived(RequestSender sender, XMLApiResponseMessage message, int requestCode) {
			record("sender", null, requestCode);
		}

		@Override
		public void onMessageReceived(RequestType requestType, XMLApiResponseMessage message, int sequenceNumber) {
			record("type", null, sequenceNumber);
		}

		@Override
		public void onError(ErrorInfo error, int requestCode, int errorCode) {
			record("error", error, requestCode);
		}

		@Override
		public void onTradeUpdated(ErrorInfo error, int errorCode, int requestCode) {
			record("trade", null, requestCode);
		}

		@Override
		public boolean handleErrorCode(int requestCode, int errorCode, Object message) {
			record("handle", null, requestCode);
			return handlesErrors;
		}

		@Override
		public void onItemChanged(ErrorInfo error, int sequenceNumber, int position) {
			record("item", null, sequenceNumber);
		}

		@Override
		public void onStatusTextReceived(String statusText) {
			record("status", null, 0);
		}

		@Override
		public void onEncryptPinForAm(String encryptedPin) {
			this.encryptedPin = encryptedPin;
		}

		@Override
		public void onEncryptChangePinForAmOldAndNew(String encrypted) {
			this.encryptedChange = encrypted;
		}
	}

	/** An order model as the order screen fills it. */
	public static class Order {
		/**
		 * The defaults fix the exchange, product, order type and a lot size of 100; each test sets
		 * the side, price and quantity.
		 */
		public String exchange_code = "HKEX";
		public String product_code = "00700";
		public String bs_flag;
		public String order_type = "L";
		public String price;
		public String qty;
		public int lot_size = 100;
		public String condition_code, trigger_price;
	}

	private TradingServer server;
	private final Screen screen = new Screen();

	@Before
	public void connect() throws Exception {
		// Each test gets a new server, points RequestManager at it, and registers the screen for
		// replies.
		server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
		SessionManager.getInstance().setCallback(screen);
	}

	@After
	public void disconnect() {
		// SessionManager is a singleton, so clearing the callback and UI context keeps it from
		// reaching this test's screen or activity later.
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
		server.stop();
	}

	/**
	 * Polls for up to 15 s, idling the main looper every 5 ms. Returning right after remove avoids
	 * a ConcurrentModificationException, and on timeout the failure lists the events still
	 * pending.
	 */
	private <T> T await(Class<T> type) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Object event : screen.events) {
				if (type.isInstance(event)) {
					screen.events.remove(event);
					return type.cast(event);
				}
			}
		}
		fail("no " + type.getSimpleName() + " among " + screen.events);
		return null;
	}

	/**
	 * The master-data replies are awaited too, so they are not left in events for later awaits to
	 * trip over.
	 */
	private void logIn() throws InterruptedException {
		AppDataStore.getInstance().login("demo", "pass123");
		await(client_auth_response.class);
		AppDataStore.getInstance().request("246810", RequestManager.SECOND_AUTH);
		await(client_2nd_auth_response.class);
		await(exchange_master_response.class);
		await(holiday_count_response.class);
	}

	@Test
	public void loginWithSecondFactorStartsTheSessionAndLoadsItsMasterData() throws Exception {
		// A holiday three days ahead must count as 1 for HKEX, while US, with none added, reports
		// 0.
		server.addHoliday("HKEX", LocalDate.now().plusDays(3));
		AppDataStore.getInstance().login("demo", "pass123");
		client_auth_response auth = await(client_auth_response.class);
		assertEquals("4", auth.auth_method);
		// After the first step, the session already holds the account name and user settings but
		// is not yet logged in.
		assertFalse(SessionManager.getInstance().isLoggedIn());
		assertEquals("Demo Client", SessionManager.getInstance().getClientAccName());
		assertEquals("Y", SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight);
		assertEquals(30, SessionManager.getInstance().getUserSetting().OrderExpiryDateOffset());

		AppDataStore.getInstance().request("246810", RequestManager.SECOND_AUTH);
		await(client_2nd_auth_response.class);
		assertTrue(SessionManager.getInstance().isLoggedIn());
		// The second-auth reply reaches the connection, sender and type callback forms, all under
		// code 1008.
		assertTrue(screen.forms.containsAll(List.of("connection 1008", "sender 1008", "type 1008")));
		await(exchange_master_response.class);
		await(holiday_count_response.class);
		// Every callback so far ran on the main thread.
		assertFalse(screen.offUiThread);

		SessionManager session = SessionManager.getInstance();
		assertEquals(2, session.getExchangeMaster().getExchangeOrderType("HKEX").size());
		assertEquals("M", session.getExchangeMaster().getExchangeOrderType("HKEX").get(1).ordertype);
		assertTrue(session.isExchangeMatch("OTHER", "SZA"));
		assertTrue(session.isExchangeMatch("OTHER", "SGX"));
		assertFalse(session.isExchangeMatch("OTHER", "HKEX"));
		assertTrue(session.isStandardMarket("HKEX"));
		assertFalse(session.isStandardMarket("OTHER"));
		assertTrue(session.isSnapshotExchange("HKEX"));
		assertEquals("1", session.getExchangeHolidayCount().getExchangeHolidayCount("HKEX"));
		assertEquals("0", session.getExchangeHolidayCount().getExchangeHolidayCount("US"));
	}

	@Test
	public void wrongPasswordWrongCodeAndServerDownReachTheErrorCallbacks() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With a UI context set and handlesErrors false, the wrong-password error appears as an
		// alert carrying the server's message.
		SessionManager.getInstance().setUIContext(activity);
		screen.handlesErrors = false;
		AppDataStore.getInstance().login("demo", "wrong");
		assertEquals(1, await(ErrorInfo.class).code);
		// One error reaches four callback forms, all under code 1001.
		assertTrue(screen.forms.containsAll(List.of("error 1001", "trade 1001", "handle 1001", "item 1001")));
		assertEquals("Wrong login ID or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		screen.handlesErrors = true;
		AppDataStore.getInstance().login("demo", "pass123");
		await(client_auth_response.class);
		// 135790 is not the 246810 the server accepts, so the second step fails with code 2 and
		// the session stays logged out.
		RequestManager.getInstance().requestOtpVerify("135790", RequestManager.SECOND_AUTH);
		assertEquals(2, await(ErrorInfo.class).code);
		assertFalse(SessionManager.getInstance().isLoggedIn());

		// With the server stopped, the request fails with code -1; events being empty afterwards
		// shows every reply was consumed.
		server.stop();
		AppDataStore.getInstance().request("246810", RequestManager.SECOND_AUTH);
		assertEquals(-1, await(ErrorInfo.class).code);
		assertFalse(SessionManager.getInstance().isLoggedIn());
		assertTrue(screen.events.isEmpty());
	}

	@Test
	public void anAcceptedOrderIsListedAndOnFillingShowsInTradesAndPositions() throws Exception {
		logIn();
		AppDataStore.getInstance().requestProducts("HKEX");
		assertEquals(3, await(product_lite_response.class).product.size());

		Order buy = new Order();
		buy.bs_flag = "B";
		buy.price = "370";
		buy.qty = "200";
		// The buy is 200 at 370. Status "0" is the accepted reply, and setOrderDate(null) then
		// fetches the order list.
		AppDataStore.getInstance().placeOrder(buy);
		assertEquals("0", await(response.class).status);
		AppDataStore.getInstance().setOrderDate(null);
		order_response orders = await(order_response.class);
		assertEquals("NEW", orders.order.get(0).order_status);
		assertEquals("TENCENT", orders.order.get(0).product_name);

		// Moving the price to 369, below the 370 limit, fills the buy: the deal is 369 × 200 =
		// 73800.
		server.setPrice("HKEX", "00700", "369");
		AppDataStore.getInstance().setTradeDate(LocalDate.now().toString());
		client_trades_enq_response trades = await(client_trades_enq_response.class);
		assertEquals(1, trades.trades.size());
		assertEquals("73800", trades.trades.get(0).calculateDeal());
		// A trade date with no trades returns an empty list.
		AppDataStore.getInstance().setTradeDate("2000-01-01");
		assertTrue(await(client_trades_enq_response.class).trades.isEmpty());

		AppDataStore.getInstance().requestPortfolio();
		portfolio_response portfolio = await(portfolio_response.class);
		assertEquals("926200.00", portfolio.total_cash);
		// All 200 bought shares can be sold, and their value at 369 is 73800.00.
		assertEquals("200", portfolio.product.get(0).avail_sell_qty);
		assertEquals("73800.00", portfolio.product.get(0).market_value);

		Order sell = new Order();
		sell.bs_flag = "S";
		sell.price = "400";
		sell.qty = "300";
		// Selling 300 of the 200 held fails with code 8. 150 is within the holding but not a whole
		// number of 100-share lots, and it fails with code 7.
		AppDataStore.getInstance().placeOrder(sell);
		assertEquals(8, await(ErrorInfo.class).code);
		sell.qty = "150";
		AppDataStore.getInstance().placeOrder(sell);
		assertEquals(7, await(ErrorInfo.class).code);

		sell.qty = "100";
		sell.price = "360";
		// A stop-loss sell of 100 at 360 with a 365 trigger stays NEW while the price is 369, and
		// reaches FEX once the price is set to 365.
		sell.condition_code = "SL";
		sell.trigger_price = "365";
		AppDataStore.getInstance().placeOrder(sell);
		await(response.class);
		AppDataStore.getInstance().setOrderDate(null);
		assertEquals("NEW", await(order_response.class).order.get(1).order_status); // a stop-loss waits for its trigger
		server.setPrice("HKEX", "00700", "365");
		AppDataStore.getInstance().setOrderDate(null);
		assertEquals("FEX", await(order_response.class).order.get(1).order_status);
	}

	@Test
	public void forgottenPasswordIsResetByOtpAndAnEncryptedPinChange() throws Exception {
		RequestManager requests = RequestManager.getInstance();
		// A client name that differs from the account's is refused with code 4. "demo client"
		// differs from "Demo Client" only in case and is accepted.
		requests.requestClientInfoAuth("INTERNET", "demo", "eng", "Someone Else", "91234567", "N");
		assertEquals(4, await(ErrorInfo.class).code);
		requests.requestClientInfoAuth("INTERNET", "demo", "eng", "demo client", "91234567", "N");
		String firstCode = await(client_info_auth_response.class).random_code;
		requests.requestResendOtp("INTERNET", "demo");
		String randomCode = await(resend_otp_response.class).random_code;
		// After a resend, the first random code is refused with code 2 and the resent one passes.
		requests.requestForgetPasswordOtpVerify(server.account("demo").otp, firstCode, "demo");
		assertEquals(2, await(ErrorInfo.class).code);
		requests.requestForgetPasswordOtpVerify(server.account("demo").otp, randomCode, "demo");
		await(client_2nd_auth_response.class);

		EncryptionManager encryption = EncryptionManager.getInstance();
		encryption.setCallback(screen);
		AppDataStore.getInstance().requestPreAuth("demo");
		pre_auth_response preAuth = await(pre_auth_response.class);
		// With the callback set, the encrypted strings arrive in screen.encryptedChange and
		// screen.encryptedPin.
		encryption.encryptChangePinForAm(preAuth.e2ee_sid, preAuth.public_key, preAuth.random_code, "", "newpin1");
		encryption.encryptPinForAm(preAuth.e2ee_sid, preAuth.public_key, preAuth.random_code, "newpin1");
		assertTrue(screen.encryptedChange.startsWith(preAuth.e2ee_sid + ","));
		// Only the part after the change string's last comma is sent, and the server then stores
		// newpin1. Sending the whole string is refused with code 5.
		AppDataStore.getInstance().changePinForAm(screen.encryptedChange.substring(screen.encryptedChange.lastIndexOf(',') + 1),
				screen.encryptedPin, null);
		assertEquals("0", await(response.class).status);
		assertEquals("newpin1", server.account("demo").password);
		assertTrue(screen.forms.contains("type " + RequestManager.CHANGE_PIN_AM));

		AppDataStore.getInstance().changePinForAm(screen.encryptedChange, screen.encryptedPin, null);
		assertEquals(5, await(ErrorInfo.class).code);
	}

	@Test
	public void passwordIsChangedWithTheOldOneAndResetByEmailAndOtp() throws Exception {
		logIn();
		RequestManager.getInstance().requestResendOtp("INTERNET", SessionManager.getInstance().getClientAccCode());
		String otpCode = await(resend_otp_response.class).random_code;
		// Picks whichever of 111111 and 000000 differs from the account's OTP, so the first verify
		// is always wrong and gets code 2.
		RequestManager.getInstance().requestOtpVerifyWithRandomCode("000000".equals(server.account("demo").otp) ? "111111" : "000000", otpCode);
		assertEquals(2, await(ErrorInfo.class).code);
		RequestManager.getInstance().requestOtpVerifyWithRandomCode(server.account("demo").otp, otpCode);
		await(client_2nd_auth_response.class);

		// A wrong old password gets code 1; the right one stores pass456.
		AppDataStore.getInstance().changePassword("nope", "pass456");
		assertEquals(1, await(ErrorInfo.class).code);
		AppDataStore.getInstance().changePassword("pass123", "pass456");
		await(response.class);
		assertEquals("pass456", server.account("demo").password);

		EncryptionManager encryption = EncryptionManager.getInstance();
		AppDataStore.getInstance().requestPreAuth(null);
		pre_auth_response preAuth = await(pre_auth_response.class);
		// Here the encrypted strings are taken from the return values. The old password "wrong"
		// makes the change fail with code 1.
		String change = encryption.encryptChangePinForAm(preAuth.e2ee_sid, preAuth.public_key, preAuth.random_code, "wrong", "pass789");
		String confirm = encryption.encryptPinForAm(preAuth.e2ee_sid, preAuth.public_key, preAuth.random_code, "pass789");
		AppDataStore.getInstance().changePinForAm(change, confirm, "demo");
		assertEquals(1, await(ErrorInfo.class).code);

		// The reset with 1234567 returns a random code, and verifying it with the OTP replaces
		// pass456 and sets forceChangePassword to True. B999 in the same position gets code 4.
		RequestManager.getInstance().requestResetPassword("demo", "", "Y", "1234567", "91234567");
		String randomCode = await(reset_pwd_otp_response.class).random_code;
		RequestManager.getInstance().requestResetPasswordOtpVerify(server.account("demo").otp, randomCode);
		assertEquals("0", await(response.class).getStatus());
		assertNotEquals("pass456", server.account("demo").password);
		assertEquals("True", server.account("demo").forceChangePassword);
		RequestManager.getInstance().requestResetPassword("demo", "", "Y", "B999", "91234567");
		assertEquals(4, await(ErrorInfo.class).code);
	}
}
