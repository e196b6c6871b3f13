package hk.com.lanberel.network;

/**
 * What sends a trading request; its reply reaches the session's callback with it.
 */
public interface RequestSender {

	void send();
}
