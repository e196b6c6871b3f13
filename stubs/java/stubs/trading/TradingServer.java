package stubs.trading;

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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.service.ProductTags;
import stubs.quote.QuoteFeedServer;

/**
 * Stand-in for the broker's trading server, which cannot be had here: an HTTP server on loopback
 * (port 0) keeping accounts, sessions, products, exchanges, holidays, orders and trades in memory.
 * A request is POST /REQUEST_CODE with form fields (the codes of hk.com.lanberel.network.
 * RequestManager); the reply is the XML the app's xml.model classes are read from, computed from
 * this state, or {@code <response>} with a non-zero status and a message when a check fails.
 * End-to-end PIN blocks are decrypted with its own RSA key. A limit order fills at the product's
 * price when that price reaches it, on entry or when setPrice moves it; a conditional one waits
 * until the price reaches its trigger (SL and DT at or below it, UT at or above it; OCO fills at
 * its limit or once the stop is reached); a FAK or FOK order that does not fill on entry is
 * cancelled. With a quote feed (field feed), each request first takes the feed's current prices.
 * Deposits and withdrawals of cash and stock (moveCash, moveStock) change the account, or are
 * rejected when more than it holds free; IPOs (addIpo) are open for application until their
 * closing day ends.
 */
public class TradingServer {

	/** A client account. authMethod: 0 none, 1 SMS OTP, 2 email OTP, 3 second password, 4 token. */
	public static class Account {
		public final String id;
		public String password;
		public String name;
		public String phone;
		public String email;
		public String idNumber;
		public String authMethod = "0";
		/** Auth method 3: "[a,b,c]", the positions of the second password asked for. */
		public String passwordPattern;
		/** The second password or token value (auth methods 3 and 4). */
		public String secondFactor;
		/** The OTP last sent to the client, or null. */
		public String otp;
		public String forceChangePassword = "False";
		public BigDecimal cash = BigDecimal.ZERO;
		/** Set by a forget-password OTP: the next PIN change needs no old PIN. */
		boolean resetVerified;
		/** Cash and stock deposits and withdrawals, oldest first. */
		final List<Map<String, String>> cashRecords = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> stockRecords = new ArrayList<Map<String, String>>();

		Account(String id) {
			this.id = id;
		}
	}

