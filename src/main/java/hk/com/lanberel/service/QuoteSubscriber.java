package hk.com.lanberel.service;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import hk.com.lanberel.ExtendedApplication;

/**
 * The quote feed connection: sends the subscriptions to the feed server at
 * ExtendedApplication.quoteServerAddress ("host:port") and hands each field map it sends back to
 * the registered callback on the UI thread. A line of the feed is a field map, "key=value" pairs
 * split by tabs, the keys those of ProductTags.
 */
public class QuoteSubscriber {

	private static final QuoteSubscriber instance = new QuoteSubscriber();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private MessageCallback callback;
	private Socket socket;
	private Writer writer;

	public static QuoteSubscriber getInstance() {
		return instance;
	}

	/** Told of every field map the feed sends. */
	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}

	public void send(final String command) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				// A connection the feed has dropped fails the first write: connect again once.
				for (int attempt = 0; attempt < 2; attempt++) {
					try {
						if (socket == null) {
							connect();
						}
						writer.write(command + "\n");
						writer.flush();
						return;
					} catch (Exception e) {
						close();
					}
				}
			}
		});
	}

	private synchronized void connect() throws Exception {
		String[] address = ExtendedApplication.quoteServerAddress.split(":");
		final Socket connected = new Socket(address[0], Integer.parseInt(address[1]));
		socket = connected;
		writer = new OutputStreamWriter(connected.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(connected.getInputStream(), StandardCharsets.UTF_8));
					for (String line; (line = in.readLine()) != null; ) {
						receive(parse(line));
					}
				} catch (Exception e) {
					// the connection broke
				}
				synchronized (QuoteSubscriber.this) {
					if (socket == connected) {
						close();
					}
				}
			}
		}, "quote-feed");
		reader.setDaemon(true);
		reader.start();
	}

	private synchronized void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			// already closed
		}
		socket = null;
	}

	static HashMap<Integer, String> parse(String line) {
		HashMap<Integer, String> fields = new HashMap<Integer, String>();
		for (String pair : line.split("\t")) {
			int split = pair.indexOf('=');
			if (split > 0) {
				fields.put(Integer.valueOf(pair.substring(0, split)), pair.substring(split + 1));
			}
		}
		return fields;
	}

	private void receive(final HashMap<Integer, String> fields) {
		final boolean isNew = ProductTags.getInstance().update(fields);
		handler.post(new Runnable() {
			@Override
			public void run() {
				MessageCallback tagsCallback = ProductTags.getInstance().getCallback();
				if (isNew && tagsCallback != null && tagsCallback != callback) {
					tagsCallback.onMessageReceived(fields);
				}
				if (callback != null) {
					callback.onMessageReceived(fields);
				}
			}
		});
	}
}
