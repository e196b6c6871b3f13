package hk.com.lanberel.manager;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Sends the web-service requests (prices, chart data) over HTTP; each reply reaches its callback on OkHttp's thread. */
public class WebRequestManager {

	private static final WebRequestManager instance = new WebRequestManager();

	private final OkHttpClient client = new OkHttpClient();

	public static WebRequestManager getInstance() {
		return instance;
	}

	public void sendRequest(String url, Callback callback) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
	}
}
