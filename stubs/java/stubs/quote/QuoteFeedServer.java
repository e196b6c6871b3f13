package stubs.quote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import hk.com.lanberel.service.ProductFieldKeys;
import hk.com.lanberel.service.ProductTags;

/**
 * Stand-in for the broker's quote feed, on loopback. It holds the products of a CSV file
 * (stubs/quote/products.csv), sends a subscribed product's field map when asked ("SUB exchange
 * code", "CLEAR" drops a connection's subscriptions) and, every tick, moves each product's price by
 * one step and sends the new fields to whoever subscribed to it.
 */
public class QuoteFeedServer {

	static class Product {
		Map<Integer, String> fields = new LinkedHashMap<Integer, String>();
		BigDecimal last, high, low, turnover = BigDecimal.ZERO;
		long volume;
		int lot;
	}

	static class Client {
		Socket socket;
		Writer out;
		List<String> subscribed = new CopyOnWriteArrayList<String>();
	}

	private final Map<String, Product> products = new LinkedHashMap<String, Product>();
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final Random random = new Random(7);
	private ServerSocket server;
	private ScheduledExecutorService ticker;

	public QuoteFeedServer(String csvPath) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(csvPath), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			String[] c = line.split(",");
			Product p = new Product();
			p.fields.put(ProductTags.EXCHANGE_CODE, c[0]);
			p.fields.put(ProductTags.PRODUCT_CODE, c[1]);
			p.fields.put(ProductTags.PRODUCT_NAME, c[2]);
			p.fields.put(ProductFieldKeys.NAME_LOCALIZED, c[3]);
			p.fields.put(ProductTags.CURRENCY, c[4]);
			p.fields.put(ProductTags.LOT_SIZE, c[5]);
			p.fields.put(ProductTags.PREV_CLOSE, c[6]);
			p.fields.put(ProductTags.OPEN_PRICE, c[7]);
			p.fields.put(ProductFieldKeys.EPS, c[8]);
			p.fields.put(ProductFieldKeys.DIVIDEND, c[9]);
			p.fields.put(ProductFieldKeys.MONTH1_LOW, c[10]);
			p.fields.put(ProductFieldKeys.MONTH1_HIGH, c[11]);
			p.fields.put(ProductFieldKeys.WEEK52_LOW, c[12]);
			p.fields.put(ProductFieldKeys.WEEK52_HIGH, c[13]);
			p.fields.put(ProductFieldKeys.SPREAD_TYPE, c[14]);
			p.fields.put(ProductFieldKeys.TAG_TICK_CODE, c[15]);
			p.fields.put(ProductTags.QUOTE_TYPE, c[0].equals("HKEX") ? "QUOTE_DLY" : "QUOTE_RT");
			p.lot = Integer.parseInt(c[5]);
			p.last = p.high = p.low = new BigDecimal(c[7]);
			products.put(c[0] + " " + c[1], p);
			trade(p, BigDecimal.ZERO);
		}
	}

	/** Listens on a free loopback port and starts the ticks; returns the port. */
	public int start(long tickMillis) throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						serve(server.accept());
					}
				} catch (IOException e) {
					// stopped
				}
			}
		}, "quote-feed-server");
		acceptor.setDaemon(true);
		acceptor.start();
		ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		}, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		ticker.shutdownNow();
		server.close();
		for (Client client : clients) {
			client.socket.close();
		}
	}

	private void serve(final Socket socket) throws IOException {
		final Client client = new Client();
		client.socket = socket;
		client.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		clients.add(client);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					for (String line; (line = in.readLine()) != null; ) {
						String[] words = line.trim().split(" ");
						if (words[0].equals("CLEAR")) {
							client.subscribed.clear();
						} else if (words[0].equals("SUB") && words.length == 3 && products.containsKey(words[1] + " " + words[2])) {
							String key = words[1] + " " + words[2];
							client.subscribed.add(key);
							send(client, products.get(key));
						}
					}
				} catch (IOException e) {
					// the client left
				}
				clients.remove(client);
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Moves every product's price one tick up or down and sends the new fields to its subscribers. */
	synchronized void tick() {
		for (Map.Entry<String, Product> entry : products.entrySet()) {
			Product p = entry.getValue();
			trade(p, tickSize(p.last).multiply(BigDecimal.valueOf(random.nextInt(3) - 1)));
			for (Client client : clients) {
				if (client.subscribed.contains(entry.getKey())) {
					send(client, p);
				}
			}
		}
	}

	/** One trade of a few lots at the last price moved by change; the depth is laid around it. */
	private void trade(Product p, BigDecimal change) {
		p.last = p.last.add(change);
		p.high = p.high.max(p.last);
		p.low = p.low.min(p.last);
		long quantity = (long) p.lot * (1 + random.nextInt(20));
		p.volume += quantity;
		p.turnover = p.turnover.add(p.last.multiply(BigDecimal.valueOf(quantity)));
		BigDecimal tick = tickSize(p.last);
		StringBuilder bids = new StringBuilder(), asks = new StringBuilder();
		for (int level = 1; level <= 10; level++) {
			BigDecimal step = tick.multiply(BigDecimal.valueOf(level));
			bids.append(level > 1 ? "@" : "").append(1000 + level).append(',').append(p.last.subtract(step)).append(',').append(p.lot * level * 3L);
			asks.append(level > 1 ? "@" : "").append(2000 + level).append(',').append(p.last.add(step)).append(',').append(p.lot * level * 2L);
		}
		p.fields.put(ProductTags.NOMINAL, p.last.toPlainString());
		p.fields.put(ProductTags.HIGH_PRICE, p.high.toPlainString());
		p.fields.put(ProductTags.LOW_PRICE, p.low.toPlainString());
		p.fields.put(ProductTags.VOLUME, String.valueOf(p.volume));
		p.fields.put(ProductTags.TURNOVER, p.turnover.setScale(2, RoundingMode.HALF_UP).toPlainString());
		p.fields.put(ProductTags.BID_PRICE, p.last.subtract(tick).toPlainString());
		p.fields.put(ProductTags.ASK_PRICE, p.last.add(tick).toPlainString());
		p.fields.put(ProductTags.BID_VOLUME, String.valueOf(p.lot * 3L));
		p.fields.put(ProductTags.ASK_VOLUME, String.valueOf(p.lot * 2L));
		p.fields.put(ProductTags.BID_QUEUE, bids.toString());
		p.fields.put(ProductTags.ASK_QUEUE, asks.toString());
		p.fields.put(ProductTags.QUOTE_TIME, new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}

	static BigDecimal tickSize(BigDecimal price) {
		if (price.compareTo(BigDecimal.ONE) < 0) {
			return new BigDecimal("0.001");
		}
		if (price.compareTo(BigDecimal.TEN) < 0) {
			return new BigDecimal("0.01");
		}
		return price.compareTo(BigDecimal.valueOf(100)) < 0 ? new BigDecimal("0.05") : new BigDecimal("0.1");
	}

	private synchronized void send(Client client, Product p) {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<Integer, String> field : p.fields.entrySet()) {
			pairs.add(field.getKey() + "=" + field.getValue());
		}
		try {
			client.out.write(String.join("\t", pairs) + "\n");
			client.out.flush();
		} catch (IOException e) {
			clients.remove(client);
		}
	}
}