	private static class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The user settings each login reply carries (client_auth_response_setting's fields). */
	public final Map<String, String> settings = new LinkedHashMap<String, String>();

	private final HttpServer http;
	private final KeyPair keys;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Set<String> authenticated = new HashSet<String>();
	/** Random code of an OTP sent -> its account. */
	private final Map<String, Account> otpCodes = new HashMap<String, Account>();
	/** e2ee_sid -> {random code, account id}. */
	private final Map<String, String[]> preAuths = new HashMap<String, String[]>();
	private final Map<String, Map<String, String>> products = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, Object>> exchanges = new ArrayList<Map<String, Object>>();
	private final Map<String, List<LocalDate>> holidays = new HashMap<String, List<LocalDate>>();
	private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> trades = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> ipos = new ArrayList<Map<String, String>>();
	/** The quote feed whose prices the products take, where both stand-ins run; null: setPrice moves them. */
	public QuoteFeedServer feed;

	private TradingServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
		settings.put("LoginDisclaimerAgreeButtonRight", "Y");
		settings.put("order_expiry_date_offset", "30");
		settings.put("order_expiry_date_offset_inc_holiday", "0");
		settings.put("chart_exchanges", "SHA,SZA,HKEX");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** An empty server, listening. */
	public static TradingServer start() throws Exception {
		return new TradingServer();
	}

	/** A server with a demo account ("demo" / "pass123", token "246810"), exchanges, and the quote feed's products (stubs/quote/products.csv) at their open. */
	public static TradingServer startDemo() throws Exception {
		TradingServer server = start();
		Account demo = server.addAccount("demo", "pass123", "Demo Client", "1000000");
		demo.phone = "91234567";
		demo.email = "demo@example.com";
		demo.idNumber = "A1234567";
		demo.authMethod = "4";
		demo.secondFactor = "246810";
		server.addExchange("SHA", "SHA", "YNYY", "L");
		server.addExchange("SZA", "OTHER", "YNYY", "L");
		server.addExchange("HKEX", "HKEX", "NYYY", "L", "M");
		server.addExchange("US", "US", "NNNN", "L");
		server.addExchange("SGX", "OTHER", "NNNN", "L");
		List<String> lines = Files.readAllLines(Paths.get("stubs/quote/products.csv"), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			String[] c = line.split(",");
			server.addProduct(c[0], c[1], c[2], Integer.parseInt(c[5]), c[4], c[7]);
		}
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized Account addAccount(String id, String password, String name, String cash) {
		Account account = new Account(id);
		account.password = password;
		account.name = name;
		account.cash = new BigDecimal(cash);
		accounts.put(id, account);
		return account;
	}

	public synchronized Account account(String id) {
		return accounts.get(id);
	}

	/** flags: the letters Y/N for realtime, snapshot, depth, standard. */
	public synchronized void addExchange(String code, String market, String flags, String... orderTypes) {
		Map<String, Object> exchange = new LinkedHashMap<String, Object>();
		exchange.put("exchange_code", code);
		exchange.put("market", market);
		String[] names = { "realtime", "snapshot", "depth", "standard" };
		for (int i = 0; i < names.length; i++) {
			exchange.put(names[i], flags.substring(i, i + 1));
		}
		List<Map<String, String>> types = new ArrayList<Map<String, String>>();
		for (String type : orderTypes) {
			types.add(record("ordertype", type));
		}
		exchange.put("order_type", types);
		exchanges.add(exchange);
	}

	public synchronized void addProduct(String exchange, String code, String name, int lotSize, String currency, String price) {
		products.put(exchange + " " + code, record("exchange_code", exchange, "product_code", code, "name", name,
				"lot_size", String.valueOf(lotSize), "currency", currency, "price", price));
	}

	public synchronized void addHoliday(String exchange, LocalDate date) {
		holidays.computeIfAbsent(exchange, k -> new ArrayList<LocalDate>()).add(date);
	}

	public synchronized void addIpo(String exchange, String code, String name, String price, int lotSize, LocalDate closeDate) {
		ipos.add(record("exchange_code", exchange, "product_code", code, "product_name", name, "price", price,
				"lot_size", String.valueOf(lotSize), "close_date", closeDate.toString()));
	}

	/** A cash "Deposit" or "Withdraw" of the account; a withdrawal beyond the cash not held for queued buys is rejected. */
	public synchronized void moveCash(String id, String act, String method, String amount) {
		Account account = accounts.get(id);
		BigDecimal value = new BigDecimal(amount);
		boolean deposit = act.equals("Deposit");
		boolean done = deposit || value.compareTo(account.cash.subtract(queuedBuys(account))) <= 0;
		if (done) {
			account.cash = deposit ? account.cash.add(value) : account.cash.subtract(value);
		}
		account.cashRecords.add(record("operation_act", act, "deal_time", LocalDateTime.now().format(TIME), "method", method,
				"deal_amount", amount, "deal_status", done ? "Y" : "Rej"));
	}

	/** A stock "Deposit" or "Withdraw" of the account; a withdrawal beyond the quantity free to sell is rejected. */
	public synchronized void moveStock(String id, String act, String exchange, String code, int qty) {
		Account account = accounts.get(id);
		Map<String, String> product = products.get(exchange + " " + code);
		boolean done = act.equals("Deposit") || qty <= availableToSell(account, product);
		account.stockRecords.add(record("operation_act", act, "exchange_code", exchange, "product_code", code,
				"product_name", product.get("name"), "deal_time", LocalDateTime.now().format(TIME),
				"deal_amount", String.valueOf(qty), "deal_status", done ? "Done" : "Rejected"));
	}

	/** Moves a product's price; queued orders it reaches fill. */
	public synchronized void setPrice(String exchange, String code, String price) {
		products.get(exchange + " " + code).put("price", price);
		for (Map<String, String> order : orders) {
			match(order);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String reply;
		synchronized (this) {
			try {
				for (Map<String, String> product : feed != null ? products.values() : new ArrayList<Map<String, String>>()) {
					setPrice(product.get("exchange_code"), product.get("product_code"), feed.fields(product.get("product_code")).get(ProductTags.NOMINAL));
				}
				reply = answer(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), form);
			} catch (Refusal refusal) {
				reply = "<response><status>" + refusal.code + "</status><message>" + escape(refusal.getMessage())
						+ "</message></response>";
			} catch (Exception e) {
				reply = "<response><status>99</status><message>" + escape(e.toString()) + "</message></response>";
			}
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(int request, Map<String, String> form) throws Exception {
		switch (request) {
		case RequestManager.LOGIN: { // login
			Account account = accounts.get(form.get("client_acc_code"));
			if (account == null || !account.password.equals(form.get("password"))) {
				throw new Refusal(1, "Wrong login ID or password");
			}
			String sid = token();
			sessions.put(sid, account);
			if (account.authMethod.equals("0")) {
				authenticated.add(sid);
			} else if (account.authMethod.equals("1") || account.authMethod.equals("2")) {
				account.otp = digits(6);
			}
			return xml("client_auth_response", "session_id", sid, "client_acc_code", account.id,
					"client_name", account.name, "auth_method", account.authMethod, "password_pattern", account.passwordPattern,
					"force_change_pwd", account.forceChangePassword, "second_pwd_update", "N", "setting", settings);
		}
		case RequestManager.SECOND_AUTH: { // second factor of the login, or the OTP sent at it
			Account account = sessions.get(form.get("sid"));
			if (account == null) {
				throw new Refusal(9, "Please log in again");
			}
			boolean byOtp = account.authMethod.equals("1") || account.authMethod.equals("2");
			String expected = byOtp ? account.otp : account.authMethod.equals("3") ? patternChars(account) : account.secondFactor;
			if (expected == null || !expected.equals(form.get("code"))) {
				throw new Refusal(2, "Wrong verification code");
			}
			if (byOtp) {
				account.otp = null;
			}
			authenticated.add(form.get("sid"));
			return xml("client_2nd_auth_response");
		}
		case RequestManager.OTP_VERIFY_RANDOM_CODE: { // OTP with its random code
			Account account = verifyOtp(form);
			if (account == sessions.get(form.get("sid"))) {
				authenticated.add(form.get("sid"));
			}
			return xml("client_2nd_auth_response");
		}
		case RequestManager.FORGET_PASSWORD_OTP_VERIFY: { // forget-password OTP
			Account account = verifyOtp(form);
			String id = form.get("client_acc_code");
			if (id != null && !id.isEmpty() && !id.equals(account.id)) {
				throw new Refusal(2, "Wrong verification code");
			}
			account.resetVerified = true;
			return xml("client_2nd_auth_response");
		}
		case RequestManager.RESEND_OTP: { // resend OTP
			Account account = accounts.get(form.get("client_acc_code"));
			if (account == null) {
				throw new Refusal(3, "Unknown account");
			}
			return xml("resend_otp_response", "random_code", sendOtp(account));
		}
		case RequestManager.CLIENT_INFO_AUTH: { // forget-password identity check
			Account account = accounts.get(form.get("client_acc_code"));
			if (account == null || !account.name.equalsIgnoreCase(form.get("name")) || !form.get("phone").equals(account.phone)) {
				throw new Refusal(4, "The details do not match our records");
			}
			return xml("client_info_auth_response", "random_code", sendOtp(account));
		}
		case RequestManager.RESET_PASSWORD: { // password reset request
			Account account = accounts.get(form.get("client_acc_code"));
			boolean reached = account != null && (same(form.get("email"), account.email) || same(form.get("phone"), account.phone));
			boolean identified = !"Y".equals(form.get("id_code")) || account != null && account.idNumber != null
					&& !form.get("hkid").isEmpty() && account.idNumber.toUpperCase().contains(form.get("hkid").toUpperCase());
			if (!reached || !identified) {
				throw new Refusal(4, "The details do not match our records");
			}
			return xml("reset_pwd_otp_response", "random_code", sendOtp(account));
		}
		case RequestManager.RESET_PASSWORD_OTP_VERIFY: { // password reset OTP: a new password is sent to the client
			Account account = verifyOtp(form);
			account.password = digits(8);
			account.forceChangePassword = "True";
			return xml("response", "message", "A new password has been sent to you");
		}
		case RequestManager.PRE_AUTH: { // pre-auth
			String id = form.get("client_acc_code");
			Account account = id != null ? accounts.get(id) : sessions.get(form.get("sid"));
			if (account == null) {
				throw new Refusal(3, "Unknown account");
			}
			String sid = token();
			String code = digits(8);
			preAuths.put(sid, new String[] { code, account.id });
			return xml("pre_auth_response", "e2ee_sid", sid, "random_code", code,
					"public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		}
		case RequestManager.CHANGE_PIN_AM: { // PIN change with end-to-end blocks
			String oldAndNew = form.get("enc_old_new");
			String[] change = decrypt(oldAndNew.substring(oldAndNew.lastIndexOf(',') + 1));
			String[] confirm = decrypt(form.get("enc_confirm"));
			String[] preAuth = preAuths.remove(change[0]);
			if (change.length != 4 || confirm.length != 3 || preAuth == null || !preAuth[0].equals(change[1])
					|| !confirm[0].equals(change[0]) || !confirm[1].equals(change[1])) {
				throw new Refusal(5, "Security check failed, please try again");
			}
			Account account = accounts.get(preAuth[1]);
			return changePassword(account, change[2], change[3], confirm[2], account.resetVerified);
		}
		case RequestManager.CHANGE_PASSWORD: { // password change
			Account account = loggedIn(form);
			String newPassword = form.get("new_password");
			return changePassword(account, form.get("old_password"), newPassword, newPassword, false);
		}
		case RequestManager.ORDER_ENQ: { // orders
			Account account = loggedIn(form);
			return xml("order_response", "order", ofClient(orders, account, form.get("date")));
		}
		case RequestManager.TRADES_ENQ: { // trades
			Account account = loggedIn(form);
			return xml("client_trades_enq_response", "trade", ofClient(trades, account, form.get("date")));
		}
		case RequestManager.PORTFOLIO: // portfolio
			return portfolio(loggedIn(form));
		case RequestManager.PRODUCTS: { // products
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> product : products.values()) {
				if (form.get("exchange_code") == null || form.get("exchange_code").equals(product.get("exchange_code"))) {
					list.add(product);
				}
			}
			return xml("product_lite_response", "product", list);
		}
		case RequestManager.EXCHANGE_MASTER: // exchange master
			return xml("exchange_master_response", "exchange", exchanges);
		case RequestManager.HOLIDAY_COUNT: { // holidays within the order expiry window
			int window = Integer.parseInt(settings.get("order_expiry_date_offset"));
			LocalDate today = LocalDate.now();
			List<Map<String, String>> counts = new ArrayList<Map<String, String>>();
			for (Map<String, Object> exchange : exchanges) {
				int count = 0;
				for (LocalDate day : holidays.getOrDefault(exchange.get("exchange_code"), new ArrayList<LocalDate>())) {
					if (day.isAfter(today) && !day.isAfter(today.plusDays(window))) {
						count++;
					}
				}
				counts.add(record("exchange_code", (String) exchange.get("exchange_code"), "count", String.valueOf(count)));
			}
			return xml("holiday_count_response", "day_offset", String.valueOf(window), "exchange", counts);
		}
		case RequestManager.ORDER_INPUT: // order entry
			return placeOrder(loggedIn(form), form);
		case RequestManager.FUND_RECORDS: { // deposits and withdrawals
			Account account = loggedIn(form);
			return xml("fund_io_response", "cash", account.cashRecords, "stock", account.stockRecords);
		}
		case RequestManager.IPO_LIST: { // IPOs
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> ipo : ipos) {
				Map<String, String> item = new LinkedHashMap<String, String>(ipo);
				item.put("status", LocalDate.parse(ipo.get("close_date")).isBefore(LocalDate.now()) ? "Closed" : "Open");
				list.add(item);
			}
			return xml("ipo_list_response", "ipo", list);
		}
		default:
			throw new Refusal(98, "Unknown request " + request);
		}
	}

	private String changePassword(Account account, String oldPassword, String newPassword, String confirm, boolean verified) throws Refusal {
		if (!verified && !account.password.equals(oldPassword)) {
			throw new Refusal(1, "Wrong password");
		}
		if (newPassword == null || newPassword.isEmpty() || newPassword.equals(oldPassword) || !newPassword.equals(confirm)) {
			throw new Refusal(6, "The new password is not accepted");
		}
		account.password = newPassword;
		account.forceChangePassword = "False";
		account.resetVerified = false;
		return xml("response", "message", "Password changed");
	}

	private String placeOrder(Account account, Map<String, String> form) throws Refusal {
		Map<String, String> product = products.get(form.get("exchange_code") + " " + form.get("product_code"));
		if (product == null) {
			throw new Refusal(7, "Unknown product");
		}
		int lot = Integer.parseInt(product.get("lot_size"));
		int qty;
		BigDecimal price;
		try {
			qty = Integer.parseInt(form.get("qty"));
			price = new BigDecimal(form.get("price"));
		} catch (RuntimeException e) {
			throw new Refusal(7, "Price and quantity are required");
		}
		if (qty <= 0 || qty % lot != 0 || price.signum() <= 0) {
			throw new Refusal(7, "Quantity must be whole lots of " + lot + " at a positive price");
		}
		boolean buy = "B".equals(form.get("bs_flag"));
		if (!buy && !"S".equals(form.get("bs_flag"))) {
			throw new Refusal(7, "Buy or sell?");
		}
		if (buy && price.multiply(BigDecimal.valueOf(qty)).compareTo(account.cash.subtract(queuedBuys(account))) > 0) {
			throw new Refusal(8, "Insufficient cash");
		}
		if (!buy && qty > availableToSell(account, product)) {
			throw new Refusal(8, "Insufficient holdings");
		}
		String validity = form.getOrDefault("order_validity", "");
		if (validity.equals("GTD") && form.get("order_expiry_date") == null) {
			throw new Refusal(7, "A good-till-date order needs its expiry date");
		}
		if (!form.getOrDefault("condition_code", "").isEmpty() && !form.getOrDefault("trigger_price", "").matches("[0-9]+(\\.[0-9]+)?")) {
			throw new Refusal(7, "A conditional order needs its trigger price");
		}
		String number = String.valueOf(orders.size() + 1);
		Map<String, String> order = record("order_no", number, "client_acc_code", account.id,
				"exchange_code", product.get("exchange_code"), "product_code", product.get("product_code"),
				"product_name", product.get("name"), "bs_flag", form.get("bs_flag"), "order_type", form.get("order_type"),
				"price", form.get("price"), "qty", String.valueOf(qty), "exec_price", "0", "exec_qty", "0",
				"order_status", "NEW", "create_time", LocalDateTime.now().format(TIME),
				"condition_code", form.getOrDefault("condition_code", ""), "trigger_price", form.get("trigger_price"));
		orders.add(order);
		match(order);
		if ((validity.equals("FAK") || validity.equals("FOK")) && order.get("order_status").equals("NEW")) {
			order.put("order_status", "CAN"); // fill-and-kill, fill-or-kill: what does not fill now is cancelled
		}
		return xml("response", "message", "Order " + number + " accepted");
	}

	/**
	 * A queued order fills whole at the product's price once that price reaches its limit; a
	 * conditional one first waits for its trigger, then matches as the others do (an OCO fills
	 * at once when its stop, on the far side of the price from its limit, is reached).
	 */
	private void match(Map<String, String> order) {
		Map<String, String> product = products.get(order.get("exchange_code") + " " + order.get("product_code"));
		BigDecimal market = new BigDecimal(product.get("price"));
		int side = market.compareTo(new BigDecimal(order.get("price")));
		boolean buy = order.get("bs_flag").equals("B");
		String condition = order.get("condition_code");
		int toTrigger = condition.isEmpty() ? 0 : market.compareTo(new BigDecimal(order.get("trigger_price")));
		boolean reached = condition.equals("UT") || condition.equals("OCO") && buy ? toTrigger >= 0 : toTrigger <= 0;
		if (!order.get("order_status").equals("NEW") || !reached && !condition.equals("OCO")) {
			return;
		}
		order.put("condition_code", reached ? "" : condition); // once triggered, it matches as the others do
		if (!(reached && condition.equals("OCO")) && (buy ? side > 0 : side < 0)) {
			return;
		}
		order.put("order_status", "FEX");
		order.put("exec_price", product.get("price"));
		order.put("exec_qty", order.get("qty"));
		trades.add(record("order_no", order.get("order_no"), "client_acc_code", order.get("client_acc_code"),
				"exchange_code", order.get("exchange_code"), "product_code", order.get("product_code"),
				"product_name", order.get("product_name"), "bs_flag", order.get("bs_flag"), "price", product.get("price"),
				"qty", order.get("qty"), "create_time", LocalDateTime.now().format(TIME)));
		Account account = accounts.get(order.get("client_acc_code"));
		BigDecimal amount = market.multiply(new BigDecimal(order.get("qty")));
		account.cash = buy ? account.cash.subtract(amount) : account.cash.add(amount);
	}

	private String portfolio(Account account) {
		List<Map<String, String>> positions = new ArrayList<Map<String, String>>();
		for (Map<String, String> product : products.values()) {
			int held = stockMoved(account, product);
			int bought = 0;
			BigDecimal boughtValue = BigDecimal.ZERO;
			for (Map<String, String> trade : ofClient(trades, account, null)) {
				if (sameProduct(trade, product)) {
					int qty = Integer.parseInt(trade.get("qty"));
					if (trade.get("bs_flag").equals("B")) {
						held += qty;
						bought += qty;
						boughtValue = boughtValue.add(new BigDecimal(trade.get("price")).multiply(BigDecimal.valueOf(qty)));
					} else {
						held -= qty;
					}
				}
			}
			if (held == 0) {
				continue;
			}
			BigDecimal price = new BigDecimal(product.get("price"));
			BigDecimal cost = bought == 0 ? price : boughtValue.divide(BigDecimal.valueOf(bought), 4, RoundingMode.HALF_UP);
			BigDecimal value = price.multiply(BigDecimal.valueOf(held));
			BigDecimal profit = value.subtract(cost.multiply(BigDecimal.valueOf(held)));
			positions.add(record("exchange_code", product.get("exchange_code"), "product_code", product.get("product_code"),
					"product_name", product.get("name"), "currency", product.get("currency"), "qty", String.valueOf(held),
					"avail_sell_qty", String.valueOf(availableToSell(account, product)), "cost_price", plain(cost),
					"current_price", product.get("price"), "market_value", plain(value), "profit_amount", plain(profit),
					"profit_ratio", profit.multiply(BigDecimal.valueOf(100)).divide(cost.multiply(BigDecimal.valueOf(held)), 2, RoundingMode.HALF_UP).toPlainString()));
		}
		return xml("portfolio_response", "total_cash", plain(account.cash), "product", positions);
	}

	/** Held quantity less the quantity of queued sells. */
	private int availableToSell(Account account, Map<String, String> product) {
		int available = stockMoved(account, product);
		for (Map<String, String> trade : ofClient(trades, account, null)) {
			if (sameProduct(trade, product)) {
				available += (trade.get("bs_flag").equals("B") ? 1 : -1) * Integer.parseInt(trade.get("qty"));
			}
		}
		for (Map<String, String> order : ofClient(orders, account, null)) {
			if (sameProduct(order, product) && order.get("bs_flag").equals("S") && order.get("order_status").equals("NEW")) {
				available -= Integer.parseInt(order.get("qty"));
			}
		}
		return available;
	}

	/** The quantity deposited less the quantity withdrawn. */
	private static int stockMoved(Account account, Map<String, String> product) {
		int moved = 0;
		for (Map<String, String> move : account.stockRecords) {
			if (sameProduct(move, product) && move.get("deal_status").equals("Done")) {
				moved += (move.get("operation_act").equals("Deposit") ? 1 : -1) * Integer.parseInt(move.get("deal_amount"));
			}
		}
		return moved;
	}

	private BigDecimal queuedBuys(Account account) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, String> order : ofClient(orders, account, null)) {
			if (order.get("bs_flag").equals("B") && order.get("order_status").equals("NEW")) {
				total = total.add(new BigDecimal(order.get("price")).multiply(new BigDecimal(order.get("qty"))));
			}
		}
		return total;
	}

	private static boolean sameProduct(Map<String, String> item, Map<String, String> product) {
		return item.get("exchange_code").equals(product.get("exchange_code")) && item.get("product_code").equals(product.get("product_code"));
	}

	private static List<Map<String, String>> ofClient(List<Map<String, String>> items, Account account, String date) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : items) {
			if (item.get("client_acc_code").equals(account.id) && (date == null || item.get("create_time").startsWith(date))) {
				list.add(item);
			}
		}
		return list;
	}

