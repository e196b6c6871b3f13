package hk.com.lanberel.xml.model;

/**
 * A plain reply: its status and message.
 */
public class response extends XMLApiResponseMessage {

	public String getStatus() {
		return status;
	}
}
