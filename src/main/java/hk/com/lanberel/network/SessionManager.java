package hk.com.lanberel.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import hk.com.lanberel.session.RequestType;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.session.SessionCallback;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.client_auth_response_setting;
import hk.com.lanberel.xml.model.exchange_master_response;
import hk.com.lanberel.xml.model.exchange_master_response_exchange;
import hk.com.lanberel.xml.model.holiday_count_response;

/**
 * The trading session.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	private boolean loggedIn;
	private ResponseCallback callback;
	private Context uiContext;
	private client_auth_response clientAuthResponse;
	private final client_auth_response_setting defaultSetting = new client_auth_response_setting();
	private exchange_master_response exchangeMaster = new exchange_master_response();
	private holiday_count_response exchangeHolidayCount = new holiday_count_response();

	public static SessionManager getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** The one screen that receives replies and errors, or null. */
	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	public ResponseCallback getCallback() {
		return callback;
	}

	/** The screen on which an error no callback handled is shown, and whose waiting spinner a reply ends, or null. */
	public void setUIContext(Context context) {
		this.uiContext = context;
	}

	String getSessionId() {
		return clientAuthResponse == null ? null : clientAuthResponse.session_id;
	}

	/** The login reply, or null before one. */
	public client_auth_response getClientAuthResponse() {
		return clientAuthResponse;
	}

	public String getClientAccCode() {
		return clientAuthResponse == null ? null : clientAuthResponse.client_acc_code;
	}

	public String getClientAccName() {
		return clientAuthResponse == null ? null : clientAuthResponse.client_name;
	}

	/** The user settings of the login reply; empty ones before it. */
	public client_auth_response_setting getUserSetting() {
		return clientAuthResponse == null || clientAuthResponse.setting == null ? defaultSetting : clientAuthResponse.setting;
	}

	/** Loaded once the login completes; empty before. */
	public exchange_master_response getExchangeMaster() {
		return exchangeMaster;
	}

	/** Loaded once the login completes; empty before. */
	public holiday_count_response getExchangeHolidayCount() {
		return exchangeHolidayCount;
	}

	/** Whether the exchange is, or by the exchange master belongs to, the trade market. */
	public boolean isExchangeMatch(String market, String exchangeCode) {
		exchange_master_response_exchange exchange = exchangeMaster.getExchange(exchangeCode);
		return market.equals(exchangeCode) || exchange != null && market.equals(exchange.market);
	}

	/** Whether the exchange's products and orders show on the market's tab: its own, or under "OTHER" by the exchange master. */
	public boolean isOnMarketTab(String market, String exchangeCode) {
		return market.equals(exchangeCode) || market.equals("OTHER") && isExchangeMatch(market, exchangeCode);
	}

	/** Whether the market's orders take their conditions on the order screen itself. */
	public boolean isStandardMarket(String market) {
		exchange_master_response_exchange exchange = exchangeMaster.getExchange(market);
		return exchange != null && "Y".equals(exchange.standard);
	}

	public boolean hasMarketDepth(String market) {
		exchange_master_response_exchange exchange = exchangeMaster.getExchange(market);
		return exchange != null && "Y".equals(exchange.depth);
	}

	public boolean isSnapshotExchange(String exchangeCode) {
		exchange_master_response_exchange exchange = exchangeMaster.getExchange(exchangeCode);
		return exchange != null && "Y".equals(exchange.snapshot);
	}

	public boolean isRealtimeExchange(String exchangeCode) {
		exchange_master_response_exchange exchange = exchangeMaster.getExchange(exchangeCode);
		return exchange != null && "Y".equals(exchange.realtime);
	}

	public boolean isLandscapeChart(String region) {
		return client_auth_response_setting.listed(getUserSetting().landscape_chart_regions, region);
	}

	/**
	 * A reply: a status other than "0" makes it an error. The login replies and master data update
	 * the session; then the callback gets the reply in each of its forms.
	 */
	void onReply(ApiConnection source, XMLApiResponseMessage message) {
		if (uiContext instanceof ExtendedActivity) {
			((ExtendedActivity) uiContext).dismissProgressDialog();
		}
		if (message.status != null && !message.status.equals("0")) {
			onError(source, new ErrorInfo(Integer.parseInt(message.status), message.message));
			return;
		}
		if (message instanceof client_auth_response) {
			clientAuthResponse = (client_auth_response) message;
			loggedIn = false;
			if ("0".equals(clientAuthResponse.auth_method)) {
				startSession();
			}
		} else if (message instanceof client_2nd_auth_response && clientAuthResponse != null && !loggedIn) {
			startSession();
		} else if (message instanceof exchange_master_response) {
			exchangeMaster = (exchange_master_response) message;
		} else if (message instanceof holiday_count_response) {
			exchangeHolidayCount = (holiday_count_response) message;
		}
		ResponseCallback target = callback;
		if (target != null) {
			target.onMessageReceived(source, message, source.getRequestCode());
			target.onMessageReceived((RequestSender) source, message, source.getRequestCode());
			if (target instanceof SessionCallback) {
				((SessionCallback) target).onMessageReceived((RequestType) source, message, source.getRequestCode());
			}
		}
	}

	/** An error reaches the callback in each of its forms; unhandled, it is shown on the UI context. */
	void onError(ApiConnection source, ErrorInfo error) {
		if (uiContext instanceof ExtendedActivity) {
			((ExtendedActivity) uiContext).dismissProgressDialog();
		}
		int requestCode = source.getRequestCode();
		ResponseCallback target = callback;
		boolean handled = false;
		if (target != null) {
			target.onError(error, requestCode, error.code);
			target.onTradeUpdated(error, error.code, requestCode);
			if (target instanceof SessionCallback) {
				((SessionCallback) target).onItemChanged(error, requestCode, 0);
				((SessionCallback) target).onStatusTextReceived(error.message);
			}
			handled = target.handleErrorCode(requestCode, error.code, error.message);
		}
		if (!handled && uiContext instanceof Activity && !((Activity) uiContext).isFinishing()) {
			new AlertDialog.Builder(uiContext).setMessage(error.message).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** Logged in: the master data the trade screens read is loaded. */
	private void startSession() {
		loggedIn = true;
		AppDataStore.getInstance().requestExchangeMaster();
		AppDataStore.getInstance().requestHolidayCount();
	}
}