	private Account loggedIn(Map<String, String> form) throws Refusal {
		if (!authenticated.contains(form.get("sid"))) {
			throw new Refusal(9, "Please log in again");
		}
		return sessions.get(form.get("sid"));
	}

	/** Sends the account a new OTP, dropping its earlier ones; returns the random code that goes with it. */
	private String sendOtp(Account account) {
		otpCodes.values().removeIf(held -> held == account);
		account.otp = digits(6);
		String code = token();
		otpCodes.put(code, account);
		return code;
	}

	private Account verifyOtp(Map<String, String> form) throws Refusal {
		Account account = otpCodes.get(form.get("random_code"));
		if (account == null || account.otp == null || !account.otp.equals(form.get("code"))) {
			throw new Refusal(2, "Wrong verification code");
		}
		otpCodes.remove(form.get("random_code"));
		account.otp = null;
		return account;
	}

	private String[] decrypt(String block) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		return new String(cipher.doFinal(Base64.getDecoder().decode(block)), StandardCharsets.UTF_8).split("\n", -1);
	}

	/** The second password's characters at the positions (1-8) that the digits of the account's pattern name. */
	private static String patternChars(Account account) {
		StringBuilder chars = new StringBuilder();
		for (char c : account.passwordPattern.toCharArray()) {
			if (Character.isDigit(c)) {
				chars.append(account.secondFactor.charAt(c - '1'));
			}
		}
		return chars.toString();
	}

	private static boolean same(String given, String held) {
		return given != null && !given.isEmpty() && given.equalsIgnoreCase(held);
	}

	private String token() {
		byte[] bytes = new byte[12];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private String digits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}

	private static String plain(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static Map<String, String> record(String... pairs) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			record.put(pairs[i], pairs[i + 1]);
		}
		return record;
	}

	/** A reply with status 0: pairs of element name and value (text, a record, or a list of them). */
	private static String xml(String root, Object... pairs) {
		StringBuilder xml = new StringBuilder("<" + root + "><status>0</status>");
		element(xml, "__lastUpdated", LocalDateTime.now().format(TIME));
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			element(xml, (String) pairs[i], pairs[i + 1]);
		}
		return xml.append("</").append(root).append('>').toString();
	}

	private static void element(StringBuilder xml, String name, Object value) {
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				element(xml, name, item);
			}
			return;
		}
		if (value == null) {
			return;
		}
		xml.append('<').append(name).append('>');
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				element(xml, (String) entry.getKey(), entry.getValue());
			}
		} else {
			xml.append(escape(String.valueOf(value)));
		}
		xml.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
