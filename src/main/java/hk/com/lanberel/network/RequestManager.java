package hk.com.lanberel.network;

import java.util.Arrays;

/**
 * Sends the trading requests of the login, OTP and password screens, and all others through
 * send(). Every request carries the session id; its reply or error reaches the callback registered
 * with SessionManager, with the request's code.
 */
public class RequestManager {

	/** The trading server's address ("http://host:port"); the start command and tests set it. */
	public static String serverUrl;

	public static final int LOGIN = 1001;
	public static final int PRE_AUTH = 1002;
	public static final int CHANGE_PASSWORD = 1003;
	public static final int CHANGE_PIN_AM = 1004;
	/** The second factor of a login, or an OTP sent to the client. */
	public static final int SECOND_AUTH = 1008;
	public static final int OTP_VERIFY_RANDOM_CODE = 1009;
	public static final int FORGET_PASSWORD_OTP_VERIFY = 1010;
	public static final int RESEND_OTP = 1011;
	public static final int CLIENT_INFO_AUTH = 1012;
	public static final int RESET_PASSWORD = 1013;
	public static final int RESET_PASSWORD_OTP_VERIFY = 1014;
	public static final int ORDER_ENQ = 1020;
	public static final int TRADES_ENQ = 1021;
	public static final int PORTFOLIO = 1022;
	public static final int PRODUCTS = 1023;
	public static final int EXCHANGE_MASTER = 1024;
	public static final int HOLIDAY_COUNT = 1025;
	public static final int ORDER_INPUT = 1026;
	public static final int FUND_RECORDS = 1027;
	public static final int IPO_LIST = 1028;

	private static final RequestManager instance = new RequestManager();

	public static RequestManager getInstance() {
		return instance;
	}

	/** params: name, value, name, value...; null values are left out. */
	public void send(int requestCode, String... params) {
		String[] fields = Arrays.copyOf(params, params.length + 2);
		fields[params.length] = "sid";
		fields[params.length + 1] = SessionManager.getInstance().getSessionId();
		new ApiConnection(requestCode, fields).send();
	}

	/** Verifies the OTP sent at login; requestCode is SECOND_AUTH. */
	public void requestOtpVerify(String otp, int requestCode) {
		send(requestCode, "code", otp);
	}

	/** Verifies an OTP sent with a random code (by a resend). */
	public void requestOtpVerifyWithRandomCode(String otp, String randomCode) {
		send(OTP_VERIFY_RANDOM_CODE, "code", otp, "random_code", randomCode);
	}

	/** Verifies the OTP of the forget-password flow; a verified account may set a new PIN. */
	public void requestForgetPasswordOtpVerify(String otp, String randomCode, String clientAccId) {
		send(FORGET_PASSWORD_OTP_VERIFY, "code", otp, "random_code", randomCode, "client_acc_code", clientAccId);
	}

	/** Sends a new OTP; the reply carries its random code. */
	public void requestResendOtp(String channel, String clientAccCode) {
		send(RESEND_OTP, "channel", channel, "client_acc_code", clientAccCode);
	}

	/** The forget-password identity check; on a match an OTP is sent. */
	public void requestClientInfoAuth(String channel, String clientAccCode, String language, String name, String phone, String flag) {
		send(CLIENT_INFO_AUTH, "channel", channel, "client_acc_code", clientAccCode, "lang", language, "name", name,
				"phone", phone, "flag", flag);
	}

	/** Asks for a password reset; idCode "Y" makes the id number part of the check. An OTP is sent. */
	public void requestResetPassword(String clientAccCode, String email, String idCode, String idNumber, String phone) {
		send(RESET_PASSWORD, "client_acc_code", clientAccCode, "email", email, "id_code", idCode, "hkid", idNumber,
				"phone", phone);
	}

	/** Confirms a password reset with its OTP; the server then sends the client a new password. */
	public void requestResetPasswordOtpVerify(String otp, String randomCode) {
		send(RESET_PASSWORD_OTP_VERIFY, "code", otp, "random_code", randomCode);
	}
}
