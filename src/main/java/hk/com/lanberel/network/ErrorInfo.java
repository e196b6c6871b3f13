package hk.com.lanberel.network;

/**
 * An error of a trading request: the server's status code and text, or -1 and the cause when the
 * server could not be reached or its reply not read.
 */
public class ErrorInfo {

	public final int code;
	public final String message;

	public ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
