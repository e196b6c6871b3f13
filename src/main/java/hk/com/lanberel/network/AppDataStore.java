package hk.com.lanberel.network;

import java.lang.reflect.Field;
import java.util.ArrayList;

import hk.com.lanberel.service.QuoteSubscriber;

/**
 * The trading data requests of the login and trade screens: each reply reaches the callback
 * registered with SessionManager.
 */
public class AppDataStore {

	private static final AppDataStore instance = new AppDataStore();

	public static AppDataStore getInstance() {
		return instance;
	}

	/** Logs in; the reply (client_auth_response) says which second factor must follow. */
	public void login(String clientAccCode, String password) {
		RequestManager.getInstance().send(RequestManager.LOGIN, "client_acc_code", clientAccCode, "password", password);
	}

	/** Sends a code for a request: with SECOND_AUTH (1008), the login's second factor. */
	public void request(String code, int requestCode) {
		RequestManager.getInstance().send(requestCode, "code", code);
	}

	/** Asks for the e2ee session id, public key and random code the PIN encryption needs. */
	public void requestPreAuth(String clientAccCode) {
		RequestManager.getInstance().send(RequestManager.PRE_AUTH, "client_acc_code", clientAccCode);
	}

	public void changePassword(String oldPassword, String newPassword) {
		RequestManager.getInstance().send(RequestManager.CHANGE_PASSWORD, "old_password", oldPassword, "new_password", newPassword);
	}

	/** Changes the PIN with EncryptionManager's encrypted old-and-new and confirm values. */
	public void changePinForAm(String encryptedOldAndNew, String encryptedConfirm, String clientAccCode) {
		RequestManager.getInstance().send(RequestManager.CHANGE_PIN_AM, "enc_old_new", encryptedOldAndNew,
				"enc_confirm", encryptedConfirm, "client_acc_code", clientAccCode);
	}

	/** Asks for the orders of this date ("yyyy-MM-dd"), or all with null. */
	public void setOrderDate(String date) {
		RequestManager.getInstance().send(RequestManager.ORDER_ENQ, "date", date);
	}

	/** Asks for the trades of this date ("yyyy-MM-dd"), or all with null. */
	public void setTradeDate(String date) {
		RequestManager.getInstance().send(RequestManager.TRADES_ENQ, "date", date);
	}

	public void requestPortfolio() {
		RequestManager.getInstance().send(RequestManager.PORTFOLIO);
	}

	/** The products of an exchange, or all with null. */
	public void requestProducts(String exchangeCode) {
		RequestManager.getInstance().send(RequestManager.PRODUCTS, "exchange_code", exchangeCode);
	}

	public void requestExchangeMaster() {
		RequestManager.getInstance().send(RequestManager.EXCHANGE_MASTER);
	}

	public void requestHolidayCount() {
		RequestManager.getInstance().send(RequestManager.HOLIDAY_COUNT);
	}

	/** The client's cash and stock deposits and withdrawals. */
	public void requestFundRecords() {
		RequestManager.getInstance().send(RequestManager.FUND_RECORDS);
	}

	/** The IPOs offered for application. */
	public void requestIpoList() {
		RequestManager.getInstance().send(RequestManager.IPO_LIST);
	}

	/**
	 * Places an order: each public field of the order model that is set (exchange_code,
	 * product_code, bs_flag, price, qty, order_type, ...) goes as the form field of its name.
	 */
	public void placeOrder(Object order) {
		ArrayList<String> fields = new ArrayList<String>();
		try {
			for (Field field : order.getClass().getFields()) {
				Object value = field.get(order);
				if (value != null) {
					fields.add(field.getName());
					fields.add(String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		RequestManager.getInstance().send(RequestManager.ORDER_INPUT, fields.toArray(new String[0]));
	}

	/** Tells the registered screen that the trade data it shows is dropped. */
	public void clear() {
		ResponseCallback callback = SessionManager.getInstance().getCallback();
		if (callback != null) {
			callback.onDataCleared();
		}
	}

	/** A product to take quotes of. */
	public static class SubscriptionItem {
		public final String exchangeCode;
		public final String productCode;

		public SubscriptionItem(String exchangeCode, String productCode) {
			this.exchangeCode = exchangeCode;
			this.productCode = productCode;
		}
	}

	/** Asks the quote feed for these products; their field maps then reach QuoteSubscriber's callback. */
	public void subscribe(ArrayList<SubscriptionItem> items, boolean fromWatchlist) {
		for (SubscriptionItem item : items) {
			QuoteSubscriber.getInstance().send("SUB " + item.exchangeCode + " " + item.productCode);
		}
	}

	/** The extended-quote form; the feed sends every field of a product, so the flags ask nothing more. */
	public void subscribe(ArrayList<SubscriptionItem> items, boolean fromWatchlist, boolean withDepth, boolean extended) {
		subscribe(items, fromWatchlist);
	}

	/** Drops every quote subscription of the app. */
	public void clearSubscriptions() {
		QuoteSubscriber.getInstance().send("CLEAR");
	}
}
