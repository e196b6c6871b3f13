package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.service.ProductFieldKeys;
import hk.com.lanberel.service.ProductTags;
import stubs.quote.QuoteFeedServer;

/**
 * Stand-in for the broker's web services, which cannot be had here: an HTTP server on loopback
 * (port 0) answering from the products the quote feed stand-in holds (their live fields) and the
 * issued shares of stubs/quote/products.csv:
 * GET /fd?code=&amp;auth=&amp;lang= the FD price, {"p":[{"d":{"1":last,"24":"exchange,code,name",
 * "25":local name,"66":previous close,"isc":shares}}]};
 * GET /hist?exch=&amp;code= twenty trading days before today, {"hist":[{"d","o","h","l","c","to"}]},
 * walking back from the previous close;
 * GET /ohlc?exch=&amp;code= the day at each half hour from 09:30 to 16:00, {"ohlc":[{"m","c","to"}]},
 * from the open to the last price;
 * GET /chart?code=&amp;exch=&amp;r=&amp;w=&amp;h=&amp;l= that day as an SVG line of w x h.
 */
public class WebServiceServer {

	private final QuoteFeedServer feed;
	private final Map<String, String> shares = new HashMap<String, String>();
	private final HttpServer http;

	private WebServiceServer(QuoteFeedServer feed, String csvPath) throws IOException {
		this.feed = feed;
		List<String> lines = Files.readAllLines(Paths.get(csvPath), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			String[] c = line.split(",");
			shares.put(c[1], c[16]);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Listens on a free loopback port, answering from the feed's products. */
	public static WebServiceServer start(QuoteFeedServer feed, String csvPath) throws IOException {
		return new WebServiceServer(feed, csvPath);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Points the app's web-service settings at this server. */
	public void configureApp() {
		ExtendedApplication.fdUrlFormat = url() + "/fd?code=%s&auth=%s&lang=%s";
		ExtendedApplication.chartUrlFormat = url() + "/chart?code=%s&exch=%s&r=%d&w=%d&h=%d&l=%d";
		ExtendedApplication.chartDataUrlFormat = url() + "/%s?exch=%s&code=%s";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		Map<Integer, String> fields = feed.fields(query.get("code"));
		String path = exchange.getRequestURI().getPath();
		String body = null, type = "application/json";
		if (fields != null) {
			if (path.equals("/fd")) {
				body = fd(fields, query.get("code"));
			} else if (path.equals("/hist")) {
				body = hist(fields);
			} else if (path.equals("/ohlc")) {
				body = ohlc(fields);
			} else if (path.equals("/chart")) {
				body = chart(fields, Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")));
				type = "image/svg+xml";
			}
		}
		byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String fd(Map<Integer, String> f, String code) {
		return String.format("{\"p\":[{\"d\":{\"1\":\"%s\",\"24\":\"%s,%s,%s\",\"25\":\"%s\",\"66\":\"%s\",\"isc\":%s}}]}",
				f.get(ProductTags.NOMINAL), f.get(ProductTags.EXCHANGE_CODE), code, f.get(ProductTags.PRODUCT_NAME),
				f.get(ProductFieldKeys.NAME_LOCALIZED), f.get(ProductTags.PREV_CLOSE), shares.get(code));
	}

	/** Twenty weekdays before today, each day's close a small random step from the next one's open. */
	private String hist(Map<Integer, String> f) {
		Random random = new Random(f.get(ProductTags.PRODUCT_CODE).hashCode());
		BigDecimal close = new BigDecimal(f.get(ProductTags.PREV_CLOSE));
		long lot = Long.parseLong(f.get(ProductTags.LOT_SIZE));
		String[] days = new String[20];
		LocalDate date = LocalDate.now();
		for (int i = days.length - 1; i >= 0; i--) {
			do {
				date = date.minusDays(1);
			} while (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY);
			BigDecimal open = close.multiply(BigDecimal.valueOf(1 + (random.nextInt(41) - 20) / 1000.0)).setScale(3, RoundingMode.HALF_UP);
			BigDecimal high = open.max(close).multiply(new BigDecimal("1.005")).setScale(3, RoundingMode.HALF_UP);
			BigDecimal low = open.min(close).multiply(new BigDecimal("0.995")).setScale(3, RoundingMode.HALF_UP);
			long total = lot * (100 + random.nextInt(900));
			days[i] = String.format("{\"d\":%s,\"o\":%s,\"h\":%s,\"l\":%s,\"c\":%s,\"to\":%d}", date.toString().replace("-", ""),
					open.toPlainString(), high.toPlainString(), low.toPlainString(), close.toPlainString(), total);
			close = open;
		}
		return "{\"hist\":[" + String.join(",", days) + "]}";
	}

	private String ohlc(Map<Integer, String> f) {
		BigDecimal[] prices = dayPrices(f);
		BigDecimal turnover = new BigDecimal(f.get(ProductTags.TURNOVER)).divide(BigDecimal.valueOf(prices.length), 0, RoundingMode.HALF_UP);
		StringBuilder json = new StringBuilder("{\"ohlc\":[");
		for (int i = 0; i < prices.length; i++) {
			int minutes = 9 * 60 + 30 + 30 * i;
			json.append(i > 0 ? "," : "").append(String.format("{\"m\":\"%02d:%02d\",\"c\":%s,\"to\":%s}",
					minutes / 60, minutes % 60, prices[i].toPlainString(), turnover.toPlainString()));
		}
		return json.append("]}").toString();
	}

	private String chart(Map<Integer, String> f, int width, int height) {
		BigDecimal[] prices = dayPrices(f);
		BigDecimal low = prices[0], high = prices[0];
		for (BigDecimal price : prices) {
			low = low.min(price);
			high = high.max(price);
		}
		double range = Math.max(high.subtract(low).doubleValue(), 0.001);
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < prices.length; i++) {
			points.append(String.format("%.1f,%.1f ", width * i / (double) (prices.length - 1),
					height - (prices[i].subtract(low).doubleValue() / range) * height));
		}
		return String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\"><polyline fill=\"none\" stroke=\"blue\" points=\"%s\"/></svg>",
				width, height, points.toString().trim());
	}

	/** Fourteen half-hour prices on a straight path from the open to the last price. */
	private static BigDecimal[] dayPrices(Map<Integer, String> f) {
		BigDecimal open = new BigDecimal(f.get(ProductTags.OPEN_PRICE));
		BigDecimal last = new BigDecimal(f.get(ProductTags.NOMINAL));
		BigDecimal[] prices = new BigDecimal[14];
		for (int i = 0; i < prices.length; i++) {
			prices[i] = open.add(last.subtract(open).multiply(BigDecimal.valueOf(i)).divide(BigDecimal.valueOf(prices.length - 1), 3, RoundingMode.HALF_UP));
		}
		return prices;
	}
}
