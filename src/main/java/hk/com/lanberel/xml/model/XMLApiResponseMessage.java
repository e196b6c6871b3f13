package hk.com.lanberel.xml.model;

/**
 * Base of the trading server's XML replies. Each reply is read into the class named by its root
 * element, each child element into the public field of its name (see network.ApiConnection).
 */
public class XMLApiResponseMessage {

	/** The request this reply answers. */
	public String type;
	/** "0" when the request succeeded; else the server's error code, with its text in message. */
	public String status;
	public String message;
	public String __lastUpdated;
}
