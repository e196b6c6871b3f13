package hk.com.lanberel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Number, date and market-tab helpers of the screens.
 */
public class FormatUtils {

	/** The value with thousands separators and at most the given decimals; text that is no number stays as it is. */
	public static String formatNumber(String value, int decimals) {
		if (value == null) {
			return "";
		}
		try {
			DecimalFormat format = new DecimalFormat("#,##0", new java.text.DecimalFormatSymbols(Locale.US));
			format.setMaximumFractionDigits(decimals);
			return format.format(new BigDecimal(value.trim()));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** The date as the servers write it at the start of a time, "yyyy-MM-dd". */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** The tab of an exchange's market on the trade screen: its place in tradeMarkets, else the "OTHER" tab, else the first. */
	public static int getMarketTabIndex(String exchange) {
		java.util.List<String> markets = Arrays.asList(ExtendedApplication.tradeMarkets);
		int index = markets.indexOf(exchange);
		if (index < 0) {
			index = markets.indexOf("OTHER");
		}
		return Math.max(index, 0);
	}

	public static int getInitTab(String exchange) {
		return getMarketTabIndex(exchange);
	}

	/** The last price as the trade screens show it; "" for none. */
	public static String formatNominal(String price) {
		double value = parseDouble(price);
		return price == null || price.isEmpty() ? "" : hk.lanberel.ketradepro.common.util.PriceFormatter.formatPrice(value);
	}

	/** The number of the text; 0 for none or no number. */
	public static double parseDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static double toDouble(String value) {
		return parseDouble(value);
	}

	public static int toInt(String value) {
		return parseInt(value);
	}
}
