package hk.com.lanberel.session;

import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * The session callback form that names the request by its RequestType. Registered with the same
 * network.SessionManager.setCallback, it receives every reply and error in these forms too.
 */
public interface SessionCallback extends ResponseCallback {

	void onMessageReceived(RequestType requestType, XMLApiResponseMessage message, int sequenceNumber);

	/** An error of request sequenceNumber. */
	void onItemChanged(ErrorInfo error, int sequenceNumber, int position);

	/** The text of an error. */
	void onStatusTextReceived(String statusText);
}
