package hk.com.lanberel.service;

import java.util.HashMap;

import hk.com.lanberel.network.ErrorInfo;

/**
 * Receives the quote feed's field maps, keyed by ProductTags, on the UI thread.
 */
public interface MessageCallback {

	void onMessageReceived(HashMap<Integer, String> fields);

	/** The feed could not be reached, or its subscription failed. */
	void onStatusChanged(ErrorInfo error, int action, int identifier);
}
