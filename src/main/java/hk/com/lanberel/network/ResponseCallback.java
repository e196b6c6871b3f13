package hk.com.lanberel.network;

import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * Receives the trading server's replies on the UI thread, once registered with
 * SessionManager.setCallback. Screens override the form of each event they use; every form is
 * called for each event.
 */
public interface ResponseCallback {

	/** A reply, with the connection that carried it. */
	default void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
	}

	/** The same reply, with its sender. */
	default void onMessageReceived(RequestSender sender, XMLApiResponseMessage message, int requestCode) {
	}

	/** An error; the same error also reaches onTradeUpdated and handleErrorCode. */
	default void onError(ErrorInfo error, int requestCode, int errorCode) {
	}

	default void onTradeUpdated(ErrorInfo error, int errorCode, int requestCode) {
	}

	/** Returns true when the screen has told the user; otherwise the session shows the error text. */
	default boolean handleErrorCode(int requestCode, int errorCode, Object message) {
		return false;
	}

	/** AppDataStore.clear() dropped the trade data. */
	default void onDataCleared() {
	}
}
