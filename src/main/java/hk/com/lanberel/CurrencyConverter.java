package hk.com.lanberel;

/**
 * Where a product code trades, and the price steps (spreads) of its market: Hong Kong's table of
 * steps by price band, one cent for the mainland, and one cent (a hundredth of a cent under one
 * dollar) for the US.
 */
public class CurrencyConverter {

	private static final CurrencyConverter instance = new CurrencyConverter();

	private static final double[] HK_BANDS = {0.25, 0.5, 10, 20, 100, 200, 500, 1000, 2000, 5000, Double.MAX_VALUE};
	private static final double[] HK_STEPS = {0.001, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5};

	public static CurrencyConverter getInstance() {
		return instance;
	}

	/** "CN" for six digits, "HK" for fewer, "US" for letters. */
	public String getRegionOfCode(String code) {
		if (!code.matches("\\d+")) {
			return "US";
		}
		return code.length() == 6 ? "CN" : "HK";
	}

	public String getExchangeOfCode(String code) {
		String region = getRegionOfCode(code);
		if (region.equals("CN")) {
			return code.startsWith("6") ? "SHA" : "SZA";
		}
		return region.equals("HK") ? "HKEX" : "US";
	}

	/** The trade market of the code, one of ExtendedApplication.tradeMarkets. */
	public String getMarketOfCode(String code) {
		String region = getRegionOfCode(code);
		return region.equals("CN") ? "SHA" : region.equals("HK") ? "HKEX" : "US";
	}

	public String getMarket(String code) {
		return getMarketOfCode(code);
	}

	public double bidSpreadForExchange(String exchange, double price) {
		return spread(exchange.equals("HKEX") ? "1" : exchange.equals("US") ? "3" : "2", price, true);
	}

	public double askSpreadForExchange(String exchange, double price) {
		return spread(exchange.equals("HKEX") ? "1" : exchange.equals("US") ? "3" : "2", price, false);
	}

	public double bidSpreadForCurrency(String currency, double price) {
		return spread(currency.equals("HKD") ? "1" : currency.equals("USD") ? "3" : "2", price, true);
	}

	public double askSpreadForCurrency(String currency, double price) {
		return spread(currency.equals("HKD") ? "1" : currency.equals("USD") ? "3" : "2", price, false);
	}

	/** By the feed's spread type: "1" Hong Kong, "3" US, else mainland. */
	public double getBidSpread(String spreadType, double price) {
		return spread(spreadType, price, true);
	}

	public double getAskSpread(String spreadType, double price) {
		return spread(spreadType, price, false);
	}

	/** The step down from (below) or up from the price; on a band's upper edge the step down is the band's own. */
	private static double spread(String type, double price, boolean below) {
		if ("1".equals(type)) {
			for (int i = 0; i < HK_BANDS.length; i++) {
				if (below ? price <= HK_BANDS[i] : price < HK_BANDS[i]) {
					return HK_STEPS[i];
				}
			}
		}
		if ("3".equals(type) && (below ? price <= 1 : price < 1)) {
			return 0.0001;
		}
		return 0.01;
	}
}
