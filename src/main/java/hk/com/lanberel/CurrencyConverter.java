package hk.com.lanberel;

import java.util.HashMap;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.LanguageManager;

/**
 * Where a product code trades, the price steps of its market and the order-type labels. A tick table is a list of price bands, each
 * with the step of the prices in it; the quote feed names a product's table by its tick code
 * ("HK", "CN", "US"), and each exchange has the table of its market.
 */
public class CurrencyConverter {

	/** {upper price limit of the band, tick}, bands in rising order. */
	private static final double[][] HK_TICKS = { { 0.25, 0.001 }, { 0.5, 0.005 }, { 10, 0.01 }, { 20, 0.02 },
			{ 100, 0.05 }, { 200, 0.1 }, { 500, 0.2 }, { 1000, 0.5 }, { 2000, 1 }, { 5000, 2 },
			{ Double.MAX_VALUE, 5 } };
	private static final double[][] CN_TICKS = { { Double.MAX_VALUE, 0.01 } };
	private static final double[][] US_TICKS = { { 1, 0.0001 }, { Double.MAX_VALUE, 0.01 } };

	private static final CurrencyConverter instance = new CurrencyConverter();

	private final HashMap<String, double[][]> tickTables = new HashMap<String, double[][]>();
	private final HashMap<String, String> exchangeTickCodes = new HashMap<String, String>();

	private CurrencyConverter() {
		tickTables.put("HK", HK_TICKS);
		tickTables.put("CN", CN_TICKS);
		tickTables.put("US", US_TICKS);
		exchangeTickCodes.put("HKEX", "HK");
		exchangeTickCodes.put("SHA", "CN");
		exchangeTickCodes.put("SZA", "CN");
		exchangeTickCodes.put("US", "US");
	}

	public static CurrencyConverter getInstance() {
		return instance;
	}

	/** The step up from the price: the tick of the band the price starts; 0 for an unknown table. */
	public double getUpTickByCode(String tickCode, double price) {
		double[][] table = tickTables.get(tickCode);
		if (table != null) {
			for (double[] band : table) {
				if (price < band[0]) {
					return band[1];
				}
			}
		}
		return 0;
	}

	/** The step down from the price: the tick of the band the price ends; 0 for an unknown table. */
	public double getDownTickByCode(String tickCode, double price) {
		double[][] table = tickTables.get(tickCode);
		if (table != null) {
			for (double[] band : table) {
				if (price <= band[0]) {
					return band[1];
				}
			}
		}
		return 0;
	}

	public double getUpTick(String exchangeCode, double price) {
		return getUpTickByCode(exchangeTickCodes.get(exchangeCode), price);
	}

	public double getDownTick(String exchangeCode, double price) {
		return getDownTickByCode(exchangeTickCodes.get(exchangeCode), price);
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

	/** The step down (bid) or up (ask) from the price in the market of the exchange. */
	public double bidSpreadForExchange(String exchange, double price) {
		return getDownTickByCode(exchange.equals("HKEX") ? "HK" : exchange.equals("US") ? "US" : "CN", price);
	}

	public double askSpreadForExchange(String exchange, double price) {
		return getUpTickByCode(exchange.equals("HKEX") ? "HK" : exchange.equals("US") ? "US" : "CN", price);
	}

	public double bidSpreadForCurrency(String currency, double price) {
		return getDownTickByCode(currency.equals("HKD") ? "HK" : currency.equals("USD") ? "US" : "CN", price);
	}

	public double askSpreadForCurrency(String currency, double price) {
		return getUpTickByCode(currency.equals("HKD") ? "HK" : currency.equals("USD") ? "US" : "CN", price);
	}

	/** By the feed's spread type: "1" Hong Kong, "3" US, else mainland. */
	public double getBidSpread(String spreadType, double price) {
		return getDownTickByCode("1".equals(spreadType) ? "HK" : "3".equals(spreadType) ? "US" : "CN", price);
	}

	public double getAskSpread(String spreadType, double price) {
		return getUpTickByCode("1".equals(spreadType) ? "HK" : "3".equals(spreadType) ? "US" : "CN", price);
	}

	/** Whether orders of the type take a limit price (market and at-auction orders take none). */
	public boolean isOrderTypeSupported(String orderType) {
		return orderType != null && !orderType.equals("M") && !orderType.equals("A");
	}

	/** The order type's name in the app's language; the code itself for a type it does not know. */
	public String getOrderTypeLabel(String orderType) {
		int label = getOrderTypeLabelId(orderType);
		return label == 0 ? orderType : LanguageManager.getInstance().getString(label);
	}

	int getOrderTypeLabelId(String orderType) {
		switch (orderType == null ? "" : orderType) {
		case "L":
			return R.string.order_type_L;
		case "E":
			return R.string.order_type_E;
		case "S":
			return R.string.order_type_S;
		case "A":
			return R.string.order_type_A;
		case "I":
			return R.string.order_type_I;
		case "M":
			return R.string.order_type_M;
		default:
			return 0;
		}
	}
}
